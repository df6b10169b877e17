/*
 * Shows a full-width popup from the popup_choose_new_feed_type layout with no animation, and
 * closes it when the user touches the viewBelow area.
 */
package com.cyretro.amis.screen.main.applist.newfeed

import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.cyretro.amis.base.BasePopupWindow
import com.cyretro.amis.common.MISACommon
import vn.com.cyretro.ml.amis.R

class ChooseNewFeedTypePopupWindow(
    var activity: AppCompatActivity
) : BasePopupWindow(activity) {

    init {
        width = MISACommon.getScreenWidth(context)
        animationStyle = 0
    }

    override fun initView(rootView: View) {

        // ACTION_DOWN dismisses the popup and returns true to consume the touch; every other
        // action returns false, leaving the event unhandled.
        rootView.findViewById<View>(R.id.viewBelow).setOnTouchListener { view, motionEvent ->
            when (motionEvent?.action) {
                MotionEvent.ACTION_DOWN -> {
                    dismiss()
                    return@setOnTouchListener true
                }
            }
            return@setOnTouchListener false
        }

    }

    override fun getLayout(): Int {
        return com.cyretro.amis.R.layout.popup_choose_new_feed_type
    }
}
