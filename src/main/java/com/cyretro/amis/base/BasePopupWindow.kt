package com.cyretro.amis.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import com.cyretro.amis.R

/**
 * Builds a popup from a subclass layout that is focusable, closes when touched outside, and has a
 * small elevation and no background drawable.
 */
abstract class BasePopupWindow(context: Context) : PopupWindow(context) {
    var context: Context
    var rootView: View

    init {
        this.context = context
        val layoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // A null parent means the layout's root layout params are not applied; the popup's own
        // size settings decide instead.
        rootView = layoutInflater.inflate(getLayout(), null, false)
        contentView = rootView
        isOutsideTouchable = true
        isFocusable = true
        elevation = context.resources.getDimensionPixelSize(R.dimen.padding_tiny).toFloat()
        setBackgroundDrawable(null)
        // Both getLayout and initView run during the superclass constructor, before the subclass's
        // property initializers, so subclass fields are still unset when they run.
        initView(rootView)
    }

    abstract fun getLayout(): Int

    abstract fun initView(rootView: View)
}
