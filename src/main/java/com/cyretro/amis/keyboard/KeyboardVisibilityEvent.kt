package com.cyretro.amis.keyboard

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

/**
 * Theo dõi bàn phím ảo của một activity: bàn phím được coi là đang hiện khi phần màn hình nhìn
 * thấy được thấp hơn gốc nội dung quá 15% chiều cao. Listener chỉ được gọi khi trạng thái đổi.
 */
object KeyboardVisibilityEvent {
    private const val KEYBOARD_MIN_HEIGHT_RATIO = 0.15

    fun setEventListener(activity: Activity?, listener: KeyboardVisibilityEventListener) {
        val root = (activity?.findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)
            ?: return
        root.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            private var wasOpened = false

            override fun onGlobalLayout() {
                val isOpen = isKeyboardVisible(root)
                if (isOpen != wasOpened) {
                    wasOpened = isOpen
                    listener.onVisibilityChanged(isOpen)
                }
            }
        })
    }

    private fun isKeyboardVisible(root: View): Boolean {
        val visible = Rect()
        root.getWindowVisibleDisplayFrame(visible)
        val screenHeight = root.rootView.height
        return screenHeight > 0 && screenHeight - visible.height() > screenHeight * KEYBOARD_MIN_HEIGHT_RATIO
    }
}
