/*
 * Binds a review Column to a pick-from-list row. The label shows result_2, and a tap opens
 * DialogReviewListOption for the Column when the review is editable. The dialog's choice updates
 * the label and the Column directly, so the selection is kept in the Column itself.
 */
package com.cyretro.amis.screen.reviews.myreview.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.data.entities.review.addreview.Column
import com.cyretro.amis.screen.reviews.DialogReviewListOption
import com.cyretro.amis.screen.reviews.ireview.enum_.EmployeeReviewStatusEnum
import kotlinx.android.synthetic.main.item_review_list.view.*

class ListBinder(
    var employeeReviewStatus: Int, var employeeStatus: Int
) :
    ItemViewBinder<Column, ListBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: Column) {
        with(holder.itemView) {
            tvList.text = item.caption
            ln.setOnClickListener {
                // The row is editable when the status is NO_SEND, or SENT with employeeStatus
                // equal to 4; both vars are read at tap time.
                if (employeeReviewStatus == EmployeeReviewStatusEnum.NO_SEND.code || employeeReviewStatus == EmployeeReviewStatusEnum.SENT.code && employeeStatus == 4) {
                    DialogReviewListOption.newInstance(item) {
                        // A choice writes its name to the label and to result_2, and its ID to
                        // idOfListOption.
                        this.tvValue.text = it.name
                        item.result_2 = it.name
                        item.idOfListOption = it.ID
                    }.show(
                        (this.context as BaseActivity<*>).supportFragmentManager
                    )
                }
            }
            // The value is set on every bind so a recycled row never keeps the previous item's
            // choice; the hint only shows while the text is empty.
            if (item.result_2 != null) {
                tvValue.text = item.result_2.toString()
            } else {
                // With no saved value, the text is cleared and the hint is set.
                tvValue.text = null
                tvValue.hint = context.getString(R.string.choose_value)
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.item_review_list, parent, false)
        return ViewHolder(itemView)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
