// Stand-in for EasyImage: opens the system's image picker or camera and hands back the picked image as a cache file.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

public class EasyImage {

    public enum ImageSource { GALLERY, CAMERA }

    private static final int REQUEST_CODE = 7459;
    private static int lastType;

    public static class Configuration {
        /**
         * Every setter here ignores its argument, so the folder name, gallery copies and multiple
         * picking have no effect; EasyImage applies them.
         */
        public Configuration setImagesFolderName(String folderName) {
            return this;
        }

        public Configuration setCopyTakenPhotosToPublicGalleryAppFolder(boolean copy) {
            return this;
        }

        public Configuration setCopyPickedImagesToPublicGalleryAppFolder(boolean copy) {
            return this;
        }

        public Configuration setAllowMultiplePickInGallery(boolean allow) {
            return this;
        }
    }

    public static Configuration configuration(Context context) {
        return new Configuration();
    }

    public static void openChooserWithGallery(Fragment fragment, String chooserTitle, int type) {
        lastType = type;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        Intent chooser = Intent.createChooser(pick, chooserTitle)
                .putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        fragment.startActivityForResult(chooser, REQUEST_CODE);
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, DefaultCallback callback) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        Uri uri = data == null ? null : data.getData();
        ImageSource source = uri != null ? ImageSource.GALLERY : ImageSource.CAMERA;
        // The capture intent names no output file, so a camera result brings only the small "data"
        // thumbnail, which is saved as JPEG; EasyImage keeps the full photo instead.
        Bitmap thumbnail = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
        if (resultCode != Activity.RESULT_OK || (uri == null && thumbnail == null)) {
            callback.onCanceled(source, lastType);
            return;
        }
        File file = new File(activity.getCacheDir(), "EasyImage_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            if (uri != null) {
                try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
            } else {
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
        } catch (Exception e) {
            callback.onImagePickerError(e, source, lastType);
            return;
        }
        callback.onImagesPicked(Collections.singletonList(file), source, lastType);
    }
}
