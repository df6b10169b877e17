/*
 * A text label that can mark a field as required with a red asterisk. Every setText passes through
 * the override, which saves the raw text in originText; when required and the text is non-empty,
 * it shows the text as HTML with the asterisk added. Changing isRequired re-applies originText, so
 * the mark appears or disappears.
 */
package com.cyretro.amis.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat
import com.cyretro.amis.R

class MSLabel : AppCompatTextView {
    var originText: CharSequence? = text

    constructor(context: Context) : super(context)

    /**
     * This runs in the constructor body, after the property initializers, so the initial false of
     * isRequired does not overwrite the attribute value. The setter runs only when the attribute
     * is present.
     */
    private fun config(attrs: AttributeSet?) {
        try {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MSLabel, 0, 0)
            if (typedArray.hasValue(R.styleable.MSLabel_msIsRequired)) {
                this.isRequired = typedArray.getBoolean(R.styleable.MSLabel_msIsRequired, false)
            }
            typedArray.recycle()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        config(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        config(attrs)
    }

    var isRequired: Boolean = false
        /**
         * Cập nhật text với *
         */
        set(value) {
            field = value
            setText(originText)
        }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        originText = text
        // For example, "Name" with isRequired true displays "Name *" with the asterisk in #FF5252;
        // getText returns that styled result, while originText keeps "Name".
        if (isRequired && (text != null && text.isNotEmpty())) {
            super.setText(
                HtmlCompat.fromHtml(
                    "<html>$text <font color=\"#FF5252\">*</font></html>",
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                ), type
            )
        } else {
            super.setText(text, type)
        }
    }

}
