/*
 * Binds the create-post row of the feed from the cached signed-in user in AppPreferences; the
 * bound entity is not read. The avatar is filled from the cached full name and user ID. Tapping
 * the prompt text forwards to the adapter's ItemListener. Tapping the avatar opens
 * AuthorProfileActivity for that same user. Errors are handed to MISACommon.handleException.
 */
package com.cyretro.amis.screen.main.applist.newfeed.adapter.viewholder

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.applist.newfeed.adapter.NewsFeedAdapter
import com.cyretro.amis.screen.main.applist.newfeed.authorprofile.AuthorProfileActivity

class CreatePostViewHolder(itemView: View, val consumer: NewsFeedAdapter.ItemListener) :
    BaseViewHolder<IBaseNewsFeedItem>(itemView) {
    override fun bindData(entity: IBaseNewsFeedItem, position: Int) {
        try {
            with(itemView) {
                val cacheUser = AppPreferences.cacheUser
                val fullName = cacheUser.fullName
                // A null full name falls back to an empty string for the text avatar. The chain
                // depends on setTextAvatar returning an AvatarView, so that setAvatarFromId can
                // follow.
                findViewById<AvatarView>(R.id.ivAvatar).setTextAvatar(fullName ?: "", ContextCompat.getColor(context, R.color.default_color_avatar)).setAvatarFromId(cacheUser.userID)
                findViewById<TextView>(R.id.tvCreatePost).background = null
                findViewById<TextView>(R.id.tvCreatePost).setOnClickListener {
                    MISACommon.disableView(it)
                    consumer.onClickCreatePost()
                }
                findViewById<AvatarView>(R.id.ivAvatar).setOnClickListener {
                    MISACommon.disableView(it)
                    // The profile screen receives the user as the JSON of a UserInfoNewFeed that
                    // holds only the ID and full name captured when the row was bound.
                    val intent = Intent(context, AuthorProfileActivity::class.java)
                    intent.putExtra(
                        AuthorProfileActivity.USER_OBJECT,
                        MISACommon.convertObjectToJson(UserInfoNewFeed(userID = cacheUser.userID, fullName = fullName))
                    )
                    context.startActivity(intent)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
