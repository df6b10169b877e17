/*
 * Shows a read-only computed score for a review Column. result_2 is turned into text, the formula
 * line appears when there is one, and the score goes into two views of which only one is visible.
 * The inside view is used when the Column has criteria or a target, and the outside view when it
 * has neither. Both views get the same text, so visibility alone decides where the score appears.
 */
package com.cyretro.amis.screen.reviews.myreview.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.review.addreview.Column
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.extensions.visible
import java.text.DecimalFormat
import kotlinx.android.synthetic.main.item_review_formula.view.*

class FormulaBinder :
    ItemViewBinder<Column, FormulaBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: Column) {
        try {
            with(holder.itemView) {
                if (item.result_2 != null) {
                    // A text ending in .0 has every .0 removed, so 12.0 shows as 12. Other Doubles
                    // use a DecimalFormat in the default locale with up to two fraction digits, so
                    // 1234.567 may show as 1,234.57 with locale grouping, unlike the fixed format
                    // in DecimalBinder.
                    if (item.result_2.toString().endsWith(".0")) {
                        tvPointInside.text = item.result_2.toString().replace(".0", "")
                        tvPointOutside.text = item.result_2.toString().replace(".0", "")
                    } else if (item.result_2 is Double) {
                        val df = DecimalFormat()
                        df.maximumFractionDigits = 2
                        tvPointInside.text = df.format(item.result_2)
                        tvPointOutside.text = df.format(item.result_2)
                    } else {
                        tvPointInside.text = item.result_2.toString()
                        tvPointOutside.text = item.result_2.toString()
                    }
                } else {
                    // With no result, the score shows 0 rather than a blank.
                    tvPointInside.text = "0"
                    tvPointOutside.text = "0"
                }
                tvFormulaCaption.text = item.caption
                // The formula line is collapsed whenever isNullOrEmptyOrBlankValue holds for the
                // formula.
                if (item.formula.isNullOrEmptyOrBlankValue()) {
                    tvFormula.gone()
                } else {
                    tvFormula.visible()
                    tvFormula.text = item.formula
                }
                tvPointInside.visibility =
                    if (item.targetOrCriterial.criteria == null && item.targetOrCriterial.target == null) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                tvPointOutside.visibility =
                    if (item.targetOrCriterial.criteria == null && item.targetOrCriterial.target == null) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.item_review_formula, parent, false)
        return ViewHolder(itemView)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
