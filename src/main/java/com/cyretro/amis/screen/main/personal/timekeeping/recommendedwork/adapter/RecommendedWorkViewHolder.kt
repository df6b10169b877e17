/*
 * Binds RecommendedWorkEntity rows for a multitype adapter by passing the entity's fields to the
 * shared bindApplicationRow helper, then drawing the selection tick. Two flags set by the host
 * list change each bind. ofMe marks rows as the user's own, and selectMode switches taps between
 * selecting and opening.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.amis.screen.main.personal.timekeeping.overview.holder.bindApplicationRow

/**
 * One mission allowance row of the lists (mine, to me, the approval inbox). In selection mode a tap
 * toggles the row and reports it with its position; otherwise it opens the application.
 */
class RecommendedWorkViewHolder(
    private var filterStatus: Int? = null,
    val onClickItem: (RecommendedWorkEntity) -> Unit,
    val onSelectItem: ((RecommendedWorkEntity, Int) -> Unit)? = null,
    val onClickOpenOption: ((RecommendedWorkEntity, View) -> Unit)? = null
) : ItemViewBinder<RecommendedWorkEntity, RecommendedWorkViewHolder.Holder>() {
    private var ofMe = false
    /**
     * Read at bind time, so rows already on screen keep their old look after setSelect until they
     * are bound again.
     */
    private var selectMode = false

    fun setOfMe(ofMe: Boolean) {
        this.ofMe = ofMe
    }

    fun setSelect(select: Boolean) {
        selectMode = select
    }

    fun isSelect(): Boolean = selectMode

    fun setFilterStatus(status: Int?) {
        filterStatus = status
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder =
        Holder(inflater.inflate(R.layout.item_leave_application, parent, false))

    override fun onBindViewHolder(holder: Holder, item: RecommendedWorkEntity) {
        try {
            // A row counts as mine when the binder is set to ofMe or the entity says it is. The
            // name falls back from fullName to employeeName, and the location from location to
            // purpose. Owner and approver option taps both go to onClickOpenOption, with the
            // tapped view as the anchor.
            bindApplicationRow(
                holder.itemView, ofMe || item.isTypeOfMe, item.employeeID, item.fullName ?: item.employeeName,
                item.organizationUnitName, item.location ?: item.purpose, item.fromDate, item.toDate, item.purpose,
                item.approvalName, item.state_2,
                onClick = {
                    if (selectMode) {
                        // The flag lives on the entity, so it survives recycling. This binder does
                        // not redraw the row; the tick image follows isSelect the next time the
                        // row is bound.
                        item.isSelect = !item.isSelect
                        onSelectItem?.invoke(item, holder.bindingAdapterPosition)
                    } else {
                        onClickItem(item)
                    }
                },
                onOwnerOption = { onClickOpenOption?.invoke(item, it) },
                onUserApproveOption = { onClickOpenOption?.invoke(item, it) }
            )
            // The view is looked up with a safe call, so a layout without ivSelected simply shows
            // no tick.
            holder.itemView.findViewById<ImageView>(R.id.ivSelected)?.apply {
                visibility = if (selectMode) View.VISIBLE else View.GONE
                setImageResource(if (item.isSelect) R.drawable.ic_checked else R.drawable.ic_uncheck)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
