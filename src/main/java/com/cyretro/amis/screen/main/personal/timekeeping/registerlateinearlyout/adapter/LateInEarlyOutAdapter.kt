/*
 * Binds LateInEarlyOut requests from BaseListAdapter's mData into rows showing avatar, dates,
 * shift, reason, approver and status. A single selectMode flag switches every row between two
 * behaviours. In selection mode the tick image shows, the option button hides, and a tap toggles
 * isSelect on the entity. Otherwise a tap opens the request through ItemListener, and ofMe picks
 * which option callback the button uses.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseListAdapter
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.amis.data.enums.ELeaveApplicationStatus

/**
 * Late-in / early-out requests of a list: mine (ofMe, owner options) or those waiting for me
 * (approver options, selection mode for approving several at once).
 */
class LateInEarlyOutAdapter(
    private var mFilterStatus: Int,
    context: Context,
    var ofMe: Boolean,
    val listener: ItemListener,
    /** Runs after a row is ticked or unticked in selection mode. */
    val selectConsumer: (() -> Unit)? = null
) : BaseListAdapter<LateInEarlyOut, LateInEarlyOutAdapter.ViewHolder>(context) {

    interface ItemListener {
        fun onCLickItem(entity: LateInEarlyOut)
        /**
         * The option callbacks default to doing nothing, so a listener that handles only row taps
         * ignores the option button.
         */
        fun onOwnerOption(optionView: View, entity: LateInEarlyOut) {}
        fun onUserApproveOption(optionView: View, entity: LateInEarlyOut) {}
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private var selectMode = false

    fun setFilterStatus(status: Int) {
        mFilterStatus = status
    }

    fun isSelect(): Boolean = selectMode

    fun setSelect(select: Boolean) {
        selectMode = select
        // Leaving selection mode clears every tick, while entering it keeps them. Neither case
        // redraws rows; ToMeLateInEarlyOutFragment calls notifyDataSetChanged afterwards.
        if (!select) mData.forEach { it.isSelect = false }
    }

    fun setMCheckSelect(checkAll: Boolean) {
        // Ticks or unticks every loaded row, also without redrawing.
        mData.forEach { it.isSelect = checkAll }
    }

    override fun getFilter(): Filter? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_late_in_early_out, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mData[position]
        val view = holder.itemView
        // fullName wins, then employeeName, then an empty string. The same text feeds both the
        // avatar and the name label.
        val name = item.fullName ?: item.employeeName ?: ""
        view.findViewById<AvatarView>(R.id.ivAvatarLateInEarlyOut)
            .setTextAvatar(name, ContextCompat.getColor(context, R.color.default_color_avatar))
            .setAvatarCAndBFromId(item.employeeID)
        view.findViewById<TextView>(R.id.tvNameLateInEarlyOut).text = name
        // Both ends are converted from the server pattern yyyy-MM-dd'T'HH:mm:ss to dd/MM/yyyy and
        // joined with " - ". A null end is passed on as an empty string.
        view.findViewById<TextView>(R.id.tvDateLateInEarlyOut).text =
            DateTimeUtil.convertDateString(item.fromDate ?: "", "yyyy-MM-dd'T'HH:mm:ss", "dd/MM/yyyy") +
                    " - " + DateTimeUtil.convertDateString(item.toDate ?: "", "yyyy-MM-dd'T'HH:mm:ss", "dd/MM/yyyy")
        view.findViewById<TextView>(R.id.tvShiftLateInEarlyOut).text = item.workingShiftNames ?: ""
        view.findViewById<TextView>(R.id.tvReasonLateInEarlyOut).text = item.reason ?: ""
        view.findViewById<TextView>(R.id.tvApproverLateInEarlyOut).text = item.approvalName ?: ""
        view.findViewById<TextView>(R.id.tvStatusLateInEarlyOut).text =
            context.getString(ELeaveApplicationStatus.enumOf(item.status).title)
        val selected = view.findViewById<ImageView>(R.id.ivSelected)
        selected.visibility = if (selectMode) View.VISIBLE else View.GONE
        selected.setImageResource(if (item.isSelect) R.drawable.ic_checked else R.drawable.ic_uncheck)
        val option = view.findViewById<ImageView>(R.id.ivOptionLateInEarlyOut)
        // Hidden in selection mode, so a row shows either the tick or the option button, never
        // both.
        option.visibility = if (selectMode) View.GONE else View.VISIBLE
        option.setOnClickListener {
            if (ofMe) listener.onOwnerOption(it, item) else listener.onUserApproveOption(it, item)
        }
        view.setOnClickListener {
            if (selectMode) {
                item.isSelect = !item.isSelect
                // The position is read at tap time, because the bound position may be stale after
                // rows are inserted or removed.
                notifyItemChanged(holder.adapterPosition)
                // Runs after the toggle, so the consumer sees the new isSelect values.
                selectConsumer?.invoke()
            } else listener.onCLickItem(item)
        }
    }
}
