/*
 * Extends the video-capable chrome client so that the page's load progress is copied onto the
 * activity's progress bar, which is hidden once progress reaches 100; the other constructor views
 * go straight to the parent.
 */
package com.cyretro.amis.screen.main.applist.newfeed.postdetail

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ProgressBar
import com.cyretro.amis.R
import com.cyretro.amis.customview.VideoEnabledWebChromeClient
import com.cyretro.amis.customview.VideoEnabledWebView

/**
 * webView is declared as View but cast to VideoEnabledWebView, so passing any other view throws a
 * ClassCastException when the object is built.
 */
class PostDetailWebChromeClient(
    nonVideoLayout: View,
    videoLayout: ViewGroup,
    loadingView: View,
    private val activity: PostDetailActivity,
    webView: View
) :
    VideoEnabledWebChromeClient(
        nonVideoLayout,
        videoLayout,
        loadingView,
        webView as VideoEnabledWebView
    ) {
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        activity.findViewById<ProgressBar>(R.id.progressBarLoading).progress = newProgress
        // Progress below 100 only moves the bar and leaves its visibility as it is.
        if (newProgress == 100) {
            if (activity.findViewById<ProgressBar>(R.id.progressBarLoading).visibility == View.VISIBLE) {
                activity.findViewById<ProgressBar>(R.id.progressBarLoading).visibility = View.GONE
            }
        }
    }
}
