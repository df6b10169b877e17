/*
 * Shows each LineDividerObject in a MultiTypeAdapter list as the inflated item_big_line_divider
 * layout.
 */
package com.cyretro.amis.screen.main.personal.payslip.holder.divider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R

class BigLineDividerViewBinder : ItemViewBinder<LineDividerObject, BigLineDividerViewBinder.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_big_line_divider, parent, false))

    /**
     * Nothing to bind: the divider object has no fields, so the inflated layout is shown as it is.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: LineDividerObject) {
    }
}
