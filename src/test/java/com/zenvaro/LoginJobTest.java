/*
 * Covers logging in from the login screen, the five dashboard tabs, the input checks made before
 * any request, wrong passwords, server errors and the forgot password screen. A successful login
 * saves the user's id, name and country in Prefs and starts the dashboard. The dashboard finishes
 * when it receives a Logout broadcast.
 */
package com.zenvaro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;
import com.pixplicity.easyprefs.library.Prefs;
import com.zenvaro.activity.DashboardActivity;
import com.zenvaro.activity.ForgotPasswordActivity;
import com.zenvaro.activity.LoginActivity;
import com.zenvaro.fragment.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Log in from the app's start, the dashboard's tabs, forgot password. */
public class LoginJobTest extends AppTest {

    /** Logs in from the login screen and opens the dashboard's tab. */
    static DashboardActivity dashboardTab(String email, String password, int tab) {
        // Logs in through the shared helper, selects the tab at the given position and idles so
        // its fragment can appear.
        DashboardActivity dashboard = dashboard(email, password);
        ((TabLayout) dashboard.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        idleFor(300);
        return dashboard;
    }

    @Test
    public void logsInAndOpensTheDashboardWithItsTabs() throws Exception {
        LoginActivity login = logIn("user@example.com", "user123");
        assertEquals("user123", server.lastParams("login").get("password"));
        // The user id, name and country from the login answer are stored in Prefs.
        assertEquals("2 Oliver Ordinary Ireland", Prefs.getString("UserId", "") + " " + Prefs.getString("Name", "") + " " + Prefs.getString("Country", ""));
        DashboardActivity dashboard = next(login, DashboardActivity.class);
        screenshot(dashboard, "dashboard-home");
        TabLayout tabs = dashboard.findViewById(R.id.tabLayout);
        List<Class<?>> fragments = List.of(HomeFragment.class, LeaderBoardFragment.class, ReferFragment.class, ProfileFragment.class, SettingFragment.class);
        // Tab labels and the fragments shown in the container must match position by position.
        for (int i = 0; i < 5; i++) {
            assertEquals("Home Leaderboard Refer Profile Settings".split(" ")[i], String.valueOf(tabs.getTabAt(i).getText()));
            tabs.getTabAt(i).select();
            idleFor(500);
            assertEquals(fragments.get(i), dashboard.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
        }
        // A Logout broadcast closes the dashboard.
        dashboard.sendBroadcast(new Intent("Logout"));
        idleFor(100);
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void harmlessMistakesAreCaughtBeforeTheServerIsAsked() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText email = login.findViewById(R.id.edtEmail), password = login.findViewById(R.id.edtPassword);
        // Each try holds an email, a password and the toast expected for them; none of the three
        // may reach the server.
        String[][] tries = {{"", "user123", "Please Enter Email Address"}, {"grace@", "user123", "Email is Invalid"}, {"user@example.com", "", "Please Enter Password"}};
        for (String[] t : tries) {
            email.setText(t[0]);
            password.setText(t[1]);
            login.findViewById(R.id.txtLogin).performClick();
            idleFor(300);
            assertEquals(t[2], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(server.calls.toString(), server.calls.contains("login"));
        // The last try's valid email is still typed, so adding the password completes a real
        // login.
        password.setText("user123");
        login.findViewById(R.id.txtLogin).performClick();
        assertEquals(DashboardActivity.class, next(login, DashboardActivity.class).getClass());
    }

    @Test
    public void wrongPasswordOrAServerErrorIsShown() {
        LoginActivity login = logIn("user@example.com", "nope");
        // A wrong password shows the server's message and starts no screen.
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        serverErrorShown("login", () -> logIn("user@example.com", "user123"));
        // After the server error, no user id is stored.
        assertEquals("", Prefs.getString("UserId", ""));
    }

    @Test
    public void forgotPasswordSendsTheEmailAndShowsTheAnswer() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txtForgotpassword).performClick();
        ForgotPasswordActivity forgot = next(login, ForgotPasswordActivity.class);
        ((EditText) forgot.findViewById(R.id.edtEmail)).setText("premium@example.com");
        // A server error on the first send keeps the screen open, and the second send then
        // succeeds.
        serverErrorShown("forgotpassword", () -> forgot.findViewById(R.id.txtSubmit).performClick());
        assertFalse(forgot.isFinishing());
        ShadowToast.reset();
        forgot.findViewById(R.id.txtSubmit).performClick();
        // The toast comes from the request's answer, so the test idles until it appears.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        screenshot(forgot, "forgot-password");
        assertEquals("Password reset instructions have been sent to premium@example.com", ShadowToast.getTextOfLatestToast());
        assertTrue(forgot.isFinishing());
    }
}
