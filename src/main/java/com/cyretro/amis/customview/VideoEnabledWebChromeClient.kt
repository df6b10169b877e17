package com.cyretro.amis.customview

import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient

/**
 * Chrome client that plays a web view's video full screen: the video view goes into
 * activityVideoView while activityNonVideoView is hidden, and back when the video leaves full
 * screen. The toggled listener hears each change.
 */
open class VideoEnabledWebChromeClient(
    private val activityNonVideoView: View?,
    private val activityVideoView: ViewGroup?,
    private val loadingView: View?,
    private val webView: VideoEnabledWebView?
) : WebChromeClient() {

    private var videoView: View? = null
    private var videoViewCallback: CustomViewCallback? = null
    private var onToggledFullscreen: ((Boolean) -> Unit)? = null

    fun setOnToggledFullscreen(listener: ((Boolean) -> Unit)?) {
        onToggledFullscreen = listener
    }

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        videoView = view
        videoViewCallback = callback
        activityNonVideoView?.visibility = View.INVISIBLE
        activityVideoView?.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        activityVideoView?.visibility = View.VISIBLE
        onToggledFullscreen?.invoke(true)
    }

    override fun onHideCustomView() {
        if (videoView == null) return
        activityVideoView?.visibility = View.INVISIBLE
        activityVideoView?.removeView(videoView)
        activityNonVideoView?.visibility = View.VISIBLE
        videoViewCallback?.onCustomViewHidden()
        videoView = null
        videoViewCallback = null
        onToggledFullscreen?.invoke(false)
    }

    override fun getVideoLoadingProgressView(): View? {
        return loadingView ?: super.getVideoLoadingProgressView()
    }
}
