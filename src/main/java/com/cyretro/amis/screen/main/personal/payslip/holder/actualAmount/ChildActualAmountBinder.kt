/*
 * Binds each ChildActualAmount into item_child_total_salary, showing the amount as HTML: a bold
 * number followed by a small superscript đ.
 */
package com.cyretro.amis.screen.main.personal.payslip.holder.actualAmount

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import kotlinx.android.synthetic.main.item_child_total_salary.view.*
import java.text.DecimalFormat

/**
 * A payment already made, as a row of the payment block: its label and amount in dong. items is
 * the list the adapter shows.
 */
class ChildActualAmountBinder(var items: ArrayList<Any> = arrayListOf()) :
    ItemViewBinder<ChildActualAmount, ChildActualAmountBinder.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_child_total_salary, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: ChildActualAmount) {
        holder.itemView.apply {
            tvName.text = item.name
            // DecimalFormat groups thousands and keeps at most two decimals, using the default
            // locale's symbols, so 1234567.5 gives 1,234,567.5 under a comma-grouping locale; a
            // null value shows 0.
            tvValue.text = Html.fromHtml(
                String.format("<b>%s</b> <sup><small>%s</small></sup>", DecimalFormat("#,###,###.##").format(item.value ?: 0.0), "đ")
            )
            // The shared layout's sub text line is hidden for payments.
            tvSubText.visibility = View.GONE
        }
    }
}
