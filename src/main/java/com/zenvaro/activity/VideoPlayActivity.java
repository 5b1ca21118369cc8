/*
 * Plays a video by passing the incoming VideoId extra to the Vimeo extractor library and loading
 * the returned 1080p stream URL into a WebView. The extractor's listener callbacks may arrive off
 * the main thread, so all UI work is posted to the WebView or run through runOnUiThread. Any
 * failure, including a video with no 1080p stream, shows a short "Failed" toast.
 */
package com.zenvaro.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvaro.R;

import vimeoextractor.OnVimeoExtractionListener;
import vimeoextractor.VimeoExtractor;
import vimeoextractor.VimeoVideo;

public class VideoPlayActivity extends AppCompatActivity {

    WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_play);
        Initialization();
        Log.v("XXX",""+getIntent().getStringExtra("VideoId"));

    }

    /**
     * Requires the VideoId extra to be present and at least nine characters long; a missing extra
     * or a shorter value throws before any request is made.
     */
    public void Initialization(){
        // the Vimeo id is the last nine characters of the passed value
        String videoid = getIntent().getStringExtra("VideoId").substring(getIntent().getStringExtra("VideoId").length()-9);
        Log.v("XXX",""+videoid);

        // The second argument is passed to the extractor as the referrer for the fetch.
        VimeoExtractor.getInstance().fetchVideoWithIdentifier(videoid, "https://www.tutorsite.example/webservice/",
                new OnVimeoExtractionListener() {

                    @Override
                    public void onSuccess(VimeoVideo video) {
                        // Only the "1080p" key is looked up, and lower qualities in the map are
                        // not tried, so a video without that key falls through to the Failed
                        // toast.
                        String hdStream = video.getStreams().get("1080p");
                        if (hdStream != null) {

                            Log.d("xxx", hdStream);
                            final WebView mWebView = findViewById(R.id.webView);
                            // post queues loadUrl on the UI thread, because a WebView must only be
                            // touched from that thread.
                            mWebView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mWebView.loadUrl(hdStream);

                                }
                            });
                        } else {
                            runOnUiThread(() -> Toast.makeText(VideoPlayActivity.this, "Failed", Toast.LENGTH_SHORT).show());
                        }

                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        Log.d("xxxx", "" + throwable.getMessage());
                        runOnUiThread(() -> Toast.makeText(VideoPlayActivity.this, "Failed", Toast.LENGTH_SHORT).show());
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Swaps in the slide animation for the finishing activity.
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_in_right);
    }
}
