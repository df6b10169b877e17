/*
 * Animation that shrinks a view's layout height linearly from initialHeight toward zero, then sets
 * it to GONE on the final frame.
 */
package com.cyretro.amis.common

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

class CollapseAnimation(
    private val view: View,
    private val initialHeight: Int
) : Animation() {

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        if (interpolatedTime == 1f) {
            view.visibility = View.GONE
        } else {
            // Example: initialHeight 200 at time 0.25 gives 200 - 50 = 150 px.
            view.layoutParams.height = initialHeight - (initialHeight * interpolatedTime).toInt()
            view.requestLayout()
        }
    }

    override fun willChangeBounds(): Boolean {
        return true
    }
}
