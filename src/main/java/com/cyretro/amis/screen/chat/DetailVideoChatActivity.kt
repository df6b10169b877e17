/*
 * Plays a chat video by loading the URL from the URL_VIDEO_CHAT intent extra into a WebView.
 * JavaScript, plugins, content access and built-in zoom controls are turned on for it, and the
 * back icon finishes the activity.
 */
package com.cyretro.amis.screen.chat

import android.os.Bundle
import android.webkit.WebSettings
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.extensions.onClick
import kotlinx.android.synthetic.main.activity_video_detail_chat.*

class DetailVideoChatActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The status bar is laid over the content and made transparent before the layout is
        // inflated.
        MISACommon.setFullStatusBar(this)
        window.statusBarColor = ContextCompat.getColor(this, android.R.color.transparent)
        setContentView(R.layout.activity_video_detail_chat)
        this.ivBack.onClick { finish() }

        this.webView.settings.javaScriptEnabled = true
        this.webView.settings.pluginState = WebSettings.PluginState.ON
        this.webView.settings.javaScriptCanOpenWindowsAutomatically = true
        this.webView.settings.supportMultipleWindows()
        this.webView.settings.supportZoom()
        this.webView.settings.builtInZoomControls = true
        this.webView.settings.allowContentAccess = true

        // Without this extra nothing is loaded and the WebView stays blank.
        val urlVideo = intent.getStringExtra("URL_VIDEO_CHAT")
        if (urlVideo != null) {
            this.webView.loadUrl(urlVideo)
        }

    }
}
