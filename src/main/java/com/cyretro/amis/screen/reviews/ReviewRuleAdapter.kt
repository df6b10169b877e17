/*
 * Renders a fixed list of CriteriaSource entries as item_review_rule rows, with the point value in
 * tvRange and the description in tvName.
 */
package com.cyretro.amis.screen.reviews

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.review.detailapproval.CriteriaSource

class ReviewRuleAdapter(val listDataSource: List<CriteriaSource>) : RecyclerView.Adapter<ReviewRuleAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return listDataSource.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            // An exception while binding goes to MISACommon.handleException, so a recycled row may
            // keep text from an earlier binding.
            val data = listDataSource[position]
            holder.itemView.apply {
                // point goes through toString, so its type's default text form is shown as is.
                findViewById<TextView>(R.id.tvRange).text = data.point.toString()
                findViewById<TextView>(R.id.tvName).text = data.description
            }
        }catch (ex : Exception){
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_review_rule, parent, false)
        )
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
