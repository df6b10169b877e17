package com.cyretro.amis.keyboard

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Theo dõi bàn phím ảo của một activity: bàn phím được coi là đang hiện khi phần màn hình nhìn
 * thấy được thấp hơn gốc nội dung quá 15% chiều cao. Listener chỉ được gọi khi trạng thái đổi.
 */
object KeyboardVisibilityEvent {
    private const val KEYBOARD_MIN_HEIGHT_RATIO = 0.15

    fun setEventListener(activity: Activity?, listener: KeyboardVisibilityEventListener) =
        setEventListener(activity, null, listener)

    /**
     * With an owner (a fragment's viewLifecycleOwner), the listener is removed when the owner is
     * destroyed, so a screen that has closed no longer hears of the keyboard.
     */
    fun setEventListener(activity: Activity?, owner: LifecycleOwner?, listener: KeyboardVisibilityEventListener) {
        val root = (activity?.findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)
            ?: return
        val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            private var wasOpened = false

            override fun onGlobalLayout() {
                val isOpen = isKeyboardVisible(root)
                if (isOpen != wasOpened) {
                    wasOpened = isOpen
                    listener.onVisibilityChanged(isOpen)
                }
            }
        }
        root.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        owner?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) root.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        })
    }

    private fun isKeyboardVisible(root: View): Boolean {
        val visible = Rect()
        root.getWindowVisibleDisplayFrame(visible)
        val screenHeight = root.rootView.height
        return screenHeight > 0 && screenHeight - visible.height() > screenHeight * KEYBOARD_MIN_HEIGHT_RATIO
    }
}
