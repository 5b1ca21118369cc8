/*
 * Tests the profile tab of the dashboard: the name and mobile checks, saving through the update
 * request, and replacing the photo. save fills the two fields, resets the toast record and taps
 * update, then idles until a toast appears, so each call returns once the screen has answered. The
 * stored prefs are expected to change only from the server's reply: after a failed update the old
 * name stays, and after a success the name, mobile and education match the server's copy. The
 * photo test picks a real JPEG, lets the first upload fail and checks that the second one lands on
 * the test server at full width.
 */
package com.zenvaro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.EditText;

import com.pixplicity.easyprefs.library.Prefs;
import com.zenvaro.activity.DashboardActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/** The profile tab's checks, save, and a new photo uploaded. */
public class ProfileJobTest extends AppTest {

    static void save(DashboardActivity d, String name, String mobile) {
        ((EditText) d.findViewById(R.id.edtName)).setText(name);
        ((EditText) d.findViewById(R.id.edtMobile)).setText(mobile);
        // Resetting toasts first makes the idle below wait for this tap's toast and not for one
        // left from an earlier save.
        ShadowToast.reset();
        d.findViewById(R.id.txtUpdate).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void checksThenSavesAndPrefsTakeTheServersCopy() throws Exception {
        DashboardActivity d = LoginJobTest.dashboardTab("user@example.com", "user123", 3);
        save(d, " ", "0712345678");
        assertEquals("Please Enter Name", ShadowToast.getTextOfLatestToast());
        // A five-digit mobile is rejected as improper even though the name passes.
        save(d, "Oliver O", "07123");
        assertEquals("Please Enter Proper Mobile Number", ShadowToast.getTextOfLatestToast());
        serverErrorShown("updateuser", () -> save(d, "Oliver Owen", "0712345678"));
        // The stored name is still the seeded value after the failed request, showing prefs are
        // written only from a successful reply.
        assertEquals("Oliver Ordinary", Prefs.getString("Name", ""));
        save(d, "Oliver Owen", "0712345678");
        assertEquals("Profile updated successfully", ShadowToast.getTextOfLatestToast());
        screenshot(d, "profile");
        // The request carries the signed-in user's id, 2, rather than anything typed on the form.
        assertEquals("2", server.lastParams("updateuser").get("user_id"));
        assertEquals("Oliver Owen 0712345678 Bsc", Prefs.getString("Name", "") + " " + Prefs.getString("Mobile", "") + " " + Prefs.getString("Education", ""));
    }

    @Test
    public void newPhotoIsCompressedAndUploaded() throws Exception {
        DashboardActivity d = LoginJobTest.dashboardTab("user@example.com", "user123", 3);
        // Opening the tab asks for write storage permission; the test grants it and feeds the
        // grant back through onRequestPermissionsResult so the tab acts on it.
        ShadowActivity.PermissionsRequest asked = shadowOf(d).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        d.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        d.findViewById(R.id.cardProfile).performClick();
        Intent chooser = shadowOf(d).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A real 400 by 300 JPEG in the cache directory serves as the picked image, so the upload
        // carries bytes that can be decoded and measured after the round trip.
        File photo = new File(d.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result must be delivered against the chooser's own request; when the upload fails
        // the stored photo URL stays empty.
        serverErrorShown("updateuserimage", () -> shadowOf(d).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo))));
        assertEquals("", Prefs.getString("Profile", ""));
        d.findViewById(R.id.cardProfile).performClick();
        // A second tap starts a new chooser request, and its intent is the one the result must
        // answer.
        Intent again = shadowOf(d).getNextStartedActivityForResult().intent;
        ShadowToast.reset();
        shadowOf(d).receiveResult(again, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        screenshot(d, "profile-photo");
        assertEquals("Profile image updated", ShadowToast.getTextOfLatestToast());
        String url = Prefs.getString("Profile", "");
        // The saved URL must point at the test server, and the file read back from it must still
        // be 400 pixels wide.
        assertTrue(url, url.startsWith(server.root()));
        try (InputStream in = new URL(url).openStream()) {
            assertEquals(400, BitmapFactory.decodeStream(in).getWidth());
        }
    }
}
