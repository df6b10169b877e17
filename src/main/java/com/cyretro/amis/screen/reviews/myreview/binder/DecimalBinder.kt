/*
 * Binds a review Column to an editable number row whose EditText writes into result_2, plus a
 * button that opens the review rule dialog for ReviewMark fields. Each bind detaches the watcher
 * kept on the ViewHolder, fills the field from result_2, and only then attaches a fresh watcher
 * for the current item, so filling the field never writes back into a Column. After any edit,
 * result_2 holds the typed String rather than a number.
 */
package com.cyretro.amis.screen.reviews.myreview.binder

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.review.addreview.Column
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.reviews.ReviewRuleDialog
import com.cyretro.amis.screen.reviews.ireview.enum_.EmployeeReviewStatusEnum
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlinx.android.synthetic.main.item_review_decimal.view.*

class DecimalBinder(
    var employeeReviewStatus: Int, var employeeStatus: Int
) :
    ItemViewBinder<Column, DecimalBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: Column) {
        try {
            with(holder.itemView) {
                // Same edit rule as the other review binders: NO_SEND, or SENT with employeeStatus
                // equal to 4; otherwise the field can be neither tapped nor focused.
                if (employeeReviewStatus == EmployeeReviewStatusEnum.NO_SEND.code || employeeReviewStatus == EmployeeReviewStatusEnum.SENT.code && employeeStatus == 4) {
                    edt.isClickable = true
                    edt.isFocusable = true
                } else {
                    edt.isClickable = false
                    edt.isFocusable = false
                }
                // A recycled view may still carry the previous item's watcher; left attached, the
                // setText below would write this row's text into that other Column, and watchers
                // would pile up with each rebind.
                holder.watcher?.let { edt.removeTextChangedListener(it) }
                if (item.result_2 != null) {
                    // A Double is shown with at most two fraction digits, a dot separator and no
                    // grouping, so 1234.567 becomes "1234.57" in any locale. Any other type is
                    // shown through toString.
                    if (item.result_2 is Double) {
                        val df = DecimalFormat("0.##", DecimalFormatSymbols(Locale.US))
                        df.maximumFractionDigits = 2
                        edt.setText(df.format(item.result_2))
                    } else {
                        edt.setText(item.result_2.toString())
                    }
                } else {
                    edt.setText("")
                }
                tvDecimal.text = item.caption
                // The rule button shows only for the ReviewMark field and only when that field has
                // criteria.
                lnReviewRule.visibility =
                    if (item.fieldName != "ReviewMark" || item.targetOrCriterial.criteria == null) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                lnReviewRule.setOnClickListener {
                    // The dialog opens only when isNullOrEmptyOrBlankValue reports false for the
                    // criteria's source, so a visible button can still do nothing.
                    if (!item.targetOrCriterial.criteria?.source.isNullOrEmptyOrBlankValue()) {
                        ReviewRuleDialog.newInstance(item.targetOrCriterial.criteria)
                            .show(
                                (this.context as BaseActivity<*>).supportFragmentManager
                            )
                    }
                }
                val watcher = object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?, start: Int, count: Int, after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?, start: Int, before: Int, count: Int
                    ) {
                    }

                    // Runs on every change and stores the raw text, so a later bind of this item
                    // takes the toString path instead of the Double formatting.
                    override fun afterTextChanged(s: Editable?) {
                        try {
                            item.result_2 = s?.toString()
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                        }
                    }
                }
                holder.watcher = watcher
                edt.addTextChangedListener(watcher)
            }
        } catch (e: Exception) {
            // A failure anywhere in binding is only passed to handleException, which can leave the
            // row partly bound.
            MISACommon.handleException(e)
        }

    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.item_review_decimal, parent, false)
        return ViewHolder(itemView)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The watcher attached by the last bind, kept so the next bind of this holder can remove
         * it first.
         */
        var watcher: TextWatcher? = null
    }
}
