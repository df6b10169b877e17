/*
 * One TextWatcher reformats the text after each edit. It removes the commas, groups the part
 * before the '.' with DecimalFormat, and puts back the decimal part as typed. Then it replaces the
 * text and moves the cursor to the end. Locale.US fixes the separators as ',' and '.'.
 */
package com.cyretro.amis.customview.edittext

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * A number field that groups the whole part by thousands while it is typed ("1234567.5" shows
 * as "1,234,567.5").
 */
class CurrencyEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private val symbols = DecimalFormatSymbols(Locale.US)
    private val grouping = DecimalFormat("#,###", symbols)
    /**
     * This flag stops the watcher from reformatting again when its own setText fires
     * afterTextChanged.
     */
    private var isFormatting = false

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (isFormatting || s == null) return
                val raw = s.toString().replace(symbols.groupingSeparator.toString(), "")
                val whole = raw.substringBefore(symbols.decimalSeparator)
                // Text that does not parse as a whole number is left as typed. This covers an
                // empty whole part such as ".5", a lone "-", and cases like "1-2" or "12a".
                if (whole.isEmpty() || whole.any { !it.isDigit() && it != '-' } || whole == "-" || whole.toBigIntegerOrNull() == null) return
                // BigInteger keeps long digit strings exact and drops leading zeros. For example,
                // "001234567.50" becomes "1,234,567" followed by ".50".
                val formatted = grouping.format(whole.toBigInteger()) +
                        (if (raw.contains(symbols.decimalSeparator)) symbols.decimalSeparator + raw.substringAfter(symbols.decimalSeparator) else "")
                // The text is replaced only if formatting changed it, for example "123" stays as
                // it is.
                if (formatted != s.toString()) {
                    isFormatting = true
                    setText(formatted)
                    setSelection(formatted.length)
                    isFormatting = false
                }
            }
        })
    }
}
