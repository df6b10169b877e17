/*
 * Hides the soft keyboard and clears focus as soon as the user starts dragging the list. Scrolls
 * started by code never enter the dragging state, so they leave the keyboard alone.
 */
package com.cyretro.amis.customview

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView that closes the soft keyboard once the user starts dragging the list.
 */
class KeyboardDismissingRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    init {
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == SCROLL_STATE_DRAGGING) {
                    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                        ?.hideSoftInputFromWindow(windowToken, 0)
                    // Focus is cleared as well, so the field being edited no longer shows as
                    // focused once the keyboard is gone.
                    findFocus()?.clearFocus()
                }
            }
        })
    }
}
