/*
 * Renders one employee's answer to a single review field in a multi-type list, using a fixed
 * Column given at construction and a ResultReview per row. Binding fills the name, code, position
 * and avatar from the item. It then looks up that employee's row in the column's result data and
 * shows the field named by the column.
 */
package com.cyretro.amis.screen.reviews.ireview.binder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.cyretro.amis.R
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.review.addreview.Column
import com.cyretro.amis.data.entities.review.addreview.ResultReview

/**
 * One instance serves every row for a single column, so all rows share its caption and result
 * data.
 */
class ParagraphFieldDetailBinder(var column: Column) :
    ItemViewDelegate<ResultReview, ParagraphFieldDetailBinder.Holder>() {
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_field_detail, parent, false)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, item: ResultReview) {
        with(holder.itemView) {
            findViewById<TextView>(R.id.tvEmployeeName).text = item.fullName + " (" + item.employeeCode + ")"
            findViewById<TextView>(R.id.tvJobPosition).text = item.jobPositionName
            findViewById<AvatarView>(R.id.ivAvatar).setAvatarCAndBFromId(item.employeeID)
            findViewById<TextView>(R.id.tvTitle).text = column.caption
            // Row of the column's result data that belongs to this employee
            val jobject = column.resultDatas?.firstOrNull {
                // Rows are matched by comparing the text forms of the two IDs, and the first match
                // wins.
                it.get("EmployeeID").toString()
                    .equals("${item.employeeID}")
            }
            val fieldValue = jobject?.get(column.fieldName)
            // The value text is null, so the view shows nothing, when there is no result data, no
            // matching row, no such field or a JSON null.
            findViewById<TextView>(R.id.tvValue).text = fieldValue?.takeUnless { it.isJsonNull }?.asString
        }
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
