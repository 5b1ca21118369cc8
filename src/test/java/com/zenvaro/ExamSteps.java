package com.zenvaro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvaro.activity.*;
import com.zenvaro.custom.AppConstants;
import com.zenvaro.webservice.RetrofitClientInstance;

import org.junit.Before;
import org.robolectric.Robolectric;

import stubserver.StubServer;

/** Steps shared by the exam job tests; each test starts from the seed. */
public abstract class ExamSteps extends AppTest {

    @Before
    public void freshServer() throws Exception {
        server.stop();
        server = StubServer.start();
        System.setProperty(AppConstants.SERVER_SETTING, server.root());
        RetrofitClientInstance.clearRetrofit();
    }

    /** Waits for the next screen that was started, checks its class and opens it. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /** The mock exam list of a signed-in user, once its rows are shown. */
    static MockExamActivity exams(String userId, boolean premium) {
        signIn(userId, premium);
        MockExamActivity a = Robolectric.buildActivity(MockExamActivity.class).setup().get();
        awaitRows(a);
        return a;
    }

    static void awaitRows(MockExamActivity a) {
        RecyclerView rv = a.findViewById(R.id.rvExam);
        idleUntil(() -> rv.getAdapter() != null && rv.getChildCount() > 0);
    }

    static View row(MockExamActivity a, int i) {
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
