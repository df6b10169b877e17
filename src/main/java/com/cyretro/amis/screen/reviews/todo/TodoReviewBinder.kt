/*
 * Binds one ReviewPeriod row in a multitype list. onCreateViewHolder inflates the row layout, and
 * onBindViewHolder fills in the period name, the deadline and a coloured status badge, then sends
 * taps to the onClick lambda given to the constructor. The badge's text and colours depend on both
 * the item's reviewPeriod kind and its employeeReviewStatus number, and any combination without a
 * mapping hides the badge. Any exception during binding goes to MISACommon.handleException instead
 * of reaching RecyclerView.
 */
package com.cyretro.amis.screen.reviews.todo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.screen.reviews.model.EReviewPeriod
import com.cyretro.amis.screen.reviews.model.ReviewPeriod
import kotlinx.android.synthetic.main.item_to_do_review.view.*

class TodoReviewBinder(val onClick: (ReviewPeriod) -> Unit) :
    ItemViewBinder<ReviewPeriod, TodoReviewBinder.ViewHolder>() {
    // Holds no view references of its own; the bind code reaches child views through the synthetic
    // accessors on itemView.
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v)

    override fun onBindViewHolder(holder: ViewHolder, item: ReviewPeriod) {
        try {
            // A null createrName is passed as an empty string, so the text "null" is never placed
            // into the creator format string.
            holder.itemView.tvCreator.text =
                String.format(holder.itemView.context.getString(R.string.creator2), item.createrName ?: "")
            // The listener is set again on every bind, so a recycled row reports the item it now
            // shows rather than an earlier one.
            holder.itemView.setOnClickListener {
                onClick(item)
            }

            // The creator line is hidden right after its text is set, so the row shows only the
            // name, the deadline and the badge.
            holder.itemView.tvCreator.gone()


            holder.itemView.tvPeriodName.text = item.reviewPeriodName
            // A missing deadLine is passed to DateTimeUtil.convertDateTime as an empty string with
            // the day/month/year pattern, and the result follows the deadline label after a colon.
            holder.itemView.tvDeadLine.text = String.format(
                "%s: %s",
                holder.itemView.context.getString(R.string.review_deadline),
                DateTimeUtil.convertDateTime(item.deadLine ?: "", "dd/MM/yyyy")
            )

            // Visibility is reset first because rows are recycled. Without this, a holder whose
            // badge an earlier else branch hid would stay hidden even for an item that has a
            // mapped status.
            holder.itemView.cardStatus.visibility = View.VISIBLE
            when (item.reviewPeriod) {
                // I_REVIEW and MY_REVIEW share one mapping. Only statuses 1 to 3 set the badge,
                // and other values hide it.
                EReviewPeriod.I_REVIEW, EReviewPeriod.MY_REVIEW -> {
                    when (item.employeeReviewStatus) {
                        1 -> {
                            holder.itemView.tvStatus.text = holder.itemView.context.getString(R.string.not_send)
                            holder.itemView.tvStatus.setTextColor(holder.itemView.context.resources.getColor(R.color.textNotSend_WaitingApprove))
                            holder.itemView.cardStatus.setCardBackgroundColor(holder.itemView.context.resources.getColor(R.color.bgNotSend_WaitingApprove))
                        }
                        2 -> {
                            holder.itemView.tvStatus.text = holder.itemView.context.getString(R.string.sent)
                            holder.itemView.tvStatus.setTextColor(holder.itemView.context.resources.getColor(R.color.textOnAction))
                            holder.itemView.cardStatus.setCardBackgroundColor(holder.itemView.context.resources.getColor(R.color.bgOnAction))
                        }
                        3 -> {
                            holder.itemView.tvStatus.text = holder.itemView.context.getString(R.string.done2)
                            holder.itemView.tvStatus.setTextColor(holder.itemView.context.resources.getColor(R.color.textSent_Completed_Approved))
                            holder.itemView.cardStatus.setCardBackgroundColor(holder.itemView.context.resources.getColor(R.color.bgSent_Completed_Approved))
                        }
                        else -> holder.itemView.cardStatus.gone()
                    }
                }
                EReviewPeriod.I_APPROVE -> {
                    // Approver rows map only statuses 2 and 3. For example, an I_APPROVE item with
                    // status 1 falls to else and shows no badge, while an I_REVIEW item with
                    // status 1 shows one.
                    when (item.employeeReviewStatus) {
                        2 -> {
                            holder.itemView.tvStatus.text = holder.itemView.context.getString(R.string.Processing)
                            holder.itemView.tvStatus.setTextColor(holder.itemView.context.resources.getColor(R.color.textOnAction))
                            holder.itemView.cardStatus.setCardBackgroundColor(holder.itemView.context.resources.getColor(R.color.bgOnAction))
                        }
                        // Uses the same colours and text as status 3 in the review branch, only
                        // set in a different order.
                        3 -> {
                            holder.itemView.tvStatus.setTextColor(holder.itemView.context.resources.getColor(R.color.textSent_Completed_Approved))
                            holder.itemView.cardStatus.setCardBackgroundColor(holder.itemView.context.resources.getColor(R.color.bgSent_Completed_Approved))
                            holder.itemView.tvStatus.text = holder.itemView.context.getString(R.string.done2)
                        }
                        else -> holder.itemView.cardStatus.gone()
                    }
                }
                else -> holder.itemView.cardStatus.gone()
            }
        } catch (e: Exception) {
            // Binding stops at the failing step, so views after that step may still show values
            // from the item this holder showed before.
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself. The
        // parent is still passed so that the root's layout params are resolved.
        val view = inflater.inflate(R.layout.item_to_do_review, parent, false)
        return ViewHolder(view)
    }


}
