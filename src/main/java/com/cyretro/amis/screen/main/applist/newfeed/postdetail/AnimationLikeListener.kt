/*
 * Supplies an Animation.AnimationListener whose start, end and repeat callbacks all do nothing, so
 * attaching it adds no behaviour.
 */
package com.cyretro.amis.screen.main.applist.newfeed.postdetail

import android.view.animation.Animation

class AnimationLikeListener : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}
    override fun onAnimationEnd(animation: Animation) {}
    override fun onAnimationRepeat(animation: Animation) {}
}
