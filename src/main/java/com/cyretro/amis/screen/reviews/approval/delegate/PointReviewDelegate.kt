/*
 * Binds one JSON review row into an employee card (name with optional code, job position, avatar,
 * period title) and adds one field row showing the value of the field described by
 * formFieldsEntity. The field key and control type come from that entity; the value is read from
 * the row's JsonObject and formatted by control type. Source-backed types look up a display name
 * in the entity's sourceData. Each bind rebuilds the field row, so recycled holders never keep an
 * earlier row's value.
 */
package com.cyretro.amis.screen.reviews.approval.delegate

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.google.gson.JsonObject
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.review.detailapproval.ETypeControlForm
import com.cyretro.amis.data.entities.review.detailapproval.FormFieldsEntity
import com.cyretro.amis.extensions.toLinkAvatarReview
import com.cyretro.amis.extensions.visible

import kotlinx.android.synthetic.main.item_field_table_review.view.*
import kotlinx.android.synthetic.main.item_review_employee.view.*

import java.text.DecimalFormat
import java.text.SimpleDateFormat

/**
 * to draw view point field review
 */
class PointReviewDelegate(val formFieldsEntity: FormFieldsEntity?) :
    ItemViewDelegate<JsonObject, PointReviewDelegate.Holder>() {

    /**
     * Holds no view references; views are reached through synthetic properties on itemView.
     */
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: Holder, item: JsonObject) {
        holder.itemView.apply {
            // The code is appended in parentheses only when the EmployeeCode key exists and is not
            // JSON null; otherwise FullName is shown alone.
            tvEmployeeName.text = if (item[EFieldNameReview.EmployeeCode.name] != null && !item[EFieldNameReview.EmployeeCode.name].isJsonNull) {
                "${item[EFieldNameReview.FullName.name].asString} (${item[EFieldNameReview.EmployeeCode.name].asString})"
            } else {
                item["FullName"].asString
            }

            // Stays empty when JobPositionName is absent, so tvJobPosition shows blank text.
            val positionName = StringBuilder()

            if (item[EFieldNameReview.JobPositionName.name] != null) {
                positionName.append(item[EFieldNameReview.JobPositionName.name].asString)
            }

            // The avatar link is built from the numeric EmployeeReviewID; an empty string is
            // passed when that key is missing.
            ivAvatar.setAvatarFromUrl(
                if (item[EFieldNameReview.EmployeeReviewID.name] != null) {
                    item[EFieldNameReview.EmployeeReviewID.name].asInt.toLinkAvatarReview()
                } else ""
            )

            tvJobPosition.text = positionName
            // Made visible on every bind, so the title shows whatever state a recycled holder was
            // left in.
            tvTitle.visible()
            tvTitle.text = if (item[EFieldNameReview.ReviewPeriodProcessName.name] != null) {
                item[EFieldNameReview.ReviewPeriodProcessName.name].asString
            } else ""

            // A fresh field row is inflated on each bind; it replaces earlier content at the
            // removeAllViews step below.
            val view = LayoutInflater.from(context)
                .inflate(R.layout.item_field_table_review, null)

            // Null when formFieldsEntity is null.
            view.tvTitleField.text = formFieldsEntity?.caption

            // Control type is only checked when the row has the entity's field key; a missing key
            // shows "--".
            if (item[formFieldsEntity?.fieldName] != null) {
                when (formFieldsEntity?.typeControl) {
                    ETypeControlForm.TEXT.value -> {
                        view.tvPoint.text =
                            item[formFieldsEntity?.fieldName]?.asString
                    }
                    ETypeControlForm.Decimal.value -> {
                        // The pattern groups thousands and keeps at most two decimals without
                        // trailing zeros: 1234.5 gives "1,234.5", 2.0 gives "2".
                        val df = DecimalFormat("#,###.##")
                        view.tvPoint.text =
                            df.format(item[formFieldsEntity?.fieldName]?.asDouble)
                    }

                    ETypeControlForm.NUMBER.value -> {
                        val df = DecimalFormat("#,###.##")
                        view.tvPoint.text =
                            df.format(item[formFieldsEntity?.fieldName]?.asDouble)
                    }
                    ETypeControlForm.PERCENTAGE.value -> {
                        val df = DecimalFormat("#,###.##")
                        // The stored value is a fraction scaled by 100, so 0.756 becomes 75.6 and
                        // shows "75.6"; a JSON null becomes 0.0 and shows "0".
                        val point =
                            item[formFieldsEntity?.fieldName]?.takeIf { !it.isJsonNull }?.asDouble?.times(
                                100
                            )
                                ?: 0.0
                        view.tvPoint.text =
                            df.format(point)
                    }
                    ETypeControlForm.DATETIME.value -> {
                        view.tvPoint.text =
                            item[formFieldsEntity?.fieldName]?.asString?.let {
                                convertTime(
                                    it
                                )
                            }
                    }
                    ETypeControlForm.RANK.value -> {

                        // IDs are matched numerically: an ID of 3.0 becomes 3 and matches a stored
                        // value of 3. No match leaves the text null.
                        val model = formFieldsEntity.sourceData?.find {
                            (it.ID as Double).toLong() == item[formFieldsEntity?.fieldName]?.asLong
                        }

                        view.tvPoint.text = model?.name
                    }
                    ETypeControlForm.LIST.value -> {

                        val model = formFieldsEntity.sourceData?.find {
                            // Unlike RANK, this matches by comparing the ID's string form with the
                            // field's string value.
                            it.ID.toString() == item[formFieldsEntity?.fieldName]?.asString
                        }

                        view.tvPoint.text = model?.name

                    }
                    // Formatted the same way as Decimal and NUMBER.
                    ETypeControlForm.FORMULAR.value -> {
                        val df = DecimalFormat("#,###.##")
                        view.tvPoint.text =
                            df.format(item[formFieldsEntity?.fieldName]?.asDouble)
                    }
                    else -> {
                        // Reached for unlisted control types, and also when formFieldsEntity is
                        // null.
                        view.tvPoint.text = "--"
                    }
                }
            } else {
                view.tvPoint.text = "--"
            }

            view.setPadding(0, 0, 0, view.resources.getDimensionPixelOffset(R.dimen._12sdp))
            // Clearing first keeps exactly one field row in the container across rebinds.
            lnFieldTable.removeAllViews()
            lnFieldTable.addView(view)
        }
    }

    /**
     * Turns a yyyy-MM-dd string into dd/MM/yyyy. Text that does not parse makes
     * SimpleDateFormat.parse throw a ParseException.
     */
    @SuppressLint("SimpleDateFormat")
    private fun convertTime(date: String): String? {
        val sdf = SimpleDateFormat("yyyy-MM-dd").parse(date)
        val format = SimpleDateFormat("dd/MM/yyyy")
        return sdf?.let { format.format(it) }
    }

    /**
     * The item root is inflated with attachToRoot false, leaving the RecyclerView to attach it.
     */
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): Holder {
        return Holder(
            LayoutInflater.from(context).inflate(R.layout.item_review_employee, parent, false)
        )
    }
}
