/*
 * Records a video with the system camera app and broadcasts the resulting file path to this app,
 * then closes.
 */
package com.zenvaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import com.zenvaro.custom.BaseActivity;
import com.zenvaro.custom.FileUtils;

public class CameraActivity extends BaseActivity {
    /**
     * Static holder for the "introduce_id" extra, overwritten on each creation so that other
     * classes can read the latest value.
     */
    public static String YourselfID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YourselfID = getIntent().getStringExtra("introduce_id");
        // The capture is launched only on first creation, so a recreated activity does not open a
        // second camera.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                    .putExtra(MediaStore.EXTRA_DURATION_LIMIT, Integer.parseInt(getIntent().getStringExtra("time"))), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture with a Uri is broadcast. The broadcast is limited to this
        // package, and the content is copied to a file by FileUtils. The activity finishes whether
        // or not a video was returned.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            sendBroadcast(new Intent("Filepath").setPackage(getPackageName()).putExtra("filepath", FileUtils.getFile(this, data.getData()).getPath()));
        }
        finish();
    }
}
