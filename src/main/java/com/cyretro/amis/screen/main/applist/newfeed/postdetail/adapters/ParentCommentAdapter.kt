/*
 * Builds every row in code: a holder is a vertical LinearLayout that is emptied and refilled on
 * each bind. A parent comment's row is inflated from item_post_comment, and its
 * listCommentChildDisplay is bound into the row's lnReplies one level down, so replies of replies
 * are not drawn. One extra position past the list shows loadMoreText while it is set. Each change
 * made through setItems, addItem, addItems, removeItem, showLoadmore or removeLoadmore redraws the
 * whole list. The like state of a row is counted from commentsLike against user at bind time.
 */
package com.cyretro.amis.screen.main.applist.newfeed.postdetail.adapters

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.customview.image.AvatarView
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

    /**
     * Public and mutable: assigning it directly skips the redraw that setItems does.
     */
    var items: ArrayList<CommentItemEntity>? = its ?: arrayListOf()
    /**
     * Null means there is no load-more row.
     */
    private var loadMoreText: String? = null

    /**
     * Without the JvmName, this function and the items property's generated setter would both
     * compile to setItems(ArrayList) and clash.
     */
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
        // Matches by commentID, so every entry with that id is removed; an item with a null id
        // removes all entries whose id is null.
        items?.removeAll { it.commentID == item.commentID }
        notifyDataSetChanged()
    }

    /** Redraws the row of the given parent comment. */
    fun notifyItemChanged(item: CommentItemEntity) {
        // indexOf uses equals and sees only parent comments, so a reply or an unknown item gives
        // -1 and nothing is redrawn.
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

    /**
     * The list plus one for the load-more row, e.g. 5 comments with loadMoreText set give 6.
     */
    override fun getItemCount(): Int = (items?.size ?: 0) + if (loadMoreText != null) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentVH {
        // The holder's root is built in code and holds no views until bind.
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT
        )
        return CommentVH(root)
    }

    override fun onBindViewHolder(holder: CommentVH, position: Int) {
        // A recycled holder still carries the rows of its last comment.
        holder.root.removeAllViews()
        val item = items?.getOrNull(position)
        // The position one past the list finds nothing and becomes the load-more row.
        if (item == null) {
            holder.root.addView(textView(loadMoreText))
            return
        }
        bindComment(holder.root, item, 0)
    }

    /** A comment's row (avatar, name and text, then its time, Like, likes and Reply on one line); a parent's replies in its column under it. */
    private fun bindComment(root: LinearLayout, comment: CommentItemEntity, level: Int) {
        // The row is inflated fresh on each bind, so styles set below, such as the bold Like,
        // never carry over from another comment.
        val row = LayoutInflater.from(context).inflate(R.layout.item_post_comment, root, false)
        root.addView(row)
        // The text avatar from the name is set first, then the image found by userID.
        row.findViewById<AvatarView>(R.id.ivAvatar).setTextAvatar(comment.userName, ContextCompat.getColor(context, R.color.default_color_avatar))
            .setAvatarFromId(comment.userID)
        row.findViewById<View>(R.id.ivAvatar).setOnClickListener { commentAction.viewUserInfo(comment) }
        val tvAuthor = row.findViewById<TextView>(R.id.tvAuthor)
        tvAuthor.text = comment.userName.orEmpty()
        tvAuthor.setOnClickListener { commentAction.viewUserInfo(comment) }
        val tvBody = row.findViewById<TextView>(R.id.tvBody)
        // the server keeps the body's HTML escaped: the first pass unescapes it, the second renders it
        tvBody.text = HtmlCompat.fromHtml(HtmlCompat.fromHtml(comment.body.orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim()
        tvBody.setOnClickListener { commentAction.clickItem(comment) }
        tvBody.setOnLongClickListener {
            commentAction.longClickItem(comment)
            true
        }
        val tvImage = row.findViewById<TextView>(R.id.tvImage)
        tvImage.visibility = if (comment.commentImage.isNullOrEmpty()) View.GONE else View.VISIBLE
        tvImage.text = comment.commentImage.orEmpty()
        tvImage.setOnClickListener { commentAction.onCommentImageClick(comment.commentImage) }
        row.findViewById<TextView>(R.id.tvTime).text = DateTimeUtil.getTimeAgoLabel(context, comment.postedDate, isTimeForComment = true)
        // The current user's own like is shown in bold.
        val liked = comment.commentsLike?.any { it.userID == user.userID && it.isLike == true } == true
        // Counts only entries with isLike true, e.g. entries true, false, null, true give 2.
        val likeCount = comment.commentsLike?.count { it.isLike == true } ?: 0
        val tvReaction = row.findViewById<TextView>(R.id.tvLike)
        if (liked) tvReaction.setTypeface(tvReaction.typeface, Typeface.BOLD)
        tvReaction.setOnClickListener { commentAction.clickReaction(comment) }
        tvReaction.setOnLongClickListener {
            commentAction.longClickReaction(comment, it)
            true
        }
        val tvReactionIcon = row.findViewById<TextView>(R.id.tvLikeCount)
        // The count is hidden at zero.
        tvReactionIcon.visibility = if (likeCount > 0) View.VISIBLE else View.GONE
        tvReactionIcon.text = "$likeCount"
        tvReactionIcon.setOnClickListener { commentAction.clickReactionIcon(comment) }
        row.findViewById<TextView>(R.id.tvReply).setOnClickListener { commentAction.replyComment(comment) }
        val tvMore = row.findViewById<TextView>(R.id.tvMore)
        // while replies remain to load (the first shown one is the load's cursor)
        tvMore.visibility = if (level == 0 && comment.listCommentChildDisplay.isNotEmpty() && comment.listCommentChildDisplay.size < comment.totalCommentChild) View.VISIBLE else View.GONE
        tvMore.setOnClickListener { commentAction.viewMoreChildComment(comment) }
        // Replies are bound at level 1, which neither recurses nor shows a More button.
        if (level == 0) comment.listCommentChildDisplay.forEach { bindComment(row.findViewById(R.id.lnReplies), it, 1) }
    }

    /** The load-more row's words. */
    private fun textView(text: String?): TextView {
        // 8dp in pixels, e.g. 16 at density 2.
        val padding = (8 * context.resources.displayMetrics.density).toInt()
        val textView = TextView(context)
        textView.text = text.orEmpty()
        textView.setPadding(padding, padding / 2, padding, padding / 2)
        return textView
    }

    class CommentVH(val root: LinearLayout) : RecyclerView.ViewHolder(root)
}
