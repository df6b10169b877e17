package com.cyretro.amis.screen.main.applist.newfeed.postdetail.adapters

import android.content.Context
import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.login.User
import com.cyretro.amis.data.entities.newsfeed.CommentItemEntity

/**
 * The comments of a post: each parent comment with the replies shown under it. A tap on a row,
 * its reaction, reply or author goes to commentAction; a long press opens the comment's options.
 * While showLoadmore is on, a last row offers older comments.
 */
class ParentCommentAdapter(
    private val context: Context,
    its: ArrayList<CommentItemEntity>?,
    private val user: User,
    private val commentAction: ICommentAction
) : RecyclerView.Adapter<ParentCommentAdapter.CommentVH>() {

    var items: ArrayList<CommentItemEntity>? = its ?: arrayListOf()
    private var loadMoreText: String? = null

    @JvmName("setItemList")
    fun setItems(list: ArrayList<CommentItemEntity>?) {
        items = list ?: arrayListOf()
        notifyDataSetChanged()
    }

    fun addItem(item: CommentItemEntity) {
        items?.add(item)
        notifyDataSetChanged()
    }

    fun addItems(list: List<CommentItemEntity>) {
        items?.addAll(list)
        notifyDataSetChanged()
    }

    fun removeItem(item: CommentItemEntity) {
        items?.removeAll { it.commentID == item.commentID }
        notifyDataSetChanged()
    }

    /** Redraws the row of the given parent comment. */
    fun notifyItemChanged(item: CommentItemEntity) {
        val index = items?.indexOf(item) ?: -1
        if (index >= 0) notifyItemChanged(index)
    }

    fun showLoadmore(text: String) {
        loadMoreText = text
        notifyDataSetChanged()
    }

    fun removeLoadmore() {
        loadMoreText = null
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = (items?.size ?: 0) + if (loadMoreText != null) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentVH {
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT
        )
        return CommentVH(root)
    }

    override fun onBindViewHolder(holder: CommentVH, position: Int) {
        holder.root.removeAllViews()
        val item = items?.getOrNull(position)
        if (item == null) {
            holder.root.addView(textView(loadMoreText, 0, false))
            return
        }
        bindComment(holder.root, item, 0)
        item.listCommentChildDisplay.forEach { bindComment(holder.root, it, 1) }
    }

    private fun bindComment(root: LinearLayout, comment: CommentItemEntity, level: Int) {
        val tvAuthor = textView(comment.userName, level, true)
        tvAuthor.setOnClickListener { commentAction.viewUserInfo(comment) }
        root.addView(tvAuthor)
        val tvBody = textView(
            // the server keeps the body's HTML escaped: the first pass unescapes it, the second renders it
            HtmlCompat.fromHtml(HtmlCompat.fromHtml(comment.body.orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim(), level, false
        )
        tvBody.setOnClickListener { commentAction.clickItem(comment) }
        tvBody.setOnLongClickListener {
            commentAction.longClickItem(comment)
            true
        }
        root.addView(tvBody)
        if (!comment.commentImage.isNullOrEmpty()) {
            val tvImage = textView(comment.commentImage, level, false)
            tvImage.setOnClickListener { commentAction.onCommentImageClick(comment.commentImage) }
            root.addView(tvImage)
        }
        // The current user's own like is shown in bold.
        val liked = comment.commentsLike?.any { it.userID == user.userID && it.isLike == true } == true
        val likeCount = comment.commentsLike?.count { it.isLike == true } ?: 0
        val tvReaction = textView(context.getString(R.string.reaction_like), level, liked)
        tvReaction.setOnClickListener { commentAction.clickReaction(comment) }
        tvReaction.setOnLongClickListener {
            commentAction.longClickReaction(comment, it)
            true
        }
        root.addView(tvReaction)
        if (likeCount > 0) {
            val tvReactionIcon = textView("$likeCount", level, false)
            tvReactionIcon.setOnClickListener { commentAction.clickReactionIcon(comment) }
            root.addView(tvReactionIcon)
        }
        val tvReply = textView(context.getString(R.string.reply), level, false)
        tvReply.setOnClickListener { commentAction.replyComment(comment) }
        root.addView(tvReply)
        if (level == 0 && comment.listCommentChildDisplay.isNotEmpty()) {
            val tvMore = textView("…", 1, false)
            tvMore.setOnClickListener { commentAction.viewMoreChildComment(comment) }
            root.addView(tvMore)
        }
    }

    private fun textView(text: String?, level: Int, bold: Boolean): TextView {
        val padding = (8 * context.resources.displayMetrics.density).toInt()
        val textView = TextView(context)
        textView.text = text.orEmpty()
        textView.setPadding(padding * (1 + 3 * level), padding / 2, padding, padding / 2)
        if (bold) textView.setTypeface(textView.typeface, Typeface.BOLD)
        return textView
    }

    class CommentVH(val root: LinearLayout) : RecyclerView.ViewHolder(root)
}
