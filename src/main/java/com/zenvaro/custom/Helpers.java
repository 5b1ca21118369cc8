/*
 * Works out the MIME type of a Uri from its provider or from its file name.
 */
package com.zenvaro.custom;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.net.URLConnection;

public class Helpers {

    public static String getMimeType(Context context, Uri uri) {
        // For content Uris the provider reports the type, which may be null.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return context.getContentResolver().getType(uri);
        }
        // The extension is lowercased before lookup, so "clip.MP4" is looked up as "mp4", which
        // gives "video/mp4".
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString()).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // Falls back to guessing from the path when the extension is unknown; the result can still
        // be null.
        return type != null ? type : URLConnection.guessContentTypeFromName(uri.getPath());
    }
}
