/*
 * Shows one date column of a review table as a labelled value that can be edited with a
 * date-picker dialog. Binding first decides whether a required marker shows and whether the field
 * can be tapped. It then shows the column's day/month/year text. If that text is not set yet, it
 * converts the raw year-month-day value from the result JSON and stores the converted text back on
 * the column. A picked date is stored on the same column and shown at once, so the column keeps
 * the value to submit.
 */
package com.cyretro.amis.screen.reviews.ireview.binder.tablebinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.BlockReviewsEntity
import com.cyretro.amis.data.entities.review.addreview.Column
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.dialogandpopup.DialogChooseDate
import com.cyretro.amis.screen.reviews.common.ReviewCommon

class DateTimeIntableBinder(item: BlockReviewsEntity) :
    ItemViewBinder<Column, DateTimeIntableBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_review_datetime, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Column) {
        try {
            with(holder.itemView) {
                findViewById<TextView>(R.id.tvDateAndTime).text = item.caption
                // The required marker is removed from layout with gone when the column is not
                // required.
                if (item.isRequired == true) findViewById<TextView>(R.id.tvRequire).visible() else findViewById<TextView>(R.id.tvRequire).gone()
                // A disabled frame still keeps its click listener, but a disabled view does not
                // perform clicks, so non-editable fields never open the picker.
                if (item.isEdit == true) {
                    findViewById<FrameLayout>(R.id.fr).alpha = 1f
                    findViewById<FrameLayout>(R.id.fr).isEnabled = true
                } else {
                    findViewById<FrameLayout>(R.id.fr).alpha = 0.5f
                    findViewById<FrameLayout>(R.id.fr).isEnabled = false
                }
                // Once set, by an earlier conversion or a pick, this text is shown as is and the
                // raw JSON value is no longer read.
                if (item.result_2 != null) {
                    findViewById<TextView>(R.id.tvValueDatetime).text = item.result_2.toString()
                } else {
                    // The value is cleared first, so if the result or field is missing the
                    // recycled view stays empty and result_2 stays null.
                    findViewById<TextView>(R.id.tvValueDatetime).text = ""
                    val jsonValue = item.result?.get(item.fieldName)
                    if (jsonValue != null) {
                        val oldDateFormat = "yyyy-MM-dd"
                        val newTime = ReviewCommon.convertTime(
                            jsonValue.asString,
                            oldDateFormat,
                            "dd/MM/yyyy"
                        )
                        // The converted value is written back into result_2, so the column
                        // holds the same day/month/year text that is on screen.
                        item.result_2 = newTime
                        findViewById<TextView>(R.id.tvValueDatetime).text = newTime
                    }
                }
                // The listener is set again on every bind, so it always writes to the column now
                // bound to this holder.
                findViewById<FrameLayout>(R.id.fr).setOnClickListener {
                    // The dialog's second callback value is ignored, and only the date is used.
                    DialogChooseDate(true).setConsumer { date, _ ->
                        val callDate: String? =
                            DateTimeUtil.convertDateToString(date?.time, "dd/MM/yyyy")
                        item.apply {
                            result_2 = callDate
                        }
                        // The view and the column are updated together, so a later rebind shows
                        // the picked date through the result_2 branch.
                        findViewById<TextView>(R.id.tvValueDatetime).text = callDate
                    }.show((context as BaseActivity<*>).supportFragmentManager)
                }
            }
        } catch (e: Exception) {
            // Errors raised while binding are reported here and do not reach the list.
            MISACommon.handleException(e)
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
