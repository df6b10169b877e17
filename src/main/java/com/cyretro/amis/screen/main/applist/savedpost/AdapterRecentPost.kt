package com.cyretro.amis.screen.main.applist.savedpost

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.entities.savedpost.ArchivePost
import com.cyretro.amis.screen.main.applist.savedpost.search.adapter.SearchSavePostAdapter

/**
 * The saved posts of the saved posts page, in the rows the saved post search shows: a tap on a
 * row's option icon hands its ArchivePost to optionConsumer, a tap on the row its post to consumer.
 * The list is the page's own, refilled in place.
 */
class AdapterRecentPost(
    private val list: ArrayList<ArchivePost>,
    private val optionConsumer: (ArchivePost?) -> Unit,
    private val consumer: (PostEntity) -> Unit
) : RecyclerView.Adapter<SearchSavePostAdapter.ViewHolder>() {
    private var rows: SearchSavePostAdapter? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        rows = SearchSavePostAdapter(recyclerView.context, optionConsumer, consumer).also { it.mData = list }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchSavePostAdapter.ViewHolder =
        rows!!.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: SearchSavePostAdapter.ViewHolder, position: Int) = rows!!.onBindViewHolder(holder, position)

    override fun getItemCount(): Int = list.size
}
