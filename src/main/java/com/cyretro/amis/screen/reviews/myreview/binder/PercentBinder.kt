/*
 * Binds a percentage review column to a caption and an edit field. It shows the stored fraction
 * multiplied by 100 and parses each edit back into a fraction in result_2. The editable rule
 * matches the paragraph field: NO_SEND, or SENT with employeeStatus equal to 4. Each bind first
 * detaches the previous watcher, then fills the field, then attaches a new watcher that the holder
 * keeps for the next bind. Any exception during binding goes to MISACommon.handleException.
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
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.review.addreview.Column
import com.cyretro.amis.screen.reviews.ireview.enum_.EmployeeReviewStatusEnum
import kotlinx.android.synthetic.main.item_review_percent.view.*
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class PercentBinder(var employeeReviewStatus: Int,
                    var employeeStatus: Int) : ItemViewBinder<Column, PercentBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: Column) {
        try {
            holder.itemView.run {
                // The old watcher is removed before any setText, so filling the field cannot write
                // into the column the recycled holder showed before.
                holder.textWatcher?.let { edPercent.removeTextChangedListener(it) }
                tvPercent.text = item.caption

                if (employeeReviewStatus == EmployeeReviewStatusEnum.NO_SEND.code ||
                    employeeReviewStatus == EmployeeReviewStatusEnum.SENT.code && employeeStatus == 4) {
                    edPercent.isClickable = true
                    edPercent.isFocusable = true
                    edPercent.setText("")
                } else {
                    edPercent.isClickable = false
                    edPercent.isFocusable = false
                }

                // The result is stored as a fraction and shown as a percentage
                item.result_2?.let {
                    // Values that are not Double are shown through toString() as they are, without
                    // scaling by 100.
                    if (item.result_2 is Double){
                        val decimalFormat = DecimalFormat("0.##", DecimalFormatSymbols(Locale.US))
                        decimalFormat.maximumFractionDigits = 2
                        // The stored fraction is shown as a percent with at most two decimals,
                        // using a dot separator. For example, 0.5 shows as "50" and 0.123
                        // shows as "12.3".
                        edPercent.setText(decimalFormat.format((item.result_2 as Double) * 100))
                    } else edPercent.setText(item.result_2.toString())

                } ?: run {
                    // A null result_2 shows as an empty field.
                    edPercent.setText("")
                }

                val watcher = object: TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        try {
                            item.result_2 = s?.toString()?.takeIf { it.isNotBlank() }?.let { it.toDouble() / 100 }
                        }catch (ex: Exception){
                            MISACommon.handleException(ex)
                        }
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                }
                holder.textWatcher = watcher
                edPercent.addTextChangedListener(watcher)
            }
        }catch (ex: Exception){
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.item_review_percent, parent, false)
        return ViewHolder(itemView)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Holds the watcher from the latest bind, and null until the first bind.
         */
        var textWatcher: TextWatcher? = null
    }
}
