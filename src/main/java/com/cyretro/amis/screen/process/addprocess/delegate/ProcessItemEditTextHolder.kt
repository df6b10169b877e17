/*
 * Binds one InputConfig form field into a row that can show it as an editable text box
 * (edtContent), a number box (edtCurrency), a read-only label (tvContent) or a WebView for
 * multi-line HTML. bindData first removes the watcher, focus listeners and Year filter left by an
 * earlier bind of this recycled holder. It then sets the title, guide icon, backgrounds, input
 * types and text according to dataType, isScreenDetail, isTable and isAllowChange, and decides
 * which view is visible. Last, it installs new listeners that write edited text back into
 * entity.inputValue when a box loses focus and then call consumer. Long clicks, the warning icon
 * and the edit button report through copyConsumer, warningConsumer and editConsumer.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

import android.annotation.SuppressLint
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.util.Linkify
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible

import com.chinalwb.are.android.inner.Html
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.isBoolean
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.extensions.toHtml
import com.cyretro.amis.extensions.getHtmlData
import com.cyretro.amis.screen.process.ProcessCommon

import kotlinx.android.synthetic.main.item_process_edit_text.view.*

import java.math.BigDecimal
import java.math.BigInteger
import java.text.DecimalFormat

/**
 * Holder for one form row; isScreenDetail and isTable are fixed for the holder and choose between
 * the detail-screen, plain form and table-cell behaviour used throughout bindData.
 */
class ProcessItemEditTextHolder(
    itemView: View,
    val isScreenDetail: Boolean,
    val listData: ArrayList<InputConfig>,
    val isTable: Boolean
) : BaseViewHolder<InputConfig>(itemView) {
    /**
     * Called after a focus loss has written the box's text into entity.inputValue, so the receiver
     * sees the updated entity.
     */
    var consumer: ((InputConfig) -> Unit)? = null
    /**
     * Receives the current text of the title or of the read-only content on a long click.
     */
    var copyConsumer: ((String) -> Unit)? = null
    /**
     * Receives entity.guide as a string when the warning icon is tapped.
     */
    var warningConsumer: ((String) -> Unit)? = null
    /**
     * Receives the bound entity when the edit button tvEditText is tapped.
     */
    var editConsumer: ((InputConfig) -> Unit)? = null
    /**
     * Set to true by an edit-button tap and not reset in this class; together with editEntity it
     * decides whether valueLocal is copied into valueInput on a later bind.
     */
    var isEdit = false
    /**
     * Compared by identity (===) with the entity being bound, so only the exact object whose edit
     * button was tapped is affected.
     */
    private var editEntity: InputConfig? = null
    /**
     * Kept so the next bind can remove it; without that, watchers would pile up on the recycled
     * EditText and an old one would keep flagging the previously bound entity.
     */
    private var textWatcher: TextWatcher? = null

    /**
     * Rebuilds every view of the row from the entity, resetting state a previous bind may have
     * left, and then installs listeners tied to this entity; JavaScript is still switched off in
     * the WebView further down.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun bindData(entity: InputConfig, position: Int) {
        // Any exception, for example a NumberFormatException from BigInteger on "1,5" for a Number
        // field, ends the bind at that point and goes to MISACommon.handleException, leaving later
        // views as the last bind set them.
        try {
            // Removed before any setText below so that filling the box for this entity does not
            // run the watcher of the previous entity.
            textWatcher?.let { itemView.edtContent.removeTextChangedListener(it) }
            textWatcher = null
            // Focus listeners are cleared before the text is replaced, so a focus change during
            // rebinding cannot write this row's text into the entity bound earlier.
            itemView.edtContent.onFocusChangeListener = null
            itemView.edtCurrency.onFocusChangeListener = null
            // Starts as the raw valueInput and is replaced per type below (Int or ULong for Year,
            // BigInteger, BigDecimal or Long for Number and Decimal); it feeds tvContent and the
            // WebView.
            var valueTemp = entity.inputValue?.valueInput
            itemView.apply {
                val filters = edtContent.filters
                //select all element not equal Year filter
                //the Year length filter may remain from a previous bind of this holder
                edtContent.filters = filters.filterNot { it in yearFilter }.toTypedArray()

                // For MultipleLine, valueLocal is seeded from valueInput only while it is still
                // null, so a local edit already held is not overwritten; valueLocal is what the
                // WebView shows later.
                if ((entity.dataType == 
                        EDataTypeProcess.MultipleLine.value
                    )
                ) {
                    if (entity.inputValue?.valueInput != null && entity.inputValue?.valueLocal == null) {
                        entity.inputValue?.valueLocal = valueTemp
                    }
                }


                // Returning false leaves the long click unconsumed, so other long-click handling
                // on the view can still run after the copy callback.
                tvTitle.setOnLongClickListener {
                    copyConsumer?.invoke(tvTitle.text.toString())
                    return@setOnLongClickListener false
                }
                tvContent.setOnLongClickListener {
                    copyConsumer?.invoke(tvContent.text.toString())
                    return@setOnLongClickListener false
                }
                // The required marker depends on isRequired being non-null and passing the
                // isBoolean() extension.
                val isRequired = entity.isRequired != null && entity.isRequired!!.isBoolean()
                // On the detail screen the required marker is shown only for fields that can still
                // change; a null isAllowChange counts as changeable because only an explicit false
                // blocks it.
                if (isScreenDetail) {
                    if (isRequired && entity.isAllowChange != false) {
                        tvTitle.text = HtmlCompat.fromHtml(
                            itemView.context.getString(
                                R.string.require_title_process,
                                entity.inputName
                            ), HtmlCompat.FROM_HTML_MODE_COMPACT
                        )
                    } else {
                        tvTitle.text = entity.inputName
                    }
                } else {
                    if (isRequired) {
                        tvTitle.text = HtmlCompat.fromHtml(
                            itemView.context.getString(
                                R.string.require_title_process,
                                entity.inputName
                            ), HtmlCompat.FROM_HTML_MODE_COMPACT
                        )
                    } else {
                        tvTitle.text = entity.inputName
                    }
                }
                val haveData = !entity.guide.isNullOrEmpty()

                // On the detail screen a locked field hides the guide icon even when guide text
                // exists.
                if (isScreenDetail) {
                    ivWarning.isVisible = haveData && entity.isAllowChange != false
                } else {
                    ivWarning.isVisible = haveData
                }
                ivWarning.onClick {
                    warningConsumer?.invoke(entity.guide.toString())
                }

                // The description stays hidden, but its text is still filled from guide with
                // surrounding whitespace trimmed.
                tvDescription.gone()

                tvDescription.text = HtmlCompat.fromHtml(
                    entity.guide.toString(),
                    HtmlCompat.FROM_HTML_MODE_COMPACT
                ).trim()

                // Default box height is 45sdp; MultipleLine switches to WRAP_CONTENT with a 68sdp
                // minimum so long text can grow.
                val params = edtContent.layoutParams as LinearLayout.LayoutParams
                params.height = resources.getDimensionPixelOffset(R.dimen._45sdp)
                if (!(entity.dataType == EDataTypeProcess.MultipleLine.value)) {
                    frmWebView.minimumHeight = 0
                    edtContent.minimumHeight = 0
                } else {
                    edtContent.minimumHeight = resources.getDimensionPixelOffset(R.dimen._68sdp)
                    // The web-view frame gets a minimum height only for a non-empty MultipleLine
                    // value outside a table, the same case in which the WebView is shown further
                    // down.
                    if (entity.inputValue?.valueInput != null && entity.inputValue?.valueInput != ""
                        && !isTable
                        ) {
                        frmWebView.minimumHeight =
                            resources.getDimensionPixelOffset(R.dimen._68sdp)
                    } else {
                        frmWebView.minimumHeight = 0
                    }
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                edtContent.visible()
                edtCurrency.gone()
                edtContent.layoutParams = params
                tvEditText.setPadding(
                    resources.getDimensionPixelOffset(R.dimen._16sdp),
                    0,
                    resources.getDimensionPixelOffset(R.dimen._16sdp),
                    0
                )
                // Edit button shows only for MultipleLine outside a table: either a non-empty
                // value on a field not explicitly locked, or any non-null value off the detail
                // screen. Example: detail screen, isAllowChange false, value "abc" fails both
                // branches, so the button is hidden.
                tvEditText.isVisible =
                    ((entity.dataType == EDataTypeProcess.MultipleLine.value) && entity.isAllowChange != false && entity.inputValue?.valueInput != null && entity.inputValue?.valueInput.toString()
                        .isNotEmpty() && !isTable)
                            || ((entity.dataType == EDataTypeProcess.MultipleLine.value) && !isScreenDetail && entity.inputValue?.valueInput != null && !isTable)

                if (isScreenDetail) {
                    // On the detail screen the field is editable only when changes are allowed
                    edtContent.isEnabled = entity.isAllowChange != false
                    // Background: error border when validation failed, normal border when
                    // editable, plain white when locked.
                    edtContent.setBackgroundResource(
                        if (entity.isAllowChange != false) {
                            if (entity.isErrorValidate == true) {
                                R.drawable.bg_process_error_validate
                            } else {
                                R.drawable.style_edittext_border
                            }
                        } else {
                            R.drawable.border_white_8dp
                        }
                    )
                    // On the detail screen a MultipleLine value outside a table is shown by the
                    // WebView, so the box is hidden when a value exists and shown only for
                    // entering a first value.
                    if ((entity.dataType == EDataTypeProcess.MultipleLine.value) && !isTable) {
                        if (entity.inputValue?.valueInput != null) {
                            edtContent.gone()
                        } else {
                            edtContent.visible()
                        }
                    }
                    // A disabled box gets a small 4sdp horizontal padding.
                    if (!edtContent.isEnabled) {
                        edtContent.setPadding(
                            itemView.resources.getDimensionPixelOffset(R.dimen._4sdp),
                            0,
                            resources.getDimensionPixelOffset(R.dimen._4sdp),
                            0
                        )
                    }
                } else {
                    // Off the detail screen both boxes stay enabled; in a table, locked cells are
                    // made non-focusable instead, and because isEnabled stays true edtContent
                    // remains visible further down.
                    edtContent.isEnabled = true
                    edtCurrency.isEnabled = true
                    if (isTable) {
                        edtContent.isFocusable = entity.isAllowChange != false
                        edtCurrency.isFocusable = entity.isAllowChange != false
                        edtContent.setBackgroundResource(
                            if (entity.isAllowChange != false) {
                                if (entity.isErrorValidate == true) {
                                    R.drawable.bg_process_error_validate
                                } else {
                                    R.drawable.style_edittext_border
                                }
                            } else R.drawable.bg_process_disable_cell
                        )
                        edtCurrency.setBackgroundResource(
                            if (entity.isAllowChange != false) {
                                if (entity.isErrorValidate == true) {
                                    R.drawable.bg_process_error_validate
                                } else {
                                    R.drawable.style_edittext_border
                                }
                            } else R.drawable.bg_process_disable_cell
                        )
                    } else {
                        edtContent.setBackgroundResource(
                            if (entity.isErrorValidate == true) {
                                R.drawable.bg_process_error_validate
                            } else {
                                R.drawable.style_edittext_border
                            }
                        )
                        edtCurrency.setBackgroundResource(
                            if (entity.isErrorValidate == true) {
                                R.drawable.bg_process_error_validate
                            } else {
                                R.drawable.style_edittext_border
                            }
                        )
                    }
                }
                // Records which entity's edit button was tapped; the value swap for that entity
                // happens on a later bind.
                tvEditText.onClick {
                    editConsumer?.invoke(entity)
                    isEdit = true
                    editEntity = entity
                }

                //region set input type
                if ((entity.dataType == EDataTypeProcess.Year.value) || (entity.dataType == 
                        EDataTypeProcess.Number.value
                    )
                ) {
                    // Year and Number: edtContent takes signed decimal digits and edtCurrency
                    // signed whole numbers.
                    edtContent.inputType =
                        InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED

                    edtCurrency.inputType =
                        InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
                } else {
                    // Decimal gives edtCurrency a phone-class keyboard; that box shows values with
                    // ',' as the decimal separator.
                    if ((entity.dataType == EDataTypeProcess.Decimal.value)) {
                        edtContent.inputType =
                            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
                        edtCurrency.inputType =
                            InputType.TYPE_CLASS_PHONE or InputType.TYPE_NUMBER_FLAG_SIGNED
                    } else {
                        // Other types get a multi-line text keyboard; edtCurrency is hidden for
                        // them.
                        edtContent.inputType =
                            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE
                        edtCurrency.inputType =
                            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
                    }
                }
                //endregion
                edtContent.ellipsize = TextUtils.TruncateAt.END
                // Forces single-line first so a multi-line state from a previous bind is reset;
                // MultipleLine turns it back off next.
                edtContent.setSingleLine()
                if ((entity.dataType == EDataTypeProcess.MultipleLine.value)) {
                    edtContent.setSingleLine(false)
                    // Null or JsonNull shows "- -" on the detail screen unless isAllowChange is
                    // exactly true, otherwise empty; a JsonPrimitive is unwrapped; any other value
                    // uses toString, and an empty one shows "- -" under the same detail-screen
                    // rule.
                    edtContent.setText(
                        when {
                            valueTemp is JsonNull -> if (isScreenDetail && entity.isAllowChange != true) "- -" else ""
                            valueTemp == null -> if (isScreenDetail && entity.isAllowChange != true) "- -" else ""
                            valueTemp is JsonPrimitive -> (valueTemp as JsonPrimitive).asString.toHtml()

                            else -> when {
                                valueTemp.toString()
                                    .isNotEmpty() || !isScreenDetail || entity.isAllowChange == true -> {
                                    valueTemp.toString().toHtml()
                                }

                                else -> "- -"
                            }
                        }
                    )

                    // The read-only label gets the same mapping as the box above.
                    tvContent.text = when {
                        valueTemp is JsonNull -> if (isScreenDetail && entity.isAllowChange != true) "- -" else ""
                        valueTemp == null -> if (isScreenDetail && entity.isAllowChange != true) "- -" else ""
                        valueTemp is JsonPrimitive -> (valueTemp as JsonPrimitive).asString.toHtml()

                        else -> when {
                            valueTemp.toString()
                                .isNotEmpty() || !isScreenDetail || entity.isAllowChange == true -> {
                                valueTemp.toString().toHtml()
                            }

                            else -> "- -"
                        }
                    }
                } else if ((entity.dataType == EDataTypeProcess.Year.value)) {
                    edtContent.setSingleLine(true)
                    edtContent.maxLines = 1
                    edtContent.filters =
                        edtContent.filters.plus(yearFilter) // limit max 4 char input for Year type
                    // Year values go through toIntOrNull on their string form, e.g. "2023" gives
                    // 2023; a Double such as 2023.0 reads as "2023.0", which does not parse, so it
                    // is converted with toULong and shown as "2023".
                    if (entity.inputValue?.valueInput != null) {
                        if (entity.inputValue?.valueInput.toString().isNotEmpty()) {
                            valueTemp = entity.inputValue?.valueInput?.toString()?.toIntOrNull()

                            edtContent.setText(valueTemp.toString())
                            if (entity.inputValue?.valueInput is Double) {
                                valueTemp = (entity.inputValue?.valueInput as Double).toULong()
                                edtContent.setText(valueTemp.toString())
                            }
                        } else {
                            edtContent.setText("")
                        }
                    } else {
                        edtContent.setText("")
                    }
                    // Year uses only edtContent, so edtCurrency is emptied of any previous row's
                    // number.
                    edtCurrency.setText("")
                    // Label shows the parsed year, or "- -" when valueTemp is null or blank.
                    val initValue =
                        if (valueTemp.toString() != "null" && valueTemp != null && !valueTemp.toString()
                                .isNullOrEmptyOrBlankValue()
                        )
                            valueTemp.toString().toIntOrNull().toString()
                        else "- -"
                    tvContent.text = initValue
                } else if ((entity.dataType == EDataTypeProcess.Number.value) || (entity.dataType == 
                        EDataTypeProcess.Decimal.value
                    )
                ) {
                    // Number and Decimal are edited in edtCurrency, so edtContent is hidden here
                    // and again further down.
                    edtCurrency.run {
                        visible()
                        itemView.edtContent.gone()
                        if (entity.inputValue?.valueInput != null) {
                            if (entity.inputValue?.valueInput.toString().isNotEmpty()) {
                                // A String value is parsed after turning ',' into '.', as
                                // BigInteger for Number and BigDecimal for Decimal; other types
                                // keep valueTemp. The box then shows it with '.' turned into ',',
                                // e.g. Decimal "12,5" becomes BigDecimal 12.5 and is shown as
                                // "12,5".
                                valueTemp = when (entity.inputValue?.valueInput) {
                                    is String -> {
                                        if ((entity.dataType == EDataTypeProcess.Number.value)) {
                                            BigInteger(
                                                (entity.inputValue?.valueInput as String).replace(
                                                    ",",
                                                    "."
                                                )
                                            )
                                        } else {
                                            BigDecimal(
                                                (entity.inputValue?.valueInput as String).replace(
                                                    ",",
                                                    "."
                                                )
                                            )
                                        }
                                    }
                                    else -> {
                                        valueTemp
                                    }
                                }
                                edtCurrency.setText(
                                    valueTemp.toString().replace(".", ",")
                                )
                                // For Number, a Double is shown as its whole part, overriding the
                                // text set above, e.g. 12.7 -> "12".
                                if (entity.inputValue?.valueInput is Double && entity.dataType == EDataTypeProcess.Number.value) {
                                    valueTemp =
                                        (entity.inputValue?.valueInput as Double).toLong()
                                    edtCurrency.setText(valueTemp.toString())
                                }
                            } else {
                                edtCurrency.setText("")
                            }
                        } else {
                            edtCurrency.setText("")
                        }
                    }
                    // edtContent is cleared so it holds no text from a previous row of another
                    // type.
                    edtContent.setText("")
                    // Label formatting strips a trailing ".0", parses to Double and applies
                    // "#,###.##" with default-locale symbols, e.g. 1234.567 is shown as 1,234.57
                    // in an English locale and "5.0" as 5; null or blank shows "- -".
                    tvContent.text =
                        if (valueTemp.toString() != "null" && valueTemp != null && !valueTemp.toString()
                                .isNullOrEmptyOrBlankValue()
                        ) DecimalFormat("#,###.##").format(
                            valueTemp.toString().removeSuffix(".0").toDouble()
                        )
                            .toString() else "- -"
                } else {
                    // Text types show valueInput, or listData when it is null; square brackets are
                    // removed, so a list's toString like "[a, b]" is shown as "a, b".
                    edtContent.setText(
                        (entity.inputValue?.valueInput ?: entity.inputValue?.listData ?: "").toString()
                            .replace("[", "")
                            .replace("]", "").toHtml()
                    )
                    // The label is rendered with the editor library's Html.fromHtml, using the
                    // same null and empty rules as the MultipleLine case.
                    tvContent.text = Html.fromHtml(
                        when (valueTemp) {
                            is JsonNull -> if (isScreenDetail && entity.isAllowChange != true) "- -" else ""
                            null -> if (isScreenDetail && entity.isAllowChange != true) "- -" else ""
                            is JsonPrimitive -> {
                                (valueTemp as JsonPrimitive).asString
                            }

                            else -> {

                                when {
                                    valueTemp.toString()
                                        .isNotEmpty() || !isScreenDetail || entity.isAllowChange == true -> {
                                        valueTemp.toString()
                                    }

                                    else -> "- -"
                                }
                            }
                        },
                        HtmlCompat.FROM_HTML_MODE_COMPACT
                    )
                }
            }
            // The label shows only for a disabled box on an explicitly locked field; for
            // MultipleLine it additionally needs valueInput to be null, since a value goes to the
            // WebView.
            itemView.tvContent.isVisible =
                !itemView.edtContent.isEnabled && entity.isAllowChange == false && if ((entity.dataType == 
                        EDataTypeProcess.MultipleLine.value
                    )
                ) entity.inputValue?.valueInput == null else true
            // Number and Decimal show edtCurrency unless the field is locked on the detail screen;
            // other types show edtContent exactly when it is enabled.
            if (arrayOf(
                    EDataTypeProcess.Number.value,
                    EDataTypeProcess.Decimal.value
                ).contains(entity.dataType)
            ) {
                itemView.edtCurrency.isVisible = !(isScreenDetail && entity.isAllowChange == false)
                itemView.edtContent.gone()
            } else {
                itemView.edtContent.isVisible = itemView.edtContent.isEnabled
                itemView.edtCurrency.gone()
            }
            // Overrides the rule above so a MultipleLine field on the detail screen that is not
            // explicitly changeable shows the label; the WebView branch below hides it again when
            // a value exists.
            if ((entity.dataType == EDataTypeProcess.MultipleLine.value) && isScreenDetail && entity.isAllowChange != true) {
                itemView.tvContent.visible()
            }
            // WebView state is reset on every bind (hidden, no margins, no frame background) so a
            // recycled row does not keep the previous field's look.
            itemView.webView.settings.javaScriptEnabled = false
            itemView.webView.gone()
            val paramsWebView =
                itemView.webView.layoutParams as FrameLayout.LayoutParams
            paramsWebView.setMargins(0, 0, 0, 0)
            itemView.frmWebView.setBackgroundResource(0)
            // WebView path: MultipleLine with a non-null, non-empty value, outside a table; the
            // boxes and label give way to it.
            if ((entity.dataType == EDataTypeProcess.MultipleLine.value) && entity.inputValue?.valueInput.toString() != "null" && (entity.inputValue?.valueInput != null && entity.inputValue?.valueInput.toString()
                    .isNotEmpty()) && !isTable
            ) {

                itemView.tvContent.gone()
                itemView.webView.visible()
                itemView.edtContent.gone()
                itemView.edtCurrency.gone()
                // Editable or non-detail fields get vertical margins and a bordered frame, red
                // when validation failed.
                if (entity.isAllowChange != false || !isScreenDetail) {
                    paramsWebView.setMargins(
                        0,
                        itemView.resources.getDimensionPixelOffset(R.dimen._5sdp),
                        0,
                        itemView.resources.getDimensionPixelOffset(R.dimen._5sdp)
                    )
                    itemView.frmWebView.setBackgroundResource(if (entity.isErrorValidate == true) R.drawable.bg_process_error_validate else R.drawable.style_edittext_border)
                }

                // isEditMultiline is set by the text watcher once the user changes this text, in
                // which case valueTemp is rendered through getHtmlData; otherwise valueLocal (or
                // valueTemp when it is null) is shown with <p> tags removed.
                if (entity.inputValue?.isEditMultiline == true) {
                    itemView.webView.loadDataWithBaseURL(
                        null,
                        valueTemp.toString().getHtmlData(),
                        "text/html",
                        "UTF-8",
                        null
                    )
                } else {
                    val webContent = if (entity.inputValue?.valueLocal != null) {
                        entity.inputValue?.valueLocal.toString()
                            .replace("<br>", "</br>").replace("<p>", "")
                            .replace("</p>", "")
                    } else valueTemp.toString()
                        .replace("<p>", "").replace("</p>", "")
                    // Linkify marks web URLs and toHtml turns them into anchors; this markup is
                    // used only when the content has no HTML tags and contains "http", otherwise
                    // the content is loaded as it is.
                    val spannable: Spannable = SpannableString(webContent)
                    Linkify.addLinks(spannable, Linkify.WEB_URLS)
                    val bufferLoadData = android.text.Html.toHtml(spannable)
                    // Plain text containing links is loaded with the links made clickable
                    itemView.webView.loadDataWithBaseURL(
                        null,
                        if (ProcessCommon.hasHTMLTags(
                                webContent.replace("<p>", "").replace("</p>", "")
                            ) || (!webContent.contains("https") && !webContent
                                .contains("http"))
                        ) webContent else bufferLoadData,
                        "text/html",
                        "UTF-8",
                        null
                    )
                }
                // The hidden box and label are still filled so they hold the current value if a
                // later state shows them.
                itemView.edtContent.setText(
                    HtmlCompat.fromHtml(valueTemp.toString(), HtmlCompat.FROM_HTML_MODE_COMPACT)
                )
                itemView.tvContent.text = HtmlCompat.fromHtml(
                    entity.inputValue?.valueInput.toString(),
                    HtmlCompat.FROM_HTML_MODE_COMPACT
                )
                // After the edit button was tapped for this item, its local copy becomes the
                // submitted value on every later bind of it.
                if (isEdit == true && editEntity === entity) {
                    entity.inputValue?.valueInput = entity.inputValue?.valueLocal
                }


            }
            // Written back so the margin changes made above take effect.
            itemView.webView.layoutParams = paramsWebView
            // Added after all setText calls of this bind, so only later edits trigger it; for
            // non-number types any change sets isEditMultiline, creating inputValue first if
            // needed.
            val watcher = object : TextWatcher {
                override fun beforeTextChanged(
                    text: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    text: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(editable: Editable?) {
                    if (!(entity.dataType == EDataTypeProcess.Number.value) && !(entity.dataType == 
                            EDataTypeProcess.Decimal.value
                        )
                    ) {
                        if (entity.inputValue == null) {
                            entity.inputValue = InputValue()
                        }
                        entity.inputValue?.isEditMultiline = true
                    }
                }
            }
            textWatcher = watcher
            itemView.edtContent.addTextChangedListener(watcher)
            // On focus loss, non-number text is written back with newlines as "<br>"; Year stores
            // toIntOrNull of the text, so an empty box stores null. Then consumer runs and the
            // edit button is shown again only on the detail screen for a changeable MultipleLine
            // field with a value.
            itemView.edtContent.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    if (!(entity.dataType == EDataTypeProcess.Number.value) && !(entity.dataType == 
                            EDataTypeProcess.Decimal.value
                        )
                    ) {
                        if (entity.inputValue == null) {
                            entity.inputValue = InputValue()
                        }
                        if ((entity.dataType == EDataTypeProcess.Year.value)) {
                            entity.inputValue?.valueInput = itemView.edtContent.text.toString().replace("\n", "<br>").replace("\n", "</br>").toIntOrNull()
                        } else {
                            entity.inputValue?.valueInput =
                                itemView.edtContent.text.toString().replace("\n", "<br>")
                                    .replace("\n", "</br>")
                        }
                        consumer?.invoke(entity)
                        itemView.tvEditText.isVisible = isScreenDetail && ((entity.dataType == 
                            EDataTypeProcess.MultipleLine.value
                        ) && entity.isAllowChange == true && (entity.inputValue?.valueInput != null && entity.inputValue?.valueInput.toString()
                            .isNotEmpty()))
                    }
                }
            }
            // On focus loss an empty box stores null; otherwise '.' is removed and ',' becomes
            // '.', e.g. "1.234,5" is stored as the String "1234.5", which the next bind parses and
            // shows as "1234,5".
            itemView.edtCurrency.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    if ((entity.dataType == EDataTypeProcess.Number.value) || (entity.dataType == 
                            EDataTypeProcess.Decimal.value
                        )
                    ) {
                        if (entity.inputValue == null) {
                            entity.inputValue = InputValue()
                        }
                        entity.inputValue?.valueInput =
                            if (itemView.edtCurrency.text.isNullOrEmpty()) {
                                null
                            } else {
                                itemView.edtCurrency.text.toString()
                                    .replace(".", "").replace(",", ".")
                            }

                        consumer?.invoke(entity)
                    }
                }
            }
            // A field that failed validation shakes whichever of the two boxes is currently
            // visible.
            if (entity.isErrorValidate == true) {
                if (itemView.edtContent.visibility == View.VISIBLE) itemView.edtContent.startAnimation(
                    MISACommon.shakeError()
                )
                if (itemView.edtCurrency.visibility == View.VISIBLE) itemView.edtCurrency.startAnimation(
                    MISACommon.shakeError()
                )
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * The same array is added to the filters for Year and removed at the start of each bind, so
     * removal matches exactly the LengthFilter object this holder added; it limits Year to 4
     * characters.
     */
    private val yearFilter = arrayOf<InputFilter>(InputFilter.LengthFilter(4))

}
