/*
 * Draws one reviewer's answer to a single list-choice field inside the expandable breakdown: name
 * and code, job position, avatar, the field caption and the chosen option's name. The answer is
 * not read from the ResultReview; it is looked up in the shared column's resultDatas by employee
 * ID and then mapped to a display name through column.sourceData.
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

class ListFieldDetailBinder(
    var column: Column,
) : ItemViewDelegate<ResultReview, ListFieldDetailBinder.Holder>() {

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: Holder, item: ResultReview) {
        with(holder.itemView) {
            findViewById<TextView>(R.id.tvEmployeeName).text = "${item.fullName} (${item.employeeCode})"
            findViewById<TextView>(R.id.tvJobPosition).text = item.jobPositionName
            findViewById<AvatarView>(R.id.ivAvatar).setAvatarCAndBFromId(item.employeeID)
            findViewById<TextView>(R.id.tvTitle).text = column.caption
            // Both sides are compared as strings, so a numeric ID equals its text form.
            var dataItem =
                column.resultDatas?.find { it["EmployeeID"].toString() == item.employeeID.toString() }
            val result = dataItem?.get(column.fieldName)
            // Quotes are stripped because the stored value may print JSON-quoted: a value printed
            // as "3" becomes 3 and matches an option with ID 3; if no option matches, value is
            // null and tvValue shows nothing.
            var value = column.sourceData?.find {
                it.ID.toString() == result.toString()
                    .replace("\"", "")
            }?.name
            findViewById<TextView>(R.id.tvValue).text = value
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_field_detail, parent, false)
        return Holder(view)
    }
}
