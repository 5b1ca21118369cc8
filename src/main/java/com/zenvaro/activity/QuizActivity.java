/*
 * Runs a timed, server-driven multiple-choice quiz: each question, its four options, its number
 * and the user's saved answer come from a web service, and the screen only shows them and sends
 * back the choice. On start it begins a countdown and loads the first question; the Next,
 * Previous, Reset and End buttons each show a blocking loader and make one asynchronous request.
 * All three question-loading callbacks refill the same shared fields (quiz, question,
 * correct-answer and last-answer ids, current answer), so whichever one answered last decides what
 * the next request sends. The quiz ends through endQuiz when time runs out, when the user ends it,
 * or as soon as a question flagged as last is shown; on success that opens the result screen and
 * closes this one.
 */
package com.zenvaro.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvaro.R;
import com.zenvaro.custom.BaseActivity;
import com.zenvaro.webservice.MentalHealthWebService;
import com.zenvaro.webservice.RetrofitClientInstance;
import com.zenvaro.webservice.responsepojo.BackQuestionResp;
import com.zenvaro.webservice.responsepojo.EndQuizResp;
import com.zenvaro.webservice.responsepojo.ForgotPassResp;
import com.zenvaro.webservice.responsepojo.GetQuestionResp;
import com.zenvaro.webservice.responsepojo.SubmitQuestionResp;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Every request reads the user id from Prefs with an empty default, and the loader dialog is shown
 * before each request and dismissed on every callback path.
 */
public class QuizActivity extends BaseActivity {

    /**
     * Next and Previous are shown or hidden after each question load, based on the last-question
     * flag and on whether a previous answer id exists.
     */
    private ImageView imgPrevious, imgNext, imgBack, imgReset, imgEndTest;
    private RadioGroup rdGroup;
    private TextView txtQuestion, txtTime, txtNumber, txtHeading;
    private RadioButton rdbtnOne, rdbtnTwo, rdbtnThree, rdbtnFour;
    private CountDownTimer timer;
    private Dialog dialog;
    /**
     * Holds "1" to "4" for the option the user tapped, or the server's saved answer after each
     * load, and is sent as the chosen answer by NextQuestion.
     */
    private String Answer = "";
    private String QuizId = "";
    private String QuestionId = "";
    private String CorrectAns = "";
    /**
     * Identifies the answer to go back to; PreviousQuestion sends it, and an empty value hides the
     * Previous button.
     */
    private String LastAnsId = "";
    private boolean isTimerRunning = false;
    /**
     * Remaining milliseconds captured at the last whole-second change of the countdown; it stays
     * null until the first such tick, and EndQuiz sends it divided into seconds.
     */
    Long milliseconds;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_quiz);

        Initialization();
    }

    /*Define your elements here*/
    public void Initialization() {
        // A full-screen, non-cancelable loader on a transparent background, so the user cannot act
        // while a request is pending.
        dialog = new Dialog(QuizActivity.this, R.style.mytheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loader);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        imgPrevious = findViewById(R.id.imgPrevious);
        imgNext = findViewById(R.id.imgNext);
        imgBack = findViewById(R.id.imgBack);
        imgReset = findViewById(R.id.imgReset);
        imgEndTest = findViewById(R.id.imgEndTest);

        rdGroup = findViewById(R.id.rdGroup);
        txtQuestion = findViewById(R.id.txtQuestion);
        txtTime = findViewById(R.id.txtTime);
        txtNumber = findViewById(R.id.txtNumber);
        txtHeading = findViewById(R.id.txtHeading);

        rdbtnOne = findViewById(R.id.rdbtnOne);
        rdbtnTwo = findViewById(R.id.rdbtnTwo);
        rdbtnThree = findViewById(R.id.rdbtnThree);
        rdbtnFour = findViewById(R.id.rdbtnFour);


        // A one-element array so the anonymous timer can change the last shown second; starting at
        // 0 makes the first tick update the label unless the time already rounds to zero.
        final int[] num = {0};

        // MockExamActivity.time is multiplied by 1000 here, so it is read as seconds; ticks arrive
        // every 100 ms, but the label changes only once per rounded second.
        timer = new CountDownTimer(MockExamActivity.time * 1000L, 100) {

            public void onTick(long millisUntilFinished) {
                isTimerRunning = true;
                float sec = millisUntilFinished / 1000F;

                // Math.round gives the nearest whole second, for example 59.95 s shows as 60 and
                // 59.4 s as 59, so the label and milliseconds change about once a second, not on
                // every 100 ms tick.
                if (Math.round(sec) != num[0]) {
                    num[0] = Math.round(sec);
                    txtTime.setText("" + calculateTime(num[0]));
                    milliseconds = millisUntilFinished;
                }
            }

            // When time runs out the quiz is ended on the server; offline, only a toast is shown
            // and the user stays on the screen.
            public void onFinish() {
                isTimerRunning = false;
                txtTime.setText("0 Seconds Left");
                if (isOnline(QuizActivity.this)) {
                    dialog.show();
                    EndQuiz();
                } else {
                    showToast("Please Check Your Internet Connection.");
                }
            }
        }.start();

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        imgEndTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOnline(QuizActivity.this)) {
                    dialog.show();
                    EndQuiz();
                } else {
                    showToast("Please Check Your Internet Connection.");
                }
            }
        });

        imgReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOnline(QuizActivity.this)) {
                    dialog.show();
                    ResetQuiz();
                } else {
                    showToast("Please Check Your Internet Connection.");
                }
            }
        });

        imgNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOnline(QuizActivity.this)) {
                    dialog.show();
                    NextQuestion();
                } else {
                    showToast("Please Check Your Internet Connection.");
                }
            }
        });

        imgPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOnline(QuizActivity.this)) {
                    dialog.show();
                    PreviousQuestion();
                } else {
                    showToast("Please Check Your Internet Connection.");
                }
            }
        });

        // The option listeners only record the choice locally; nothing is sent until Next is
        // pressed.
        rdbtnOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Answer = "1";
            }
        });

        rdbtnTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v("XXXX", "");
                Answer = "2";
            }
        });

        rdbtnThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Answer = "3";
            }
        });

        rdbtnFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Answer = "4";
            }
        });

        // The first question is loaded only after the timer and listeners are set up; offline, the
        // screen keeps its layout text and shows a toast.
        if (isOnline(QuizActivity.this)) {
            dialog.show();
            CallService();
        } else {
            showToast("Please Check Your Internet Connection.");
        }


    }

    /**
     * Splits a second count into hours, minutes and seconds by subtracting the larger units, for
     * example 3725 becomes 1 hour, 62 − 60 = 2 minutes and 3725 − 62·60 = 5 seconds, giving "1 : 2
     * : 5". Days are only printed to the console; the returned hours are the remainder within a
     * day, so 90000 seconds returns "1 : 0 : 0".
     */
    public static String calculateTime(long seconds) {
        int day = (int) TimeUnit.SECONDS.toDays(seconds);
        long hours = TimeUnit.SECONDS.toHours(seconds) -
                (day * 24);
        long minute = TimeUnit.SECONDS.toMinutes(seconds) -
                (TimeUnit.SECONDS.toHours(seconds) * 60);
        long second = TimeUnit.SECONDS.toSeconds(seconds) -
                (TimeUnit.SECONDS.toMinutes(seconds) * 60);

        System.out.println(
                "Day " + day + " Hour "
                        + hours + " Minute " + minute
                        + " Seconds " + second);
        return hours + " : " + minute + " : " + second;

    }

    //Getting First Question
    public void CallService() {
        // Clearing the group first makes sure no option from the screen's last state stays checked
        // if the server has no saved answer.
        rdGroup.clearCheck();
        Log.v("XXX", "QuizId :: " + getIntent().getStringExtra("QuizId"));
        Log.v("XXX", "UserId :: " + Prefs.getString("UserId", ""));
        // String concatenation with "" turns a missing intent extra or preference into the text
        // "null" or an empty string, so the call always gets string arguments; the third argument
        // is sent empty.
        RetrofitClientInstance.createService(MentalHealthWebService.class).getQuestions("" + getIntent().getStringExtra("QuizId"), "" + Prefs.getString("UserId", ""), "").enqueue(new Callback<GetQuestionResp>() {
            @Override
            public void onResponse(Call<GetQuestionResp> call, Response<GetQuestionResp> response) {
                // A missing body, for example on an HTTP error status, goes through onFailure with
                // an HttpException, so the loader closes and the error text is shown.
                if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                if (response.body().getStatus()) {
                    dialog.dismiss();

                    // These ids are kept so that Next, Previous and End can send them back; each
                    // later load overwrites them.
                    QuizId = "" + response.body().getQuizId();
                    QuestionId = "" + response.body().getQuestionId();
                    CorrectAns = "" + response.body().getCurrect();
                    LastAnsId = "" + response.body().getLastAnsId();
                    // Answer starts as the server's saved choice, so pressing Next without tapping
                    // an option resubmits that choice.
                    Answer = "" + response.body().getSelectedAns();

                    txtQuestion.setText("" + response.body().getQuestion().trim());
                    rdbtnOne.setText("" + response.body().getAns1());
                    rdbtnTwo.setText("" + response.body().getAns2());
                    rdbtnThree.setText("" + response.body().getAns3());
                    rdbtnFour.setText("" + response.body().getAns4());

                    txtHeading.setText("" + response.body().getQuizTitle());
                    // Shows the position as serial number and total, for example "3|10".
                    txtNumber.setText(response.body().getSNo() + "|" + response.body().getTotalCount());

                    // Restores the saved answer; any value other than "1" to "4" leaves the group
                    // unchecked because of the clearCheck above.
                    if (response.body().getSelectedAns().equals("1")) {
                        rdbtnOne.setChecked(true);
                    } else if (response.body().getSelectedAns().equals("2")) {
                        rdbtnTwo.setChecked(true);
                    } else if (response.body().getSelectedAns().equals("3")) {
                        rdbtnThree.setChecked(true);
                    } else if (response.body().getSelectedAns().equals("4")) {
                        rdbtnFour.setChecked(true);
                    }

                    // When the loaded question is flagged as last, endQuiz is requested right
                    // away, not on a later button press, and Next is hidden; offline, only Next is
                    // hidden.
                    if (response.body().getIsLast()) {
                        if (isOnline(QuizActivity.this)) {
                            EndQuiz();
                        }
                        imgNext.setVisibility(View.GONE);
                    } else {
                        imgNext.setVisibility(View.VISIBLE);
                    }

                    if (response.body().getLastAnsId().length() != 0) {
                        imgPrevious.setVisibility(View.VISIBLE);
                    } else {
                        imgPrevious.setVisibility(View.GONE);
                    }


                } else {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<GetQuestionResp> call, Throwable t) {
                dialog.dismiss();
                Log.v("XXX", "" + t.getMessage());
                showToast("" + t.getMessage());
            }
        });
    }

    //Get Next Question + Answer
    public void NextQuestion() {
        rdGroup.clearCheck();
        // Submits the current answer for the current question and gets the next question in the
        // same response, so the shared ids must still describe the question on screen when this is
        // called.
        RetrofitClientInstance.createService(MentalHealthWebService.class).submitQuestion("" + Prefs.getString("UserId", ""), "" + QuizId, "" + QuestionId, "" + CorrectAns, "" + Answer).enqueue(new Callback<SubmitQuestionResp>() {
            @Override
            public void onResponse(Call<SubmitQuestionResp> call, Response<SubmitQuestionResp> response) {
                if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                if (response.body().getStatus()) {
                    dialog.dismiss();

                    QuizId = "" + response.body().getQuizId();
                    QuestionId = "" + response.body().getQuestionId();
                    CorrectAns = "" + response.body().getCurrect();
                    LastAnsId = "" + response.body().getLastAnsId();
                    Answer = "" + response.body().getSelectedAns();

                    txtQuestion.setText("" + response.body().getQuestion().trim());
                    rdbtnOne.setText("" + response.body().getAns1());
                    rdbtnTwo.setText("" + response.body().getAns2());
                    rdbtnThree.setText("" + response.body().getAns3());
                    rdbtnFour.setText("" + response.body().getAns4());

                    txtHeading.setText("" + response.body().getQuizTitle());
                    txtNumber.setText(response.body().getSNo() + "|" + response.body().getTotalCount());

                    // Unlike CallService, this handler also unchecks each option explicitly when
                    // the saved answer is not "1" to "4".
                    Log.v("XXX", "SELECT:NEXT " + response.body().getSelectedAns());

                    if (response.body().getSelectedAns().equals("1")) {
                        rdbtnOne.setChecked(true);
                    } else if (response.body().getSelectedAns().equals("2")) {
                        rdbtnTwo.setChecked(true);
                    } else if (response.body().getSelectedAns().equals("3")) {
                        rdbtnThree.setChecked(true);
                    } else if (response.body().getSelectedAns().equals("4")) {
                        rdbtnFour.setChecked(true);
                    } else {
                        Log.v("XX", "NEXT ELSE");
                        rdbtnOne.setChecked(false);
                        rdbtnTwo.setChecked(false);
                        rdbtnThree.setChecked(false);
                        rdbtnFour.setChecked(false);
                    }

                    // Reaching the last question through Next starts endQuiz at once, the same as
                    // in CallService.
                    if (response.body().getIsLast()) {
                        if (isOnline(QuizActivity.this)) {
                            EndQuiz();
                        }

                        imgNext.setVisibility(View.GONE);
                    } else {
                        imgNext.setVisibility(View.VISIBLE);
                    }

                    if (response.body().getLastAnsId().length() != 0) {
                        imgPrevious.setVisibility(View.VISIBLE);
                    } else {
                        imgPrevious.setVisibility(View.GONE);
                    }


                } else {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<SubmitQuestionResp> call, Throwable t) {
                dialog.dismiss();
                Log.v("XXX", "" + t.getMessage());
                showToast("" + t.getMessage());
            }
        });
    }

    //Get Previous Question + Answer
    public void PreviousQuestion() {
        rdGroup.clearCheck();
        // Steps back using the last answer id saved from the previous load; the Previous button is
        // hidden when that id is empty.
        RetrofitClientInstance.createService(MentalHealthWebService.class).backQuestion("" + LastAnsId, "" + Prefs.getString("UserId", "")).enqueue(new Callback<BackQuestionResp>() {
            @Override
            public void onResponse(Call<BackQuestionResp> call, Response<BackQuestionResp> response) {
                if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                if (response.body().getStatus()) {
                    dialog.dismiss();

                    QuizId = "" + response.body().getQuizId();
                    QuestionId = "" + response.body().getQuestionId();
                    CorrectAns = "" + response.body().getCurrect();
                    // The returned last answer id replaces the old one, so pressing Previous again
                    // steps back one more answer.
                    LastAnsId = "" + response.body().getLastAnsId();
                    Answer = "" + response.body().getSelectedAns();

                    txtQuestion.setText("" + response.body().getQuestion().trim());
                    rdbtnOne.setText("" + response.body().getAns1());
                    rdbtnTwo.setText("" + response.body().getAns2());
                    rdbtnThree.setText("" + response.body().getAns3());
                    rdbtnFour.setText("" + response.body().getAns4());

                    txtHeading.setText("" + response.body().getQuizTitle());
                    txtNumber.setText(response.body().getSNo() + "|" + response.body().getTotalCount());

                    Log.v("XXX", "SELECT:PREV " + response.body().getSelectedAns());

                    if (response.body().getSelectedAns().equals("1")) {
                        rdbtnOne.setChecked(true);
                    } else if (response.body().getSelectedAns().equals("2")) {
                        rdbtnTwo.setChecked(true);
                    } else if (response.body().getSelectedAns().equals("3")) {
                        rdbtnThree.setChecked(true);
                    } else if (response.body().getSelectedAns().equals("4")) {
                        rdbtnFour.setChecked(true);
                    } else {
                        Log.v("XX", "PREV ELSE");
                        rdbtnOne.setChecked(false);
                        rdbtnTwo.setChecked(false);
                        rdbtnThree.setChecked(false);
                        rdbtnFour.setChecked(false);
                    }

                    // A question reached by going back can still be flagged as last, and then the
                    // quiz ends here too.
                    if (response.body().getIsLast()) {
                        if (isOnline(QuizActivity.this)) {
                            EndQuiz();
                        }
                        imgNext.setVisibility(View.GONE);
                    } else {
                        imgNext.setVisibility(View.VISIBLE);
                    }

                    if (response.body().getLastAnsId().length() != 0) {
                        imgPrevious.setVisibility(View.VISIBLE);
                    } else {
                        imgPrevious.setVisibility(View.GONE);
                    }


                } else {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<BackQuestionResp> call, Throwable t) {
                dialog.dismiss();
                Log.v("XXX", "" + t.getMessage());
                showToast("" + t.getMessage());
            }
        });
    }

    //Reset Quiz
    public void ResetQuiz() {
        // Uses MockExamActivity.ResetQuizId, not the QuizId from the question responses; the reply
        // is only checked for status and message.
        RetrofitClientInstance.createService(MentalHealthWebService.class).resetQuiz("" + Prefs.getString("UserId", ""), "" + MockExamActivity.ResetQuizId).enqueue(new Callback<ForgotPassResp>() {
            @Override
            public void onResponse(Call<ForgotPassResp> call, Response<ForgotPassResp> response) {
                if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                if (response.body().getStatus()) {
                    dialog.dismiss();
                    showToast("" + response.body().getMessage());
                    // On success an "EndQuiz" broadcast goes out before this screen closes, so any
                    // registered receiver can react to the reset.
                    Intent i = new Intent();
                    i.setAction("EndQuiz");
                    sendBroadcast(i);
                    finish();
                } else {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ForgotPassResp> call, Throwable t) {
                dialog.dismiss();
                Log.v("XXX", "" + t.getMessage());
                showToast("" + t.getMessage());
            }
        });
    }

    //End Quiz
    public void EndQuiz() {
        // Sends the remaining time in whole seconds, for example 125400 ms becomes 125, together
        // with MockExamActivity.ResetQuizId and the user id.
        RetrofitClientInstance.createService(MentalHealthWebService.class).endQuiz("" + MockExamActivity.ResetQuizId, "" + Prefs.getString("UserId", ""), "" + milliseconds / 1000L).enqueue(new Callback<EndQuizResp>() {
            @Override
            public void onResponse(Call<EndQuizResp> call, Response<EndQuizResp> response) {
                if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                // Only a true status opens the result screen and closes this one; a false status
                // leaves the user on the quiz with the loader closed.
                if (response.body().getStatus()) {
                    dialog.dismiss();
                    showToast("" + response.body().getMessage());
                    startActivity(new Intent(QuizActivity.this, QuizResultActivity.class));
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_in_left);
                    finish();
                } else {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<EndQuizResp> call, Throwable t) {
                dialog.dismiss();
                Log.v("XXX", "" + t.getMessage());
                showToast("" + t.getMessage());
            }
        });
    }

    //Stop Timer onDestroy
    @Override
    protected void onDestroy() {
        // Cancelling keeps onFinish from firing after the screen is gone, which would otherwise
        // show the loader and start endQuiz on a destroyed activity.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The base call finishes the screen first; the reverse slide animation is then set for
        // that close.
        super.onBackPressed();
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_in_right);
    }
}
