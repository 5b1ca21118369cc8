/*
 * Drives the APIE package screens under Robolectric against the stub server that AppTest starts
 * once per class. The tests check both what the screens show and the parameters the app sends.
 * Most tests set the user id and premium flag through signIn instead of logging in, then open
 * ApieListActivity and wait for its getapipakage request. A purchase needs VivaWalletPayment
 * approval armed before the buy click. After the click, answerRecording answers the recording
 * launch and the app uploads to user_api_submission.
 */
package com.zenvaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.apielib.FetchApieSubmission;
import com.example.apielib.model.ApiePackageInfo;
import com.example.vivawalletsample.VivaWalletPayment;
import com.zenvaro.activity.ApieListActivity;
import com.zenvaro.activity.ApieVideoActivity;
import com.zenvaro.activity.DashboardActivity;
import com.zenvaro.adapter.ApieAdapterKt;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/** APIE packages, bought and submitted, their feedback and the tutorial. */
public class ApieJobTest extends AppTest {

    /**
     * Goes through the real login and dashboard with the seeded premium account, then opens the
     * list with the exact intent that the APIE tile started.
     */
    @Test
    public void listFromTheAppStartAndTutorial() throws Exception {
        DashboardActivity dashboard = dashboard("premium@example.com", "premium123");
        dashboard.findViewById(R.id.llApie).performClick();
        ApieListActivity list = open(ApieListActivity.class, shadowOf(dashboard).getNextStartedActivity());
        screenshot(list, "apie_list");
        List<String> texts = texts(list.getWindow().getDecorView());
        System.out.println("APIE list: " + texts);
        // The list request must carry the id that the login stored, which is "1" for this account.
        assertEquals("1", server.lastParams("getapipakage").get("user_id"));
        // containsAll ignores order and extra texts, and the whole list serves as the failure
        // message.
        assertTrue(texts.toString(), texts.containsAll(List.of("APIE Station: Depression", "£50", "£75",
                "£40.00(24 hours express)", "£60.00(72 hours standard)", "£48.00(24 hours express)")));

        list.findViewById(R.id.imgTutorial).performClick();
        Intent video = shadowOf(list).getNextStartedActivity();
        assertEquals("https://vimeo.com/330000001", video.getStringExtra("video"));
        // The player asks the stub for this video's config and then plays the media URL it
        // returns, which points back at the stub root.
        ApieVideoActivity player = Robolectric.buildActivity(ApieVideoActivity.class, video).setup().get();
        awaitCall("video/330000001/config");
        // The VideoView is taken as the first child of the fullscreen container, so a change to
        // that layout breaks this cast.
        VideoView view = (VideoView) ((android.view.ViewGroup) player.findViewById(R.id.fullscreenVideoView)).getChildAt(0);
        assertEquals(server.root() + "/media/330000001.mp4", shadowOf(view).getVideoURIString());
        screenshot(player, "apie_tutorial");
    }

    @Test
    public void approvedBuyUploadsTheFilesAndReloads() throws Exception {
        signIn("2", false);
        ApieListActivity list = open(ApieListActivity.class, null);
        // This must come before the click, because the payment outcome is settled when the buy
        // starts.
        VivaWalletPayment.approveNextPayment(true);
        row(list, 0).findViewById(R.id.btnBuy).performClick();
        idleFor(100);
        answerRecording(list);
        awaitCall("user_api_submission");
        Map<String, String> p = server.lastParams("user_api_submission");
        assertEquals("2", p.get("userId"));
        assertEquals("1", p.get("apiePackageId"));
        assertEquals("standard", p.get("apiePackageType"));
        // The file fields carry file names, and the size 5 is the byte count of the text "video"
        // that file() writes.
        assertEquals("video.mp4", p.get("videoRecording"));
        assertEquals("5", p.get("videoRecording.size"));
        assertEquals("a.jpg", p.get("stationAChart"));
        assertNull(p.get("drugRecording"));
        // Waits for a reload after the upload. With calls [getapipakage, user_api_submission,
        // getapipakage], lastIndexOf gives 2 and indexOf gives 1. The opening request alone would
        // give 0, which is not greater than 1.
        idleUntil(() -> server.calls.lastIndexOf("getapipakage") > server.calls.indexOf("user_api_submission"));
        idleFor(200);
        assertEquals("Your submission has been received", ShadowToast.getTextOfLatestToast());
        screenshot(list, "apie_submitted");
        // The row is fetched again because the reload rebinds the list, and the earlier view may
        // be out of date.
        View row = row(list, 0);
        assertEquals(View.GONE, row.findViewById(R.id.btnBuy).getVisibility());
        feedbackView(row).performClick();
        assertEquals("Feedback is pending", ShadowToast.getTextOfLatestToast());
    }

    /**
     * No approval is armed here, so the click must end with no recording launch, the activity's
     * dialog closed and no upload.
     */
    @Test
    public void unpaidBuyUploadsNothing() throws Exception {
        signIn("1", true);
        ApieListActivity list = open(ApieListActivity.class, null);
        row(list, 0).findViewById(R.id.btnBuy).performClick();
        idleFor(300);
        assertNull(shadowOf(list).getNextStartedActivityForResult());
        assertFalse(list.dialog.isShowing());
        assertFalse(server.calls.contains("user_api_submission"));
    }

    /**
     * User 1's second package is expected to have finished feedback: it shows no buy button, and
     * its feedback link opens a dialog tagged feedbackDialog.
     */
    @Test
    public void doneFeedbackShowsPricesAndResubmits() throws Exception {
        signIn("1", true);
        ApieListActivity list = open(ApieListActivity.class, null);
        View row = row(list, 1);
        assertEquals(View.GONE, row.findViewById(R.id.btnBuy).getVisibility());
        feedbackView(row).performClick();
        idleFor(200);
        DialogFragment feedback = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("feedbackDialog");
        assertNotNull(feedback);
        // The dialog has its own window, so its decor view is drawn instead of the activity's.
        shoot(feedback.requireDialog().getWindow().getDecorView(), "apie_feedback");
        List<String> texts = texts(feedback.requireView());
        assertTrue(texts.toString(), texts.containsAll(List.of("£51.00 (72 hours standard)", "£76.50 (24 hours express)")));
        android.webkit.WebView web = feedback.requireView().findViewById(R.id.webViewFeedback);
        // The feedback text goes into the WebView as data, so the shadow's last
        // loadDataWithBaseURL holds it.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("add a risk plan"));
        feedback.requireView().findViewById(R.id.rbExpress).performClick();
        VivaWalletPayment.approveNextPayment(true);
        // Choosing express before resubmitting must send package id 2 with the type express.
        feedback.requireView().findViewById(R.id.btnReSubmit).performClick();
        idleFor(100);
        ApiePackageInfo sent = answerRecording(list);
        assertEquals("https://www.app-backend.example", sent.getHostUrl());
        awaitCall("user_api_submission");
        assertEquals("2", server.lastParams("user_api_submission").get("apiePackageId"));
        assertEquals("express", server.lastParams("user_api_submission").get("apiePackageType"));
    }

    @Test
    public void discountsRoundToTwoDecimalsAndBadNumbersGiveZero() throws Exception {
        // The discount is a percentage off: 50 less 20 percent is 40, formatted with two decimals
        // as "40.00". An empty discount gives "0".
        assertEquals("40.00", ApieAdapterKt.calculatepremiumdiscount("50", "20"));
        assertEquals("0", ApieAdapterKt.calculatepremiumdiscount("50", ""));
        // The method is private, so reflection opens it. The activity is made with new and no
        // lifecycle, so it serves only as the receiver; 75 less 15 percent gives "63.75".
        Method discount = ApieListActivity.class.getDeclaredMethod("calculateDiscount", String.class, String.class);
        discount.setAccessible(true);
        ApieListActivity list = new ApieListActivity();
        assertEquals("63.75", discount.invoke(list, "75", "15"));
        assertEquals("0", discount.invoke(list, "abc", "15"));
    }

    /**
     * A null intent builds the activity with a default one. The method returns only after the
     * screen's package request has been answered.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        awaitCall("getapipakage");
        return activity;
    }

    /**
     * RecyclerView creates view holders only during layout, so the list is measured and laid out
     * at 480 by 1600 first. A position with no holder in that height makes itemView throw
     * NullPointerException.
     */
    private static View row(ApieListActivity list, int position) {
        RecyclerView rv = list.findViewById(R.id.rvApie);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Checks only the direct children of rlMain for a TextView reading exactly "View feedback",
     * and a missing one fails the test.
     */
    private static View feedbackView(View row) {
        android.view.ViewGroup main = row.findViewById(R.id.rlMain);
        for (int i = 0; i < main.getChildCount(); i++) {
            View v = main.getChildAt(i);
            if (v instanceof android.widget.TextView && "View feedback".contentEquals(((android.widget.TextView) v).getText())) {
                return v;
            }
        }
        throw new AssertionError("no feedback button");
    }

    /** Plays apielib's recording screen: answers the launch with files made for the package it was given. */
    private static ApiePackageInfo answerRecording(ApieListActivity list) throws Exception {
        // Takes the pending launch; if there is none, this is null and the next line throws.
        ShadowActivity.IntentForResult launch = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(FetchApieSubmission.ACTION_RECORD_APIE, launch.intent.getAction());
        ApiePackageInfo info = launch.intent.getParcelableExtra(FetchApieSubmission.EXTRA_PACKAGE_INFO);
        // The package id and type are echoed from the launch, so the uploaded values are the ones
        // the screen sent.
        Intent result = new Intent()
                .putExtra(FetchApieSubmission.EXTRA_PACKAGE_ID, info.getApiePackageId())
                .putExtra(FetchApieSubmission.EXTRA_PACKAGE_TYPE, info.getApiePackageType())
                .putExtra(FetchApieSubmission.EXTRA_STATION_A_CHART, file("a.jpg", "chart").getPath())
                .putExtra(FetchApieSubmission.EXTRA_VIDEO_RECORDING, file("video.mp4", "video").getPath());
        shadowOf(list).receiveResult(launch.intent, Activity.RESULT_OK, result);
        return info;
    }

    private static void shoot(View root, String name) throws Exception {
        // Unlike screenshot, this has no fallback size: the view needs a nonzero width and height,
        // and target/screens must already exist.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static File file(String name, String content) throws Exception {
        // A nanoTime-named directory keeps repeated names such as a.jpg apart, and the file name
        // itself stays as given.
        File f = new File(System.getProperty("java.io.tmpdir"), "apie-" + System.nanoTime() + "/" + name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // getBytes uses the platform charset; for ASCII text that is one byte per character,
            // so "video" is 5 bytes.
            out.write(content.getBytes());
        }
        return f;
    }
}
