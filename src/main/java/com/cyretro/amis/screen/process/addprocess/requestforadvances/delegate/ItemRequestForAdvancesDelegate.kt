/*
 * Binds a request-for-advance entity into a selectable list row and turns taps into selection
 * changes. The row shows the execution ID with the memo when one exists, the total amount with a
 * "VNĐ" suffix, and the payment term date, which is hidden when absent. A tap flips the item's
 * isSelect flag in place, rebinds the row, then hands the item to consumer. Single mode only hides
 * the check icon; taps still toggle the flag.
 */
package com.cyretro.amis.screen.process.addprocess.requestforadvances.delegate

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.cyretro.amis.R
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.data.entities.process.detailprocess.RequestsForAdvancesEntity
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.visible
import kotlinx.android.synthetic.main.item_supplier_delegate.view.*
import java.text.DecimalFormat

class ItemRequestForAdvancesDelegate(
    val isSingleMode: Boolean = false,
    val consumer: (RequestsForAdvancesEntity) -> Unit
) : ItemViewDelegate<RequestsForAdvancesEntity, ItemRequestForAdvancesDelegate.Holder>() {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: Holder, item: RequestsForAdvancesEntity) {
        holder.itemView.apply {
            if (item.journalMemo.isNullOrEmpty()) {
                tvID.text = String.format("ID: %s", item.processExecutionID)
            } else {
                tvID.text = String.format("ID: %s - %s", item.processExecutionID, item.journalMemo)
            }

            // Groups thousands and drops fractions, using the default locale's symbols: 1234567.0
            // becomes "1,234,567", and a null totalAmount shows as "0".
            val decimalFormat = DecimalFormat("#,###")
            tvAmount.text =
                context.getString(R.string.process_advance, decimalFormat.format(item.totalAmount?.toDouble() ?: 0.0)) + " VNĐ"
            // Both branches set visibility and text because recycled rows keep the previous item's
            // state.
            if (item.paymentTermDate.isNullOrEmpty()) {
                tvDate.text = ""
                tvDate.gone()
            } else {
                tvDate.visible()
                tvDate.text = context.getString(
                    R.string.process_date_request,
                    DateTimeUtil.convertDateTime(item.paymentTermDate ?: "", "dd/MM/yyyy")
                )
            }
            ivCheck.visibility = if (isSingleMode) View.GONE else View.VISIBLE
            ivCheck.setImageResource(if (item.isSelect == true) R.drawable.ic_checked_new else R.drawable.ic_uncheck)
            onClick {
                // A null flag counts as unselected, so the first tap sets it to true.
                item.isSelect = !(item.isSelect ?: false)
                // Rebinding this position redraws the check icon from the updated flag before the
                // consumer runs.
                adapter.notifyItemChanged(holder.layoutPosition)

                consumer.invoke(item)
            }
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): Holder {
        return Holder(
            LayoutInflater.from(context).inflate(R.layout.item_supplier_delegate, parent, false)
        )
    }
}
