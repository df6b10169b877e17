package com.cyretro.amis.screen.main.applist.newfeed.news.binder

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cyretro.amis.R
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.drakeet.multitype.ItemViewBinder
import java.util.Date

/**
 * An article of the news tab: its picture, title, views and age. A tap on the row opens it
 * (clickFun); a tap on the views line asks for its viewers (viewCountClickFun with the post ID and
 * the view count).
 */
class ItemBinder(
    private val activity: Activity,
    private val viewCountClickFun: (Int?, Int) -> Unit,
    private val clickFun: (PostEntity) -> Unit
) : ItemViewBinder<PostEntity, ItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: PostEntity) {
        bindArticle(activity, holder.itemView, item)
        holder.itemView.findViewById<TextView>(R.id.tvTime).setOnClickListener { viewCountClickFun(item.postID, item.totalViewer ?: 0) }
        holder.itemView.setOnClickListener { clickFun(item) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        /** Picture, title and "views • age" of an article row (the headline's too). */
        fun bindArticle(activity: Activity, itemView: View, item: PostEntity) {
            try {
                item.setFeatureImage()
                Glide.with(activity).load(MISACommon.getLinkImage(activity, item.featureImage, 750))
                    .placeholder(R.drawable.animation_loading_small).into(itemView.findViewById<ImageView>(R.id.img))
                itemView.findViewById<TextView>(R.id.tvTitle).text =
                    HtmlCompat.fromHtml(item.title ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
                itemView.findViewById<TextView>(R.id.tvTime).text = activity.getString(
                    R.string.view_time_format, "${item.totalViewer ?: 0}", "   ",
                    "   ${DateTimeUtil.getTimeAgoLabelForNews(activity, item.publishDate ?: item.createdDate ?: DateTimeUtil.convertDateTimeToDefaultFormat(Date().toString()))}"
                )
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }
}
