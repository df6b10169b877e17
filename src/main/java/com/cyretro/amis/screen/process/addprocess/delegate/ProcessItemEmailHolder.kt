/*
 * Binds one InputConfig to a list row that edits email addresses as chips, or shows them as
 * underlined, comma-separated text when the row is read-only on the detail screen. bindData resets
 * the reused views and rebuilds a local Option list from entity.inputValue.listData. It then wires
 * the chip callbacks so that each valid add or any removal edits that list, writes it back to the
 * entity and calls consumer. isScreenDetail and isTable decide the title marker, background,
 * enabled state and whether the text or the chip area is visible.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

import android.annotation.SuppressLint
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.chipview.ChipsInput
import com.cyretro.amis.customview.chipview.model.ChipInterface
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.Option
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.isBoolean
import com.cyretro.amis.extensions.isValidEmail
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.extensions.visible
import java.util.UUID

/**
 * isScreenDetail turns on the detail-screen rules, where an explicit isAllowChange of false makes
 * the row read-only. isTable turns on the table-cell rules, where the content area stays visible
 * and is disabled when editing is not allowed.
 */
class ProcessItemEmailHolder(
    itemView: View,
    val isScreenDetail: Boolean,
    val isTable: Boolean
) :
    BaseViewHolder<InputConfig>(itemView) {

    /**
     * Called after a valid email is added or a chip is removed, with the same entity.
     */
    var consumer: ((InputConfig) -> Unit)? = null
    /**
     * Removal handler for the currently bound entity. It is replaced on every bind so the one
     * registered listener always edits the latest item's list.
     */
    private var chipRemovedAction: ((ChipInterface?) -> Unit)? = null
    /**
     * Set true on the first bind and never reset, so addChipsListener runs at most once for each
     * holder.
     */
    private var isChipsListenerAdded = false
    /**
     * Receives the title or content text on a long press.
     */
    var copyConsumer: ((value: String) -> Unit)? = null
    /**
     * Receives the entity's guide text when the warning icon is tapped.
     */
    var warningConsumer: ((data: String) -> Unit)? = null

    @SuppressLint("SetTextI18n")
    override fun bindData(entity: InputConfig, position: Int) {
        try {
            // Returning false leaves the long click unconsumed.
            itemView.findViewById<AppCompatTextView>(R.id.tvTitle).setOnLongClickListener {
                copyConsumer?.invoke(itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text.toString())
                false
            }
            itemView.findViewById<AppCompatTextView>(R.id.tvContent).setOnLongClickListener {
                copyConsumer?.invoke(itemView.findViewById<AppCompatTextView>(R.id.tvContent).text.toString())
                false
            }
            if (isScreenDetail) {
                // On the detail screen, the required marker appears only when editing is not
                // explicitly disabled; a null isAllowChange counts as allowed.
                if (entity.isRequired?.isBoolean() == true && entity.isAllowChange != false) {
                    itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = HtmlCompat.fromHtml(
                        itemView.context.getString(
                            R.string.require_title_process,
                            entity.inputName
                        ),
                        HtmlCompat.FROM_HTML_MODE_COMPACT
                    )
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = entity.inputName
                }
            } else {
                // Outside the detail screen, only the required flag decides whether the marked
                // title is used.
                if (entity.isRequired?.isBoolean() == true) {
                    itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = HtmlCompat.fromHtml(
                        itemView.context.getString(
                            R.string.require_title_process,
                            entity.inputName
                        ),
                        HtmlCompat.FROM_HTML_MODE_COMPACT
                    )
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = entity.inputName
                }
            }


            // The icon is hidden when there is no guide, and on the detail screen also when
            // isAllowChange is false.
            if (isScreenDetail) {
                itemView.findViewById<AppCompatImageView>(R.id.ivWarning).visibility =
                    if (entity.guide.isNullOrEmpty() || entity.isAllowChange == false) View.GONE else View.VISIBLE
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.ivWarning).visibility =
                    if (entity.guide.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            itemView.findViewById<AppCompatImageView>(R.id.ivWarning).onClick {
                warningConsumer?.invoke(entity.guide.toString())
            }

            // The description stays hidden, but its text is still filled from the guide HTML,
            // trimmed.
            itemView.findViewById<AppCompatTextView>(R.id.tvDescription).gone()
            itemView.findViewById<AppCompatTextView>(R.id.tvDescription).text = HtmlCompat.fromHtml(
                entity.guide.toString(),
                HtmlCompat.FROM_HTML_MODE_COMPACT
            ).trim()

            // These views are recycled, so visibility and enabled state are restored before the
            // mode-specific branches below change them.
            itemView.findViewById<RelativeLayout>(R.id.rlContent).visible()
            itemView.findViewById<RelativeLayout>(R.id.rlContent).isEnabled = true

            itemView.findViewById<ChipsInput>(R.id.chips_input).visible()
            // The error drawable wins whenever editing is allowed and validation failed. A
            // read-only row gets border_white_8dp on the detail screen and the disabled-cell
            // drawable in a table.
            if (isScreenDetail) {
                itemView.findViewById<RelativeLayout>(R.id.rlContent).setBackgroundResource(
                    if (entity.isAllowChange != false) {
                        if (entity.isErrorValidate == true) R.drawable.bg_process_error_validate else R.drawable.style_edittext_border
                    } else {
                        R.drawable.border_white_8dp
                    }
                )
            } else {
                if (isTable) {
                    itemView.findViewById<RelativeLayout>(R.id.rlContent).isEnabled = entity.isAllowChange != false
                    itemView.findViewById<RelativeLayout>(R.id.rlContent).setBackgroundResource(
                        if (entity.isAllowChange != false) {
                            if (entity.isErrorValidate == true) R.drawable.bg_process_error_validate else R.drawable.style_edittext_border
                        } else {
                            R.drawable.bg_process_disable_cell
                        }
                    )
                } else {
                    itemView.findViewById<RelativeLayout>(R.id.rlContent).setBackgroundResource(
                        if (entity.isErrorValidate == true) R.drawable.bg_process_error_validate else R.drawable.style_edittext_border
                    )
                }
            }
            // The old action is cleared before the old chips are removed, so any removal callback
            // raised while clearing finds no handler and cannot edit the previous entity's list.
            chipRemovedAction = null
            itemView.findViewById<ChipsInput>(R.id.chips_input).removeAllChip()
            itemView.findViewById<AppCompatTextView>(R.id.tvContent).text = "--"
            // Shared with the chip input and removal callbacks below
            var listOption: ArrayList<Option>? = null
            if (entity.inputValue?.listData != null) {
                val sbData = StringBuilder()
                // listData is turned into an ArrayList<Option> by writing it to JSON and reading
                // it back. The result is null if listData gives no JSON string.
                listOption = entity.inputValue?.listData?.toJson()?.let {
                    MISACommon.convertJsonToList(
                        it,
                        object : TypeToken<ArrayList<Option>>() {}.type
                    )
                }
                listOption?.forEach {
                    itemView.findViewById<ChipsInput>(R.id.chips_input).addChip(it.OptionInputName, null)

                    // Each name becomes underlined, coloured HTML followed by ", ".
                    sbData.append(
                        "<u><font color = '#02a3ec'>${it.OptionInputName}</font></u>"
                    )
                    sbData.append(", ")
                }
                // An empty list, or a null from the conversion, keeps the "--" placeholder.
                if (listOption.isNullOrEmpty()) {
                    itemView.findViewById<AppCompatTextView>(R.id.tvContent).text = "--"
                } else {
                    // Trim and dropLast(1) remove the trailing separator: "a, b, " becomes "a, b,"
                    // and then "a, b".
                    itemView.findViewById<AppCompatTextView>(R.id.tvContent).text = HtmlCompat.fromHtml(
                        sbData.toString().trim().dropLast(1),
                        HtmlCompat.FROM_HTML_MODE_COMPACT
                    )
                }
                // Lets link spans in the content text respond to touches.
                itemView.findViewById<AppCompatTextView>(R.id.tvContent).movementMethod = LinkMovementMethod.getInstance()
            } else {
                // With no stored data, later adds start from this empty list.
                listOption = arrayListOf()
            }

            // The text view appears only on the detail screen when isAllowChange is not true, so
            // both null and false show it.
            itemView.findViewById<AppCompatTextView>(R.id.tvContent).visibility =
                if (isScreenDetail && entity.isAllowChange != true) View.VISIBLE else View.GONE

            if (isTable) {
                itemView.findViewById<RelativeLayout>(R.id.rlContent).visible()
            } else {
                // Outside a table, the content area and the text view are exclusive. For example,
                // a detail row with isAllowChange null shows the text and hides the chips.
                itemView.findViewById<RelativeLayout>(R.id.rlContent).visibility =
                    if (itemView.findViewById<AppCompatTextView>(R.id.tvContent).visibility == View.GONE) View.VISIBLE else View.GONE
            }

            // Receives the typed text when the user finishes input. A valid email becomes a chip
            // and an Option with a new UUID id. It is stored back into the entity, creating
            // inputValue if needed, and consumer is then called. Invalid text only shows an error
            // toast and changes nothing.
            itemView.findViewById<ChipsInput>(R.id.chips_input).setiActionDone {
                if (it.isValidEmail()) {
                    itemView.findViewById<ChipsInput>(R.id.chips_input).addChip(it, null)
                    if (entity.inputValue == null) {
                        entity.inputValue = InputValue()
                    }
                    // Covers a null listOption left by a failed conversion, so the add does not
                    // get lost.
                    if (listOption.isNullOrEmpty()) listOption = arrayListOf()
                    // Repeated addresses are accepted; each one gets its own random id.
                    listOption?.add(Option(optionID = UUID.randomUUID().toString(), OptionInputName = it))
                    entity.inputValue?.listData = listOption
                    consumer?.invoke(entity)
                } else {
                    MISACommon.showToastError(
                        itemView.context,
                        itemView.context.getString(R.string.invalidate_email)
                    )
                }
            }
            // Removal matches by display name, so every option with the removed chip's label
            // leaves the list, duplicates included.
            chipRemovedAction = { chip ->
                listOption?.removeIf {
                    it.OptionInputName == chip?.label
                }
                entity.inputValue?.listData = listOption
                consumer?.invoke(entity)
            }
            // The flag is read before it is set, so only the first bind registers the listener.
            val shouldAddChipsListener = !isChipsListenerAdded
            isChipsListenerAdded = true
            if (shouldAddChipsListener) itemView.findViewById<ChipsInput>(R.id.chips_input).addChipsListener(object : ChipsInput.ChipsListener {
                // Adds are handled in the action-done callback, so this event is ignored.
                override fun onChipAdded(chip: ChipInterface?, newSize: Int) {

                }

                override fun onChipRemoved(chip: ChipInterface?, newSize: Int) {
                    // The listener is added once; removal acts on the currently bound item.
                    chipRemovedAction?.invoke(chip)
                }

                // Typed text is read only when the action completes, so text changes are ignored.
                override fun onTextChanged(text: CharSequence?) {

                }

            })
            // The shake plays only for a failed validation on a row that can still be edited.
            if (entity.isErrorValidate == true && entity.isAllowChange != false) {
                itemView.findViewById<RelativeLayout>(R.id.rlContent).startAnimation(MISACommon.shakeError())
            }
        } catch (ex: Exception) {
            // Any failure while binding is passed to handleException, which can leave the row only
            // partly bound.
            MISACommon.handleException(ex)
        }

    }
}
