/*
 * Covers the OSCE game list reached from the home tile, the purchase dialog behind a row, and the
 * game screen. loadedRow waits for the list request and then for exactly one row to be laid out;
 * buy taps that row, checks the title, subtitle and price in the dialog, and taps its buy card.
 * approveNextPurchase(true) lets the next purchase go through: the dialog closes, the game screen
 * starts and "1" is stored under purchased, after which a rebuilt list hides that row's payment
 * area and opens the game on a tap. Without that approval, a purchase must start nothing and store
 * nothing.
 */
package com.zenvaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.pixplicity.easyprefs.library.Prefs;
import com.zenvaro.activity.GameActivity;
import com.zenvaro.activity.OSCEGameList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The OSCE game list from the home tile, the pay dialog, the purchase and the game screen. */
public class OsceGameJobTest extends AppTest {

    private static View loadedRow(Activity list) {
        awaitCall("game_list");
        RecyclerView rv = list.findViewById(R.id.rvGame);
        // Waiting for the child count and not only for the call covers the gap between the
        // response and the adapter laying out its row.
        idleUntil(() -> rv.getChildCount() == 1);
        return rv.getChildAt(0);
    }

    private static Dialog buy(Activity list, View row) {
        row.findViewById(R.id.rlMain).performClick();
        idleFor(50);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(texts(pay.getWindow().getDecorView()).containsAll(List.of("Lets Talk OSCE", "Lets Talk OSCE Game", "£4.99")));
        pay.findViewById(R.id.cardBuy).performClick();
        // The longer idle gives the purchase flow time to finish before the caller checks the
        // dialog, started activities and prefs.
        idleFor(200);
        return pay;
    }

    @Test
    public void approvedPurchaseOpensTheGame() throws Exception {
        Activity list = NurseEducatorJobTest.openFromStart(R.id.lloscegame, "user@example.com", "user123");
        assertTrue(list instanceof OSCEGameList);
        View row = loadedRow(list);
        assertTrue(texts(row).containsAll(List.of("Lets Talk OSCE", "Lets Talk OSCE Game", "£4.99")));
        assertEquals(View.VISIBLE, row.findViewById(R.id.layoutPayment).getVisibility());
        screenshot(list, "osce_game_list");

        BillingClient.approveNextPurchase(true);
        Dialog pay = buy(list, row);
        assertFalse(pay.isShowing());
        Intent game = shadowOf(list).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("1", Prefs.getString("purchased", ""));
        Activity screen = Robolectric.buildActivity(GameActivity.class, game).setup().get();
        assertTrue(texts(screen.getWindow().getDecorView()).contains("Lets Talk OSCE"));
        screenshot(screen, "osce_game");

        Activity again = Robolectric.buildActivity(OSCEGameList.class).setup().get();
        View owned = loadedRow(again);
        // INVISIBLE hides the payment area of an owned game while keeping its space, and a tap on
        // that row starts the game screen.
        assertEquals(View.INVISIBLE, owned.findViewById(R.id.layoutPayment).getVisibility());
        owned.findViewById(R.id.rlMain).performClick();
        assertEquals(GameActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aServerErrorOrAnUnpaidPurchaseOpensNothing() {
        signIn("2", false);
        serverErrorShown("game_list", () -> Robolectric.buildActivity(OSCEGameList.class).setup());
        Activity list = Robolectric.buildActivity(OSCEGameList.class).setup().get();
        // No approval is requested before this purchase, and the test expects it to start no
        // activity and to leave purchased empty.
        buy(list, loadedRow(list));
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals("", Prefs.getString("purchased", ""));
    }
}
