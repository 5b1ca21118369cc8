package com.zenvaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pixplicity.easyprefs.library.Prefs;
import com.zenvaro.activity.DashboardActivity;
import com.zenvaro.activity.LoginActivity;
import com.zenvaro.custom.AppConstants;
import com.zenvaro.webservice.RetrofitClientInstance;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Base of the tests: the stub server on loopback, the app pointed at it, and what a person would see. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    /**
     * Shared by every test in a class. The recorded calls are cleared before each test, but server
     * state is not.
     */
    protected static StubServer server;

    /** A fresh server (seed state) for each test class; the app's Retrofit client is made anew for it. */
    @BeforeClass
    public static void startServer() throws Exception {
        // Retrofit selects its Android platform, which delivers callbacks on the main thread, only
        // when this property reads Dalvik. It must be set before the client is built.
        System.setProperty("java.vm.name", "Dalvik");
        server = StubServer.start();
        // Must come before clearRetrofit so the rebuilt client points at this class's server.
        System.setProperty(AppConstants.SERVER_SETTING, server.root());
        // Drops the cached client so an earlier class's server address cannot linger.
        RetrofitClientInstance.clearRetrofit();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void clearCalls() {
        server.calls.clear();
    }

    /** Logs in as a user of the seed, as LoginActivity stores it. */
    protected static void signIn(String userId, boolean premium) {
        // These keys must match what LoginActivity writes, or the screens see no user.
        Prefs.putString("UserId", userId);
        Prefs.putBoolean("is_premium", premium);
    }

    /** Runs the main looper until the condition holds (answers from the server arrive on it). */
    public static void idleUntil(BooleanSupplier condition) {
        // Caps the wait at 15 seconds and polls every 20 ms. The looper is idled before each check
        // so posted callbacks can run.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the screen that `from` started, checks its class and opens it. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Gives the new screen's first requests time to answer.
        idleFor(300);
        return activity;
    }

    /** Logs in on the login screen, the app's start; waits until it closes or shows a toast. */
    public static LoginActivity logIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        // Clears any old toast so it cannot end the wait early.
        ShadowToast.reset();
        login.findViewById(R.id.txtLogin).performClick();
        idleUntil(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return login;
    }

    /** Logs in and opens the dashboard, once its home has the premium flag from the server. */
    public static DashboardActivity dashboard(String email, String password) {
        DashboardActivity dashboard = next(logIn(email, password), DashboardActivity.class);
        // Waits for the premium check so the dashboard shows the right state before the test goes
        // on.
        awaitCall("get_premiumuser");
        return dashboard;
    }

    /** Has the server refuse the endpoint's next request with HTTP 500 and takes the step: the screen says so and closes its loader. */
    protected static void serverErrorShown(String endpoint, Runnable step) {
        // The refusal must be armed before the step. Calls and toasts are cleared so only this
        // step's effects count.
        server.refuseNext(endpoint, 500);
        server.calls.clear();
        ShadowToast.reset();
        step.run();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(endpoint, "HTTP 500 Internal Server Error", ShadowToast.getTextOfLatestToast());
        // Every dialog shown so far must be closed, or the loader was left open.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(endpoint + " leaves a dialog open", d.isShowing());
    }

    /** Waits until the server has answered the named endpoint. */
    protected static void awaitCall(String endpoint) {
        idleUntil(() -> server.calls.contains(endpoint));
        // The server records a call when it answers, but the app's callback can run later, so this
        // idles a little longer.
        idleFor(300);
    }

    protected static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One last idle runs work posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every text shown on the screen, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Skips invisible and gone views along with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            // An empty text falls back to the hint. If both are empty, nothing is added.
            String s = t.getText().length() > 0 ? t.getText().toString() : String.valueOf(t.getHint() == null ? "" : t.getHint());
            if (!s.isEmpty()) {
                out.add(s);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Saves what the activity shows as target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Before layout the decor view measures 0x0, and createBitmap rejects zero sizes, so
        // 480x800 is used instead.
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
