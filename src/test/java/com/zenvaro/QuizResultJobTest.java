/*
 * Checks the result screen of a quiz that user 2 has already finished: result taps the first row
 * of the exam list, which opens the result rather than the quiz, and waits for its data. colours
 * reduces a result row to one letter per answer, so one assertion checks all four colours. A right
 * answer is green, a wrong chosen one red and the rest black. The screen's reset must send the
 * user and quiz ids, finish, and lead back to a fresh quiz once the list has reloaded.
 */
package com.zenvaro;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvaro.activity.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class QuizResultJobTest extends ExamSteps {

    /** The seed's user 2 has paid and ended mock exam 1 with the answers 2, 1, 2, 4 (the third is wrong). */
    static QuizResultActivity result(MockExamActivity exams) {
        row(exams, 0).performClick();
        QuizResultActivity result = next(exams, QuizResultActivity.class);
        awaitCall("getresult");
        return result;
    }

    /** Colours of the four answers of a result row: g green, r red, b black. */
    static String colours(QuizResultActivity result, int row) {
        // Rows are read from laid-out children, so the row asked for must be on screen.
        View v = ((RecyclerView) result.findViewById(R.id.rvResult)).getChildAt(row);
        String s = "";
        for (int id : new int[]{R.id.txtAnswerOne, R.id.txtAnswerTwo, R.id.txtAnswerThree, R.id.txtAnswerFour}) {
            int c = ((TextView) v.findViewById(id)).getCurrentTextColor();
            // Colours are compared with the resolved resource values; any other colour maps to ?,
            // so an unexpected colour fails the assertion instead of matching.
            s += c == result.getColor(R.color.green) ? "g" : c == result.getColor(R.color.red) ? "r" : c == result.getColor(R.color.black) ? "b" : "?";
        }
        return s;
    }

    @Test
    public void resultShowsTotalsTheRightAnswersInGreenAndAWrongChoiceInRed() throws Exception {
        QuizResultActivity result = result(exams("2", false));
        screenshot(result, "quiz-result");
        assertTrue(shown(result), shown(result).startsWith("[Mental Health Mock Exam 1, Total Questions:           4, Total Correct Answers:   3, "
                + "Which tool is used to screen for depression?, 1) GAD-7, 2) PHQ-9"));
        assertEquals("{user_id=2, quiz_id=1}", server.lastParams("getresult").toString());
        // With the answers 2, 1, 2, 4, the first two rows were right, so only the correct option
        // is green; in the third the chosen option two is red and the right option three green.
        assertEquals("bgbb", colours(result, 0));
        assertEquals("gbbb", colours(result, 1));
        assertEquals("brgb", colours(result, 2));
    }

    @Test
    public void serverErrorsOfTheResultAndOfItsResetAreShown() {
        MockExamActivity exams = exams("2", false);
        row(exams, 0).performClick();
        // The failing result load is checked on the first started result screen; result then opens
        // a working one.
        serverErrorShown("getresult", () -> next(exams, QuizResultActivity.class));
        QuizResultActivity result = result(exams);
        serverErrorShown("resetquiz", () -> result.findViewById(R.id.imgReset).performClick());
        assertFalse(result.isFinishing());
    }

    @Test
    public void resetFromTheResultRefreshesTheListAndOpensTheQuizAgain() {
        MockExamActivity exams = exams("2", false);
        QuizResultActivity result = result(exams);
        server.calls.clear();
        result.findViewById(R.id.imgReset).performClick();
        awaitCall("resetquiz");
        assertEquals("{user_id=2, quiz_id=1}", server.lastParams("resetquiz").toString());
        assertEquals("Your quiz has been reset", ShadowToast.getTextOfLatestToast());
        assertTrue(result.isFinishing());
        idleUntil(() -> server.calls.contains("getquiz"));
        // The extra idle lets the reloaded list settle before its first row is tapped again.
        idleFor(300);
        QuizActivity quiz = quiz(exams, 0);
        assertTrue(shown(quiz), shown(quiz).contains("1|4"));
    }
}
