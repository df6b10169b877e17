/*
 * Lets a MultiTypeAdapter show String items as bonus group titles, reusing the payslip sub-header
 * layout.
 */
package com.cyretro.amis.screen.main.personal.bonus.holder.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R

/**
 * A group title of the bonus slip (the list holds it as a plain String).
 */
class BonusHeaderBinder : ItemViewBinder<String, BonusHeaderBinder.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_salary_sub_header, parent, false))

    /**
     * The layout root is cast to TextView, so item_salary_sub_header must have a TextView as its
     * root view.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        (holder.itemView as TextView).text = item
    }
}
