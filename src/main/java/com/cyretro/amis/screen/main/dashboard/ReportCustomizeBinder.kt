/*
 * Binds String items in a MultiType list to a "customize report" row whose click runs a callback
 * shared by all rows. The item's text is not used.
 */
package com.cyretro.amis.screen.main.dashboard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon

class ReportCustomizeBinder(
    var clickConsumer: () -> Unit
) : ItemViewBinder<String, ReportCustomizeBinder.ViewHolder>() {
    /**
     * The listener reads the clickConsumer property when the click happens, so assigning a new
     * lambda also changes rows that are already bound.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        try {
            holder.itemView.setOnClickListener {
                 clickConsumer()
            }
        } catch (ex: Exception) {
            // Any exception from setting the listener is passed to the app's common handler
            // instead of being thrown.
            MISACommon.handleException(ex)
        }

    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val view = inflater.inflate(R.layout.item_customize_report, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {

    }


}
