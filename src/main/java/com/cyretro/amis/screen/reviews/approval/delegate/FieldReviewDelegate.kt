/*
 * Shows one review form field per row: its caption, its formula with field names swapped for
 * captions, and its value from result formatted by control type. Each row also holds a nested list
 * that renders listResult through PointReviewDelegate, built with the row's field. The expanded
 * state lives in each FormFieldsEntity's isDropDown flag. A tap on a row flips that flag and
 * rebinds the whole outer list.
 */
package com.cyretro.amis.screen.reviews.approval.delegate

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.JsonObject
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.review.detailapproval.ETypeControlForm
import com.cyretro.amis.data.entities.review.detailapproval.FormFieldsEntity
import com.cyretro.amis.data.entities.review.detailapproval.ResultReviewEntity
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.visible
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.android.synthetic.main.item_field_detail_review.view.*

class FieldReviewDelegate(
    var result: JsonObject? = null,
    var resultReviewEntity: ResultReviewEntity? = null,
    var listResult: ArrayList<JsonObject>? = null,
    var listForm: ArrayList<FormFieldsEntity>? = null
) :
    ItemViewDelegate<FormFieldsEntity, FieldReviewDelegate.Holder>() {

    @SuppressLint("SimpleDateFormat")
    private fun convertTime(date: String): String? {
        // The parse throws ParseException for text that does not start with the yyyy-MM-dd
        // pattern. That exception leaves this method.
        val currentDate: Date? =
            SimpleDateFormat("yyyy-MM-dd").parse(date)
        val format = SimpleDateFormat("dd/MM/yyyy")
        return currentDate?.let { format.format(it) }
    }


    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: Holder, item: FormFieldsEntity) {
        with(holder.itemView) {
            tvCaptionField.text = item.caption
            var formula = item.formula
            // Each listForm field whose fieldName appears in the formula has every occurrence
            // replaced by its caption, in listForm order. A field without a caption leaves the
            // formula as it is. The match is a plain substring, so a name inside a longer name
            // also matches.
            listForm?.forEach {
                if (it.fieldName != null && formula?.contains(it.fieldName!!) == true) {
                    formula = it.caption?.let { caption -> formula?.replace(it.fieldName!!, caption) } ?: formula
                }
            }
            tvPoint.visible()
            tvDescriptionTarget.text = formula
            when {
                // The value branch runs only for a non-null JSON value under the field name. A
                // missing key or a null result gives null here, not false, so both also fall to
                // "0".
                result?.get(item.fieldName)?.isJsonNull == false -> {
                    tvPoint.text = when (item.typeControl) {
                        ETypeControlForm.TEXT.value -> {
                            result?.get(item.fieldName)?.asString
                        }
                        ETypeControlForm.Decimal.value -> {
                            // The "#,###.##" pattern groups thousands and keeps at most two
                            // decimals: 1234.5 shows as "1,234.5", and 3.0 as "3".
                            DecimalFormat("#,###.##").format(result?.get(item.fieldName)?.asDouble)
                        }
                        ETypeControlForm.NUMBER.value -> {
                            DecimalFormat("#,###.##").format(result?.get(item.fieldName)?.asDouble)
                        }
                        // The stored value is a fraction: 0.125 shows as "12.5". A JSON null
                        // shows as "0".
                        ETypeControlForm.PERCENTAGE.value -> {
                            DecimalFormat("#,###.##").format(
                                (result?.get(item.fieldName)?.asDouble ?: 0.0) * 100
                            )
                        }
                        ETypeControlForm.DATETIME.value -> {
                            result?.get(item.fieldName)?.asString?.let { dateText ->
                                convertTime(
                                    dateText
                                )
                            }
                        }
                        ETypeControlForm.RANK.value -> {
                            // Rank ids are stored as doubles; compare them as whole numbers
                            item.sourceData?.find {
                                (it.ID as Double).toLong() == result?.get(item.fieldName)?.asLong
                            }?.name
                        }
                        ETypeControlForm.LIST.value -> {
                            // Ids are matched by their toString text against the stored string,
                            // with no number conversion.
                            item.sourceData?.find {
                                it.ID.toString() == result?.get(item.fieldName)?.asString
                            }?.name
                        }
                        ETypeControlForm.FORMULAR.value -> {
                            DecimalFormat("#,###.##").format(result?.get(item.fieldName)?.asDouble)
                        }
                        else -> {
                            "--"
                        }
                    }
                }
                else -> {
                    tvPoint.text = "0"
                }
            }
            // Values longer than 20 characters get the fixed _130sdp width, and shorter ones size
            // to their content.
            if (tvPoint.text.length > 20) {
                tvPoint.layoutParams.width =
                    resources.getDimensionPixelOffset(R.dimen._130sdp)
            } else {
                tvPoint.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            // A new adapter is built on every bind. The nested list always receives the whole
            // listResult, and each point row is given this field.
            val adapter = MultiTypeAdapter()
            rvData.layoutManager = LinearLayoutManager(context)
            val pointDelegate = PointReviewDelegate(item)
            adapter.register(JsonObject::class.java, pointDelegate)
            adapter.items = listResult ?: arrayListOf()
            rvData.adapter = adapter
            rvData.visibility = if (item.isDropDown) View.VISIBLE else View.GONE
            ivDropDown.rotation = if (item.isDropDown) 180f else 0f
            // notifyDataSetChanged rebinds every row, which re-applies the list visibility and the
            // arrow rotation from each item's flag.
            lnDetail.onClick {
                item.isDropDown = !item.isDropDown
                this@FieldReviewDelegate.adapter.notifyDataSetChanged()
            }
        }
    }

    // The row is inflated with attachToRoot false because RecyclerView attaches it.
    override fun onCreateViewHolder(context: Context, parent: ViewGroup) =
        Holder(
            LayoutInflater.from(context)
                .inflate(R.layout.item_field_detail_review, parent, false)
        )

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
