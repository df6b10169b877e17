/*
 * Binds one payslip row (SalaryChildObject) into a list item: it shows the name, formats the value
 * according to valueType, and shows a description icon and an optional click-through to detail. It
 * also picks the row's background and divider from its neighbours in `items`. onCreateViewHolder
 * reads the payroll-wide negative-number setting into negativeNumberDisplayForAll, and
 * onBindViewHolder reads that field through getNegativeNumberDisplay. For that reason, binding
 * sees the setting only after a holder has been created by this same binder. `items` must be the
 * list the adapter displays, because the row finds its own position in it.
 */
package com.cyretro.amis.screen.main.personal.payslip.holder.child

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.main.personal.payslip.holder.header.SalaryHeaderObject
import com.cyretro.amis.screen.main.personal.payslip.holder.subheader.SalarySubHeaderObject

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.item_salary_child.view.*

class SalaryChildViewBinder(
    var onDescriptionClick: ((String?) -> Unit),
    var items: ArrayList<Any> = ArrayList(),
    var consumer: ((SalaryChildObject) -> Unit)? = null,
    var canClick:Boolean = true
) : ItemViewBinder<SalaryChildObject, SalaryChildViewBinder.ViewHolder>() {
    // Holds false until onCreateViewHolder sets it, which happens only when MISACommon.isMisa() is
    // false.
    var negativeNumberDisplayForAll = false
    /**
     * Hàm getNegativeNumberDisplay để kiểm tra khác null và bằng 1
     */
    private fun getNegativeNumberDisplay(item: SalaryChildObject, negativeNumberDisplayForAll:Boolean):Boolean{
        var negativeNumberDisplay = false
        try {
            // The item's own config overrides the payroll-wide flag only when its
            // negativeNumberDisplay is non-null, and then the result is true only for 1. For
            // example, with the global flag on, an item value of 0 gives false and a null item
            // value gives true.
            var displayForItem = negativeNumberDisplayForAll
            if (item.ConfigNumber?.negativeNumberDisplay!=null){
                displayForItem = item.ConfigNumber?.let { it.negativeNumberDisplay !== null&&it.negativeNumberDisplay == 1 }?:false
            }
            negativeNumberDisplay = displayForItem

        }catch (ex: Exception){
            MISACommon.handleException(ex)
        }
        return negativeNumberDisplay
    }


    // Views are reached through synthetic accessors on itemView, so the holder keeps no fields of
    // its own.
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: ViewHolder, item: SalaryChildObject) {
        try {
            // A new formatter is built on each bind, so raising the fraction digits for types 1
            // and 3 does not carry over to other rows. With 0 fraction digits, 1234567.8 prints as
            // "1,234,568".
            var decimalFormat = DecimalFormat("#,###,###.##")
            decimalFormat.maximumFractionDigits = 0
            with(holder.itemView){
                // The icon shows only when the description has text, and tapping it hands that
                // description to onDescriptionClick.
                icDes.isVisible = !item.description.isNullOrEmptyOrBlankValue()
                icDes.setOnClickListener {
                    onDescriptionClick.invoke(item.description)
                }
                // The row opens detail only when both the item and the binder allow it. Otherwise
                // it is disabled and the chevron is hidden. A listener from an earlier bind may
                // remain, but a disabled view does not deliver clicks.
                if (item.canClickDetail && canClick){
                    isEnabled = true
                    setOnClickListener {
                        consumer?.invoke(item)
                    }
                    ivForward.visibility = View.VISIBLE
                }else{
                    ivForward.visibility = View.GONE
                    isEnabled = false
                }
                tvName.text = item.name
                // Số âm hiển thị trong ngoặc đơn (bỏ dấu "-") khi bật cấu hình
                when(item.valueType){
                    // Type 1 is a number with up to 2 decimals and an empty superscript unit.
                    1 ->{
                        decimalFormat.maximumFractionDigits = 2
                        tvValue.text = Html.fromHtml(
                            String.format(
                                if (getNegativeNumberDisplay(item, negativeNumberDisplayForAll)){
                                    // Negativity is detected from a "-" in the formatted text.
                                    // When the setting is on, the minus is removed and the number
                                    // is wrapped in parentheses, so -1234.5 prints as "(1,234.5)".
                                    if (decimalFormat.format(item.value).contains("-")){
                                        "(%s) <sup><small>%s</small></sup>"
                                    } else{
                                        "%s <sup><small>%s</small></sup>"
                                    }

                                }else{
                                    "%s <sup><small>%s</small></sup>"
                                },
                                if (getNegativeNumberDisplay(item, negativeNumberDisplayForAll)){
                                    if (decimalFormat.format(item.value).contains("-")){
                                        decimalFormat.format(item.value).replace("-","")
                                    } else{
                                        decimalFormat.format(item.value)
                                    }

                                }else{
                                    decimalFormat.format(item.value)
                                } ,
                                ""

                            )
                        )
                    }
                    // Type 2 is money in whole units with a superscript "đ". With the setting on,
                    // -1500000 prints as "(1,500,000) đ", and with it off as "-1,500,000 đ".
                    2->{
                        tvValue.text = Html.fromHtml(
                            String.format(
                                if (getNegativeNumberDisplay(item, negativeNumberDisplayForAll)){
                                    if (decimalFormat.format(item.value).contains("-")){
                                        "(%s) <sup><small>%s</small></sup>"
                                    } else{
                                        "%s <sup><small>%s</small></sup>"
                                    }

                                }else{
                                    "%s <sup><small>%s</small></sup>"
                                },
                                if (getNegativeNumberDisplay(item, negativeNumberDisplayForAll)){
                                    if (decimalFormat.format(item.value).contains("-")){
                                        decimalFormat.format(item.value).replace("-","")
                                    } else{
                                        decimalFormat.format(item.value)
                                    }

                                }else{
                                    decimalFormat.format(item.value)
                                } ,
                                "đ"

                            )
                        )
                    }
                    // Type 3 is a percentage with up to 2 decimals and no parentheses handling, so
                    // 12.5 prints as "12.5%".
                    3->{
                        decimalFormat.maximumFractionDigits = 2
                        tvValue.text = String.format("%s%s", decimalFormat.format(item.value), "%")
                    }
                    4->{
                        tvValue.text = item.value.toString()
                    }
                    // Type 6 is a date string rendered through DateTimeUtil in day/month/year
                    // form.
                    6->{
                        tvValue.text = DateTimeUtil.convertDateTime(item.value.toString(), "dd/MM/yyyy")
                    }
                    else->{
                        // Any other type prints the raw value with ".0" removed, so 8.0 prints as
                        // "8".
                        tvValue.text = "${item.value}".replace(".0","")
                    }
                }


                // The sub-text line is hidden when it is null or blank.
                if (item.subText.isNullOrEmptyOrBlankValue()){
                    tvSubText.visibility = View.GONE
                } else {
                    tvSubText.visibility = View.VISIBLE
                    tvSubText.text = item.subText
                }
                // indexOf uses the data class equals, so the first element equal in every field is
                // the one located.
                val idx = items.indexOf(item)
                // The last row of the whole list gets rounded bottom corners and no divider.
                if (idx == items.size-1){
                    llContainer.setBackgroundResource(R.drawable.border_bottom_white_8dp)
                    vLine.gone()
                }else{
                    // A row followed by a header closes its group, so it gets rounded bottom
                    // corners and no divider.
                    if (items[idx + 1] is SalaryHeaderObject) {
                        llContainer.setBackgroundResource(R.drawable.border_bottom_white_8dp)
                        vLine.gone()
                    } else if (idx > 0) {
                        // A row directly after a header opens its group, so it gets rounded top
                        // corners and a divider.
                        if (items[idx - 1] is SalaryHeaderObject) {
                            llContainer.setBackgroundResource(R.drawable.border_top_white_8dp)
                            vLine.visible()
                        } else {
                            // A row just before a sub-header drops its divider, and all other
                            // middle rows keep one.
                            if (items[idx + 1] is SalarySubHeaderObject) {
                                llContainer.setBackgroundResource(R.drawable.selector_white)
                                vLine.gone()
                            } else {
                                llContainer.setBackgroundResource(R.drawable.selector_white)
                                vLine.visible()
                            }
                        }
                    } else {
                        // This branch covers a row at the very start of the list with no header
                        // before it: it uses the same plain background and divider rule as a
                        // middle row.
                        if (items[idx + 1] is SalarySubHeaderObject) {
                            llContainer.setBackgroundResource(R.drawable.selector_white)
                            vLine.gone()
                        } else {
                            llContainer.setBackgroundResource(R.drawable.selector_white)
                            vLine.visible()
                        }
                    }
                }

            }
        }catch (ex: Exception){
            // Any failure while binding goes to MISACommon.handleException, and the row stays as
            // far as it got.
            MISACommon.handleException(ex)
        }

    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        if (!MISACommon.isMisa()){
            // Only the config values "1" or "true" turn the setting on. A missing config or key
            // yields null, which the list does not contain, so the setting stays off.
            val trueList = arrayListOf("1","true")
            negativeNumberDisplayForAll = trueList.contains(
                AppPreferences.cacheUserCAndBPayroll?.payrollConfig?.find {
                    it.configKey.equals(
                        "OptionNumberFormat_NegativeNumberDisplay"
                    )
                }?.configValue
            )
        }

        return ViewHolder(inflater.inflate(R.layout.item_salary_child, parent, false))
    }
}
