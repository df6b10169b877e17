/*
 * Binds a birthday feed item by passing its birthday list to the NewFeedBirthdayAdapter of the
 * nested rvBirthdayList, then resetting that list to its first entry. Any failure goes to
 * MISACommon.handleException, including the ClassCastException thrown when the entity is of
 * another type.
 */
package com.cyretro.amis.screen.main.applist.newfeed.adapter.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.BirthdayNewFeedItemEntity
import com.cyretro.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.amis.screen.main.applist.newfeed.adapter.NewFeedBirthdayAdapter

class BirthdayListViewHolder(itemView: View) : BaseViewHolder<IBaseNewsFeedItem>(itemView) {
    override fun bindData(entity: IBaseNewsFeedItem, position: Int) {
        try {
            val data = entity as BirthdayNewFeedItemEntity

            (itemView.findViewById<RecyclerView>(R.id.rvBirthdayList).adapter as? NewFeedBirthdayAdapter)?.setItems(data.birthdayList)
            // A missing adapter counts as zero items, so the scroll only happens when there is a
            // first entry to scroll to.
            if ((itemView.findViewById<RecyclerView>(R.id.rvBirthdayList).adapter?.itemCount ?: 0) > 0)
                itemView.findViewById<RecyclerView>(R.id.rvBirthdayList).scrollToPosition(0)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
