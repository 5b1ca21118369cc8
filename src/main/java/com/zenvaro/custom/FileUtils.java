/*
 * Turns a Uri into a File that can be read by path, copying content from providers into the cache
 * folder when needed.
 */
package com.zenvaro.custom;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /** The file behind a file Uri, or a copy in the cache folder of a content Uri's data. */
    public static File getFile(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already names a real path, so no copy is made.
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        // Only the final name part is kept, so "a/b/clip.mp4" gives "clip.mp4". Without a last
        // segment, the name "upload" is used.
        String name = uri.getLastPathSegment() == null ? "upload" : new File(uri.getLastPathSegment()).getName();
        File file = new File(context.getCacheDir(), name);
        // Both streams are closed by try-with-resources even when the copy fails part way.
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            // Any failure, including a stream that cannot be opened, is logged and returns null,
            // so callers get either a full copy or nothing.
            e.printStackTrace();
            return null;
        }
        return file;
    }
}
