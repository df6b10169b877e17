/*
 * Inflates an item_news_loading row for each ItemLoading in the list. The marker carries no data,
 * so binding sets nothing, and the row only shows while the next page loads.
 */
package com.cyretro.amis.screen.main.applist.newfeed.news.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.drakeet.multitype.ItemViewBinder

/** Shows the loading row. */
class LoadingBinder : ItemViewBinder<ItemLoading, LoadingBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_news_loading, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: ItemLoading) {
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
