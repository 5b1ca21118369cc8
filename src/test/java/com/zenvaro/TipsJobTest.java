package com.zenvaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tmall.ultraviewpager.UltraViewPager;
import com.zenvaro.activity.TipsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Tips: one tip a page, the previous and next cards turning the pages. */
public class TipsJobTest extends AppTest {

    /** The title of the page the pager shows, once its scroll has run (drawing advances it). */
    static String shown(Activity tips) throws Exception {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            screenshot(tips, "tips");
        }
        UltraViewPager pager = tips.findViewById(R.id.ultraViewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                return ((TextView) page.findViewById(R.id.txtTitle)).getText().toString();
            }
        }
        return null;
    }

    static UltraViewPager loaded(Activity tips, String endpoint) {
        UltraViewPager pager = tips.findViewById(R.id.ultraViewpager);
        awaitCall(endpoint);
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return pager;
    }

    @Test
    public void nextAndPreviousTurnTheTips() throws Exception {
        Activity home = HomeJobTest.dashboard("user@example.com", "user123");
        home.findViewById(R.id.llTips).performClick();
        Activity tips = HomeJobTest.open(home);
        assertEquals(3, loaded(tips, "gettips").getAdapter().getCount());
        assertEquals("Read the station brief", shown(tips));
        String[] afterNext = {"Introduce yourself", "Check identity", "Read the station brief"};
        for (String title : afterNext) {
            tips.findViewById(R.id.cardNext).performClick();
            assertEquals(title, shown(tips));
        }
        tips.findViewById(R.id.cardPrevious).performClick();
        assertEquals("Check identity", shown(tips));
    }

    @Test
    public void premiumTipsOnlyForPremiumUsers() throws Exception {
        Intent premium = new Intent(RuntimeEnvironment.getApplication(), TipsActivity.class).putExtra("home", "premium");
        signIn("1", true);
        Activity tips = Robolectric.buildActivity(TipsActivity.class, premium).setup().get();
        assertEquals(2, loaded(tips, "get_premium_tips").getAdapter().getCount());
        assertEquals("Risk assessment", shown(tips));
        assertEquals("1", server.lastParams("get_premium_tips").get("user_id"));
        server.calls.clear();
        signIn("2", false);
        assertNull(loaded(Robolectric.buildActivity(TipsActivity.class, premium).setup().get(), "get_premium_tips").getAdapter());
    }
}
