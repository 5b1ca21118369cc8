/*
 * Walks through taking a mock exam quiz: answering with next and previous, ending early or by
 * answering the last question, the countdown timer, server failures and reset. The exam list, quiz
 * and result screens come from the ExamSteps helpers, and answer clears the recorded calls before
 * each tap so that its await and any later lastParams see only that step's request. Chosen answers
 * must survive moving back and forth, ending must send one end request with the quiz id, and a
 * reset finishes the quiz and reloads the list before a fresh quiz opens at question one.
 */
package com.zenvaro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenvaro.activity.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

/**
 * The second argument of quiz picks a row of the exam list: here row 0 opens a four-question quiz,
 * row 1 quiz 2 with three questions, and row 2 quiz 3 with three questions.
 */
public class QuizJobTest extends ExamSteps {

    /** Taps the radio (0: none) and then next, or previous when next is false. */
    static void answer(QuizActivity quiz, int radio, boolean next) {
        server.calls.clear();
        if (radio != 0) quiz.findViewById(radio).performClick();
        quiz.findViewById(next ? R.id.imgNext : R.id.imgPrevious).performClick();
        awaitCall(next ? "submitquestion" : "backquestion");
    }

    static boolean checked(QuizActivity quiz, int radio) {
        return ((RadioButton) quiz.findViewById(radio)).isChecked();
    }

    @Test
    public void takeAQuizAndEndIt() throws Exception {
        QuizActivity quiz = quiz(exams("1", true), 1);
        screenshot(quiz, "quiz");
        // The progress reads position|total, and the time is the list's quiz time of 1200 seconds
        // formatted by calculateTime.
        assertEquals("[Mental Health Mock Exam 2, 1|3, 0 : 20 : 0, A common side effect of clozapine is:, Hypersalivation, Hair growth, Hearing loss, Rash on palms]", shown(quiz));
        assertEquals(View.GONE, quiz.findViewById(R.id.imgPrevious).getVisibility());
        answer(quiz, R.id.rdbtnOne, true);
        assertTrue(shown(quiz), shown(quiz).contains("2|3, "));
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.imgPrevious).getVisibility());
        quiz.findViewById(R.id.imgEndTest).performClick();
        QuizResultActivity result = next(quiz, QuizResultActivity.class);
        // Ending early from question two sends the end request for quiz 2 and finishes the quiz
        // screen before the result is loaded.
        assertEquals("2", server.lastParams("endmocktest").get("quiz_id"));
        assertTrue(quiz.isFinishing());
        awaitCall("getresult");
        assertTrue(shown(result), shown(result).contains("Total Correct Answers:   1"));
    }

    @Test
    public void previousAndNextKeepTheChosenAnswers() {
        QuizActivity quiz = quiz(exams("1", true), 0);
        answer(quiz, R.id.rdbtnTwo, true);
        answer(quiz, R.id.rdbtnOne, true);
        assertTrue(shown(quiz).contains("3|4"));
        // Going back twice shows the earlier questions with their kept choices checked: question 2
        // had option one, question 1 option two.
        answer(quiz, 0, false);
        assertTrue(shown(quiz).contains("2|4") && checked(quiz, R.id.rdbtnOne));
        answer(quiz, 0, false);
        assertTrue(shown(quiz).contains("1|4") && checked(quiz, R.id.rdbtnTwo));
        // Moving forward from question 1 resubmits its kept answer 2 for question id 101, and
        // question 2 still shows option one checked.
        answer(quiz, 0, true);
        assertEquals("2", server.lastParams("submitquestion").get("answer"));
        assertEquals("101", server.lastParams("submitquestion").get("question_id"));
        assertTrue(shown(quiz).contains("2|4") && checked(quiz, R.id.rdbtnOne));
    }

    @Test
    public void theLastAnswerEndsTheQuiz() {
        QuizActivity quiz = quiz(exams("1", true), 2);
        answer(quiz, R.id.rdbtnThree, true);
        answer(quiz, R.id.rdbtnTwo, true);
        // After two of three answers the quiz has not ended; the third answer ends it without
        // tapping end test, and the result counts 2 correct out of 3.
        assertFalse(server.calls.contains("endmocktest"));
        answer(quiz, R.id.rdbtnFour, true);
        QuizResultActivity result = next(quiz, QuizResultActivity.class);
        assertEquals("3", server.lastParams("endmocktest").get("quiz_id"));
        awaitCall("getresult");
        assertTrue(shown(result), shown(result).startsWith("[OSCE Practice Quiz, Total Questions:           3, Total Correct Answers:   2"));
    }

    @Test
    public void theTimerCountsDownFromTheListsQuizTimeGoesOnWhileTheUserIsAwayAndEndsTheQuizOnce() {
        MockExamActivity exams = exams("1", true);
        row(exams, 2).performClick();
        idleUntil(() -> shadowOf(exams).peekNextStartedActivity() != null);
        ActivityController<QuizActivity> screen = Robolectric.buildActivity(QuizActivity.class, shadowOf(exams).getNextStartedActivity()).setup();
        QuizActivity quiz = screen.get();
        awaitCall("getquestion");
        TextView time = quiz.findViewById(R.id.txtTime);
        assertEquals("0 : 20 : 0", time.getText().toString());
        // 400 seconds of looper time take the display from 20 : 0 to 13 : 20, since 1200 minus 400
        // is 800 seconds; the pattern accepts 13 : 10 to 13 : 20 so ticks not yet shown do not
        // fail the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(400));
        assertTrue(time.getText().toString(), time.getText().toString().matches("0 : 13 : (20|1\\d)"));
        // Pausing, stopping and restarting must neither end the quiz nor lose the elapsed time, so
        // the remaining 800 seconds of looper time run it down to zero.
        screen.pause().stop();
        screen.restart().start().resume();
        assertFalse(server.calls.contains("endmocktest"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(800));
        next(quiz, QuizResultActivity.class);
        assertEquals("{quiz_id=3, user_id=1, time=0}", server.lastParams("endmocktest").toString());
        // The end request must go out exactly once, with time 0, even though the timer ran out
        // after a restart.
        assertEquals(1, Collections.frequency(server.calls, "endmocktest"));
    }

    @Test
    public void serverErrorsAreShownAndTheQuizStaysOpen() {
        MockExamActivity exams = exams("1", true);
        row(exams, 0).performClick();
        // The failing question load is checked on the first started quiz; quiz(exams, 0) then
        // opens a working one.
        serverErrorShown("getquestion", () -> next(exams, QuizActivity.class));
        QuizActivity quiz = quiz(exams, 0);
        quiz.findViewById(R.id.rdbtnTwo).performClick();
        serverErrorShown("submitquestion", () -> quiz.findViewById(R.id.imgNext).performClick());
        // After the failed submit the same answer is sent again, so the quiz is on question two
        // when previous, reset and end are made to fail.
        answer(quiz, R.id.rdbtnTwo, true);
        serverErrorShown("backquestion", () -> quiz.findViewById(R.id.imgPrevious).performClick());
        serverErrorShown("resetquiz", () -> quiz.findViewById(R.id.imgReset).performClick());
        serverErrorShown("endmocktest", () -> quiz.findViewById(R.id.imgEndTest).performClick());
        // None of the failed requests may close the screen or move it off question 2 of 4.
        assertFalse(quiz.isFinishing());
        assertTrue(shown(quiz), shown(quiz).contains("2|4"));
    }

    @Test
    public void calculateTimeShowsHoursMinutesAndSeconds() {
        // 3725 seconds are 1 hour, 2 minutes and 5 seconds, and the fields are not zero-padded.
        assertEquals("1 : 2 : 5", QuizActivity.calculateTime(3725));
        assertEquals("0 : 20 : 0", QuizActivity.calculateTime(1200));
    }

    @Test
    public void resetStartsTheQuizAgainAndRefreshesTheList() {
        MockExamActivity exams = exams("1", true);
        QuizActivity quiz = quiz(exams, 0);
        answer(quiz, R.id.rdbtnTwo, true);
        server.calls.clear();
        quiz.findViewById(R.id.imgReset).performClick();
        awaitCall("resetquiz");
        assertEquals("Your quiz has been reset", ShadowToast.getTextOfLatestToast());
        assertTrue(quiz.isFinishing());
        // The list reloads its quizzes after the reset, and the reopened quiz starts at 1|4 with
        // no answer kept.
        idleUntil(() -> server.calls.contains("getquiz"));
        quiz = quiz(exams, 0);
        assertTrue(shown(quiz).contains("1|4") && !checked(quiz, R.id.rdbtnTwo));
    }
}
