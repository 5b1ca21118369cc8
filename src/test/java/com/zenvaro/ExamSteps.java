package com.zenvaro;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvaro.activity.*;

import org.junit.Before;
import org.robolectric.Robolectric;

/** Steps shared by the exam job tests; each test starts from the seed. */
public abstract class ExamSteps extends AppTest {

    @Before
    public void freshServer() throws Exception {
        // Restarted so every test sees the seed data, since purchases and submissions change the
        // server's state.
        stopServer();
        startServer();
    }

    /** The mock exam list of a signed-in user, once its rows are shown. */
    static MockExamActivity exams(String userId, boolean premium) {
        signIn(userId, premium);
        MockExamActivity a = Robolectric.buildActivity(MockExamActivity.class).setup().get();
        awaitRows(a);
        return a;
    }

    /** Logs in on the login screen and opens the mock exam list from the home tab's tile. */
    static MockExamActivity examsFromTheLoginScreen(String email, String password) {
        DashboardActivity dash = dashboard(email, password);
        dash.findViewById(R.id.llQuiz).performClick();
        MockExamActivity a = next(dash, MockExamActivity.class);
        awaitRows(a);
        return a;
    }

    static void awaitRows(MockExamActivity a) {
        RecyclerView rv = a.findViewById(R.id.rvExam);
        // Rows are laid out after the adapter is set, so waiting only for the adapter could find
        // no child yet.
        idleUntil(() -> rv.getAdapter() != null && rv.getChildCount() > 0);
    }

    static View row(MockExamActivity a, int i) {
        // getChildAt counts laid-out rows, not adapter positions; this holds only while the wanted
        // row is on screen.
        return ((RecyclerView) a.findViewById(R.id.rvExam)).getChildAt(i).findViewById(R.id.rlMain);
    }

    /** Taps a row that opens the quiz and waits for its first question. */
    static QuizActivity quiz(MockExamActivity a, int i) {
        row(a, i).performClick();
        QuizActivity q = next(a, QuizActivity.class);
        awaitCall("getquestion");
        return q;
    }

    static String shown(Activity a) {
        return texts(a.getWindow().getDecorView()).toString();
    }
}
