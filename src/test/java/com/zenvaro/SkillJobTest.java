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

import com.zenvaro.activity.ApieListActivity;
import com.zenvaro.activity.ApieVideoActivity;
import com.zenvaro.activity.SkillActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Skill demos and their videos, and the APIE tutorial video, through the Vimeo stand-in. */
public class SkillJobTest extends AppTest {

    static List<String> rows(Activity skills) {
        RecyclerView list = skills.findViewById(R.id.rvSkills);
        idleUntil(() -> list.getAdapter() != null || ShadowToast.getTextOfLatestToast() != null);
        idleFor(100);
        return texts(list);
    }

    @Test
    public void skillDemoPlaysItsVideo() throws Exception {
        Activity home = HomeJobTest.dashboard("user@example.com", "user123");
        home.findViewById(R.id.llSkill).performClick();
        Activity skills = HomeJobTest.open(home);
        assertEquals(List.of("Mental state examination", "Medication administration"), rows(skills));
        screenshot(skills, "skills");
        ((RecyclerView) skills.findViewById(R.id.rvSkills)).getChildAt(1).performClick();
        Activity player = HomeJobTest.open(skills);
        assertEquals("https://vimeo.com/310000002", player.getIntent().getStringExtra("VideoId"));
        WebView web = player.findViewById(R.id.webView);
        idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(server.root() + "/media/310000002.mp4", shadowOf(web).getLastLoadedUrl());
        screenshot(player, "skill-video");
    }

    @Test
    public void premiumListOnlyForPremiumUsers() {
        signIn("1", true);
        Intent premium = new Intent(RuntimeEnvironment.getApplication(), SkillActivity.class).putExtra("home", "premium");
        assertEquals(List.of("Risk assessment station", "Discharge planning"), rows(Robolectric.buildActivity(SkillActivity.class, premium).setup().get()));
        assertEquals("1", server.lastParams("get_premium_skilldemo").get("user_id"));
        signIn("2", false);
        assertEquals(List.of(), rows(Robolectric.buildActivity(SkillActivity.class, premium).setup().get()));
        assertEquals("Premium membership required", ShadowToast.getTextOfLatestToast());
    }

    static VideoView videoView(Activity activity) {
        return (VideoView) ((ViewGroup) activity.findViewById(R.id.fullscreenVideoView)).getChildAt(0);
    }

    @Test
    public void apieTutorialVideoPlays() throws Exception {
        Activity home = HomeJobTest.dashboard("user@example.com", "user123");
        home.findViewById(R.id.llApie).performClick();
        ApieListActivity apie = (ApieListActivity) HomeJobTest.open(home);
        idleUntil(() -> !apie.getTutorialVideo().isEmpty());
        apie.findViewById(R.id.imgTutorial).performClick();
        Activity video = HomeJobTest.open(apie);
        assertEquals("https://vimeo.com/330000001", video.getIntent().getStringExtra("video"));
        VideoView view = videoView(video);
        idleUntil(() -> shadowOf(view).getVideoURIString() != null);
        assertEquals(server.root() + "/media/330000001.mp4", shadowOf(view).getVideoURIString());
        screenshot(video, "apie-video");
    }

    @Test
    public void missingVideoCouldNotLoad() {
        for (String address : new String[]{"", "https://vimeo.com/399999999"}) {
            ShadowToast.reset();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApieVideoActivity.class).putExtra("video", address);
            VideoView view = videoView(Robolectric.buildActivity(ApieVideoActivity.class, intent).setup().get());
            idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Could not load video", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(view).getVideoURIString());
        }
    }
}
