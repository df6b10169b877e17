/*
 * Binds one reviewer's row in the nested formula list, showing the reviewer's name with code, job
 * position and avatar, plus this field's caption and that reviewer's value for it. The value is
 * looked up in the shared Column's resultDatas rather than taken from the ResultReview: the first
 * row whose EmployeeID text equals the item's employeeID supplies the entry under the column's
 * fieldName.
 */
package com.cyretro.amis.screen.reviews.ireview.binder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.review.addreview.Column
import com.cyretro.amis.data.entities.review.addreview.ResultReview
import kotlinx.android.synthetic.main.item_field_detail.view.*
import java.text.DecimalFormat

class FormulaFieldDetailBinder(var column: Column) : ItemViewDelegate<ResultReview, FormulaFieldDetailBinder.Holder>() {
    override fun onBindViewHolder(holder: Holder, item: ResultReview) {
        holder.itemView.apply {
            try {
                tvEmployeeName.text = "${item.fullName} (${item.employeeCode})"
                tvJobPosition.text = item.jobPositionName
                ivAvatar.setAvatarCAndBFromId(item.employeeID)

                tvTitle.text = column.caption
                val result = column.resultDatas?.firstOrNull{
                    it["EmployeeID"].toString() == item.employeeID.toString()
                }?.get(column.fieldName)
                val decimalFormat = DecimalFormat("#,###,###.##")
                // With no match or a null value, tvValue is cleared.
                val nbResult = result?.takeUnless { it.isJsonNull }?.asDouble?.let { decimalFormat.format(it) }
                tvValue.text = nbResult ?: ""
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): Holder {
        return Holder(LayoutInflater.from(context).inflate(R.layout.item_field_detail, parent, false))
    }

    inner class Holder(itemView: View): RecyclerView.ViewHolder(itemView)
}
