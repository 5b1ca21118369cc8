package com.zenvaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.pixplicity.easyprefs.library.Prefs;
import com.zenvaro.activity.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Home and premium: the premium flag from the server, and the screens the tiles open. */
public class HomeJobTest extends AppTest {

    /** Logs in on the login screen and opens the dashboard it starts, with the home tab loaded. */
    static Activity dashboard(String email, String password) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.txtLogin).performClick();
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity dashboard = open(login);
        idleUntil(() -> server.calls.contains("get_premiumuser") && !ShadowDialog.getLatestDialog().isShowing());
        return dashboard;
    }

    /** Builds the activity that the given one started last. */
    static Activity open(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void premiumUserHomeOpensEveryScreen() throws Exception {
        Activity home = dashboard("premium@example.com", "premium123");
        screenshot(home, "home-premium");
        assertEquals("1", server.lastParams("get_premiumuser").get("user_id"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.llpremium).getVisibility());
        assertTrue(Prefs.getBoolean("is_premium", false));
        Object[][] tiles = {{R.id.llApie, ApieListActivity.class}, {R.id.llEducator, NurseEducatorActivity.class},
                {R.id.llSkill, SkillActivity.class}, {R.id.llTips, TipsActivity.class}, {R.id.llQuiz, MockExamActivity.class},
                {R.id.llPersonCourse, MainActivity.class}, {R.id.llIntroduce, IntroduceActivity.class},
                {R.id.lloscegame, OSCEGameList.class}, {R.id.llpremium, PremiumActivity.class}};
        for (Object[] tile : tiles) {
            Intent intent = click(home, (Integer) tile[0]);
            assertEquals(((Class<?>) tile[1]).getName(), intent.getComponent().getClassName());
            if (tile[1] == SkillActivity.class || tile[1] == TipsActivity.class) {
                assertEquals("home", intent.getStringExtra("home"));
            }
        }
        home.findViewById(R.id.llpremium).performClick();
        Activity premium = open(home);
        screenshot(premium, "premium");
        Intent videos = click(premium, R.id.rlMain), tips = click(premium, R.id.rlMaintips);
        assertEquals(SkillActivity.class.getName(), videos.getComponent().getClassName());
        assertEquals(TipsActivity.class.getName(), tips.getComponent().getClassName());
        assertEquals("premium", videos.getStringExtra("home"));
        assertEquals("premium", tips.getStringExtra("home"));
    }

    @Test
    public void ordinaryUserHasNoPremiumTile() throws Exception {
        Activity home = dashboard("user@example.com", "user123");
        screenshot(home, "home-ordinary");
        assertEquals("2", server.lastParams("get_premiumuser").get("user_id"));
        assertEquals(View.INVISIBLE, home.findViewById(R.id.llpremium).getVisibility());
        assertTrue(!Prefs.getBoolean("is_premium", false));
    }
}
