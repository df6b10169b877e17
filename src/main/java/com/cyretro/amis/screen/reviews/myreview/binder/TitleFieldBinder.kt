/*
 * Shows a string title row like TitleBinder, but it inflates item_title_field and finds
 * tvTitleMyReview by id, so that layout must contain a TextView with that id.
 */
package com.cyretro.amis.screen.reviews.myreview.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon

class TitleFieldBinder : ItemViewBinder<String, TitleFieldBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        try {
            // If the id is missing, the lookup yields null and the assignment throws. The catch
            // below then passes that exception to MISACommon.handleException.
            holder.itemView.findViewById<TextView>(R.id.tvTitleMyReview).text = item
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The view is inflated unattached, and RecyclerView adds it to the parent.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            inflater.inflate(
                R.layout.item_title_field,
                parent,
                false
            )
        )
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v)
}
