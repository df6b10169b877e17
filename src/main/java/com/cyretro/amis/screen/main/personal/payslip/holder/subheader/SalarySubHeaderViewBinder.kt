/*
 * Binds SalarySubHeaderObject items into item_salary_sub_header, the layout BonusHeaderBinder also
 * uses for its String titles.
 */
package com.cyretro.amis.screen.main.personal.payslip.holder.subheader

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import kotlinx.android.synthetic.main.item_salary_sub_header.view.*

/**
 * A group title inside a payslip block (income, deductions, ...). items is the list the adapter
 * shows.
 */
class SalarySubHeaderViewBinder(var items: ArrayList<Any> = arrayListOf()) :
    ItemViewBinder<SalarySubHeaderObject, SalarySubHeaderViewBinder.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_salary_sub_header, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: SalarySubHeaderObject) {
        /**
         * Only the title is bound; count does not appear on the row.
         */
        holder.itemView.tvSubHeaderTitle.text = item.title
    }
}
