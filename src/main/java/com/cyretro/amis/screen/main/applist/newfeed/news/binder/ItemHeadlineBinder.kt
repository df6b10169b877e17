/*
 * Binds the headline article in the larger item_news_headline layout. It reuses
 * ItemBinder.bindArticle for the picture, title and views line, and a tap passes the post to
 * clickFun.
 */
package com.cyretro.amis.screen.main.applist.newfeed.news.binder

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.drakeet.multitype.ItemViewBinder

/** The headline article, shown large; a tap opens it. */
class ItemHeadlineBinder(
    private val activity: Activity,
    private val clickFun: (PostEntity) -> Unit
) : ItemViewBinder<ItemHeadline, ItemHeadlineBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_news_headline, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: ItemHeadline) {
        // A headline without a post is left unbound and gets no new click listener.
        val post = item.post ?: return
        ItemBinder.bindArticle(activity, holder.itemView, post)
        holder.itemView.setOnClickListener { clickFun(post) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
