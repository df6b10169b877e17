/*
 * Binds one reviewer's row inside the expanded detail list: name with code, job position, avatar,
 * the column caption and that reviewer's value for the column. The value is looked up in the
 * shared Column's resultDatas by EmployeeID, not read from the ResultReview row, so every row of
 * one nested list reads the same column.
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
import kotlinx.android.synthetic.main.item_field_detail.view.*
import java.text.DecimalFormat

class DecimalAndPercentFieldDetailBinder(var column: Column) :
    ItemViewDelegate<ResultReview, DecimalAndPercentFieldDetailBinder.Holder>() {
    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): Holder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_field_detail, parent, false)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, item: ResultReview) {
        val view = holder.itemView
        view.tvEmployeeName.text = "${item.fullName} (${item.employeeCode})"
        view.tvJobPosition.text = item.jobPositionName
        view.ivAvatar.setAvatarCAndBFromId(item.employeeID)
        view.tvTitle.text = column.caption
        // The first entry whose EmployeeID matches this row's employeeID, compared as text,
        // supplies the value under fieldName.
        val value = column.resultDatas?.firstOrNull {
            it["EmployeeID"].toString() == "${item.employeeID}"
        }?.get(column.fieldName)
        val formatter = DecimalFormat("#,###,###.##")
        // A missing entry or JSON null shows an empty string; 0.5 shows as "0.5" and 1500 as
        // "1,500".
        view.tvValue.text = value?.takeUnless { it.isJsonNull }?.let { formatter.format(it.asDouble) } ?: ""
    }
}
