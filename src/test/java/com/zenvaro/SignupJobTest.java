/*
 * Drives the sign-up screen under Robolectric in two tests that share the static type helper. The
 * first opens sign-up from the login screen and makes one attempt under serverErrorShown, checking
 * that the screen stays open. It then repeats the same input and checks the toast, the register
 * params, the stored preferences and that both the sign-up and login screens finish. The second
 * feeds rows of bad input to one screen and checks each row's toast and that register is never
 * called.
 */
package com.zenvaro;

import static org.junit.Assert.*;

import android.widget.EditText;

import com.pixplicity.easyprefs.library.Prefs;
import com.zenvaro.activity.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Sign up from the login screen, and its checks in their order. */
public class SignupJobTest extends AppTest {

    /**
     * Sets all four fields on every call, so earlier values never carry over between calls; the
     * country field is left alone, so a value set once holds for every later call.
     */
    static void type(SignupActivity s, String name, String mobile, String email, String password) {
        ((EditText) s.findViewById(R.id.edtName)).setText(name);
        ((EditText) s.findViewById(R.id.edtMobile)).setText(mobile);
        ((EditText) s.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) s.findViewById(R.id.edtPassword)).setText(password);
        s.findViewById(R.id.txtRegister).performClick();
        idleFor(50);
    }

    @Test
    public void signsUpOpensTheDashboardAndClosesTheLoginScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txtsignup).performClick();
        SignupActivity signup = LoginJobTest.next(login, SignupActivity.class);
        ((EditText) signup.findViewById(R.id.edtCountry)).setText("Kenya");
        serverErrorShown("register", () -> type(signup, "Amina Nurse", "0712345678", "amina@example.com", "secret1"));
        assertFalse(signup.isFinishing());
        type(signup, "Amina Nurse", "0712345678", "amina@example.com", "secret1");
        screenshot(signup, "signup");
        idleUntil(signup::isFinishing);
        assertEquals("Registration successful", ShadowToast.getTextOfLatestToast());
        // The test never types a qualification, yet "Bsc" is expected among the sent register
        // params.
        assertEquals("0712345678 Bsc secret1", server.lastParams("register").get("phone") + " " + server.lastParams("register").get("qualification")
                + " " + server.lastParams("register").get("password"));
        assertFalse(Prefs.getString("UserId", "").isEmpty());
        assertEquals("Amina Nurse Kenya", Prefs.getString("Name", "") + " " + Prefs.getString("Country", ""));
        LoginJobTest.next(signup, DashboardActivity.class);
        assertTrue("the Finish broadcast closes the login screen", login.isFinishing());
    }

    @Test
    public void checksRunInTheirOrder() {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        // Each row is name, mobile, email, password, then the toast the first failing check should
        // give. An empty mobile passes on to the email check while "12345" is rejected, and a
        // password of one space counts as missing.
        String[][] cases = {
                {"", "", "", "", "Please Enter Name"},
                {"Amina", "12345", "", "", "Please Enter Proper Mobile Number"},
                {"Amina", "", "", "", "Please Enter Email Address"},
                {"Amina", "0712345678", "amina@", "secret1", "Email is Invalid"},
                {"Amina", "", "amina@example.com", " ", "Please Enter Password"},
        };
        for (String[] c : cases) {
            type(signup, c[0], c[1], c[2], c[3]);
            assertEquals(String.join("|", c), c[4], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(server.calls.contains("register"));
    }
}
