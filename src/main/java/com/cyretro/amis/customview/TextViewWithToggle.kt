package com.cyretro.amis.customview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat

/**
 * A label (android:text) with a switch at its end. The consumer hears taps on the switch (or on the row);
 * setToggleStatus sets it without telling the consumer, and setCanToggle(false) locks it.
 */
class TextViewWithToggle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val tvLabel = TextView(context)
    private val swToggle = SwitchCompat(context)
    private var consumer: ((Boolean) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        tvLabel.text = a.getText(0)
        a.recycle()
        addView(tvLabel, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(swToggle)
        swToggle.setOnClickListener { consumer?.invoke(swToggle.isChecked) }
        // a tap on the row's label turns the switch as well
        setOnClickListener { if (swToggle.isEnabled) swToggle.performClick() }
    }

    fun setToggleChangeConsumer(consumer: (Boolean) -> Unit) {
        this.consumer = consumer
    }

    fun setToggleStatus(status: Boolean) {
        swToggle.isChecked = status
    }

    fun setCanToggle(canToggle: Boolean) {
        swToggle.isEnabled = canToggle
    }
}
