/*
 * Shows statistical criteria as rows with a name and a check mark, visible only on the row whose
 * position equals mIsSelect. A tap hands that row's ViewByObject to mConsumer; the adapter never
 * moves the check mark itself.
 */
package com.cyretro.amis.screen.main.dashboard.timesheetreport.viewby

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ViewByObject

/**
 * mIsSelect is a zero-based position, not a statistical ID; the default 0 checks the first row.
 */
class CriteriaViewMoreAdapter(
    var context: Context,
    var mListCriteria: ArrayList<ViewByObject>,
    var mIsSelect: Int = 0,
    var mConsumer: ((item: ViewByObject) -> Unit)
) : RecyclerView.Adapter<CriteriaViewMoreAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return mListCriteria.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            holder.itemView.apply {
                findViewById<TextView>(R.id.tvStatisticName).text = mListCriteria[position].statisticalName
                // Captures this bind's position, so the consumer gets whichever item sits at that
                // index when tapped.
                setOnClickListener {
                    MISACommon.disableView(it)
                    mConsumer.invoke(mListCriteria[position])
                }
                // Set on every bind, so a recycled row does not keep a stale check.
                findViewById<AppCompatImageView>(R.id.ivStatisticCheck).visibility =
                    if (position == mIsSelect) View.VISIBLE else View.GONE
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_statistic_structure, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
