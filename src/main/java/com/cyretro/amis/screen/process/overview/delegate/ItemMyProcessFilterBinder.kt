/*
 * Renders saved "my process" filters as rows in a multitype list. Each row is inflated from
 * item_my_process_filter. Its CustomItemProcess shows the filter name, plus a left icon chosen
 * from the filter's view permission. Taps go to the click lambda given to the constructor, which
 * receives the row's MyProcessFilter. Any exception while binding is passed to
 * MISACommon.handleException, which can leave that row partly filled.
 */
package com.cyretro.amis.screen.process.overview.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.CustomItemProcess
import com.cyretro.amis.data.entities.process.detailprocess.MyProcessFilter
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.screen.process.enum_.MyProcessFilterEnum

class ItemMyProcessFilterBinder constructor(var click: (data: MyProcessFilter) -> Unit) :
    ItemViewBinder<MyProcessFilter, ItemMyProcessFilterBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: MyProcessFilter) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_my_process_filter, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: MyProcessFilter) {
            try {
                val ctvFilter = itemView.findViewById<CustomItemProcess>(R.id.ctvItem)
                // A null filter name shows as an empty title.
                ctvFilter.setTitle(item.filterName ?: "")
                // PRIVATE gets ic_private and PUBLIC gets ic_public_process. Every other value,
                // null included, falls to ic_share_with, so each bind sets some icon.
                when (item.viewFilterPermission) {
                    MyProcessFilterEnum.PRIVATE -> itemView.findViewById<CustomItemProcess>(R.id.ctvItem)
                        .setIconLeft(R.drawable.ic_private)

                    MyProcessFilterEnum.PUBLIC -> itemView.findViewById<CustomItemProcess>(R.id.ctvItem)
                        .setIconLeft(R.drawable.ic_public_process)

                    else -> itemView.findViewById<CustomItemProcess>(R.id.ctvItem)
                        .setIconLeft(R.drawable.ic_share_with)
                }

                // The listener is attached on every bind, so it passes the item currently bound to
                // this holder.
                itemView.onClick { click.invoke(item) }

            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }
    }
}
