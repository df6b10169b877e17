/*
 * Binds payslip total rows into a list, rendering each amount as bold grouped digits with a
 * superscript "đ" and choosing a rounded or plain background from the neighbouring entries in
 * items. The negative-number style is read from cached payroll config when a view holder is
 * created and kept in a binder field that later binds read. items must mirror the adapter's list,
 * since each row's position and neighbours are looked up in it.
 */
package com.cyretro.amis.screen.main.personal.payslip.holder.totalchild

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.main.personal.payslip.holder.header.SalaryHeaderObject
import kotlinx.android.synthetic.main.item_child_total_salary.view.*
import java.text.DecimalFormat

class SalaryTotalChildViewBinder(
    var items: ArrayList<Any> = arrayListOf()
) : ItemViewBinder<SalaryTotalChild, SalaryTotalChildViewBinder.ViewHolder>() {
    // When enabled, negative values are shown in parentheses without the minus sign
    var negativeNumberDisplay = false
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        if(!MISACommon.isMisa()) {
            val listShowTrue = arrayListOf<String>(
                "1", "true"
            )
           // True only when the OptionNumberFormat_NegativeNumberDisplay entry's value is "1" or
           // "true"; a missing cache, config or entry yields contains(null), which is false. When
           // isMisa() is true the flag is not set here and keeps whatever value it already had.
           negativeNumberDisplay = listShowTrue.contains(AppPreferences.cacheUserCAndBPayroll?.payrollConfig?.firstOrNull {
                it.configKey == "OptionNumberFormat_NegativeNumberDisplay"
            }?.configValue)

        }
        val view = inflater.inflate(R.layout.item_child_total_salary, parent, false)
        return ViewHolder(view)
    }
    override fun onBindViewHolder(holder: ViewHolder, item: SalaryTotalChild) {
        try {
            // Groups thousands and keeps at most two decimals, e.g. -1234.5 formats as "-1,234.5",
            // which the negative style then turns into "(1,234.5)" by wrapping the format in
            // parentheses and stripping the minus sign.
            val df  = DecimalFormat("#,###,###.##")
            holder.itemView.apply {
                tvName.text = item.name
                tvValue.text = Html.fromHtml(String.format(if(negativeNumberDisplay) {
                    if(df.format(item.value).contains("-")) {
                        "<b>(%s)</b> <sup><small>%s</small></sup>"
                    } else {
                        "<b>%s</b> <sup><small>%s</small></sup>"
                    }
                } else {
                    "<b>%s</b> <sup><small>%s</small></sup>"
                }, if(negativeNumberDisplay) {
                    if(df.format(item.value).contains("-")) {
                        df.format(item.value).replace("-", "")
                    } else {
                        df.format(item.value)
                    }
                } else {
                    df.format(item.value)
                }, "đ"))
                // Sub-text is hidden entirely when null, empty or blank, so the row collapses to
                // label and amount only.
                if (item.subText.isNullOrEmptyOrBlankValue()) {
                    tvSubText.visibility = View.GONE
                } else {
                    tvSubText.visibility = View.VISIBLE
                    tvSubText.text = item.subText
                }
                // Corners follow the grouping of rows: the last entry, or one directly before a
                // SalaryHeaderObject, gets a bottom border; one directly after a header gets a top
                // border; all others get a plain selector. Positions come from indexOf, which
                // matches by data-class equality and returns the first equal entry.
                if(items.indexOf(item) == items.size -1) {
                    llContainer.setBackgroundResource(R.drawable.border_bottom_white_8dp)
                } else if(items[items.indexOf(item) + 1] is SalaryHeaderObject) {
                    llContainer.setBackgroundResource(R.drawable.border_bottom_white_8dp)
                } else if(items.indexOf(item) > 0 && items[items.indexOf(item) - 1] is SalaryHeaderObject) {
                    llContainer.setBackgroundResource(R.drawable.border_top_white_8dp)
                } else {
                    llContainer.setBackgroundResource(R.drawable.selector_white)
                }
            }
        } catch (e: Exception) {
            // Any exception while binding is reported through handleException, leaving the row
            // with whatever fields were set before the failure.
            MISACommon.handleException(e)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)



}
