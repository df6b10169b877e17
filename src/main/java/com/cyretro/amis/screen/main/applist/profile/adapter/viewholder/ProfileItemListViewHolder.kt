/*
 * Binds one profile field row. It shows the field's caption and value and styles the row for edit
 * or view mode. bindData sets the title, content, required marker, background, enabled state and
 * arrow visibility from isEdit and the entity's flags, then hands off to processWarning.
 * processWarning can turn the title orange and show a warning icon based on the entity's JSON
 * custom config. Taps forward the entity only in edit mode, and long presses forward the shown
 * text only outside it. Exceptions while binding go to MISACommon.handleException.
 */
package com.cyretro.amis.screen.main.applist.profile.adapter.viewholder

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.profile.CustomConfig
import com.cyretro.amis.data.entities.profile.GroupFieldConfig
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.visible

class ProfileItemListViewHolder(itemView: View, var isEdit: Boolean) :
    BaseViewHolder<GroupFieldConfig>(itemView) {
    /**
     * Receives the bound entity when the row is tapped in edit mode; while null, taps do nothing.
     */
    var consumer: ((GroupFieldConfig) -> Unit)? = null
    /**
     * Receives the content text shown at the moment of a long press outside edit mode.
     */
    var longClickConsumer: ((String) -> Unit)? = null
    private val context: Context
        get() = itemView.context

    /**
     * Runs last in bindData because it reads ivArrow's visibility, which bindData sets just
     * before, and because its title color replaces the one bindData applied.
     */
    private fun processWarning(entity: GroupFieldConfig,
                               tvTitle: TextView?,
                               ivWarning: AppCompatImageView?,
                               isEdit: Boolean,
                               ivArrow: AppCompatImageView) {
        try {
            // customConfig holds JSON text; when it is null, no parsing happens and the row takes
            // the non-warning branch.
            val customConfig: CustomConfig? =
                entity.customConfig?.let { MISACommon.convertJsonToObject(it, CustomConfig::class.java) }
            // Status 2 wins over mode: the title turns orange and the warning icon shows in both
            // edit and view mode.
            if (customConfig?.selfService_Status != null && customConfig.selfService_Status == 2) {
                tvTitle?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.orangeTag
                    )
                )
                ivWarning?.visible()
            } else {
                // Repeats the colors bindData already chose, so without a warning the title looks
                // the same as before this call.
                if (isEdit) {
                    tvTitle?.setTextColor(ContextCompat.getColor(context, R.color.textBlue))
                } else {
                    tvTitle?.setTextColor(ContextCompat.getColor(context, R.color.textGray))

                }
                ivWarning?.gone()
            }

            // A missing warning icon fails this cast and is handled below
            val params = ivWarning?.layoutParams as LinearLayout.LayoutParams
            // Example: in view mode the arrow is gone, so the icon gets a _16sdp end margin; in
            // edit mode the arrow is visible and the margin is 0.
            if (ivArrow.visibility == View.GONE) {
                params.marginEnd =  context.resources.getDimensionPixelOffset(R.dimen._16sdp)
            } else {
                params.marginEnd = 0
            }
            params.gravity = Gravity.CENTER_VERTICAL
            ivWarning?.layoutParams = params
        } catch (ex: Exception) {
            // Any failure here, including a parse error in the custom config, leaves the title and
            // icon as they were when the failure occurred.
            MISACommon.handleException(ex)
        }

    }


    override fun bindData(entity: GroupFieldConfig, position: Int) {
        try {
            // Returning false leaves the long press unconsumed, and the listener is replaced on
            // every bind.
            itemView.findViewById<LinearLayout>(R.id.lnRoot).setOnLongClickListener {
                if (!isEdit) {
                    // Reads tvContent at press time, so it yields whatever text the row currently
                    // shows.
                    longClickConsumer?.invoke(itemView.findViewById<TextView>(R.id.tvContent).text.toString())
                }
                return@setOnLongClickListener false
            }
            itemView.findViewById<TextView>(R.id.tvTitle).text = entity.caption
            // A null valueText shows as an empty string instead of the text "null".
            if (entity.valueText == null) {
                itemView.findViewById<TextView>(R.id.tvContent).text = ""
            } else {
                itemView.findViewById<TextView>(R.id.tvContent).text = entity.valueText.toString()
            }
            if (isEdit) {
                // A null isRequire counts as not required and hides the marker.
                itemView.findViewById<TextView>(R.id.tvRequire).visibility =
                    if (entity.isRequire == true) View.VISIBLE else View.GONE
                itemView.findViewById<TextView>(R.id.tvTitle)
                    .setTextColor(ContextCompat.getColor(itemView.context, R.color.textBlue))
                // A null isReadOnly also disables the row, but the background then stays white,
                // because only true selects the grey background.
                itemView.findViewById<LinearLayout>(R.id.lnRoot).isEnabled = entity.isReadOnly == false
                if (entity.isReadOnly == true) {
                    itemView.findViewById<LinearLayout>(R.id.lnRoot)
                        .setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.background))
                } else {
                    itemView.findViewById<LinearLayout>(R.id.lnRoot)
                        .setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.white))
                }

                itemView.findViewById<AppCompatImageView>(R.id.ivArrow).visible()
            } else {
                itemView.findViewById<TextView>(R.id.tvRequire).gone()
                itemView.findViewById<TextView>(R.id.tvTitle)
                    .setTextColor(ContextCompat.getColor(itemView.context, R.color.textGray))
                // Stays enabled so the row still gets long clicks; taps are ignored below.
                itemView.findViewById<LinearLayout>(R.id.lnRoot).isEnabled = true
                itemView.findViewById<LinearLayout>(R.id.lnRoot)
                    .setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.white))
                itemView.findViewById<AppCompatImageView>(R.id.ivArrow).gone()
            }
            val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
            val ivWarning = itemView.findViewById<AppCompatImageView>(R.id.ivWarning)
            processWarning(entity,tvTitle,ivWarning, isEdit,itemView.findViewById<AppCompatImageView>(R.id.ivArrow) )
            // Set on every bind, so a recycled row always forwards the entity it currently shows.
            itemView.findViewById<LinearLayout>(R.id.lnRoot).onClick {
                if (isEdit) {
                    consumer?.invoke(entity)
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
