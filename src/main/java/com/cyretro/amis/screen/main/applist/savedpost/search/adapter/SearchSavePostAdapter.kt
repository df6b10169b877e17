/*
 * Binds saved (archived) posts in a search result list, showing each post's author, text, optional
 * feature image, avatar and two time-ago labels. onBindViewHolder reads everything from mData and
 * fills the row through synthetic view lookups on itemView, so the ViewHolder keeps no view
 * references. Taps go two ways: the option icon passes the whole ArchivePost to
 * optionClickConsumer, and a tap on the row passes only its inner PostEntity to consumer. Any
 * exception while binding goes to MISACommon.handleException instead of propagating.
 */
package com.cyretro.amis.screen.main.applist.savedpost.search.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseListAdapter
import com.cyretro.amis.base.adapters.BaseListViewHolder
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.entities.savedpost.ArchivePost
import com.cyretro.amis.data.enums.PostType
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import kotlinx.android.synthetic.main.item_archive_post.view.*
import java.util.Date

/**
 * optionClickConsumer receives the archive wrapper, which is typed nullable; consumer receives the
 * wrapped post itself.
 */
class SearchSavePostAdapter(
    context: Context,
    val optionClickConsumer:(item:ArchivePost?)->Unit,
    val consumer:(item:PostEntity)->Unit
) : BaseListAdapter<ArchivePost, SearchSavePostAdapter.ViewHolder>(context) {
    class ViewHolder(itemView: View) : BaseListViewHolder<ArchivePost>(itemView) {
        override fun findViewByID(itemView: View) {
        }

        override fun binData(entity: ArchivePost, position: Int) {
        }

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_archive_post, viewGroup, false)
        )
    }
    override fun getFilter(): Filter {
        TODO("Not yet implemented")
    }


    override fun getItemCount() = mData.size


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {

            val postData= mData[position].postData
            holder.itemView.tvName.text = postData?.authorName
            // The text source depends on the post type: news shows its title, status and
            // innovation posts render their HTML content, and any other or null type falls back to
            // the title.
            when (postData?.postType) {
                PostType.TYPE_NEWS -> {
                    holder.itemView.tvContent.text = postData.title
                }
                PostType.TYPE_STATUS, PostType.TYPE_INNOVATION -> {
                    // Two HTML passes. Raw newlines become </br> so the parser keeps them as line
                    // breaks instead of folding them into spaces. The first pass turns entities
                    // into characters and drops tags, and toString keeps only the text. The second
                    // pass renders markup that was stored escaped, so "&lt;b&gt;x&lt;/b&gt;" first
                    // becomes the text "<b>x</b>" and then a bold x.
                    holder.itemView.tvContent.text = HtmlCompat.fromHtml(
                        HtmlCompat.fromHtml(
                            (postData.content ?: "").replace("\n", "</br>"),
                            HtmlCompat.FROM_HTML_MODE_LEGACY
                        ).toString(),
                        HtmlCompat.FROM_HTML_MODE_LEGACY
                    )
                }
                else -> {
                    holder.itemView.tvContent.text = postData?.title
                }
            }
            // With no usable feature image, the image view collapses and the container gets a
            // plain white background. Otherwise the rounded, bordered background frames a
            // centre-inside bitmap whose corners are clipped with the same radius_medium
            // dimension.
            if (postData?.featureImage.isNullOrEmptyOrBlankValue()) {
                holder.itemView.img.visibility = View.GONE
                holder.itemView.ct.setBackgroundResource(R.color.white)
            } else {
                holder.itemView.img.visibility = View.VISIBLE
                holder.itemView.ct.setBackgroundResource(R.drawable.bg_color_line_radius_medium)
                Glide.with(holder.itemView.context).asBitmap()
                    .load(postData?.featureImage)
                    .transform(
                        CenterInside(),
                        RoundedCorners(holder.itemView.context.resources.getDimensionPixelSize(R.dimen.radius_medium))
                    )
                    .into(holder.itemView.img)
            }
            holder.itemView.av.setTextAvatar(postData?.authorName, ContextCompat.getColor(holder.itemView.context, R.color.default_color_avatar)).setAvatarFromId(postData?.authorID)
            // Joins two labels with a bullet: time since the post was published, then time since
            // it was saved. A missing date in either one falls back to the current time, passed
            // through convertDateTimeToDefaultFormat.
            holder.itemView.tvTime.text = String.format(
                "%s \u2022 %s",
                DateTimeUtil.getTimeAgoLabelForNews(
                    holder.itemView.context,
                    postData?.publishDate
                        ?: DateTimeUtil.convertDateTimeToDefaultFormat(Date().toString())
                ),
                DateTimeUtil.getTimeAgoLabelForArchivePost(holder.itemView.context,
                    mData[position].createdDate
                    ?: DateTimeUtil.convertDateTimeToDefaultFormat(Date().toString())
                )
            )
            // Listeners are replaced on every bind and capture this row's position and post.
            holder.itemView.ivOption.setOnClickListener {
                optionClickConsumer(mData?.get(position))
            }
            holder.itemView.setOnClickListener {
                consumer(postData!!)
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }
}
