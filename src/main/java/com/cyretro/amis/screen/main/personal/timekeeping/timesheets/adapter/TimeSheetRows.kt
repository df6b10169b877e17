/*
 * Holds the row binders of the timesheet screens. DisplayDetailViewHolder and
 * DialogDetailTimeSheetViewHolder fill the same item_display_detail_2 layout and share one holder
 * class: the first binds a label and count, the second a title and total.
 * HeaderDetailTimeSheetViewHolder and ContentDetailTimeSheetViewHolder build plain TextViews and
 * also share a holder. The content binder reads consumer and showDetail each time it binds a row,
 * so its setters should be called before rows are bound.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.timesheets.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.timesheet.ContentTimeSheetEntity
import com.cyretro.amis.data.entities.timesheet.DialogTimeSheetEntity
import com.cyretro.amis.data.entities.timesheet.DisplayDetailTimeSheetEntity
import java.text.DecimalFormat
import kotlinx.android.synthetic.main.item_display_detail_2.view.*

/** A label and its count, in the daily detail lists (leave, paid, break). */
class DisplayDetailViewHolder : ItemViewBinder<DisplayDetailTimeSheetEntity, DisplayDetailViewHolder.Holder>() {
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        Holder(inflater.inflate(R.layout.item_display_detail_2, parent, false))

    override fun onBindViewHolder(holder: Holder, item: DisplayDetailTimeSheetEntity) {
        try {
            // A null display falls back to itemTitle.
            holder.itemView.tvDisplay.text = item.display ?: item.itemTitle
            holder.itemView.tvCount.text = item.count
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}

/** A title and its total, in the timesheet totals dialog. */
class DialogDetailTimeSheetViewHolder : ItemViewBinder<DialogTimeSheetEntity, DisplayDetailViewHolder.Holder>() {
    /**
     * Reuses DisplayDetailViewHolder.Holder and its layout, so both lists look alike.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        DisplayDetailViewHolder.Holder(inflater.inflate(R.layout.item_display_detail_2, parent, false))

    override fun onBindViewHolder(holder: DisplayDetailViewHolder.Holder, item: DialogTimeSheetEntity) {
        try {
            holder.itemView.tvDisplay.text = item.title
            holder.itemView.tvCount.text = item.total
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}

/** The day heading of the public details list. */
class HeaderDetailTimeSheetViewHolder : ItemViewBinder<String, HeaderDetailTimeSheetViewHolder.Holder>() {
    class Holder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val tv = TextView(parent.context)
        tv.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        /**
         * The bottom padding is smaller than the content rows' padding, so a heading sits close to
         * the shifts under it.
         */
        tv.setPadding(32, 20, 32, 8)
        tv.setTextColor(Color.parseColor("#757575"))
        return Holder(tv)
    }

    override fun onBindViewHolder(holder: Holder, item: String) {
        holder.textView.text = item
    }
}

/** One shift of a day in the public details list: name, hours and work done; a tap opens its detail. */
class ContentDetailTimeSheetViewHolder :
    ItemViewBinder<ContentTimeSheetEntity, HeaderDetailTimeSheetViewHolder.Holder>() {
    private var consumer: ((ContentTimeSheetEntity) -> Unit)? = null
    private var showDetail = false
    private var following: Boolean? = null

    /**
     * Without a consumer, taps on rows do nothing.
     */
    fun setConsumer(consumer: (ContentTimeSheetEntity) -> Unit) {
        this.consumer = consumer
    }

    /** With detail, each row also shows the punch in and out times. */
    fun setShowDetail(showDetail: Boolean) {
        this.showDetail = showDetail
    }

    /** Whether the timesheet follows actual work (kept for the detail screen the row opens). */
    fun setFollowing(following: Boolean?) {
        this.following = following
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): HeaderDetailTimeSheetViewHolder.Holder {
        val tv = TextView(parent.context)
        tv.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        tv.setPadding(32, 16, 32, 16)
        tv.setTextColor(Color.parseColor("#212121"))
        return HeaderDetailTimeSheetViewHolder.Holder(tv)
    }

    override fun onBindViewHolder(holder: HeaderDetailTimeSheetViewHolder.Holder, item: ContentTimeSheetEntity) {
        // For example, a shift "Morning" from "08:00:00" to "12:00:00" with working 4.0 gives
        // "Morning (08:00 - 12:00): 4". With showDetail on, a second line shows the punch times as
        // HH:mm, empty where missing. The "#.##" pattern drops trailing zeros and keeps at most
        // two decimals: 7.5 gives "7.5", 7.456 gives "7.46", and a null working gives "0".
        holder.textView.text = String.format(
            "%s (%s - %s): %s", item.workingShiftName.orEmpty(),
            item.startTime?.take(5).orEmpty(), item.endTime?.take(5).orEmpty(),
            DecimalFormat("#.##").format(item.working ?: 0.0) // as the timesheet's header writes its total
        ) + if (showDetail) String.format("\n%s - %s",
            item.checkStartTime?.let { DateTimeUtil.convertDateTime(it, "HH:mm") }.orEmpty(),
            item.checkEndTime?.let { DateTimeUtil.convertDateTime(it, "HH:mm") }.orEmpty()) else ""
        // Setters called after a row is bound take effect only when that row is bound again.
        holder.textView.setOnClickListener { consumer?.invoke(item) }
    }
}
