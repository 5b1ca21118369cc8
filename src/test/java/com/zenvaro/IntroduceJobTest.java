/*
 * Tests the introduce-yourself question list and the camera screen that records an answer.
 * Questions load with get_introduce_yourself. Tapping one without a video opens a confirm dialog
 * and then CameraActivity, which starts a video capture for result. record plays the capture app
 * by writing bytes to a cache file and returning that file as the result. The camera screen then
 * uploads it with submit_introduce_yourself, and the list reloads with the question marked as
 * replied.
 */
package com.zenvaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvaro.activity.CameraActivity;
import com.zenvaro.activity.DashboardActivity;
import com.zenvaro.activity.IntroduceActivity;
import com.zenvaro.adapter.IntroduceListAdapter;
import com.zenvaro.webservice.responsepojo.IntroduceModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Introduce yourself, the questions, an answer recorded through CameraActivity and its upload. */
public class IntroduceJobTest extends AppTest {

    /**
     * Grants camera, audio and storage permissions before each test, so no permission request
     * interrupts the flow.
     */
    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Signs in, opens the screen and waits for its question list request.
     */
    private static IntroduceActivity open(String userId) {
        signIn(userId, false);
        IntroduceActivity introduce = Robolectric.buildActivity(IntroduceActivity.class).setup().get();
        awaitCall("get_introduce_yourself");
        return introduce;
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.rcv_testRound);
    }

    /** No camera app answers under Robolectric: hands the camera screen a recorded file, returns what it asked for. */
    private static Intent record(CameraActivity camera, byte[] video) throws Exception {
        // Takes the capture intent the camera screen started for result; it must have started one
        // by now, or this throws.
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        File file = new File(camera.getCacheDir(), "answer.mp4");
        Files.write(file.toPath(), video);
        // Delivers RESULT_OK with a file URI, as a capture app would.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return capture;
    }

    @Test
    public void recordsAnAnswerFromTheAppsStartAndUploadsIt() throws Exception {
        DashboardActivity dashboard = dashboard("user@example.com", "user123");
        dashboard.findViewById(R.id.llIntroduce).performClick();
        IntroduceActivity introduce = next(dashboard, IntroduceActivity.class);
        awaitCall("get_introduce_yourself");
        screenshot(introduce, "introduce_list");

        // The second row is question 2, which has no answer yet, so tapping it brings up the
        // dialog.
        list(introduce).getChildAt(1).performClick();
        idleFor(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idleFor(100);
        CameraActivity camera = next(introduce, CameraActivity.class);
        // The camera screen keeps the chosen question's id in a static field.
        assertEquals("2", CameraActivity.YourselfID);
        Intent capture = record(camera, "recorded video".getBytes());
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        // The capture is capped at 90 seconds through EXTRA_DURATION_LIMIT.
        assertEquals(90, capture.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
        assertTrue(camera.isFinishing());

        awaitCall("submit_introduce_yourself");
        // Waits for a list request made after the upload, so the assertions read the reloaded
        // rows.
        idleUntil(() -> server.calls.lastIndexOf("get_introduce_yourself") > server.calls.indexOf("submit_introduce_yourself"));
        idleFor(300);
        // video_file.size is 14, the byte length of "recorded video".
        assertEquals("{user_id=2, introduce_yourself_id=2, video_file=answer.mp4, video_file.size=14}",
                String.valueOf(server.lastParams("submit_introduce_yourself")));
        assertEquals("Your video has been uploaded", ShadowToast.getTextOfLatestToast());
        screenshot(introduce, "introduce_answered");
        // After the upload, the second question shows Has Replied while the other two still ask
        // for an answer.
        assertEquals(List.of("Introduce Yourself", "Tell us about yourself", "Give\nAnswer", "Why mental health nursing?",
                "Has\nReplied", "Describe a challenging situation", "Give\nAnswer"), texts(introduce.getWindow().getDecorView()));
    }

    /**
     * Builds one question row; an empty video marks it unanswered and a URL marks it replied.
     */
    private static IntroduceModel question(String id, String title, String video) {
        IntroduceModel m = new IntroduceModel();
        m.setId(id);
        m.setQuestion_title(title);
        m.setTime("60");
        m.setVideo_file(video);
        return m;
    }

    @Test
    public void onlyAQuestionWithoutAnswerAsksToRecord() {
        // Replaces the loaded rows with one replied question and one open question, so the test
        // does not depend on the seeded list.
        IntroduceActivity introduce = open("1");
        ((IntroduceListAdapter) list(introduce).getAdapter()).setData(new ArrayList<>(List.of(
                question("1", "Replied", server.root() + "/media/intro.mp4"), question("2", "Open", ""))));
        idleFor(100);
        assertEquals(List.of("Introduce Yourself", "Replied", "Has\nReplied", "Open", "Give\nAnswer"),
                texts(introduce.getWindow().getDecorView()));

        list(introduce).getChildAt(0).performClick();
        idleFor(100);
        // A replied question opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        list(introduce).getChildAt(1).performClick();
        idleFor(100);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(List.of("Start recording your video answer", "Yes", "No"), texts(ask.getWindow().getDecorView()));
        // Declining closes the dialog and starts no screen.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleFor(100);
        assertFalse(ask.isShowing());
        assertNull(shadowOf(introduce).getNextStartedActivity());
    }

    @Test
    public void anEmptyRecordingIsNotUploaded() throws Exception {
        // Opening the list signs the user in. The camera screen is then started directly, with
        // question 3 and a time of 120 in its extras.
        open("1");
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
                new Intent().putExtra("introduce_id", "3").putExtra("time", "120")).setup().get();
        // The empty recording must not be uploaded: the toast below is shown and no submit request
        // is made.
        record(camera, new byte[0]);
        idleFor(300);
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertFalse(server.calls.contains("submit_introduce_yourself"));
    }
}
