/*
 * An Animation.AnimationListener whose start, end and repeat callbacks all do nothing.
 */
package com.cyretro.amis.screen.main.applist.newfeed.adapter.viewholder

import android.view.animation.Animation

class EmptyAnimationListener : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {

    }

    override fun onAnimationEnd(animation: Animation) {

    }

    override fun onAnimationRepeat(animation: Animation) {

    }

}
