/*
 * Exercises the nurse educator ticket screen: the list loaded from the server, the dialog that
 * files a new ticket, the dialog's input checks, server failures and the empty state. A screen is
 * opened either through the dashboard tile in openFromStart, which other test classes reuse, or by
 * building the activity directly after signIn. Every submission goes through openDialog and
 * submit, which click, let the looper run briefly and then read the latest dialog or toast. A
 * successful send is expected to be followed by a fresh list request, which is why both calls are
 * awaited.
 */
package com.zenvaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zenvaro.activity.NurseEducatorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Tickets: the list, the new-message dialog and its checks, the empty state. */
public class NurseEducatorJobTest extends AppTest {

    /** From the login screen to the dashboard's tile; returns the screen that the tile opens. */
    static Activity openFromStart(int tile, String email, String password) {
        Activity dashboard = dashboard(email, password);
        dashboard.findViewById(tile).performClick();
        Intent opened = shadowOf(dashboard).getNextStartedActivity();
        // The class named in the started intent is loaded by reflection, so one helper serves any
        // tile. asSubclass fails if the target is not an Activity, and a missing class is rethrown
        // as an AssertionError so the test fails without a checked exception.
        try {
            return Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static Dialog openDialog(Activity screen, int button) {
        screen.findViewById(button).performClick();
        // The short idle lets the dialog that this click opens be shown before getLatestDialog is
        // read, so an earlier dialog is not returned instead.
        idleFor(50);
        return ShadowDialog.getLatestDialog();
    }

    private static void submit(Dialog dialog, String subject, String message) {
        ((EditText) dialog.findViewById(R.id.edtSubject)).setText(subject);
        ((EditText) dialog.findViewById(R.id.edtMessage)).setText(message);
        dialog.findViewById(R.id.txtSubmit).performClick();
        // Idling after the click gives the validation toast or the request time to appear before
        // the caller checks it.
        idleFor(50);
    }

    @Test
    public void listsTicketsAndSendsANewOne() throws Exception {
        Activity screen = openFromStart(R.id.llEducator, "premium@example.com", "premium123");
        assertTrue(screen instanceof NurseEducatorActivity);
        awaitCall("getsupport");
        assertTrue(texts(screen.getWindow().getDecorView()).containsAll(List.of("Course dates", "When is the next course?", "2030-01-10 10:00:00")));

        // Clearing the calls makes the awaits and lastParams below refer only to this submission
        // and the reload it triggers.
        server.calls.clear();
        submit(openDialog(screen, R.id.imgMessage), "Exam venue", "Where is the OSCE held?");
        awaitCall("submitsupport");
        awaitCall("getsupport");
        assertEquals("1", server.lastParams("submitsupport").get("user_id"));
        assertEquals("Your message has been sent to the nurse educator", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(screen.getWindow().getDecorView()).containsAll(List.of("Course dates", "Exam venue", "Where is the OSCE held?")));
        screenshot(screen, "nurse_educator");
    }

    @Test
    public void dialogNeedsSubjectThenMessage() {
        signIn("1", true);
        Activity screen = Robolectric.buildActivity(NurseEducatorActivity.class).setup().get();
        awaitCall("getsupport");
        Dialog dialog = openDialog(screen, R.id.imgMessage);
        // A subject made only of spaces is rejected, so the check ignores whitespace; the subject
        // is checked before the message.
        submit(dialog, "  ", "Only a message");
        assertEquals("Please Enter Subject", ShadowToast.getTextOfLatestToast());
        submit(dialog, "Only a subject", " ");
        assertEquals("Please Enter Message", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // The dialog stays open for correction, and the longer idle gives any stray request time
        // to go out before the assertion that no submission was sent.
        idleFor(300);
        assertFalse(server.calls.contains("submitsupport"));
    }

    @Test
    public void serverErrorsOfTheListAndOfASentMessageAreShown() {
        signIn("1", true);
        // The first build only shows that a failed list request is reported; a second screen is
        // then built for the submission path.
        serverErrorShown("getsupport", () -> Robolectric.buildActivity(NurseEducatorActivity.class).setup());
        Activity screen = Robolectric.buildActivity(NurseEducatorActivity.class).setup().get();
        awaitCall("getsupport");
        serverErrorShown("submitsupport", () -> submit(openDialog(screen, R.id.imgMessage), "Parking", "Is there parking at the centre?"));
        // The unsent subject must not appear, so a failed submission does not change the list.
        assertFalse(texts(screen.getWindow().getDecorView()).contains("Parking"));
    }

    @Test
    public void noTicketsShowsTheStartButton() {
        // Signed in as user 2 with the flag false, the list comes back empty, so the layout with
        // the start button shows instead of the RecyclerView.
        signIn("2", false);
        Activity screen = Robolectric.buildActivity(NurseEducatorActivity.class).setup().get();
        awaitCall("getsupport");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_add_chat).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rvEducator).getVisibility());
        server.calls.clear();
        // The start button opens the same dialog as the header icon, and the reload after sending
        // must hide the empty layout again.
        submit(openDialog(screen, R.id.btn_message_start), "First question", "How do I book?");
        awaitCall("submitsupport");
        awaitCall("getsupport");
        assertEquals(View.GONE, screen.findViewById(R.id.ll_add_chat).getVisibility());
        assertTrue(texts(screen.getWindow().getDecorView()).contains("First question"));
    }
}
