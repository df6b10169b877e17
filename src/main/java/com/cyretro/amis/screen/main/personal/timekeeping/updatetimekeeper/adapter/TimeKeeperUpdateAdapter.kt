/*
 * Binds timekeeper update requests into rows and routes taps. Outside selection mode the option
 * icon goes to the owner or approver callback, chosen by ofMe. In selection mode a row tap flips
 * that row's tick, redraws the row and runs selectConsumer. setSelect and setMCheckSelect change
 * the mode and the ticks on mData but call no notify method, so on-screen rows change only when
 * they are bound again. A row tap reaches onCLickItem in both modes.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.adapter

import android.content.Context
import android.text.Html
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
import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.amis.data.enums.ELeaveApplicationStatus

/**
 * Timekeeper update requests of a list: mine (ofMe, owner options) or those waiting for me
 * (approver options, selection mode for approving several at once).
 */
class TimeKeeperUpdateAdapter(
    var filterStatus: Int,
    context: Context,
    var ofMe: Boolean,
    val listener: ItemListener,
    /** Runs after a row is ticked or unticked in selection mode. */
    val selectConsumer: (() -> Unit)? = null
) : BaseListAdapter<UpdateTimekeeper, TimeKeeperUpdateAdapter.ViewHolder>(context) {

    /**
     * Callbacks for row taps; the two option callbacks default to doing nothing, so a listener
     * overrides only the one its list uses.
     */
    interface ItemListener {
        fun onCLickItem(entity: UpdateTimekeeper)
        fun onOwnerOption(optionView: View, entity: UpdateTimekeeper) {}
        fun onUserApproveOption(optionView: View, entity: UpdateTimekeeper) {}
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private var selectMode = false

    /** Whether every row is ticked when selection mode starts. */
    private var mCheckSelect = false

    fun isSelect(): Boolean = selectMode

    /**
     * Leaving selection mode unticks every row, so no old ticks show when it starts again;
     * entering it keeps the current ticks.
     */
    fun setSelect(select: Boolean) {
        selectMode = select
        if (!select) mData.forEach { it.isSelect = false }
    }

    /**
     * Ticks every row when true and unticks every row when false, in one pass over mData.
     */
    fun setMCheckSelect(checkAll: Boolean) {
        mCheckSelect = checkAll
        mData.forEach { it.isSelect = checkAll }
    }

    /**
     * An index outside the list is ignored; otherwise the row is removed and only that position is
     * animated out.
     */
    fun delete(index: Int) {
        if (index !in mData.indices) return
        mData.removeAt(index)
        notifyItemRemoved(index)
    }

    override fun getFilter(): Filter? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_update_time_keeper, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mData[position]
        val view = holder.itemView
        // The display name falls back from fullName to employeeName to empty, and it feeds both
        // the avatar text and the name line.
        val name = item.fullName ?: item.employeeName ?: ""
        view.findViewById<AvatarView>(R.id.ivAvatarTimeKeeper)
            .setTextAvatar(name, ContextCompat.getColor(context, R.color.default_color_avatar))
            .setAvatarCAndBFromId(item.employeeID)
        view.findViewById<TextView>(R.id.tvUserNameTimeKeeper).text = name
        view.findViewById<TextView>(R.id.tvDescTimeKeeper).text = item.organizationUnitName
        view.findViewById<TextView>(R.id.tvExplanationDate).text =
            DateTimeUtil.convertDateTime(item.explanationDate ?: "", "dd/MM/yyyy")
        view.findViewById<TextView>(R.id.tvWorkShift).text = item.workingShiftName ?: ""
        // The reason is put into the string resource and the result is parsed as HTML, so markup
        // in the resource is rendered.
        view.findViewById<TextView>(R.id.tvReasonUpdate).text =
            Html.fromHtml(String.format(context.getString(R.string.reason_update), item.reason ?: ""))
        view.findViewById<TextView>(R.id.tvApplyDateTimeKeeper).text =
            DateTimeUtil.convertDateTime(item.applyDate ?: "", "dd/MM/yyyy")
        view.findViewById<TextView>(R.id.tvPerspnAccept).text = item.approvalName ?: ""
        // The status text is the title resource of the ELeaveApplicationStatus that enumOf returns
        // for item.status.
        view.findViewById<TextView>(R.id.tvLeaveApplicationDesc).text =
            context.getString(ELeaveApplicationStatus.enumOf(item.status).title)
        val selected = view.findViewById<ImageView>(R.id.ivSelected)
        // The check icon and the option icon are never visible together: selection mode shows the
        // check, and normal mode shows the options.
        selected.visibility = if (selectMode) View.VISIBLE else View.GONE
        selected.setImageResource(if (item.isSelect) R.drawable.ic_checked else R.drawable.ic_uncheck)
        val option = view.findViewById<ImageView>(R.id.ivOptionLeaveApplication)
        option.visibility = if (selectMode) View.GONE else View.VISIBLE
        option.setOnClickListener {
            if (ofMe) listener.onOwnerOption(it, item) else listener.onUserApproveOption(it, item)
        }
        view.setOnClickListener {
            if (selectMode) {
                item.isSelect = !item.isSelect
                // adapterPosition is redrawn rather than the bound position, because rows may have
                // moved since this bind.
                notifyItemChanged(holder.adapterPosition)
                // Runs after the toggle, so the callback sees the new isSelect value.
                selectConsumer?.invoke()
            }
            listener.onCLickItem(item)
        }
    }
}
