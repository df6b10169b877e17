/*
 * Binds a fixed list of SourceData to rows, showing each item's name. Tapping a row hands that
 * SourceData to the optional clickConsumer. The list is set at construction, and nothing here
 * changes it.
 */
package com.cyretro.amis.screen.reviews.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.review.addreview.SourceData

class OptionAdapter(
    private val listSourceData: List<SourceData>,
    val clickConsumer : ((SourceData) -> Unit)?
) :
    RecyclerView.Adapter<OptionAdapter.ViewHolder>() {

    /**
     * Holds no view references, so each bind looks up tvReviewOption again.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int {
        return listSourceData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            holder.itemView.findViewById<TextView>(R.id.tvReviewOption).text =
                listSourceData[position].name ?: ""

            // The listener captures the position at bind time. Since the list never changes, that
            // position always maps to this row's item.
            holder.itemView.setOnClickListener {
                // When clickConsumer is null, taps do nothing.
                clickConsumer?.invoke(listSourceData[position])
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_review_list_option,
                parent,
                false
            )
        )
    }
}
