// Stand-in for FullscreenVideoView: a FrameLayout around an android.widget.VideoView that plays a URL.
package bg.devlabs.fullscreenvideoview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class FullscreenVideoView extends FrameLayout {

    private final VideoView videoView;

    public FullscreenVideoView(Context context) {
        this(context, null);
    }

    public FullscreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public Builder videoUrl(String url) {
        if (url != null) {
            videoView.setVideoURI(Uri.parse(url));
        }
        return new Builder();
    }

    public class Builder {
        public Builder enableAutoStart() {
            videoView.start();
            return this;
        }
    }
}
