package com.cyretro.amis.customview

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The post body web view; a VideoEnabledWebChromeClient shows its videos full screen.
 */
class VideoEnabledWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WebView(context, attrs)
