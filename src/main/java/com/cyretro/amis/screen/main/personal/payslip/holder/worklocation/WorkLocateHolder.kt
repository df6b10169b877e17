/*
 * Binds work-location detail rows, formatting each value according to its typeValue code and
 * showing a divider line only beneath the entry that is last in listData.
 */
package com.cyretro.amis.screen.main.personal.payslip.holder.worklocation

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import kotlinx.android.synthetic.main.item_work_location_detail.view.*
import java.text.DecimalFormat

class WorkLocateHolder(var listData: ArrayList<Any>) :
    ItemViewBinder<WorkLocateEntity, WorkLocateHolder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_work_location_detail, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: WorkLocateEntity) {
        val nf = DecimalFormat("#,###,###.##")
        // Default is whole numbers, so 1234.56 shows as "1,235"; cases 1 and 3 raise the limit to
        // two decimals before formatting.
        nf.maximumFractionDigits = 0

        holder.itemView.apply {
            tvTittle.text = item.tittle ?: ""
            // Codes: 1 plain number, 2 amount with a "đ" superscript, 3 percentage, 6 date as
            // dd/MM/yyyy, 4 raw text with null shown empty; any other code, including a null
            // typeValue, uses toString with ".0" stripped.
            when (item.typeValue) {
                1 -> {
                    nf.maximumFractionDigits = 2
                    tvValue.text =
                        Html.fromHtml(context.getString(R.string.text_with_sub_text).format(
                            nf.format(item.value),
                            ""
                        ))
                }
                2 -> {
                    tvValue.text =
                        Html.fromHtml(context.getString(R.string.text_with_sub_text).format(
                            nf.format(item.value),
                            "đ"
                        ))
                }
                3 -> {
                    nf.maximumFractionDigits = 2
                    // DecimalFormat.format throws on values that are not numbers, such as null, so
                    // this case falls back to "0%" after reporting the exception.
                    try {
                        tvValue.text =
                            String.format("%s%s", nf.format(item.value), "%")

                    } catch (e: Exception) {
                        tvValue.text =
                            "0%"
                        MISACommon.handleException(e)
                    }
                }
                6 -> {
                    tvValue.text = DateTimeUtil.convertDateTime(item.value.toString(), "dd/MM/yyyy")
                }
                4 -> {
                    tvValue.text =
                        if (item.value != null) item.value.toString() else ""
                }
                else -> {
                    // Strips a trailing whole-number suffix, e.g. a value of 5.0 becomes "5".
                    tvValue.text = (item.value.toString()).replace(".0", "")
                }
            }
            // The divider shows only for the entry found last by indexOf, which matches by
            // data-class equality and returns the first equal entry.
            if (listData.indexOf(item) == listData.size - 1) {
                vLine.visibility = View.VISIBLE
            } else {
                vLine.visibility = View.GONE
            }
        }

    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
