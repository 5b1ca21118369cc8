/*
 * Tests the skill-demo list and its web player, the premium tips and skill lists for premium and
 * non-premium users, the APIE tutorial video, and the error toasts for failing server calls and
 * unplayable videos. Screens are reached by clicks from the dashboard through HomeJobTest.open, or
 * built directly by start with one string extra. Each played video is checked by the URL it ends
 * on: a vimeo address with an id becomes server.root() + "/media/<id>.mp4".
 */
package com.zenvaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zenvaro.activity.ApieListActivity;
import com.zenvaro.activity.ApieVideoActivity;
import com.zenvaro.activity.SkillActivity;
import com.zenvaro.activity.TipsActivity;
import com.zenvaro.activity.VideoPlayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Skill demos and their videos, the premium lists, and the APIE tutorial video, through the Vimeo stand-in. */
public class SkillJobTest extends AppTest {

    /**
     * Builds a fresh, set-up activity on each call and runs HomeJobTest.loaded before handing it
     * back, so callers read the screen only after that step.
     */
    static Activity start(Class<? extends Activity> screen, String extra, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(extra, value);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        HomeJobTest.loaded();
        return activity;
    }

    /**
     * Relies on FullscreenVideoView adding its VideoView as its first child in its constructor;
     * any view placed ahead of it would break this cast.
     */
    static VideoView videoView(Activity activity) {
        return (VideoView) ((ViewGroup) activity.findViewById(R.id.fullscreenVideoView)).getChildAt(0);
    }

    @Test
    public void skillDemoPlaysItsVideo() throws Exception {
        Activity home = dashboard("user@example.com", "user123");
        home.findViewById(R.id.llSkill).performClick();
        Activity skills = HomeJobTest.open(home);
        RecyclerView list = skills.findViewById(R.id.rvSkills);
        assertEquals(List.of("Mental state examination", "Medication administration"), texts(list));
        screenshot(skills, "skills");
        // Clicks the second row, "Medication administration"; the player it opens must carry vimeo
        // id 310000002.
        list.getChildAt(1).performClick();
        Activity player = HomeJobTest.open(skills);
        assertEquals("https://vimeo.com/310000002", player.getIntent().getStringExtra("VideoId"));
        WebView web = player.findViewById(R.id.webView);
        idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(server.root() + "/media/310000002.mp4", shadowOf(web).getLastLoadedUrl());
        screenshot(player, "skill-video");
    }

    @Test
    public void premiumListsOnlyForPremiumUsers() {
        signIn("1", true);
        ViewPager tips = start(TipsActivity.class, "home", "premium").findViewById(R.id.ultraViewpager);
        assertEquals(2, tips.getAdapter().getCount());
        assertEquals("Risk assessment", texts(tips).get(0));
        // The premium tips request must carry the signed-in user's id, "1" from signIn above.
        assertEquals("1", server.lastParams("get_premium_tips").get("user_id"));
        signIn("2", false);
        // A non-premium user gets an empty skill list plus the membership toast, and the tips
        // pager below never receives an adapter.
        assertEquals(List.of(), texts(start(SkillActivity.class, "home", "premium").findViewById(R.id.rvSkills)));
        assertEquals("Premium membership required", ShadowToast.getTextOfLatestToast());
        assertNull(((ViewPager) start(TipsActivity.class, "home", "premium").findViewById(R.id.ultraViewpager)).getAdapter());
    }

    @Test
    public void serverErrorsAndVideosThatCannotPlayAreShown() {
        signIn("1", true);
        // The "home" extra picks the call: "home" uses getskilldemo and "premium" uses
        // get_premium_skilldemo, and each is checked for its own error display.
        serverErrorShown("getskilldemo", () -> start(SkillActivity.class, "home", "home"));
        serverErrorShown("get_premium_skilldemo", () -> start(SkillActivity.class, "home", "premium"));
        for (String video : new String[]{"https://vimeo.com/320000002", "https://vimeo.com/399999999"}) {
            // Cleared on each pass so the toast from the previous video cannot satisfy the wait
            // below.
            ShadowToast.reset();
            WebView web = start(VideoPlayActivity.class, "VideoId", video).findViewById(R.id.webView);
            idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(video, "Failed", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void apieTutorialVideoPlays() throws Exception {
        Activity home = dashboard("user@example.com", "user123");
        home.findViewById(R.id.llApie).performClick();
        ApieListActivity apie = (ApieListActivity) HomeJobTest.open(home);
        apie.findViewById(R.id.imgTutorial).performClick();
        Activity video = HomeJobTest.open(apie);
        // This screen takes its address in the "video" extra, not in "VideoId" as the skill player
        // does.
        assertEquals("https://vimeo.com/330000001", video.getIntent().getStringExtra("video"));
        VideoView view = videoView(video);
        idleUntil(() -> shadowOf(view).getVideoURIString() != null);
        assertEquals(server.root() + "/media/330000001.mp4", shadowOf(view).getVideoURIString());
        screenshot(video, "apie-video");
    }

    @Test
    public void missingVideoCouldNotLoad() {
        for (String address : new String[]{"", "https://vimeo.com/399999999"}) {
            // Reset so the first pass's toast cannot end the second pass's wait early; both the
            // empty address and an unknown id must give the same toast and leave the view with no
            // URI.
            ShadowToast.reset();
            VideoView view = videoView(start(ApieVideoActivity.class, "video", address));
            idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Could not load video", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(view).getVideoURIString());
        }
    }
}
