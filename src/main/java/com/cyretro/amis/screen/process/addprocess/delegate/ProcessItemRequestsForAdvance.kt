/*
 * Shows an advance request in the shared supplier row layout, with its execution ID, an optional
 * memo and its total amount formatted as currency. The constructor flags choose the row style and
 * whether a delete icon shows. Table style is a padded cell sized to its content with the small
 * delete icon, and list style is a full-width row with the large icon and a separator line. Both
 * icons end in deleteConsumer with the item currently bound.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.process.detailprocess.RequestsForAdvancesEntity
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.onClick
import kotlinx.android.synthetic.main.item_supplier.view.*
import java.text.DecimalFormat

/**
 * isTable picks the row style, isDelete controls whether any delete icon is shown, and
 * deleteConsumer receives the entity when an icon is tapped.
 */
class ProcessItemRequestsForAdvance constructor(
    val isTable: Boolean = false,
    val isDelete: Boolean = true,
    val deleteConsumer: (RequestsForAdvancesEntity) -> Unit,
) :
    ItemViewDelegate<RequestsForAdvancesEntity, ProcessItemRequestsForAdvance.Holder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): Holder {
        val root = LayoutInflater.from(context).inflate(R.layout.item_supplier, parent, false)
        return Holder(root)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: Holder, item: RequestsForAdvancesEntity) {
        try {
            holder.itemView.run {
                val symbols = DecimalFormat("#,###")

                // A null or empty memo leaves out the dash, giving "ID: 42" instead of "ID: 42 -
                // memo".
                if (item.journalMemo.isNullOrEmpty()) {
                    tvNameSupplier.text = "ID: ${item.processExecutionID}"
                } else {
                    tvNameSupplier.text = "ID: ${item.processExecutionID} - ${item.journalMemo}"
                }
                // The amount arrives as text, and null or unparsable text becomes 0.0. The #,###
                // pattern drops decimals, so "1234.5" shows as 1,234 (half-even rounding) in a
                // comma-grouping locale, before " VNĐ" is appended.
                tvTaxCode.text = context.getString(
                    R.string.process_advance,
                    symbols.format(item.totalAmount?.toDoubleOrNull() ?: 0.0)
                ) + " VNĐ"

                ivDelete.isVisible = isDelete
            }

            holder.itemView.run {
                // The listener is set again on every bind so that a recycled row deletes the item
                // it now shows, not an earlier one.
                ivDelete.onClick {
                    deleteConsumer(item)
                }

                // the large delete icon forwards its click to the small one
                imgDelete.onClick {
                    ivDelete.performClick()
                }

                lnBackground.setBackgroundResource(if (isTable) R.drawable.bg_process_disable_cell else 0)

                // Table style adds padding, the disabled-cell background and content-sized widths,
                // and keeps the small icon. List style clears padding and background and spans the
                // full width with the large icon.
                if (isTable) {
                    // set background layout
                    lnBackground.setPadding(
                        resources.getDimensionPixelOffset(R.dimen._8sdp),
                        resources.getDimensionPixelOffset(R.dimen._8sdp),
                        resources.getDimensionPixelOffset(R.dimen._8sdp),
                        resources.getDimensionPixelOffset(R.dimen._8sdp)
                    )
                    lnBackground.setBackgroundResource(R.drawable.bg_process_disable_cell)
                    // set width layout = wrap_content
                    lnBackground.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    lnItem.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT

                    imgDelete.gone()

                    ivDelete.isVisible = isDelete

                    // ẩn line under
                    viewLineSupplier.gone()
                } else {
                    // set background layout
                    lnBackground.setPadding(0, 0, 0, 0)
                    lnBackground.setBackgroundResource(0)
                    // set width layout = match_parent
                    lnBackground.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    lnItem.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT

                    ivDelete.gone()

                    imgDelete.isVisible = isDelete

                    // The separator shows only when the adapter holds more than one item, so a
                    // one-item list draws no line under its row.
                    val countsItem = adapter.items.size > 1

                    viewLineSupplier.isVisible = countsItem
                }
            }
        } catch (e: Exception) {
            // An exception during binding stops the bind here and leaves the row with whatever was
            // set before it.
            e.localizedMessage
        }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
