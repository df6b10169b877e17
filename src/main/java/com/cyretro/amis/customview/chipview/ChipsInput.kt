package com.cyretro.amis.customview.chipview

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.customview.chipview.model.ChipInterface

/**
 * A field of chips followed by a text box: each chip shows a text and is removed by a tap on it;
 * the Done key hands the typed text to the iActionDone callback (which decides whether it becomes
 * a chip) and empties the box. Listeners hear of chips added and removed and of typing.
 */
class ChipsInput @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface ChipsListener {
        fun onChipAdded(chip: ChipInterface?, newSize: Int)
        fun onChipRemoved(chip: ChipInterface?, newSize: Int)
        fun onTextChanged(text: CharSequence?)
    }

    private class Chip(override val label: String?) : ChipInterface

    private val chips = arrayListOf<Chip>()
    private val listeners = arrayListOf<ChipsListener>()
    private var iActionDone: ((String) -> Unit)? = null
    private val chipsLayout = LinearLayout(context).apply { orientation = VERTICAL }
    private val editText = EditText(context).apply {
        imeOptions = EditorInfo.IME_ACTION_DONE
        setSingleLine()
        hint = context.getString(R.string.chips_input_hint)
    }

    init {
        orientation = VERTICAL
        addView(chipsLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        editText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId != EditorInfo.IME_ACTION_DONE) return@setOnEditorActionListener false
            val text = editText.text.toString().trim()
            editText.setText("")
            if (text.isNotEmpty()) iActionDone?.invoke(text)
            true
        }
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                listeners.forEach { it.onTextChanged(s) }
            }
            override fun afterTextChanged(s: Editable?) {}
        })
    }

    /** The text typed when Done is pressed goes to [action]. */
    fun setiActionDone(action: (String) -> Unit) {
        iActionDone = action
    }

    fun addChipsListener(listener: ChipsListener) {
        listeners.add(listener)
    }

    /** Adds a chip showing [label]; [icon] is not drawn. */
    fun addChip(label: String?, icon: Any?) {
        val chip = Chip(label)
        chips.add(chip)
        val view = TextView(context).apply {
            text = context.getString(R.string.chips_input_chip, label.orEmpty())
            setPadding(16, 8, 16, 8)
            setBackgroundResource(R.drawable.bg_chip_input)
            setOnClickListener { removeChip(chip, this) }
        }
        chipsLayout.addView(view)
        listeners.forEach { it.onChipAdded(chip, chips.size) }
    }

    private fun removeChip(chip: Chip, view: TextView) {
        chips.remove(chip)
        chipsLayout.removeView(view)
        listeners.forEach { it.onChipRemoved(chip, chips.size) }
    }

    /** Removes every chip without telling the listeners (the field is being refilled). */
    fun removeAllChip() {
        chips.clear()
        chipsLayout.removeAllViews()
    }
}
