/*
 * Binds one date-type profile field row. It puts the caption in the title, formats the stored
 * value by control type into a read-only text view, and styles the row for edit or view mode.
 * bindData does all of this on each bind. It calls processWarning last, which recolours the title
 * and places the warning icon based on the arrow visibility that bindData has just set. The isEdit
 * flag is read both at bind time and inside the click handlers: in edit mode taps go to consumer,
 * and in view mode long presses go to longClickConsumer. Any exception is passed to
 * MISACommon.handleException, and the steps after the failing one are skipped.
 */
package com.cyretro.amis.screen.main.applist.profile.adapter.viewholder

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.profile.CustomConfig
import com.cyretro.amis.data.entities.profile.ETypeControlProfile
import com.cyretro.amis.data.entities.profile.GroupFieldConfig
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.visible

/**
 * isEdit is a var read at bind time and again by the click lambdas, so a change shows in the
 * styling on the next bind but affects taps at once.
 */
class ProfileItemDateTimeViewHolder(
    itemView: View,
    var isEdit: Boolean
) : BaseViewHolder<GroupFieldConfig>(itemView) {
    /**
     * Receives the bound entity when the row is tapped, and only in edit mode.
     */
    var consumer: ((GroupFieldConfig) -> Unit)? = null
    /**
     * Receives the text shown in tvContent when the row is long-pressed, and only in view mode.
     */
    var longClickConsumer: ((content: String) -> Unit)? = null
    private val context: Context
        get() = itemView.context
    /**
     * Parses the field's customConfig JSON to decide on a warning; a null customConfig means no
     * warning. The title is orange with the icon shown when warned, otherwise blue in edit mode or
     * gray in view mode with the icon gone. The icon's end margin is 16sdp when ivArrow is GONE
     * and 0 otherwise.
     */
    private fun processWarning(
        entity: GroupFieldConfig,
        tvTitle: TextView?,
        ivWarning: AppCompatImageView?,
        isEdit: Boolean,
        ivArrow: AppCompatImageView
    ) {
        try {
            val customConfig = entity.customConfig?.let {
                MISACommon.convertJsonToObject(it, CustomConfig::class.java)
            }
            // A self-service status of 2 marks the field with a warning
            val isWarning = customConfig?.selfService_Status == 2
            if (isWarning) {
                tvTitle?.setTextColor(ContextCompat.getColor(context, R.color.orangeTag))
                ivWarning?.visible()
            } else {
                if (isEdit) {
                    tvTitle?.setTextColor(ContextCompat.getColor(context, R.color.textBlue))
                } else {
                    tvTitle?.setTextColor(ContextCompat.getColor(context, R.color.textGray))
                }
                ivWarning?.gone()
            }
            // The cast needs the icon's parent to be a LinearLayout; the params are assigned back
            // below so the changed margin and gravity take effect.
            val paramsWarning = ivWarning?.layoutParams as LinearLayout.LayoutParams
            if (ivArrow.visibility == View.GONE) {
                paramsWarning.marginEnd = context.resources.getDimensionPixelOffset(R.dimen._16sdp)
            } else {
                paramsWarning.marginEnd = 0
            }
            paramsWarning.gravity = Gravity.CENTER_VERTICAL
            ivWarning?.layoutParams = paramsWarning
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun bindData(entity: GroupFieldConfig, position: Int) {
        try {
            // Returning false leaves the long press unconsumed. The text is read when the press
            // happens, so it reflects the latest bind.
            itemView.findViewById<LinearLayout>(R.id.lnRoot).setOnLongClickListener {
                if (!isEdit) {
                    longClickConsumer?.invoke(itemView.findViewById<TextView>(R.id.tvContent).text.toString())
                }
                false
            }
            itemView.findViewById<TextView>(R.id.tvTitle).text = entity.caption
            val updateValue = entity.value
            // Both views are cleared on a null value because a reused holder would otherwise still
            // show the previous row's value.
            if (updateValue == null) {
                itemView.findViewById<TextView>(R.id.tvContent).text = ""
                itemView.findViewById<EditText>(R.id.edContent).setText("")
            } else {
                itemView.findViewById<TextView>(R.id.tvContent).apply {
                    // Each branch turns the value's string form into display text, for example
                    // Year turns "2020.0" into "2020".
                    when (entity.typeControl) {
                        ETypeControlProfile.DateTime.value -> {
                            text = DateTimeUtil.convertDateTime(updateValue.toString(), "dd/MM/yyyy")

                        }
                        ETypeControlProfile.Date.value -> {
                            text = DateTimeUtil.convertDateTime(updateValue.toString(), "dd/MM/yyyy")
                        }
                        ETypeControlProfile.Year.value -> {
                            text = updateValue.toString().replace(".0", "")
                        }
                        // An empty string is shown as "" without calling the converter; otherwise
                        // the month name and year are shown with the first letter capitalised.
                        ETypeControlProfile.MonthYear.value, ETypeControlProfile.TextMonthYear.value -> {
                            text = if (updateValue.toString().isNotEmpty()) DateTimeUtil.convertDateTime(
                                updateValue.toString(),
                                "MMMM/yyyy"
                            ).capitalize() else ""
                        }
                        else -> {
                            // Any other control type is shown as the year only.
                            text = DateTimeUtil.convertDateTime(updateValue.toString(), "yyyy")
                        }
                    }
                }
            }

            // The EditText is always hidden, so the value is only ever shown read-only and any
            // change goes through consumer.
            itemView.findViewById<EditText>(R.id.edContent).gone()
            itemView.findViewById<TextView>(R.id.tvContent).visible()
            if (isEdit) {
                itemView.findViewById<TextView>(R.id.tvRequire).isVisible = entity.isRequire == true
                itemView.findViewById<TextView>(R.id.tvTitle).setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.textBlue
                    )
                )
                // In edit mode a read-only field is disabled, gets the background colour and loses
                // its arrow; an editable field is white and keeps the arrow.
                itemView.findViewById<LinearLayout>(R.id.lnRoot).isEnabled = entity.isReadOnly != true
                if (entity.isReadOnly == true) {
                    itemView.findViewById<LinearLayout>(R.id.lnRoot).setBackgroundColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.background
                        )
                    )
                } else {
                    itemView.findViewById<LinearLayout>(R.id.lnRoot).setBackgroundColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.white
                        )
                    )
                }

                itemView.findViewById<AppCompatImageView>(R.id.ivArrow).isVisible = entity.isReadOnly != true
            } else {
                itemView.findViewById<TextView>(R.id.tvRequire).gone()
                itemView.findViewById<TextView>(R.id.tvTitle).setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.textGray
                    )
                )
                itemView.findViewById<LinearLayout>(R.id.lnRoot).setBackgroundColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.white
                    )
                )
                // In view mode the row is not clickable but stays enabled so it still gets long
                // clicks, and the arrow is hidden.
                itemView.findViewById<LinearLayout>(R.id.lnRoot).isClickable = false
                itemView.findViewById<LinearLayout>(R.id.lnRoot).isEnabled = true
                itemView.findViewById<AppCompatImageView>(R.id.ivArrow).gone()
            }
            // This must run after the arrow's visibility is set, because it reads that visibility
            // for the icon margin; it also overrides the title colour set above.
            processWarning(
                entity = entity,
                tvTitle = itemView.findViewById(R.id.tvTitle),
                ivWarning = itemView.findViewById(R.id.ivWarning),
                isEdit = isEdit,
                ivArrow = itemView.findViewById(R.id.ivArrow)
            )
            // The listener is set again on every bind with this bind's entity. isEdit is checked
            // when the tap happens.
            itemView.findViewById<LinearLayout>(R.id.lnRoot).onClick {
                if (isEdit) {
                    consumer?.invoke(entity)
                }
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
