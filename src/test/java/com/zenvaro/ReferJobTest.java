/*
 * Tests the refer-a-friend tab: its option buttons come from the server, and the form is submitted
 * by tapping one of them. fill resets the toast record and writes the three fields; submitted
 * idles until a toast appears and returns the parameters of the last referral request. A referral
 * carries the user id, the three fields and the tapped button's name, and a success clears the
 * form. The checks reject an empty name, an empty mobile and a malformed email, but let an empty
 * email through.
 */
package com.zenvaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Refer a friend: the buttons from the server, the checks, the submission with the tapped button's name. */
public class ReferJobTest extends AppTest {

    static void fill(Activity a, String name, String mobile, String email) {
        ShadowToast.reset();
        ((EditText) a.findViewById(R.id.edtName)).setText(name);
        ((EditText) a.findViewById(R.id.edtMobile)).setText(mobile);
        ((EditText) a.findViewById(R.id.edtEmail)).setText(email);
    }

    static Map<String, String> submitted() {
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return server.lastParams("submit_refer_friend");
    }

    @Test
    public void referralSentWithTheTappedButton() throws Exception {
        Activity refer = LeaderboardJobTest.tab(2, R.id.rvExperience);
        RecyclerView buttons = refer.findViewById(R.id.rvExperience);
        assertEquals(List.of("Friend", "Colleague"), texts(buttons));
        fill(refer, "Ann Nurse", "07700900123", "ann@example.com");
        ((android.view.View) buttons.getParent().getParent()).scrollTo(0, 10000);
        screenshot(refer, "refer");
        buttons.getChildAt(1).performClick();
        // Tapping the second button sends its label, Colleague, as button_name.
        assertEquals(Map.of("user_id", "2", "name", "Ann Nurse", "phone", "07700900123", "email", "ann@example.com", "button_name", "Colleague"), submitted());
        assertEquals("Thank you for referring Ann Nurse", ShadowToast.getTextOfLatestToast());
        for (int field : new int[]{R.id.edtName, R.id.edtMobile, R.id.edtEmail}) {
            assertEquals("", ((EditText) refer.findViewById(field)).getText().toString());
        }
        screenshot(refer, "refer-sent");
    }

    @Test
    public void nameMobileAndAGivenEmailAreChecked() throws Exception {
        Activity refer = LeaderboardJobTest.tab(2, R.id.rvExperience);
        // Each case breaks one rule, in the order the form checks them: empty name, empty mobile,
        // then a malformed email; txtCash is used to trigger the checks.
        String[][] cases = {{"", "07700900123", "", "Please enter Name"}, {"Ann", "", "", "Please enter mobile"},
                {"Ann", "07700900123", "ann@", "Please enter valid Customer Email"}};
        for (String[] c : cases) {
            fill(refer, c[0], c[1], c[2]);
            refer.findViewById(R.id.txtCash).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // The idle gives any stray request time to go out before the assertion that none of the
        // rejected cases sent a referral.
        idleFor(200);
        assertFalse(server.calls.contains("submit_refer_friend"));
        // An empty email is allowed and sent as empty, and txtPrize sends its own name, Prize.
        fill(refer, "Ann", "07700900123", "");
        refer.findViewById(R.id.txtPrize).performClick();
        assertEquals(Map.of("user_id", "2", "name", "Ann", "phone", "07700900123", "email", "", "button_name", "Prize"), submitted());
    }
}
