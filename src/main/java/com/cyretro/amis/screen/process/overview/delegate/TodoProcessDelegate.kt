/*
 * Binds ProcessEntity rows for the to-do process overview list. onBindViewHolder hands the content
 * to Holder.bindData. It then routes row taps to the OnClickItem passed in, and shows the divider
 * on every row except the last adapter item. bindData fills in the creator avatar, the HTML title,
 * an HTML state line and the expiry time. The expiry row turns red when
 * DateTimeUtil.checkCurrentDate accepts the parsed date. Exceptions in either step go to
 * MISACommon.handleException.
 */
package com.cyretro.amis.screen.process.overview.delegate

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chinalwb.are.android.inner.Html
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.process.ProcessEntity
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.hide
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.toHtml
import com.cyretro.amis.extensions.visible
import java.util.Date

class TodoProcessDelegate constructor(
    var onClickItem: OnClickItem
) :
    ItemViewBinder<ProcessEntity, TodoProcessDelegate.Holder>() {
    override fun onBindViewHolder(holder: Holder, item: ProcessEntity) {
        try {
            holder.bindData(item, holder.position)
            holder.itemView.onClick {
                onClickItem.onClickItem(item)
            }
            // The divider is shown again first because a recycled holder may still have it hidden
            // from an earlier last-row bind. With 5 items, only position 4 hides it.
            holder.itemView.findViewById<View>(R.id.viewLine).visible()
            if (holder.position == adapterItems.size - 1) {
                holder.itemView.findViewById<View>(R.id.viewLine).hide()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val view = inflater.inflate(R.layout.item_todo_process, parent, false)
        return Holder(view)
    }

    interface OnClickItem {
        fun onClickItem(entity: ProcessEntity)
    }

    /**
     * Every bind writes each view field it uses, so values left over from a recycled row do not
     * carry across.
     */
    class Holder constructor(itemView: View) : BaseViewHolder<ProcessEntity>(itemView) {
        override fun bindData(entity: ProcessEntity, position: Int) {
            try {
                itemView.findViewById<AvatarView>(R.id.avAvatar)
                    .setAvatarFromId(entity.creatorID, true)


                // The title is trimmed before HTML conversion, and a null title leaves the text
                // null.
                itemView.findViewById<AppCompatTextView>(R.id.tvTitleTodo)
                    .text = entity.processExecutionTitle?.trim()?.toHtml()
                // Builds the state line: the bold execution code, a bold bullet, then the first
                // step's execution name. With no steps the template inserts nothing there.
                val htmlState =
                    "ID: <b>${entity.processExecutionCode}</b> <b>•</b> ${
                        entity.listStepExecutionName?.firstOrNull()?.processStepExecutionName ?: ""
                    }"

                // 63 = compact HTML mode flags
                itemView.findViewById<AppCompatTextView>(R.id.tvState)
                    .text = Html.fromHtml(htmlState, 63)
                // The icon is reset to the normal calendar before the expiry check, so a red icon
                // from a recycled row does not stay.
                itemView.findViewById<AppCompatImageView>(R.id.ivCalendar)
                    .setImageResource(R.drawable.ic_calendar24_process_new)

                // A null or empty expiry hides both the time text and the date row.
                if (!entity.expiredTimeOverview.isNullOrEmpty()) {
                    itemView.findViewById<AppCompatTextView>(R.id.tvTime).setVisibility(View.VISIBLE)
                    itemView.findViewById<LinearLayout>(R.id.lnDate).visible()
                    // The same string is parsed once into a Date for the highlight check and
                    // separately formatted as "dd/MM/yyyy HH:mm" for display.
                    val dateTime: Date? =
                        DateTimeUtil.convertStringToDate(entity.expiredTimeOverview ?: "")
                    itemView.findViewById<AppCompatTextView>(R.id.tvTime).text =
                        DateTimeUtil.convertDateTime(
                            entity.expiredTimeOverview ?: "",
                            "dd/MM/yyyy HH:mm"
                        )
                    // When checkCurrentDate returns true, the time and icon both turn red.
                    // Otherwise only the text colour is set, and the icon keeps the default set
                    // above.
                    if (DateTimeUtil.checkCurrentDate(dateTime)) {
                        itemView.findViewById<AppCompatTextView>(R.id.tvTime)
                            .setTextColor(Color.parseColor("#ff3939"))
                        itemView.findViewById<AppCompatImageView>(R.id.ivCalendar)
                            .setImageResource(R.drawable.ic_calendar_red_20_process_new)
                    } else {
                        itemView.findViewById<AppCompatTextView>(R.id.tvTime)
                            .setTextColor(Color.parseColor("#616265"))
                    }
                } else {
                    // This hides the time text as well as lnDate, which undoes the visible state a
                    // recycled row may have set.
                    itemView.findViewById<AppCompatTextView>(R.id.tvTime).setVisibility(View.GONE)
                    itemView.findViewById<LinearLayout>(R.id.lnDate).gone()
                }

            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }
    }
}
