/*
 * Opens tips from the dashboard and checks which tip title is in view as the next and previous
 * cards are clicked. shown finds the visible page by comparing each page's left edge with the
 * pager's scroll offset.
 */
package com.zenvaro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

import java.time.Duration;

/** Tips: one tip a page, the previous and next cards turning the pages. */
public class TipsJobTest extends AppTest {

    /** The title of the page the pager shows, once its scroll has run (drawing advances it). */
    static String shown(Activity tips) throws Exception {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            screenshot(tips, "tips");
        }
        ViewPager pager = tips.findViewById(R.id.ultraViewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                return ((TextView) page.findViewById(R.id.txtTitle)).getText().toString();
            }
        }
        // Null when no page lines up with the scroll, which makes the caller's assertEquals fail.
        return null;
    }

    @Test
    public void nextAndPreviousTurnTheTips() throws Exception {
        Activity home = dashboard("user@example.com", "user123");
        home.findViewById(R.id.llTips).performClick();
        Activity tips = HomeJobTest.open(home);
        assertEquals("Read the station brief", shown(tips));
        // Three clicks on next from the first title return to it, so the pages cycle after the
        // last tip; previous then goes back one, to "Check identity".
        for (String title : new String[]{"Introduce yourself", "Check identity", "Read the station brief"}) {
            tips.findViewById(R.id.cardNext).performClick();
            assertEquals(title, shown(tips));
        }
        tips.findViewById(R.id.cardPrevious).performClick();
        assertEquals("Check identity", shown(tips));
    }
}
