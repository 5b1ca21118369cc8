/*
 * Exercises the settings tab of the dashboard, reached as tab 4 after logging in: changing the
 * password on its own screen, the about page, the share and rate intents, and logout. Each action
 * is checked by what the screen shows or by the intent it starts, and a password change is proven
 * by logging in again with the new password. One test replaces tab 0 with a SettingFragment
 * created from its class by the fragment manager and checks that its buttons still open their
 * screens.
 */
package com.zenvaro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.pixplicity.easyprefs.library.Prefs;
import com.zenvaro.activity.*;
import com.zenvaro.fragment.SettingFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings tab: change password, about, share, rate, logout. */
public class SettingsJobTest extends AppTest {

    @Test
    public void changesThePassword() throws Exception {
        DashboardActivity d = LoginJobTest.dashboardTab("premium@example.com", "premium123", 4);
        d.findViewById(R.id.llChangepassword).performClick();
        ChangePasswordActivity change = LoginJobTest.next(d, ChangePasswordActivity.class);
        ((EditText) change.findViewById(R.id.edtOldPassword)).setText("premium123");
        ((EditText) change.findViewById(R.id.edtNewPassword)).setText("fresh456");
        screenshot(change, "change-password");
        // A failed update keeps the change-password screen open; the retry then succeeds and the
        // screen finishes.
        serverErrorShown("updatepassword", () -> change.findViewById(R.id.txtSubmit).performClick());
        assertFalse(change.isFinishing());
        change.findViewById(R.id.txtSubmit).performClick();
        idleUntil(change::isFinishing);
        assertEquals("Password updated successfully", ShadowToast.getTextOfLatestToast());
        // The request carries the signed-in user's id, 1, taken from the account and not from the
        // form.
        assertEquals("1", server.lastParams("updatepassword").get("user_id"));
        // Logging in with the new password finishes the login screen, which shows the server
        // accepted the change.
        assertTrue(logIn("premium@example.com", "fresh456").isFinishing());
    }

    @Test
    public void opensAboutSharesAndRates() throws Exception {
        DashboardActivity d = LoginJobTest.dashboardTab("user@example.com", "user123", 4);
        d.findViewById(R.id.llAbout).performClick();
        AboutActivity about = LoginJobTest.next(d, AboutActivity.class);
        screenshot(about, "about");
        assertEquals("About NMC OSCE Mental Health", ((TextView) about.findViewById(R.id.txtTitle)).getText().toString());
        // The about page is loaded from the test server's page path.
        assertEquals(server.root() + "/webservice/page/about", shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadedUrl());
        d.findViewById(R.id.llShare).performClick();
        Intent share = shadowOf(d).getNextStartedActivity();
        // Action and subject are joined so that one assertion checks both.
        assertEquals(Intent.ACTION_SEND + " Zenvaro", share.getAction() + " " + share.getStringExtra(Intent.EXTRA_SUBJECT));
        d.findViewById(R.id.llRate).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.zenvaro", shadowOf(d).getNextStartedActivity().getDataString());
    }

    @Test
    public void theSettingsTabMadeAnewByTheSystemStillOpensItsScreens() {
        DashboardActivity d = LoginJobTest.dashboardTab("user@example.com", "user123", 0);
        // commitNow swaps the fragment synchronously, so its views are in place before the click.
        d.getSupportFragmentManager().beginTransaction().replace(R.id.container, SettingFragment.class, null).commitNow();
        d.findViewById(R.id.llAbout).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutClearsTheAccountAndReturnsToLogin() {
        DashboardActivity d = LoginJobTest.dashboardTab("user@example.com", "user123", 4);
        d.findViewById(R.id.llLogout).performClick();
        idleFor(50);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        // Every account key must be emptied; for is_premium, the default of true means the key
        // must be stored as false, not just removed.
        for (String key : new String[]{"UserId", "Email", "Name", "Mobile", "Education", "Country", "Profile"}) {
            assertEquals(key, "", Prefs.getString(key, ""));
        }
        assertFalse(Prefs.getBoolean("is_premium", true));
        assertEquals(LoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        assertTrue(d.isFinishing());
    }
}
