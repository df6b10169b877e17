package com.cyretro.amis.screen.main.personal.payslip.holder.header

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import kotlinx.android.synthetic.main.item_salary_header.view.*

/**
 * A block title of the payslip with an arrow; a tap hands the row's position and block type on,
 * so that the block can be folded or unfolded.
 */
class SalaryHeaderViewBinder(val onClick: (position: Int, blockType: Int) -> Unit) :
    ItemViewBinder<SalaryHeaderObject, SalaryHeaderViewBinder.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_salary_header, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: SalaryHeaderObject) {
        holder.itemView.apply {
            tvHeaderTitle.text = item.title
            ivHeaderExpand.rotation = if (item.isExpanded) 0f else 180f
            setOnClickListener { onClick(holder.adapterPosition, item.blockType) }
        }
    }
}
