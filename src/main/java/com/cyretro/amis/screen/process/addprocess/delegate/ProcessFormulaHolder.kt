/*
 * Binds one InputConfig to a process-form row that shows a title, an optional warning icon, a
 * hidden description and a formatted value. bindData sets each view in turn: it marks required
 * titles, shows or hides the warning icon, and shows either the read-only tvContent or the
 * rlContent card. It then builds a DecimalFormat pattern from the data-type setting and writes
 * either "#Error" or the formatted value. Long-press text and warning text leave through
 * copyConsumer and warningConsumer. The click lambdas read those properties only when tapped, so
 * they may be assigned before or after binding.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

import android.annotation.SuppressLint
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.text.HtmlCompat
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.isBoolean
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.extensions.visible
import java.text.DecimalFormat

/**
 * isScreenDetail turns on the rules that depend on isAllowChange, and isTable adds the input name
 * to the front of the warning text.
 */
class ProcessFormulaHolder(
    itemView: View,
    val isScreenDetail: Boolean,
    val isTable: Boolean
) : BaseViewHolder<InputConfig>(itemView) {
    /**
     * Receives the title or content text on a long press. While it is null, the press does nothing
     * here.
     */
    var copyConsumer: ((String) -> Unit)? = null
    var warningConsumer: ((String) -> Unit)? = null
    /**
     * Any exception thrown inside the body goes to MISACommon.handleException, so binding can stop
     * partway through.
     */
    @SuppressLint("SetTextI18n")
    override fun bindData(entity: InputConfig, position: Int) {
        try {
            itemView.findViewById<AppCompatTextView>(R.id.tvTitle).setOnLongClickListener {
                copyConsumer?.invoke(itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text.toString())
                // Returning false leaves the long press unconsumed, so the view's other long-click
                // handling can still run.
                return@setOnLongClickListener false
            }
            itemView.findViewById<AppCompatTextView>(R.id.tvContent).setOnLongClickListener {
                copyConsumer?.invoke(itemView.findViewById<AppCompatTextView>(R.id.tvContent).text.toString())
                return@setOnLongClickListener false
            }
            itemView.findViewById<AppCompatTextView>(R.id.tvTitle).apply {
                if (isScreenDetail) {
                    // On the detail screen the required marker is added only when isAllowChange is
                    // null or true. An input locked with isAllowChange == false shows the plain
                    // name.
                    if (entity.isRequired?.isBoolean() == true && entity.isAllowChange != false) {
                        text = HtmlCompat.fromHtml(
                            itemView.context.getString(R.string.require_title_process, entity.inputName),
                            HtmlCompat.FROM_HTML_MODE_COMPACT
                        )
                    } else {
                        text = entity.inputName
                    }
                } else {
                    // Outside the detail screen, isRequired alone decides whether the marker is
                    // shown.
                    if (entity.isRequired?.isBoolean() == true) {
                        text = HtmlCompat.fromHtml(
                            itemView.context.getString(R.string.require_title_process, entity.inputName),
                            HtmlCompat.FROM_HTML_MODE_COMPACT
                        )
                    } else {
                        text = entity.inputName
                    }
                }
            }
            itemView.findViewById<AppCompatImageView>(R.id.ivWarning).apply {
                var hasWarning = entity.guide.isNullOrEmpty() == false
                if (isScreenDetail) {
                    // An empty or null guide hides the icon. On the detail screen, a locked input
                    // (isAllowChange == false) also hides it.
                    visibility = if (hasWarning && entity.isAllowChange != false) View.VISIBLE else View.GONE
                } else {
                    visibility = if (hasWarning == true) View.VISIBLE else View.GONE
                }
                onClick {
                    if (isTable) {
                        // In a table, the row has no visible context for the guide, so the name is
                        // added to the front, as in "Total = guide text".
                        warningConsumer?.invoke("${entity.inputName} = ${entity.guide}")
                    } else {
                        warningConsumer?.invoke(entity.guide.toString())
                    }
                }
            }

            itemView.findViewById<AppCompatTextView>(R.id.tvDescription).apply {
                gone()
                text = HtmlCompat.fromHtml(
                    entity.guide.toString(),
                    HtmlCompat.FROM_HTML_MODE_COMPACT
                ).trim()
            }

            itemView.findViewById<CardView>(R.id.rlContent).visible()
            // tvContent and the rlContent card never show together: the card is visible exactly
            // when tvContent is gone. For example, with isScreenDetail true and isAllowChange
            // null, tvContent shows and the card hides. With isAllowChange true, the card shows.
            itemView.findViewById<AppCompatTextView>(R.id.tvContent).visibility =
                if (isScreenDetail && entity.isAllowChange != true) View.VISIBLE else View.GONE
            itemView.findViewById<CardView>(R.id.rlContent).visibility =
                if (itemView.findViewById<AppCompatTextView>(R.id.tvContent).visibility == View.GONE) View.VISIBLE else View.GONE
            // The pattern gets one '#' per decimal place, with the '.' added once. For example,
            // afterCommaReturn 2 gives "#,###.##", while 0, null or a negative number leaves
            // "#,###". Non-decimal types always use "#,###".
            var decimalString =
                if (entity.dataTypeSetting != null && entity.dataTypeSetting?.typeReturn == EDataTypeProcess.Decimal.value) {
                    val lengthAfterComma = entity.dataTypeSetting?.afterCommaReturn ?: 0
                    StringBuilder("#,###").apply {
                        for (i in 1..lengthAfterComma) {
                            if (i == 1) {
                                append(".")
                            }
                            append("#")
                        }
                    }.toString()
                } else {
                    "#,###"
                }

            when {
                // A non-null error field replaces the value in both text views, whatever
                // valueInput holds.
                entity.inputValue?.ValueInputErorr != null -> {
                    itemView.findViewById<AppCompatTextView>(R.id.tvFormula).text = "#Error"
                    itemView.findViewById<AppCompatTextView>(R.id.tvContent).text = "#Error"
                }

                else -> {
                    fun getValueShowDecimal(value: Any?): String? {
                        return if (value == null || value.toString() == "null" || value.toString()
                                .isEmpty()
                        ) ""
                        else {
                            // The value may be a serialized InputValue object
                            if (value.toJson()?.contains("{") == true && value.toJson()
                                    ?.contains("}") == true
                            ) {
                                val obj: InputValue = MISACommon.convertJsonToObject(
                                    (entity.inputValue?.valueInput ?: "").toJson(),
                                    InputValue::class.java
                                )
                                (if (obj.valueInput == null || obj.valueInput.toString() == "") "0" else DecimalFormat(
                                    decimalString
                                ).format(
                                    obj.valueInput.toString()
                                        .toDouble()
                                ))
                            } else {
                                val formatter = DecimalFormat(decimalString)
                                formatter.format((entity.inputValue?.valueInput).toString().toDouble())
                            }
                        }
                    }

                    // textValue is computed from the original ValueInput. The string form is
                    // written back only afterwards, and only when it is non-empty and the value
                    // is not a structured object.
                    val value = entity.inputValue?.valueInput?.toString()
                        ?.takeIf { it != "null" && it.isEmpty().not() } ?: ""
                    val textValue = getValueShowDecimal(entity.inputValue?.valueInput)
                    // This writes back into the shared entity, so later binds of the same item see
                    // valueInput as a String.
                    if (value != "" && entity.inputValue?.valueInput?.toJson()?.contains("{") != true) {
                        entity.inputValue?.valueInput = value
                    }
                    // The percent sign is added only to a non-empty value. For example, "12.5"
                    // becomes "12.5%", while "" stays "".
                    val valueShowPercen =
                        if (entity.dataTypeSetting != null && entity.dataTypeSetting?.typeReturn == EDataTypeProcess.Percent.value) {
                            if (textValue?.isNotEmpty() == true) "%" else ""
                        } else {
                            ""
                        }
                    // tvFormula and tvContent always get the same text. The visibility rules above
                    // decide which of them the user sees.
                    itemView.findViewById<AppCompatTextView>(R.id.tvFormula).text = "${textValue ?: "--"}$valueShowPercen"
                    itemView.findViewById<AppCompatTextView>(R.id.tvContent).text = "${textValue ?: "--"}$valueShowPercen"
                }
            }
        } catch (exception : Exception){
            MISACommon.handleException(exception)
        }
    }
}
