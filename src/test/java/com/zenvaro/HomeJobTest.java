/*
 * Checks the dashboard's home tab against the mock server. The premium flag fetched with
 * get_premiumuser decides whether the premium tile shows and what is saved in Prefs. Each tile
 * must start the expected screen. open builds whatever activity was started last and waits,
 * through loaded, until its progress dialog closes. opens clicks pairs of view id and class and
 * checks both the started component and its "home" extra.
 */
package com.zenvaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pixplicity.easyprefs.library.Prefs;
import com.zenvaro.activity.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Home and premium: the premium flag from the server, and the screens the tiles open. */
public class HomeJobTest extends AppTest {

    /** Builds the activity that the given one started last and waits until its loader is closed. */
    static Activity open(Activity from) throws Exception {
        // The click made before this call must have started an activity. Its class is built
        // reflectively with the same intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity next = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        loaded();
        return next;
    }

    static void loaded() {
        // Waits until no dialog has been shown or the latest one is hidden, then idles a little
        // longer.
        idleUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        idleFor(100);
    }

    /**
     * tiles alternates view ids and activity classes, so its length must be even. Only
     * SkillActivity and TipsActivity must carry the home extra equal to home, and every other
     * screen must have none.
     */
    static void opens(Activity activity, String home, Object... tiles) {
        for (int i = 0; i < tiles.length; i += 2) {
            activity.findViewById((Integer) tiles[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) tiles[i + 1]).getName(), intent.getComponent().getClassName());
            boolean listed = tiles[i + 1] == SkillActivity.class || tiles[i + 1] == TipsActivity.class;
            assertEquals(listed ? home : null, intent.getStringExtra("home"));
        }
    }

    @Test
    public void premiumUserHomeOpensEveryScreen() throws Exception {
        Activity home = dashboard("premium@example.com", "premium123");
        ((View) home.findViewById(R.id.llpremium).getParent().getParent()).scrollTo(0, 10000);
        screenshot(home, "home-premium");
        assertEquals("1", server.lastParams("get_premiumuser").get("user_id"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.llpremium).getVisibility());
        assertEquals(true, Prefs.getBoolean("is_premium", false));
        opens(home, "home", R.id.llApie, ApieListActivity.class, R.id.llEducator, NurseEducatorActivity.class,
                R.id.llSkill, SkillActivity.class, R.id.llTips, TipsActivity.class, R.id.llQuiz, MockExamActivity.class,
                R.id.llPersonCourse, MainActivity.class, R.id.llIntroduce, IntroduceActivity.class,
                R.id.lloscegame, OSCEGameList.class, R.id.llpremium, PremiumActivity.class);
        home.findViewById(R.id.llpremium).performClick();
        Activity premium = open(home);
        screenshot(premium, "premium");
        // Inside the premium screen the same two screens must receive "premium" as the extra.
        opens(premium, "premium", R.id.rlMain, SkillActivity.class, R.id.rlMaintips, TipsActivity.class);
        premium.findViewById(R.id.rlMain).performClick();
        Activity videos = open(premium);
        screenshot(videos, "premium-skills");
        assertEquals(List.of("Risk assessment station", "Discharge planning"), texts(videos.findViewById(R.id.rvSkills)));
    }

    @Test
    public void aRefusedPremiumCheckClosesTheLoader() {
        // A refusal with status 500 and one with status 200 must both leave the loader dialog
        // hidden.
        for (int status : new int[]{500, 200}) {
            signIn("2", false);
            server.refuseNext("get_premiumuser", status);
            Robolectric.buildActivity(DashboardActivity.class).setup();
            awaitCall("get_premiumuser");
            assertFalse(status + "", ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void theHomeTabStillOpensItsScreensAfterTheSystemRecreatesTheDashboard() {
        signIn("2", false);
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class).setup();
        awaitCall("get_premiumuser");
        // Recreating the activity rebuilds the home tab, and its tile must still start the mock
        // exam list.
        dashboard.recreate();
        idleFor(300);
        opens(dashboard.get(), "home", R.id.llQuiz, MockExamActivity.class);
    }

    @Test
    public void ordinaryUserHasNoPremiumTile() throws Exception {
        Activity home = dashboard("user@example.com", "user123");
        screenshot(home, "home-ordinary");
        assertEquals("2", server.lastParams("get_premiumuser").get("user_id"));
        // An ordinary user gets INVISIBLE rather than GONE, so the tile still takes its space in
        // the layout.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.llpremium).getVisibility());
        assertEquals(false, Prefs.getBoolean("is_premium", false));
    }
}
