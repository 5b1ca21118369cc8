/*
 * Finds the app's launcher activity from the manifest instead of naming it, then starts it and
 * prints its visible texts and screenshot path. It checks that the login fields and the sign-up
 * link are on screen.
 */
package com.zenvaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** The app's start: the launcher activity of the manifest, its texts printed and its screen saved. */
public class StartApp extends AppTest {

    @Test
    public void startsAtTheLoginScreen() throws Exception {
        // Limited to this package so launcher activities of other installed packages are not
        // counted; exactly one must match.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, launchers.size());
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
        idleFor(200);
        List<String> texts = texts(activity.getWindow().getDecorView());
        System.out.println("Screen of " + launcher.getSimpleName() + ": " + texts);
        System.out.println("Screenshot: " + screenshot(activity, "start").getAbsolutePath());
        assertTrue(texts.toString(), texts.containsAll(List.of("Email", "Password", "Log in", "Forgot password?")));
        // "Sign up" only has to appear inside some text, unlike the four exact entries checked
        // above.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("Sign up")));
    }
}
