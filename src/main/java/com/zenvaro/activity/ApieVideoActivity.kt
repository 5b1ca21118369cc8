/*
 * Plays the tutorial whose page URL arrives in the "video" extra, resolving it to a stream through
 * VimeoExtractor and playing it full screen with autostart.
 */
package com.zenvaro.activity

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import bg.devlabs.fullscreenvideoview.FullscreenVideoView
import com.zenvaro.R
import vimeoextractor.OnVimeoExtractionListener
import vimeoextractor.VimeoExtractor
import vimeoextractor.VimeoVideo

class ApieVideoActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apie_video)
        intent?.also {
            // A missing extra is passed on as an empty string instead of null.
            VimeoExtractor.getInstance().fetchVideoWithURL(
                it.getStringExtra("video") ?: "", null,
                object : OnVimeoExtractionListener {
                    override fun onSuccess(video: VimeoVideo?) {
                        // Results are posted with runOnUiThread because the video view and toasts
                        // must be touched on the main thread.
                        runOnUiThread {
                            findViewById<FullscreenVideoView>(R.id.fullscreenVideoView)
                                .videoUrl(video?.streams?.get("720p"))
                                .enableAutoStart()
                        }
                    }

                    override fun onFailure(throwable: Throwable?) {
                        runOnUiThread { Toast.makeText(this@ApieVideoActivity, "Could not load video", Toast.LENGTH_SHORT).show() }
                    }
                })
        }
    }
}
