/*
 * Binds one bonus row into a RecyclerView item. It shows the name, formats the value according to
 * valueType, chooses the background and divider from the item's position in items, and forwards
 * taps on the description icon to consumer. The position is found by scanning items for this exact
 * instance, so items must hold the same objects the adapter displays, or the corner styling will
 * not match.
 */
package com.cyretro.amis.screen.main.personal.bonus.holder.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.main.personal.bonus.holder.binderobject.BonusChildObject

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.item_bonus_information.view.*

class BonusChildBinder(
    var items: ArrayList<Any> = arrayListOf(),
    var consumer: ((BonusChildObject) -> Unit)? = null
) : ItemViewBinder<BonusChildObject, BonusChildBinder.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun onBindViewHolder(holder: Holder, item: BonusChildObject) {
        try {
            val itemView = holder.itemView
            // The format rounds to whole numbers unless a branch raises the fraction limit. Types
            // 1 and 3 allow two digits, so 1234567.891 shows as 1,234,567.89 there but as
            // 1,234,568 under type 2.
            val format = DecimalFormat("#,###,###.##")
            format.maximumFractionDigits = 0
            itemView.tvName.text = item.name
            itemView.ivDescription.visibility = if(item.IsShowDescription == true) View.VISIBLE else View.GONE
            when(item.valueType){
                1 -> {
                    format.maximumFractionDigits = 2
                    // The string resource takes the formatted number and a sub text. This branch
                    // passes an empty sub text, while type 2 passes "đ".
                    itemView.tvValue.text =  HtmlCompat.fromHtml(itemView.context.getString(R.string.text_with_sub_text).format(format.format(item.value),""), HtmlCompat.FROM_HTML_MODE_LEGACY)
                }
                2 ->{
                    itemView.tvValue.text =  HtmlCompat.fromHtml(itemView.context.getString(R.string.text_with_sub_text).format(format.format(item.value),"đ"), HtmlCompat.FROM_HTML_MODE_LEGACY)
                }
                3 ->{
                    format.maximumFractionDigits = 2
                    itemView.tvValue.text = "%s%s".format(format.format(item.value),"%")
                }
                4 -> {
                    itemView.tvValue.text = item.value.toString()
                }
                6 -> {
                    itemView.tvValue.text = DateTimeUtil.convertDateTime(item.value.toString(), "dd/MM/yyyy")
                }
                else -> {
                    // Strips the text ".0", so a value of 12.0 prints as 12.
                    itemView.tvValue.text = item.value.toString().replace(".0", "")
                }
            }

            // Rounded corners and divider depend on the item's position in the list
            if(getIndexItem(item) == 1 && items.size != 2){
                itemView.llContainer.setBackgroundResource(R.drawable.border_top_white_8dp)
                itemView.vLine.visible()
            }
            else if(getIndexItem(item) != 1 && getIndexItem(item) == items.size -1){
                itemView.llContainer.setBackgroundResource(R.drawable.border_bottom_white_8dp)
                itemView.vLine.gone()
            }
            else if(getIndexItem(item) == 1 && items.size == 2){
                itemView.llContainer.setBackgroundResource(R.drawable.bg_white_all_boder_8dp)
                itemView.vLine.gone()
            }
            else{
                itemView.llContainer.setBackgroundResource(R.drawable.selector_white)
                itemView.vLine.visible()
            }


            // The listener is reset on every bind so that a recycled view reports its current
            // item.
            itemView.ivDescription.setOnClickListener {
                consumer?.invoke(item)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        return Holder(inflater.inflate(R.layout.item_bonus_information, parent, false))
    }

    // Uses identity rather than equals, so two objects with equal fields still resolve to their
    // own positions.
    private fun getIndexItem(item: BonusChildObject): Int? {
        try {
            for (index in 0 until items.size) {
                if (items[index] === item) return index
            }
            return null
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            return null
        }
    }
}
