/*
 * Binds one feedback entry and its replies as a row in a MultiTypeAdapter list, showing the
 * author's avatars, name with code, text and relative time. Each bind builds a new nested
 * MultiTypeAdapter whose child binder is a fresh BonusFeedBackAdapter sharing this one's
 * bonusDetail and isConfirm. The child's reply and long-click events are forwarded to this
 * binder's callbacks, so the host sets consumerReply, consumerLongClick and isConfirm only on the
 * outer binder, before the list binds.
 */
package com.cyretro.amis.screen.main.personal.bonus.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.R
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.bonus.BonusDetail
import com.cyretro.amis.data.entities.bonus.BonusFeedBack
import kotlinx.android.synthetic.main.item_feedback_bonus.view.*

class BonusFeedBackAdapter(var bonusDetail: BonusDetail? = null) :

    ItemViewBinder<BonusFeedBack, BonusFeedBackAdapter.Holder>() {
    // Fired on long-press of a row whose author matches bonusDetail's employee; receives the
    // pressed entry, child or parent.
    var consumerLongClick: ((BonusFeedBack) -> Unit)? = null
    var consumerReply: ((BonusFeedBack) -> Unit)? = null

    private var isLongClick = true
    // When true, every reply control is hidden on this row and, through the copy made at bind
    // time, on its child rows.
    var isConfirm = false

    class Holder(item: View) : RecyclerView.ViewHolder(item)

    override fun onBindViewHolder(holder: Holder, item: BonusFeedBack) {
        try {
            with(holder.itemView) {
                this.avAvatarUser.setTextAvatar(
                    item.fullName,
                    ContextCompat.getColor(context, R.color.default_color_avatar)
                )
                    .setAvatarSalaryFromId(item.employeeID)
                this.avAvatar.setTextAvatar(
                    item.fullName,
                    ContextCompat.getColor(context, R.color.default_color_avatar)
                )
                    .setAvatarSalaryFromId(item.employeeID)
                this.tvViewMoreComment.visibility = View.GONE
                // The reply-to-thread line shows only on top-level entries (no parent ID) and only
                // outside confirm mode.
                this.lnReplyChildComment.visibility =
                    if (!isConfirm && item.feedBackParentID == null) View.VISIBLE else View.GONE
                this.tvReply.visibility = if (!isConfirm) View.VISIBLE else View.GONE
                // For example "Jane Doe (E01)".
                this.tvCommentUserName.text = "${item.fullName} " + "(${item.employeeCode})"
                this.tvContent.text = item.contentFeedback
                this.tvCommentTime.text = DateTimeUtil.getTimeAgoLabel(context, item.createdDate)
                // A new adapter and layout manager are built on every bind, so the children shown
                // always match the entry just bound.
                val adapter = MultiTypeAdapter()
                val manager = LinearLayoutManager(context)
                this.rvChildrenComment.layoutManager = manager
                // The let block returns BonusFeedBack::class.java, so the child binder is
                // registered for the feedback item type itself.
                adapter.register(BonusFeedBackAdapter::class.java.let { BonusFeedBack::class.java }, BonusFeedBackAdapter(bonusDetail).apply {
                    // A reply tapped on a child row reports the parent entry (item), not the
                    // child.
                    consumerReply = {
                        this@BonusFeedBackAdapter.consumerReply?.invoke(item)
                    }
                    // Long-press on a child passes the child entry itself up to the outer
                    // callback.
                    consumerLongClick = {
                        this@BonusFeedBackAdapter.consumerLongClick?.invoke(it)
                    }
                    this.isConfirm = this@BonusFeedBackAdapter.isConfirm
                })
                adapter.items = item.listChildFeedBack
                this.rvChildrenComment.adapter = adapter

                holder.itemView.tvReply.setOnClickListener {
                    consumerReply?.invoke(item)
                }
                holder.itemView.setOnLongClickListener {
                    // Besides the author check, isLongClick must also be true for the callback to
                    // fire.
                    if (bonusDetail?.employeeID == item.employeeID && isLongClick) {
                        //khi người tạo bonus là ng thảo tác thực hiện giữ và click

                        consumerLongClick?.invoke(item)
                    }
                    // Returning false leaves the long-press unconsumed.
                    return@setOnLongClickListener false
                }
                holder.itemView.lnReplyChildComment.setOnClickListener {
                    consumerReply?.invoke(item)
                }
            }


        } catch (ex: Exception) {
            // Any failure while binding is passed to handleException, so the row may stay partly
            // filled.
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
    ): Holder {
        val view = inflater.inflate(R.layout.item_feedback_bonus, parent, false)
        return Holder(view)
    }


}
