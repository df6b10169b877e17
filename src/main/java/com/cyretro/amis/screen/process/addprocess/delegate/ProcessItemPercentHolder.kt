/*
 * Binds one percentage field of a process form into a list row: a title with an optional required
 * marker, a guide icon, an editable field and a read-only formatted text. The holder flags
 * isScreenDetail and isTable pick the branches, and on the detail screen isAllowChange decides
 * whether the field can be edited. A TextWatcher writes each edit back into
 * entity.inputValue.valueInput, turning the on-screen ',' decimal separator into a stored '.'.
 * When focus leaves the field, the value is normalized again and the entity goes to consumer.
 * Long-pressing the title or content sends its text to copyConsumer, and tapping the warning icon
 * sends the guide to warningConsumer.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.edittext.CurrencyEditText
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.isBoolean
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.visible
import java.text.DecimalFormat

/**
 * isScreenDetail and isTable are fixed for the holder's lifetime, so every bindData call on a
 * recycled row takes the same branches; only the entity's own flags change the result.
 */
class ProcessItemPercentHolder(itemView: View, val isScreenDetail: Boolean, val isTable: Boolean) :
        BaseViewHolder<InputConfig>(itemView) {
    var consumer: ((entity: InputConfig) -> Unit)? = null
    var copyConsumer: ((String) -> Unit)? = null
    var warningConsumer: ((String) -> Unit)? = null
    /**
     * Holds the watcher added by the latest bindData so the next bind can remove it. Without this,
     * a recycled row would keep an earlier entity's watcher and keep writing edits into that old
     * entity.
     */
    private var textWatcher: TextWatcher? = null

    override fun bindData(entity: InputConfig, position: Int) {
        try {
            itemView.findViewById<AppCompatTextView>(R.id.tvTitle).setOnLongClickListener {
                copyConsumer?.invoke(itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text.toString())
                // Returning false leaves the long click unconsumed, so any other long-click
                // handling of the view still runs after the copy callback.
                return@setOnLongClickListener false
            }

            itemView.findViewById<AppCompatTextView>(R.id.tvContent).setOnLongClickListener {
                copyConsumer?.invoke(itemView.findViewById<AppCompatTextView>(R.id.tvContent).text.toString())
                return@setOnLongClickListener false
            }

            itemView.findViewById<RelativeLayout>(R.id.rlContent).setBackgroundResource(if (entity.isErrorValidate == true) R.drawable.bg_process_error_validate else R.drawable.style_edittext_border)
            if (isScreenDetail) {
                // On the detail screen the required marker is shown only while the field is
                // editable; an isAllowChange of null counts as editable here, and only an explicit
                // false hides the marker.
                if (entity.isRequired != null && entity.isRequired!!.isBoolean() && entity.isAllowChange != false) {
                    itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = HtmlCompat.fromHtml(
                            itemView.context.getString(R.string.require_title_process, entity.inputName),
                            HtmlCompat.FROM_HTML_MODE_COMPACT
                    )
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = entity.inputName
                }
            } else {
                if (entity.isRequired != null && entity.isRequired!!.isBoolean()) {
                    itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = HtmlCompat.fromHtml(
                            itemView.context.getString(R.string.require_title_process, entity.inputName),
                            HtmlCompat.FROM_HTML_MODE_COMPACT
                    )
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = entity.inputName
                }
            }

            // The guide icon is hidden when there is no guide text; on the detail screen it is
            // also hidden for locked fields, while other screens show it regardless of
            // isAllowChange.
            if (isScreenDetail)
                itemView.findViewById<AppCompatImageView>(R.id.ivWarning).visibility =
                        if (entity.guide == null || entity.guide?.isEmpty() == true || entity.isAllowChange == false) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
            else
                itemView.findViewById<AppCompatImageView>(R.id.ivWarning).visibility =
                        if (entity.guide == null || entity.guide?.isEmpty() == true) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }

            itemView.findViewById<AppCompatImageView>(R.id.ivWarning).onClick {
                warningConsumer?.invoke(entity.guide.toString())
            }
            itemView.findViewById<AppCompatTextView>(R.id.tvDescription).gone()
            itemView.findViewById<AppCompatTextView>(R.id.tvDescription).text =
                    HtmlCompat.fromHtml(entity.guide.toString(), HtmlCompat.FROM_HTML_MODE_COMPACT)
                            .trim()
            itemView.findViewById<RelativeLayout>(R.id.rlContent).visible()

            if (isScreenDetail) {
                itemView.findViewById<CurrencyEditText>(R.id.edtContent).isEnabled = entity.isAllowChange ?: true
                itemView.findViewById<RelativeLayout>(R.id.rlContent).setBackgroundResource(if (entity.isAllowChange == false) R.drawable.border_white_8dp else R.drawable.style_edittext_border)
                // A locked field on the detail screen gets narrower padding and its rlContent
                // container is hidden. The value then appears through tvContent, whose visibility
                // is set further down.
                if (!itemView.findViewById<CurrencyEditText>(R.id.edtContent).isEnabled) {
                    itemView.findViewById<CurrencyEditText>(R.id.edtContent).setPadding(itemView.resources.getDimensionPixelOffset(R.dimen._4sdp),
                            0,
                            itemView.resources.getDimensionPixelOffset(R.dimen._4sdp),
                            0)
                    itemView.findViewById<RelativeLayout>(R.id.rlContent).gone()
                }
            } else {
                // Focusable is set to true first; for table cells the next branch overrides it
                // with the entity's isAllowChange, so a locked cell cannot take focus.
                itemView.findViewById<CurrencyEditText>(R.id.edtContent).isFocusable = true
                if (isTable) {
                    itemView.findViewById<CurrencyEditText>(R.id.edtContent).isFocusable = entity.isAllowChange != false
                    itemView.findViewById<RelativeLayout>(R.id.rlContent).setBackgroundResource(if (entity.isAllowChange != false) R.drawable.style_edittext_border else R.drawable.bg_process_disable_cell)
                    itemView.findViewById<CurrencyEditText>(R.id.edtContent).setBackgroundResource(if (entity.isAllowChange == false) R.drawable.bg_process_disable_cell else R.drawable.style_edittext_border)
                } else {
                    itemView.findViewById<CurrencyEditText>(R.id.edtContent).isEnabled = true
                    itemView.findViewById<RelativeLayout>(R.id.rlContent).setBackgroundResource(R.drawable.style_edittext_border)
                    itemView.findViewById<CurrencyEditText>(R.id.edtContent).setBackgroundResource(R.drawable.style_edittext_border)
                }
            }

            // The old watcher is removed before setText. The new watcher is attached only after
            // the text is set, so filling the field from the entity never writes straight back
            // into the entity.
            textWatcher?.let { itemView.findViewById<CurrencyEditText>(R.id.edtContent).removeTextChangedListener(it) }
            itemView.findViewById<CurrencyEditText>(R.id.edtContent).ellipsize = TextUtils.TruncateAt.END
            itemView.findViewById<CurrencyEditText>(R.id.edtContent).setSingleLine()
            val value = entity.inputValue?.valueInput
            Log.e("percent", value.toString())
            // The stored '.' is shown as ','. For example, a JsonPrimitive "12.5" shows as "12,5".
            // A missing or JsonNull value shows as "- -" on the detail screen unless isAllowChange
            // is explicitly true, and as an empty field everywhere else.
            itemView.findViewById<CurrencyEditText>(R.id.edtContent).setText(if ((value !is JsonNull && value != null)) if (value is JsonPrimitive) value.asString.replace(".", ",") else if (value.toString().isEmpty() && isScreenDetail && entity.isAllowChange != true) "- -" else value.toString().replace(".", ",") else if (isScreenDetail && entity.isAllowChange != true) "- -" else "")
            itemView.findViewById<AppCompatTextView>(R.id.tvContent).text =
                    (if ((value !is JsonNull && value != null && value != "")) if (value is JsonPrimitive) DecimalFormat("#,###.##").format(value.asString.toDouble()) + "%" else if (value.toString().isEmpty() && isScreenDetail && entity.isAllowChange != true) "- -" else DecimalFormat("#,###.##").format(value.toString().toDouble()) + "%" else if (isScreenDetail && entity.isAllowChange != true) "- -" else "")
            // tvContent appears only when the edit field is disabled and isAllowChange is
            // explicitly false, so exactly one of the two views shows the value in that case.
            itemView.findViewById<AppCompatTextView>(R.id.tvContent).visibility =
                    if (!itemView.findViewById<CurrencyEditText>(R.id.edtContent).isEnabled && entity.isAllowChange == false) View.VISIBLE else View.GONE
            itemView.findViewById<CurrencyEditText>(R.id.edtContent).visibility =
                    if (itemView.findViewById<CurrencyEditText>(R.id.edtContent).isEnabled) View.VISIBLE else View.GONE
            val watcher = object : TextWatcher {
                override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                ) {
                }

                override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                ) {
                }

                // inputValue is created on the first edit so the keystroke has somewhere to be
                // stored. For example, typing "1.234,5" stores "1234.5"; any newline would be
                // stored as "<br>".
                override fun afterTextChanged(s: Editable?) {
                    if (entity.inputValue == null) {
                        entity.inputValue = InputValue()
                    }
                    // Drop grouping dots and store ',' as the decimal point '.'
                    entity.inputValue?.valueInput =
                            s.toString().replace("\n", "<br>").replace(".", "").replace(",", ".")
                }
            }
            textWatcher = watcher
            itemView.findViewById<CurrencyEditText>(R.id.edtContent).addTextChangedListener(watcher)
            // setOnFocusChangeListener replaces the previous row's listener, so unlike the watcher
            // it needs no removal. When focus leaves the field, text is normalized the same way as
            // in the watcher and empty text is stored as null. If inputValue was never created,
            // both assignments are skipped. consumer is notified on every focus loss, even when
            // nothing changed.
            itemView.findViewById<CurrencyEditText>(R.id.edtContent).setOnFocusChangeListener { view, isFocus ->
                if (!isFocus) {
                    if ((itemView.findViewById<CurrencyEditText>(R.id.edtContent).text?.toString()?.length ?: 0) > 0) {
                        entity.inputValue?.valueInput = itemView.findViewById<CurrencyEditText>(R.id.edtContent).text.toString().replace(".", "").replace(",", ".")
                    } else {
                        entity.inputValue?.valueInput = null
                    }
                    consumer?.invoke(entity)
                }
            }
        } catch (ex: Exception) {
            // Any exception while binding is passed to handleException, so the row may be left
            // only partly bound instead of crashing the list.
            MISACommon.handleException(ex)
        }
    }
}
