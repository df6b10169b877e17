/*
 * Renders each group search result as a list row and reports taps back to the screen through the
 * `consumer` lambda given to the constructor, along with the group's ID. `onCreateViewHolder`
 * inflates the row layout and `onBindViewHolder` hands the `Group` to `ViewHolder.bind`. `bind`
 * loads the cover image with Glide, picks a privacy icon, fills in the name, description and
 * member count, and installs the click listener. Every binding step runs inside one try/catch, so
 * an exception goes to `MISACommon.handleException` and leaves the row partly bound.
 */
package com.cyretro.amis.screen.main.applist.newfeed.search.searchgroup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.searchgroup.Group

class SearchGroupResultBinder(
    val context: Context,
    val consumer: (id : Int) -> Unit
) :
    ItemViewBinder<Group, SearchGroupResultBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: Group) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_search_group_result, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val img: ImageView = itemView.findViewById(vn.com.cyretro.ml.amis.R.id.imgGroup)
        fun bind(postGroup: Group) {
            try {
                // With no cover image the bundled default drawable is shown. Both branches apply
                // `CenterCrop` and then `RoundedCorners`, with the radius taken from the `_10sdp`
                // dimension, so default and remote covers look alike.
                if (postGroup.coverImage == null){
                    Glide.with(context)
                        .load(R.drawable.default_group_cover)
                        .transform(
                            CenterCrop(),
                            RoundedCorners(context.resources.getDimensionPixelSize(R.dimen._10sdp))
                        )
                        .into(itemView.findViewById(R.id.imgGroup))
                } else {
                    Glide.with(context)
                        .load(MISACommon.getLinkImage(context, postGroup.coverImage, -1))
                        .transform(
                            CenterCrop(),
                            RoundedCorners(context.resources.getDimensionPixelSize(R.dimen._10sdp))
                        )
                        .into(itemView.findViewById(R.id.imgGroup))
                }
                // Only a privacy value of 1 gets the public icon; any other value gets the private
                // icon. The icon sits on the left of the member-count text.
                if (postGroup.groupPrivacy == 1){
                    itemView.findViewById<TextView>(R.id.tvTotalUser).setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_group_public,
                        0,
                        0,
                        0
                    )
                }else{
                    itemView.findViewById<TextView>(R.id.tvTotalUser).setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_private,
                        0,
                        0,
                        0
                    )
                }
                itemView.findViewById<TextView>(R.id.tvGroupNameSearch).text = postGroup.groupName
                itemView.findViewById<TextView>(R.id.tvGroupDescription).text = postGroup.description
                // The description row is removed from the layout when it is null or empty, so no
                // blank gap is left.
                itemView.findViewById<TextView>(R.id.tvGroupDescription).visibility = if (postGroup.description.isNullOrEmpty()) View.GONE else View.VISIBLE
                // The plural form is chosen from `userMembers` parsed as an Int. For "5" the text
                // is "  •  5 " followed by the plural for 5. If the value does not parse, quantity
                // 0 selects the plural while the raw value is still printed.
                itemView.findViewById<TextView>(R.id.tvTotalUser).text = "  \u2022  ${postGroup.userMembers} ${context.resources.getQuantityString(R.plurals.member_group, postGroup.userMembers?.toIntOrNull() ?: 0)}"
                itemView.setOnClickListener{
                    // The tapped view is passed to `MISACommon.disableView` before the consumer
                    // runs.
                    MISACommon.disableView(it)
                    // A null `groupID` is reported as 0.
                    consumer(postGroup.groupID ?: 0)
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }

        }

    }
}
