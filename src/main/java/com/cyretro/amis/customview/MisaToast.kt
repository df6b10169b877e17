package com.cyretro.amis.customview

import android.content.Context
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat

/**
 * The app's toast: the message for the given duration (Toast.LENGTH_SHORT or LENGTH_LONG; null is
 * short), in the colour resource colorText when it is not 0. A null context shows nothing.
 */
class MisaToast(
    private val context: Context?,
    private val message: String?,
    private val durationToast: Int? = null,
    private val colorText: Int = 0
) {
    fun show() {
        val context = context ?: return
        val duration = if (durationToast == Toast.LENGTH_LONG) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
        val newToast = Toast.makeText(context, message ?: "", duration)
        if (colorText != 0) {
            @Suppress("DEPRECATION")
            newToast.view = TextView(context).apply {
                text = message
                setTextColor(ContextCompat.getColor(context, colorText))
            }
        }
        newToast.show()
    }
}
