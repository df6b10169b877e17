/*
 * Binds a review column of free text to a caption and an edit field, and writes every edit back
 * into the column's result_2. The fields are editable only when the review status is NO_SEND, or
 * when it is SENT and employeeStatus equals 4. Because RecyclerView reuses holders, each bind
 * detaches the watcher left by the previous bind before filling the field and attaches a new one.
 * The holder keeps that watcher so the next bind can detach it.
 */
package com.cyretro.amis.screen.reviews.myreview.binder

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.review.addreview.Column
import com.cyretro.amis.screen.reviews.ireview.enum_.EmployeeReviewStatusEnum
import kotlinx.android.synthetic.main.item_review_paragraph.view.*

class ParagraphBinder(var employeeReviewStatus: Int,
                      var employeeStatus: Int) : ItemViewBinder<Column, ParagraphBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: Column) {
        holder.itemView.run {
            tvTitleParagraph.text = item.caption

            // The && binds tighter than ||, so employeeStatus is only checked together with SENT.
            if (employeeReviewStatus == EmployeeReviewStatusEnum.NO_SEND.code ||
                employeeReviewStatus == EmployeeReviewStatusEnum.SENT.code && employeeStatus == 4) {
                et.isClickable = true
                et.isFocusable = true
            } else {
                et.isClickable = false
                et.isFocusable = false
            }

            // This must run before setText. Otherwise the old watcher would fire and write this
            // item's text into the column the recycled holder showed before.
            holder.watcher?.let { et.removeTextChangedListener(it) }
            // A null result_2 shows as an empty field, and any other value shows through
            // toString().
            et.setText(item.result_2?.let { item.result_2.toString() } ?: "" )

            val watcher = object: TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    try {
                        // Edits go to result_2, the value shown above and sent on save. A null
                        // Editable stores null.
                        item.result_2 = s?.toString()
                    }catch (ex: Exception){
                        MISACommon.handleException(ex)
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            }
            // The holder keeps the watcher so the next bind can remove it and the item it closes
            // over.
            holder.watcher = watcher
            et.addTextChangedListener(watcher)

        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.item_review_paragraph, parent, false)
        return ViewHolder(itemView)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Holds the watcher attached by the latest bind, and null before the first bind.
         */
        var watcher: TextWatcher? = null
    }
}
