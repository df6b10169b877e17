/*
 * Binds a news-feed row that tells the user how many hashtag posts they cannot see, filling one
 * text view from a format string with the entity's count.
 */
package com.cyretro.amis.screen.main.applist.newfeed.adapter.viewholder

import android.view.View
import android.widget.TextView

import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.PostByHashtagNoPermission
import com.cyretro.amis.data.entities.newsfeed.IBaseNewsFeedItem

class NoPermissionPostByHashtagViewHolder(itemView: View) :
    BaseViewHolder<IBaseNewsFeedItem>(itemView) {
    override fun bindData(entity: IBaseNewsFeedItem, position: Int) {
        try {
            val tv = itemView.findViewById<TextView>(R.id.tv)
            // The cast expects only PostByHashtagNoPermission items here; any other item throws,
            // and the catch leaves the text unchanged.
            tv.text = String.format(itemView.context.getString(R.string.no_per_post_count),((entity as PostByHashtagNoPermission).noPermissionPostCount))
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


}
