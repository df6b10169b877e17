package com.cyretro.amis.screen.process.popup

import android.content.Context
import android.view.View
import com.cyretro.amis.R
import com.cyretro.amis.base.BasePopupWindow

/**
 * Filter of a request's activity log: all, comments only, or the step history (diary) only.
 * A choice runs its callback and closes the popup.
 */
class ActivityLogPopup(
    context: Context,
    val onAll: () -> Unit,
    val onComment: () -> Unit,
    val onDiary: () -> Unit
) : BasePopupWindow(context) {

    override fun getLayout(): Int = R.layout.popup_activity_log

    override fun initView(rootView: View) {
        // The callbacks are read when tapped, after the constructor has set them.
        rootView.findViewById<View>(R.id.tvLogAll).setOnClickListener { onAll(); dismiss() }
        rootView.findViewById<View>(R.id.tvLogComment).setOnClickListener { onComment(); dismiss() }
        rootView.findViewById<View>(R.id.tvLogDiary).setOnClickListener { onDiary(); dismiss() }
    }
}
