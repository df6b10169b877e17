/*
 * Animation that grows a view's layout height linearly from zero to targetHeight, then switches to
 * WRAP_CONTENT on the final frame so the view settles at its content size.
 */
package com.cyretro.amis.common

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation

class ExpandAnimation(
    private val view: View,
    private val targetHeight: Int
) : Animation() {

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        view.layoutParams.height = if (interpolatedTime == 1f)
            ViewGroup.LayoutParams.WRAP_CONTENT
        else
            (targetHeight * interpolatedTime).toInt()
        view.requestLayout()
    }

    override fun willChangeBounds(): Boolean {
        return true
    }
}
