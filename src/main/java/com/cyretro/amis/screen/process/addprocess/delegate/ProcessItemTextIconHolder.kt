/*
 * Binds one InputConfig field of a process form into a reused row that shows a title, an optional
 * guide icon, and either an editable value box or read-only text. bindData sets each view it
 * touches on every call, so state left by an earlier entity does not carry over. Styling is chosen
 * from isScreenDetail, isTable and the entity's isAllowChange and isErrorValidate. Date-like
 * values are rewritten in place on the entity and then formatted, picker types show the chosen
 * name, and other types show only a placeholder. Taps and long presses go to three nullable
 * callbacks that are read when the event fires, so they can be assigned after binding.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

import android.graphics.Color
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.isBoolean
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.toDate
import com.cyretro.amis.extensions.visible

/**
 * isScreenDetail switches between the read-oriented detail layout and the edit form, and isTable
 * changes styling only when isScreenDetail is false.
 */
class ProcessItemTextIconHolder(
    itemView: View,
    val isScreenDetail: Boolean,
    val listData: ArrayList<InputConfig>,
    val isTable: Boolean
) : BaseViewHolder<InputConfig>(itemView) {

    /**
     * Receives the bound entity when the row is tapped, for every data type except Document.
     */
    var consumer: ((InputConfig) -> Unit)? = null
    /**
     * Receives the visible text of the title or content view on a long press.
     */
    var copyConsumer: ((String) -> Unit)? = null
    /**
     * Receives the entity's guide text when the warning icon is tapped.
     */
    var warningConsumer: ((String) -> Unit)? = null
    override fun bindData(entity: InputConfig, position: Int) {
        try {
            // Returning false leaves the long press unconsumed, so the view's normal long-click
            // handling can still run after the copy callback.
            itemView.findViewById<AppCompatTextView>(R.id.tvTitle).setOnLongClickListener {
                copyConsumer?.invoke(itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text.toString())
                return@setOnLongClickListener false
            }
            // Re-enabled on every bind because the table branch below may have disabled this
            // reused view for a previous entity.
            itemView.isEnabled = true
            itemView.findViewById<AppCompatTextView>(R.id.tvContent).setOnLongClickListener {
                copyConsumer?.invoke(itemView.findViewById<AppCompatTextView>(R.id.tvContent).text.toString())
                return@setOnLongClickListener false
            }
            itemView.findViewById<AppCompatTextView>(R.id.tvTitle).setTextColor(Color.parseColor("#1f2223"))
            itemView.findViewById<RelativeLayout>(R.id.lnContent).visible()
            if (isScreenDetail) {
                // In detail mode the required marker appears only if the field is also editable,
                // meaning isAllowChange is null or true. The form branch below shows it whenever
                // isRequired passes isBoolean.
                if (entity.isRequired?.isBoolean() == true && entity.isAllowChange != false)
                    itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = HtmlCompat.fromHtml(
                        itemView.context.getString(
                            R.string.require_title_process,
                            entity.inputName
                        ), HtmlCompat.FROM_HTML_MODE_COMPACT
                    )
                else
                    itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = entity.inputName
            } else {
                if (entity.isRequired?.isBoolean() == true)
                    itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = HtmlCompat.fromHtml(
                        itemView.context.getString(
                            R.string.require_title_process,
                            entity.inputName
                        ), HtmlCompat.FROM_HTML_MODE_COMPACT
                    )
                else itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = entity.inputName
            }
            val description = itemView.findViewById<AppCompatTextView>(R.id.tvDescription)
            // The description is always hidden here, although its text is still filled from guide
            // further down.
            description.gone()
            itemView.findViewById<AppCompatImageView>(R.id.ivWarning).onClick {
                warningConsumer?.invoke(entity.guide.toString())
            }
            // Uses the same editability rule as the title: in detail mode, guide text alone is not
            // enough for a read-only field.
            itemView.findViewById<AppCompatImageView>(R.id.ivWarning).isVisible = if (isScreenDetail) {
                entity.guide.isNullOrEmpty().not() && entity.isAllowChange != false
            } else {
                entity.guide.isNullOrEmpty().not()
            }

            val htmlText =
                HtmlCompat.fromHtml(entity.guide.toString(), HtmlCompat.FROM_HTML_MODE_COMPACT)
            description.text = htmlText.trim()
            // Padding starts at 16sdp and drops to 4sdp only in detail mode. The two checks
            // differ: a null isAllowChange gets the editable border background, because it is not
            // false, but also the 4sdp padding, because it is not true.
            itemView.findViewById<AppCompatTextView>(R.id.tvDate).setPadding(
                itemView.resources.getDimensionPixelOffset(R.dimen._16sdp),
                0,
                itemView.resources.getDimensionPixelOffset(R.dimen._16sdp),
                0
            )
            if (isScreenDetail) {
                itemView.findViewById<RelativeLayout>(R.id.lnContent).setBackgroundResource(
                    if (entity.isAllowChange != false) {
                        if (entity.isErrorValidate != true) R.drawable.style_edittext_border else R.drawable.bg_process_error_validate
                    } else
                        R.drawable.border_white_8dp
                )
                if (entity.isAllowChange != true) {
                    itemView.findViewById<AppCompatTextView>(R.id.tvDate).setPadding(
                        itemView.resources.getDimensionPixelOffset(R.dimen._4sdp),
                        0,
                        itemView.resources.getDimensionPixelOffset(R.dimen._4sdp),
                        0
                    )
                }
            } else {
                // Only table rows are disabled when isAllowChange is false, and they get the
                // disabled-cell background. Non-table form rows ignore isAllowChange and only
                // switch to the error background.
                if (isTable) {
                    itemView.isEnabled = (entity.isAllowChange != false)
                    itemView.findViewById<RelativeLayout>(R.id.lnContent).setBackgroundResource(
                        if (entity.isAllowChange != false) {
                            if (entity.isErrorValidate != true) R.drawable.style_edittext_border else R.drawable.bg_process_error_validate
                        } else R.drawable.bg_process_disable_cell
                    )
                } else {
                    itemView.findViewById<RelativeLayout>(R.id.lnContent).setBackgroundResource(
                        if (entity.isErrorValidate != true) R.drawable.style_edittext_border else R.drawable.bg_process_error_validate
                    )
                }
            }

            // The else branch clears the hint so that a reused row does not keep a date pattern
            // from an earlier entity.
            when (entity.dataType) {
                EDataTypeProcess.Date.value -> {
                    itemView.findViewById<AppCompatTextView>(R.id.tvDate).hint = "DD/MM/YYYY"
                }
                EDataTypeProcess.DateTime.value -> {
                    itemView.findViewById<AppCompatTextView>(R.id.tvDate).hint = "DD/MM/YYYY HH:mm"
                }
                EDataTypeProcess.MonthYear.value -> {
                    itemView.findViewById<AppCompatTextView>(R.id.tvDate).hint = "MM/YYYY"
                }
                else -> {
                    itemView.findViewById<AppCompatTextView>(R.id.tvDate).hint = ""
                }
            }
            when (entity.dataType) {
                EDataTypeProcess.Date.value, EDataTypeProcess.DateTime.value, EDataTypeProcess.MonthYear.value -> {
                    itemView.findViewById<AppCompatImageView>(R.id.ivDate).setImageResource(R.drawable.ic_process_date)
                    if (isScreenDetail) itemView.findViewById<AppCompatImageView>(R.id.ivDate).isVisible =
                        entity.isAllowChange != false
                    else itemView.findViewById<AppCompatImageView>(R.id.ivDate).visible()
                    // An empty value is null, JsonNull, or a string that isNullOrEmptyOrBlankValue
                    // accepts. Read-only detail rows show "- -" in that case instead of leaving
                    // the text blank.
                    if (entity.inputValue?.valueInput == null || entity.inputValue?.valueInput is JsonNull || entity.inputValue?.valueInput?.toString()
                            .isNullOrEmptyOrBlankValue()
                    ) {
                        itemView.findViewById<AppCompatTextView>(R.id.tvDate).text =
                            if (isScreenDetail && entity.isAllowChange != true) "- -" else ""
                    } else {
                        // Values that are not already full date-times get a fixed time and offset appended
                        if (entity.inputValue?.valueInput.toString()
                                .contains("T") && entity.inputValue?.valueInput.toString()
                                .contains("-")
                        ) {
                            entity.inputValue?.valueInput = entity.inputValue?.valueInput
                        } else {
                            // A JsonPrimitive is unwrapped with asString so that Gson's quoted
                            // toString form is not embedded. The replace runs on the whole joined
                            // string, so a value like dd/MM/yyyy becomes dd-MM-yyyy followed by
                            // the suffix. The result is written back to the entity, so on the next
                            // bind it contains both T and - and is kept as it is.
                            entity.inputValue?.valueInput =
                                "${entity.inputValue?.valueInput.let { if (it is JsonPrimitive) it.asString else it }}T10:00:00.997+07:00".replace("/", "-")
                        }
                        entity.inputValue?.valueInput?.let {
                            if (it.toString().isNotEmpty()) {
                                // The display pattern depends on the type: Date uses dd/MM/yyyy,
                                // MonthYear uses MM/yyyy, and DateTime falls through both checks
                                // to dd/MM/yyyy HH:mm.
                                itemView.findViewById<AppCompatTextView>(R.id.tvDate).text =
                                    if (it is JsonPrimitive) it.asString.toDate(
                                        if (entity.dataType != EDataTypeProcess.Date.value) if (entity.dataType != EDataTypeProcess.MonthYear.value) "dd/MM/yyyy HH:mm" else "MM/yyyy" else "dd/MM/yyyy"
                                    )
                                    else it.toString().toDate(
                                        if (entity.dataType != EDataTypeProcess.Date.value) if (entity.dataType != EDataTypeProcess.MonthYear.value) "dd/MM/yyyy HH:mm" else "MM/yyyy" else "dd/MM/yyyy"
                                    )
                            } else itemView.findViewById<AppCompatTextView>(R.id.tvDate).text = ""
                        } ?: run {
                            itemView.findViewById<AppCompatTextView>(R.id.tvDate).text = ""
                        }
                    }
                }
                // Picker-style types show the selected item's name, or an empty string when there
                // is none, with a visible arrow icon.
                EDataTypeProcess.ApplicationScope.value, EDataTypeProcess.EmployeeType.value,
                EDataTypeProcess.LineDepartment.value, EDataTypeProcess.ApplicationUnit.value -> {
                    itemView.findViewById<AppCompatTextView>(R.id.tvDate).text = entity.inputValue?.name ?: ""
                    itemView.findViewById<AppCompatImageView>(R.id.ivDate).setImageResource(R.drawable.ic_arrow_right)
                    itemView.findViewById<AppCompatImageView>(R.id.ivDate).visible()
                }
                else -> {
                    // All remaining types show no value in tvDate and hide the icon. Read-only
                    // detail rows still get "- -".
                    itemView.findViewById<AppCompatTextView>(R.id.tvDate).text =
                        if (isScreenDetail && entity.isAllowChange != true) "- -" else ""
                    itemView.findViewById<AppCompatImageView>(R.id.ivDate).setImageResource(R.drawable.ic_arrow_right)
                    itemView.findViewById<AppCompatImageView>(R.id.ivDate).gone()
                }
            }

            // tvContent mirrors whatever tvDate ended up showing. It is visible only for detail
            // rows whose isAllowChange is not true, and lnContent is shown exactly when tvContent
            // is not, so only one of the two appears.
            itemView.findViewById<AppCompatTextView>(R.id.tvContent).text =
                itemView.findViewById<AppCompatTextView>(R.id.tvDate).text.toString()
            itemView.findViewById<AppCompatTextView>(R.id.tvContent).isVisible =
                isScreenDetail && entity.isAllowChange != true
            itemView.findViewById<RelativeLayout>(R.id.lnContent).isVisible =
                itemView.findViewById<AppCompatTextView>(R.id.tvContent).visibility != View.VISIBLE
            itemView.onClick {
                // Document items do not call consumer. Every other type hands the entity to
                // consumer so the caller can open the matching editor.
                when (entity.dataType) {
                    EDataTypeProcess.Document.value -> {

                    }
                    else -> consumer?.invoke(entity)
                }

            }
            // Runs after lnContent has received the error background, so a failed field is both
            // highlighted and shaken.
            if (entity.isErrorValidate == true)
                itemView.findViewById<RelativeLayout>(R.id.lnContent).startAnimation(MISACommon.shakeError())
        } catch (ex: Exception) {
            // Any exception raised while binding goes to MISACommon.handleException instead of
            // propagating, which can leave the row only partly bound.
            MISACommon.handleException(ex)
        }
    }
}
