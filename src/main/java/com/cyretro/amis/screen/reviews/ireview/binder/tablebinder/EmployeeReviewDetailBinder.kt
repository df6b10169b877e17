/*
 * Binds a ResultReview to an employee result card showing the name with its code, the job position
 * and an avatar from the employee ID. It also adds one inflated detail row per column, except
 * TargetName and Proportion. Each row shows the column caption and the employeeResult value under
 * that field name, formatted by the column's typeControl. Rows are rebuilt from scratch on each
 * bind.
 */
package com.cyretro.amis.screen.reviews.ireview.binder.tablebinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.review.addreview.ResultReview
import com.cyretro.amis.data.entities.review.detailapproval.ETypeControlForm
import com.cyretro.amis.screen.reviews.common.ReviewCommon
import java.text.DecimalFormat

class EmployeeReviewDetailBinder : ItemViewDelegate<ResultReview, EmployeeReviewDetailBinder.Holder>() {

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: Holder, item: ResultReview) {
        try {
            with(holder.itemView) {
                findViewById<TextView>(R.id.tvEmployeeName).text = "${item.fullName} (${item.employeeCode})"
                findViewById<TextView>(R.id.tvJobPosition).text = item.jobPositionName
                findViewById<AvatarView>(R.id.ivAvatar).setAvatarCAndBFromId(item.employeeID)
                // Clears rows left by an earlier bind of this recycled holder; without this, rows
                // would accumulate on every rebind.
                findViewById<LinearLayout>(R.id.lnResult).removeAllViews()
                item.columns?.forEach {
                    if (it.fieldName != "TargetName" && it.fieldName != "Proportion") {
                        val detail =
                            LayoutInflater.from(this.context).inflate(R.layout.item_result_detail, null)
                        detail.findViewById<TextView>(R.id.tvTitle).text = it.caption
                        val elementResult =
                            item.employeeResult?.get(
                                it.fieldName
                            )

                        // This catch covers one row only, so a value that fails to convert is
                        // logged and the row is still added with its caption. A missing value
                        // skips the let and leaves tvResult as the layout sets it.
                        try {
                        elementResult?.let { result ->
                            when (it.typeControl) {
                                ETypeControlForm.TEXT.value -> detail.findViewById<TextView>(R.id.tvResult).text =
                                    elementResult.asString

                                ETypeControlForm.Decimal.value -> {
                                    val decimalFormat = DecimalFormat("#,###,###.##")
                                    val formattedNumber = decimalFormat.format(elementResult.asDouble)
                                    detail.findViewById<TextView>(R.id.tvResult).text = formattedNumber
                                }

                                ETypeControlForm.NUMBER.value -> detail.findViewById<TextView>(R.id.tvResult).text =
                                    elementResult.asString

                                // The value is treated as a fraction and shown scaled without
                                // formatting, so 0.25 shows as 25.0.
                                ETypeControlForm.PERCENTAGE.value -> detail.findViewById<TextView>(R.id.tvResult).text =
                                    (elementResult.asDouble *100).toString()

                                ETypeControlForm.DATETIME.value -> detail.findViewById<TextView>(R.id.tvResult).text =
                                    ReviewCommon.convertTime(elementResult.asString, "yyyy-MM-dd", "dd/MM/yyyy")

                                // Source ids are cast to Double and truncated to Long before
                                // comparing, so an id of 3.0 matches a stored value of 3; if
                                // nothing matches, the text is set to null.
                                ETypeControlForm.RANK.value -> detail.findViewById<TextView>(R.id.tvResult).text =
                                    it.sourceData?.firstOrNull { source -> (source.id as Double).toLong() == elementResult.asLong }?.name

                                // LIST compares the source id's string form with the value's
                                // string form, so both must print the same way to match.
                                ETypeControlForm.LIST.value -> detail.findViewById<TextView>(R.id.tvResult).text =
                                    it.sourceData?.find { source -> source.id.toString() == elementResult.asString }?.name

                                else -> detail.findViewById<TextView>(R.id.tvResult).text =
                                    "--"
                            }
                        }
                        } catch (ex: Exception) {
                            MISACommon.handleException(ex)
                        }
                        findViewById<LinearLayout>(R.id.lnResult).addView(detail)

                    }

                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): Holder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_result_employee_review_detail, parent, false)
        return Holder(view)
    }

}
