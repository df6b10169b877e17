/*
 * Draws a thin divider: every constructor calls initView, which gives the view full-width,
 * one-pixel-high layout params and fills it with the color_line resource.
 */
package com.cyretro.amis.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon

class CustomViewLine : View {
    constructor(context: Context) : super(context) {
        initView()
    }

    private fun initView() {
        try {
            // The height 1 is in raw pixels, not dp; when the view is inflated into a parent from
            // XML, the inflater replaces these params with ones built from the XML attributes.
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1
            )
            setBackgroundColor(ContextCompat.getColor(context, R.color.color_line))
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }
}
