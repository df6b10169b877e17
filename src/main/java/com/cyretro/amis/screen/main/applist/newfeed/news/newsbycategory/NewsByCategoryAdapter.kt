/*
 * Shows a list of posts as tappable cards in a RecyclerView. Each row gets a cropped, rounded
 * feature image, a decoded title, a view count with a time-ago label, and a click handler that
 * passes the post to consumer. onCreateViewHolder inflates R.layout.item, onBindViewHolder passes
 * list[position] to ViewHolder.bind, and getItemCount reports list.size. The list is read at bind
 * time, so whoever changes it must also notify the adapter.
 */
package com.cyretro.amis.screen.main.applist.newfeed.news.newsbycategory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.cyretro.amis.R
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.EFeatureImageEnum
import com.cyretro.amis.data.entities.newsfeed.PostEntity

import java.util.Date

/**
 * consumer is a var and the click lambda reads it when the tap happens, so assigning a new one
 * changes what rows already on screen report.
 */
class NewsByCategoryAdapter(val list: ArrayList<PostEntity>,var consumer: (PostEntity) -> Unit) :
    RecyclerView.Adapter<NewsByCategoryAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(postEntity: PostEntity) {
            // A null featureImageType or any code other than FromMisa's gets its URL from
            // MISACommon.getLinkImage with width 750. Only FromMisa posts use the entity's own
            // link. Both branches share the crop, corner radius, cross-fade, placeholder and cache
            // settings.
            if (postEntity.featureImageType == null || postEntity.featureImageType != EFeatureImageEnum.FromMisa.code) {
                // DiskCacheStrategy.RESOURCE stores the decoded, transformed bitmap, so a cached
                // row skips cropping and rounding again.
                Glide.with(itemView.context)
                    .asBitmap()
                    .transition(BitmapTransitionOptions.withCrossFade())
                    .transform(
                        MultiTransformation(
                            CenterCrop(),
                            RoundedCorners(
                                itemView.context.resources.getDimensionPixelSize(
                                    R.dimen.radius_medium
                                )
                            )
                        )
                    )
                    .load(
                        MISACommon.getLinkImage(
                            itemView.context,
                            postEntity.featureImage, 750
                        )
                    )
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(R.drawable.animation_loading_small)
                    .into(itemView.findViewById<AppCompatImageView>(R.id.img))
            } else {
                Glide.with(itemView.context)
                    .asBitmap()
                    .transition(BitmapTransitionOptions.withCrossFade())
                    .transform(
                        MultiTransformation(
                            CenterCrop(),
                            RoundedCorners(
                                itemView.context.resources.getDimensionPixelSize(
                                    R.dimen.radius_medium
                                )
                            )
                        )
                    )
                    .load(
                        postEntity.getFeatureImageLinkFromMISA(itemView.context)
                    )
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(R.drawable.animation_loading_small)
                    .into(itemView.findViewById<AppCompatImageView>(R.id.img))
            }

            // Each pass decodes one level of entity escaping, e.g. "&amp;amp;" → "&amp;" → "&" →
            // "&". toString drops the inner passes' spans. A null title shows as empty.
            itemView.findViewById<TextView>(R.id.tvTitle).text = HtmlCompat.fromHtml(
                HtmlCompat.fromHtml(
                    HtmlCompat.fromHtml(
                        postEntity.title
                            ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY
                    ).toString(), HtmlCompat.FROM_HTML_MODE_LEGACY
                ).toString(), HtmlCompat.FROM_HTML_MODE_LEGACY
            )
            // A null view count shows as 0. A null createdDate falls back to the current time,
            // converted by convertDateTimeToDefaultFormat, so a brand-new-looking label appears
            // instead of a crash. The second and third format arguments pad the pieces with three
            // spaces each.
            itemView.findViewById<TextView>(R.id.tvTime).text =
                itemView.context.getString(
                    R.string.view_time_format,
                    "${postEntity.totalViewer ?: 0}",
                    "   ",
                    "   ${
                        DateTimeUtil.getTimeAgoLabelForNews(
                            itemView.context, postEntity.createdDate
                                ?: DateTimeUtil.convertDateTimeToDefaultFormat(Date().toString())
                        )
                    }"
                )
            // The listener is replaced on every bind so a recycled view reports its current post,
            // not the one it showed before.
            itemView.setOnClickListener {
               consumer(postEntity)
            }

        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(list[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item, parent, false))
    }
}
