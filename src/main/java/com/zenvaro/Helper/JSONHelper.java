/*
 * Sends one form-encoded POST per constructed object on a background thread and reports back
 * through an OnAsyncLoader. onStart runs on the calling thread before the thread starts. onStop
 * and then onResult run later on the main looper through a Handler. The address goes through
 * AppConstants.url, so a configured server root replaces its scheme and host.
 */
package com.zenvaro.Helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenvaro.custom.AppConstants;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/** Posts the params form-encoded to the url off the main thread; the loader's calls run on the main thread. */
public class JSONHelper {

    public JSONHelper(Context context, String url, HashMap<String, String> params, OnAsyncLoader loader) {
        Handler handler = new Handler(Looper.getMainLooper());
        // Called synchronously, before any network work begins, so a loader is already showing
        // when the request starts.
        loader.onStart();
        new Thread(() -> {
            String body;
            try {
                // Any I/O failure, including an HTTP error status that makes getInputStream throw,
                // leaves the body null, so the loader stops without onResult.
                body = post(AppConstants.url(url), params);
            } catch (IOException e) {
                e.printStackTrace();
                body = null;
            }
            // A fresh variable is needed because body is reassigned and the lambda can capture
            // only effectively final values.
            String result = body;
            handler.post(() -> {
                // onStop first, so a request started from onResult keeps its own loader shown
                loader.onStop();
                if (result != null) {
                    try {
                        loader.onResult(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }).start();
    }

    /**
     * Builds the form from the map, writes it as the request body, and reads the whole response as
     * UTF-8 text.
     */
    private static String post(String url, HashMap<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            // Keys and values are URL-encoded and null values become empty; for example a key of
            // "q" with value "a b" gives "q=a+b". Pair order follows HashMap iteration, not
            // insertion.
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            // Reads in 8 KB chunks until end of stream, so bodies of any length are collected
            // whole.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } finally {
            // Runs on both success and exception, so the connection is released either way.
            connection.disconnect();
        }
    }
}
