/*
 * Binds one field of a review form to a reviewed employee's row in a RecyclerView list.
 * onCreateViewHolder inflates the row, and onBindViewHolder fills the employee header from the
 * item. It then looks up that employee's value for the shared column and formats it according to
 * the column's control type. Every item this delegate binds reads the same column.
 */
package com.cyretro.amis.screen.reviews.ireview.binder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.review.addreview.Column
import com.cyretro.amis.data.entities.review.addreview.ResultReview
import com.cyretro.amis.data.entities.review.detailapproval.ETypeControlForm
import com.cyretro.amis.screen.reviews.common.ReviewCommon
import kotlinx.android.synthetic.main.item_field_detail.view.*

class DateTimeFieldDetailBinder(var column: Column) :
    ItemViewDelegate<ResultReview, DateTimeFieldDetailBinder.Holder>() {

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)

    // The header comes from the item, while the title, value and formatting come from the column
    // passed to the constructor.
    override fun onBindViewHolder(holder: Holder, item: ResultReview) {
        val itemView = holder.itemView

        itemView.tvEmployeeName.text = "${item.fullName} (${item.employeeCode})"
        itemView.tvJobPosition.text = item.jobPositionName
        itemView.ivAvatar.run {
            setAvatarCAndBFromId(item.employeeID)
        }

        itemView.tvTitle.text = column.caption
        // Value of this column in the result row of the reviewed employee
        val valueItem = column.resultDatas?.find {
            // Both IDs are compared by their string forms, so they match only when those strings
            // are equal.
            it["EmployeeID"].toString()
                .equals(item.employeeID.toString())
        }?.get(column.fieldName)

        /**
         * A missing row, a missing field or a JSON null value shows "--".
         */
        if (valueItem != null && !valueItem.isJsonNull) {
            if (column.typeControl == ETypeControlForm.TEXT.value) {
                itemView.tvValue.text = valueItem.asString
            } else if (column.typeControl == ETypeControlForm.Decimal.value) {
                itemView.tvValue.text = valueItem.asString
            } else if (column.typeControl == ETypeControlForm.NUMBER.value) {
                itemView.tvValue.text = valueItem.asString
            } else if (column.typeControl == ETypeControlForm.PERCENTAGE.value) {
                // The value is shifted two decimal places, so 0.25 shows as 25.0.
                itemView.tvValue.text = "${valueItem.asBigDecimal.movePointRight(2).toDouble()}"
            } else if (column.typeControl == ETypeControlForm.DATETIME.value) {
                // Reorders a year-month-day string into day/month/year.
                itemView.tvValue.text =
                    ReviewCommon.convertTime(valueItem.asString, "yyyy-MM-dd", "dd/MM/yyyy")
            } else if (column.typeControl == ETypeControlForm.RANK.value) {
                // Option ids are cast to Double and truncated, so an id of 3.0 matches a stored
                // value of 3. If no option matches, the text is set to null.
                itemView.tvValue.text = column.sourceData?.find {
                    (it.id as Double).toLong() == valueItem.asLong
                }?.name
            } else if (column.typeControl == ETypeControlForm.LIST.value) {
                itemView.tvValue.text = column.sourceData?.find {
                    it.id.toString() == valueItem.asString
                }?.name
            } else {
                itemView.tvValue.text = "--"
            }

        } else {
            itemView.tvValue.text = "--"
        }
    }

    // attachToRoot is false because the RecyclerView attaches the row itself.
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): Holder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_field_detail, parent, false)
        return Holder(view)
    }

}
