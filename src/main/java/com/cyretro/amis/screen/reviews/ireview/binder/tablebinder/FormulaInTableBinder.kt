/*
 * Binds a formula Column to a read-only row showing its caption, the formula text or a dashed
 * placeholder, a required marker and a point value. On every bind the point resets to "0" and the
 * outside point is hidden. Then the field's entry in result, if any, replaces the point and is
 * copied into result_2.
 */
package com.cyretro.amis.screen.reviews.ireview.binder.tablebinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.BlockReviewsEntity
import com.cyretro.amis.data.entities.review.addreview.Column
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.visible

class FormulaInTableBinder(blockReviewsEntity: BlockReviewsEntity) :
    ItemViewBinder<Column, FormulaInTableBinder.ViewHolder>() {
    var blockReviewsEntity: BlockReviewsEntity = blockReviewsEntity
    override fun onBindViewHolder(holder: ViewHolder, item: Column) {
        try {
            val view = holder.itemView
            view.findViewById<TextView>(R.id.tvFormulaCaption).text = item.caption
            view.findViewById<TextView>(R.id.tvPointOutside).gone()
            view.findViewById<TextView>(R.id.tvPointInside).text = "0"
            view.findViewById<TextView>(R.id.tvFormula).text = item.formula ?: "-------"

            if (item.isRequired == true) {
                view.findViewById<TextView>(R.id.tvRequire).visible()
            } else {
                view.findViewById<TextView>(R.id.tvRequire).gone()
            }
            if (item.result!=null){
                val jsonData = item.result?.get(item.fieldName)
                if (jsonData !=null) {

                    // Here result_2 receives the JsonElement itself, not a Double as in the
                    // decimal binder.
                    item.result_2 = jsonData
                    // toString gives the element's JSON text, so a number prints as written and a
                    // string would keep its quotes.
                    view.findViewById<TextView>(R.id.tvPointInside).text = jsonData.toString()

                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_review_formula, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
