// Stand-in for AndroidVimeoExtractor: reads a video's player config and answers its progressive streams on its worker thread,
// where the callers expect the answer (they post their view updates to the main thread).
package vimeoextractor;

import com.zenvaro.custom.AppConstants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class VimeoExtractor {

    private static final VimeoExtractor instance = new VimeoExtractor();

    public static VimeoExtractor getInstance() {
        return instance;
    }

    public void fetchVideoWithURL(String videoUrl, String referrer, OnVimeoExtractionListener listener) {
        String path = videoUrl == null ? "" : videoUrl.replaceAll("[?#].*$", "").replaceAll("/+$", "");
        fetchVideoWithIdentifier(path.substring(path.lastIndexOf('/') + 1), referrer, listener);
    }

    public void fetchVideoWithIdentifier(String identifier, String referrer, OnVimeoExtractionListener listener) {
        new Thread(() -> {
            VimeoVideo video;
            try {
                video = fetch(identifier, referrer);
            } catch (Exception e) {
                listener.onFailure(e);
                return;
            }
            listener.onSuccess(video);
        }).start();
    }

    private VimeoVideo fetch(String identifier, String referrer) throws Exception {
        if (identifier == null || identifier.isEmpty()) {
            throw new IllegalArgumentException("Video identifier is empty");
        }
        URL url = new URL(AppConstants.url("https://player.vimeo.com/video/" + identifier + "/config"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            if (referrer != null) {
                connection.setRequestProperty("Referer", referrer);
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            // Only the progressive streams are read. The VimeoVideo built here carries no title,
            // duration or thumbnails, which the library also fills in.
            JSONArray progressive = new JSONObject(body.toString("UTF-8"))
                    .getJSONObject("request").getJSONObject("files").getJSONArray("progressive");
            Map<String, String> streams = new HashMap<>();
            for (int i = 0; i < progressive.length(); i++) {
                JSONObject item = progressive.getJSONObject(i);
                streams.put(item.getString("quality"), item.getString("url"));
            }
            return new VimeoVideo(streams);
        } finally {
            connection.disconnect();
        }
    }
}
