/*
 * Drives the support-ticket list into its chat screen: tapping the first ticket must start the
 * chat activity, and that same intent is then used to build the chat twice, once while the reply
 * request fails and once normally. The normal run checks that the ticket's SupportId reaches the
 * reply request as support_id and that user and admin replies sit in opposite cards. A send is
 * tried twice: the failed one leaves the two rows unchanged, and the successful one clears the
 * input and adds a third, user-side row after the reload.
 */
package com.zenvaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvaro.activity.NurseChatActivity;
import com.zenvaro.activity.NurseEducatorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Chat: a ticket opens its replies, each on its own side, and a sent reply shows after the reload. */
public class NurseChatJobTest extends AppTest {

    @Test
    public void ticketOpensItsChatAndSendsAReply() throws Exception {
        signIn("1", true);
        Activity list = Robolectric.buildActivity(NurseEducatorActivity.class).setup().get();
        awaitCall("getsupport");
        RecyclerView rv = list.findViewById(R.id.rvEducator);
        rv.getChildAt(0).performClick();
        // The started intent carries the ticket's extras, so each chat built from it has the same
        // SupportId that the reply request must send.
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(NurseChatActivity.class.getName(), open.getComponent().getClassName());

        serverErrorShown("getsupportreply", () -> Robolectric.buildActivity(NurseChatActivity.class, open).setup());
        // Clearing the recorded calls keeps the failed first build from satisfying the await for
        // the working build.
        server.calls.clear();
        Activity chat = Robolectric.buildActivity(NurseChatActivity.class, open).setup().get();
        awaitCall("getsupportreply");
        assertEquals(open.getStringExtra("SupportId"), server.lastParams("getsupportreply").get("support_id"));
        StickyListHeadersListView lv = chat.findViewById(R.id.mListView);
        assertEquals(2, lv.getAdapter().getCount());
        assertSide(lv, 0, R.id.cardUser, R.id.cardAdmin, "When is the next course?");
        assertSide(lv, 1, R.id.cardAdmin, R.id.cardUser, "The next course starts on 01-07-2030.");
        assertTrue(texts(chat.getWindow().getDecorView()).contains("Messages"));

        ((EditText) chat.findViewById(R.id.edtMsg)).setText("Thank you, see you there");
        serverErrorShown("submitreply", () -> chat.findViewById(R.id.imgSend).performClick());
        assertEquals(2, lv.getAdapter().getCount());
        ((EditText) chat.findViewById(R.id.edtMsg)).setText("Thank you, see you there");
        server.calls.clear();
        // Clearing calls first means the two awaits below match only this send and the reload that
        // follows it.
        chat.findViewById(R.id.imgSend).performClick();
        awaitCall("submitreply");
        awaitCall("getsupportreply");
        assertEquals("", ((EditText) chat.findViewById(R.id.edtMsg)).getText().toString());
        assertEquals(3, lv.getAdapter().getCount());
        assertSide(lv, 2, R.id.cardUser, R.id.cardAdmin, "Thank you, see you there");
        screenshot(chat, "nurse_chat");
    }

    private static void assertSide(StickyListHeadersListView lv, int row, int shown, int hidden, String text) {
        // The row is built afresh through the adapter with no recycled view, so the check does not
        // depend on which rows the list has laid out. A user row must show cardUser and hide
        // cardAdmin, and an admin row the reverse; the text is searched only inside the visible
        // card.
        View v = lv.getAdapter().getView(row, null, lv.getWrappedList());
        assertEquals(View.VISIBLE, v.findViewById(shown).getVisibility());
        assertEquals(View.GONE, v.findViewById(hidden).getVisibility());
        assertTrue(texts(v.findViewById(shown)).contains(text));
    }
}
