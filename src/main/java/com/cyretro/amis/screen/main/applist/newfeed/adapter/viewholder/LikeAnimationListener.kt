/*
 * Chains two like animations. When the listened animation ends, it starts the end animation on the
 * ivLike image found inside the given view. Start and repeat do nothing.
 */
package com.cyretro.amis.screen.main.applist.newfeed.adapter.viewholder

import android.view.View
import android.view.animation.Animation

import androidx.appcompat.widget.AppCompatImageView

import com.cyretro.amis.R

class LikeAnimationListener(private val view: View, private val end: Animation) :
    Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {

    }

    override fun onAnimationEnd(animation: Animation) {
        view.findViewById<AppCompatImageView>(R.id.ivLike).startAnimation(end)
    }

    override fun onAnimationRepeat(animation: Animation) {

    }

}
