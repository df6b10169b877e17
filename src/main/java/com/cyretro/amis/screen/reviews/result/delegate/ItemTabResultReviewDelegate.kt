/*
 * Binds one review period row, showing its name, formatted deadline, a fixed status label and its
 * creator, and hands the period to consumer when the row is tapped.
 */
package com.cyretro.amis.screen.reviews.result.delegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.cyretro.amis.R
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.screen.reviews.model.ReviewPeriod
import kotlinx.android.synthetic.main.item_results_review.view.*

class ItemTabResultReviewDelegate(val consumer: (ReviewPeriod) -> Unit) :
    ItemViewDelegate<ReviewPeriod, ItemTabResultReviewDelegate.Holder>() {

    class Holder(root: View) : RecyclerView.ViewHolder(root)

    override fun onBindViewHolder(holder: Holder, item: ReviewPeriod) {
        with(holder.itemView) {
            // Before consumer runs, the tapped view is passed to MISACommon.disableView.
            onClick {
                MISACommon.disableView(it)
                consumer.invoke(item)
            }
            tvTitle.text = item.reviewPeriodName
            // The label and date are joined by ":" with no space, and the date is formatted as
            // dd/MM/yyyy. A null deadline leaves only the label followed by ":".
            tvDueDate.text = "${context.getString(R.string.review_deadline)}:${
                item.deadLine?.let { DateTimeUtil.convertDateTime(it, "dd/MM/yyyy") } ?: ""
            }"
            // The status text is the same for every period and does not depend on the item.
            tvStatus.text = context.getString(R.string.request_done)
            // createrName fills the placeholder in the creator2 format string.
            tvCreateBy.text = context.getString(R.string.creator2, item.createrName)
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): Holder {
        return Holder(
            LayoutInflater.from(context).inflate(
                R.layout.item_results_review, parent, false
            )
        )
    }
}
