/*
 * Shows the outcome of one quiz and lets the user reset it. Initialization builds a non-cancelable
 * loader and wires the back and reset icons. If a network is available, it shows the loader and
 * requests the result for the stored "UserId" and the quiz id in MockExamActivity.ResetQuizId. The
 * reply fills the two count labels and the title, and feeds a QuizResultAdapter list. Reset sends
 * the same two ids to the reset endpoint; on success it broadcasts "EndQuiz" and closes, and every
 * callback branch of both requests dismisses the shared loader.
 */
package com.zenvaro.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvaro.R;
import com.zenvaro.adapter.QuizResultAdapter;
import com.zenvaro.custom.BaseActivity;
import com.zenvaro.webservice.MentalHealthWebService;
import com.zenvaro.webservice.RetrofitClientInstance;
import com.zenvaro.webservice.responsepojo.ForgotPassResp;
import com.zenvaro.webservice.responsepojo.GetResultResp;
import com.pixplicity.easyprefs.library.Prefs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class QuizResultActivity extends BaseActivity
{
    private ImageView imgBack,imgReset;
    private TextView txtTitle,txtTotalque,txtCorrectAns;
    RecyclerView rvResult;
    QuizResultAdapter adapter;
    /**
     * Loader shown before each request and dismissed in every callback branch; because it is not
     * cancelable, the screen stays blocked until a reply or failure arrives.
     */
    private Dialog dialog;
    private LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features can only be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_quiz_result);
        Initialization();
    }

    public void Initialization()
    {
        dialog = new Dialog(this, R.style.mytheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loader);
        // A transparent window background lets only the loader layout show over the screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(false);

        imgBack=findViewById(R.id.imgBack);
        imgReset=findViewById(R.id.imgReset);

        txtTitle=findViewById(R.id.txtTitle);
        txtTotalque=findViewById(R.id.txtTotalque);
        txtCorrectAns=findViewById(R.id.txtCorrectAns);

        rvResult=findViewById(R.id.rvResult);

        setupRecyclerView();

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        imgReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loader is shown before ResetQuiz starts, so its callbacks always have a
                // visible dialog to dismiss.
                if (isOnline(QuizResultActivity.this))
                {
                    dialog.show();
                    ResetQuiz();
                }
                else
                {
                    showToast("Please Check Your Internet Connection.");
                }
            }
        });

        if (isOnline(this))
        {
            dialog.show();
            getQuizResult();
        }
        else
        {
            showToast("Please Check Your Internet Connection.");
        }
    }

    public void setupRecyclerView()
    {
        layoutManager = new LinearLayoutManager(this);
        // The list's own size does not depend on its adapter contents, so RecyclerView can skip a
        // full relayout when items change.
        rvResult.setHasFixedSize(true);
        rvResult.setLayoutManager(layoutManager);
    }

    public void getQuizResult()
    {
        MentalHealthWebService webServiceClient = RetrofitClientInstance.createService(MentalHealthWebService.class);

        // The "" + prefix turns both values into strings. The user id is the one SignupActivity
        // stores on success, and an empty string is sent if none is stored. The quiz id is the
        // static field shared with MockExamActivity.
        webServiceClient.getResult("" + Prefs.getString("UserId", ""),
                ""+MockExamActivity.ResetQuizId).enqueue(new Callback<GetResultResp>() {
            @Override
            public void onResponse(Call<GetResultResp> call, Response<GetResultResp> response) {
                // A missing body, as with a non-2xx reply, is wrapped in HttpException and routed
                // to onFailure, so dismissal and the toast live in one place.
                if (response.body() == null) { onFailure(call, new HttpException(response)); return; }

                if (response.body().getStatus())
                {
                    dialog.dismiss();
                    txtTotalque.setText("Total Questions:           " + response.body().getTotalQuestions());
                    txtCorrectAns.setText("Total Correct Answers:   " + response.body().getTotalCurrect());
                    txtTitle.setText("" + response.body().getTitle());

                    // If the list is null or empty, no adapter is set: the counts and title still
                    // show, but the list stays blank.
                    if (response.body().getResult() != null && response.body().getResult().size()>0)
                    {
                        adapter=new QuizResultAdapter(QuizResultActivity.this,response.body().getResult());
                        rvResult.setAdapter(adapter);
                    }
                }
                else
                {
                    // A false status only hides the loader; nothing is shown to the user.
                    dialog.dismiss();
                }
            }
            @Override
            public void onFailure(Call<GetResultResp> call, Throwable t) {
                dialog.dismiss();
                Log.v("XXX", "" + t.getMessage());
                showToast("" + t.getMessage());
            }
        });
    }

    public void ResetQuiz()
    {
        MentalHealthWebService webServiceClient = RetrofitClientInstance.createService(MentalHealthWebService.class);

        webServiceClient.resetQuiz("" + Prefs.getString("UserId", ""),
                ""+MockExamActivity.ResetQuizId).enqueue(new Callback<ForgotPassResp>() {
            @Override
            public void onResponse(Call<ForgotPassResp> call, Response<ForgotPassResp> response) {
                if (response.body() == null) { onFailure(call, new HttpException(response)); return; }

                if (response.body().getStatus())
                {
                    dialog.dismiss();
                    showToast("" + response.body().getMessage());

                    // On success, an implicit broadcast with action "EndQuiz" goes to any receiver
                    // registered for it, and then this screen finishes.
                    Intent intent = new Intent();
                    intent.setAction("EndQuiz");
                    sendBroadcast(intent);
                    finish();
                }
                else
                {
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

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Applied after super so the closing screen slides left-to-right, the reverse of the
        // forward transition SignupActivity uses.
        overridePendingTransition(R.anim.enter_from_left,R.anim.exit_in_right);
    }
}
