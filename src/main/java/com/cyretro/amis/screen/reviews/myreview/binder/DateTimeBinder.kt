/*
 * Binds a review Column to a date row: the label shows the stored result_2 date reformatted for
 * display, and a tap opens a date picker that writes the chosen day back into the same Column.
 * Whether a tap does anything is decided from employeeReviewStatus and employeeStatus when the tap
 * happens, so the owner can change these vars without rebinding rows.
 */
package com.cyretro.amis.screen.reviews.myreview.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.review.addreview.Column
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.dialogandpopup.DialogChooseDate
import com.cyretro.amis.screen.reviews.ireview.enum_.EmployeeReviewStatusEnum
import kotlinx.android.synthetic.main.item_review_datetime.view.*

class DateTimeBinder(
    var employeeReviewStatus: Int, var employeeStatus: Int
) :
    ItemViewBinder<Column, DateTimeBinder.ViewHolder>() {
    // result_2 is expected as yyyy-MM-dd text; it is parsed and shown as dd/MM/yyyy. If parsing or
    // formatting throws, the error goes to handleException and the raw value is shown instead, so
    // an unexpected value still appears rather than a blank label.
    override fun onBindViewHolder(holder: ViewHolder, item: Column) {
        with(holder.itemView) {
            if (item.result_2 != null) {
                try {
                    val date =
                        DateTimeUtil.convertStringToDate(item.result_2.toString(), format = "yyyy-MM-dd")
                    tvValueDatetime.text = DateTimeUtil.convertDateToString(date, "dd/MM/yyyy")
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                    tvValueDatetime.text = item.result_2.toString()
                }
            } else {
                tvValueDatetime.text = ""
            }
            tvDateAndTime.text = item.caption
            fr.setOnClickListener {
                // && binds tighter than ||, so a tap opens the picker when the status is NO_SEND,
                // or when it is SENT and employeeStatus equals 4; in every other case the tap is
                // ignored.
                if (employeeReviewStatus == EmployeeReviewStatusEnum.NO_SEND.code || employeeReviewStatus == EmployeeReviewStatusEnum.SENT.code && employeeStatus == 4) {
                    DialogChooseDate(true).setConsumer { day, time ->
                        this.tvValueDatetime.text =
                            DateTimeUtil.convertDateToString(day?.time, "dd/MM/yyyy")
                        // The picked date goes into result_2 as yyyy-MM-dd, the value sent on
                        // save, while the label shows dd/MM/yyyy.
                        item.result_2 =
                            DateTimeUtil.convertDateToString(day?.time, "yyyy-MM-dd")
                    }.show((this.context as BaseActivity<*>).supportFragmentManager)
                }
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.item_review_datetime, parent, false)
        return ViewHolder(itemView)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
