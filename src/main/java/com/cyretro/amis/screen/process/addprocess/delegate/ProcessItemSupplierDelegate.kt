/*
 * Shows a supplier in the supplier row layout, with its account name and a tax-code line built
 * from a string resource. isTable defaults to true and picks the style: a padded, content-sized
 * cell with the small delete icon, or a full-width row with the large one. isDelete decides
 * whether that icon shows. Both icons call deleteConsumer directly with the bound supplier, and
 * the separator under the row is always hidden.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.process.detailprocess.SupplierEntity
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.onClick
import kotlinx.android.synthetic.main.item_supplier.view.*

class ProcessItemSupplierDelegate constructor(
    val isTable: Boolean = true,
    val isDelete: Boolean = true,
    val deleteConsumer: (SupplierEntity) -> Unit,
) :
    ItemViewDelegate<SupplierEntity, ProcessItemSupplierDelegate.Holder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): Holder {
        val root = LayoutInflater.from(context).inflate(R.layout.item_supplier, parent, false)
        return Holder(root)
    }

    override fun onBindViewHolder(holder: Holder, item: SupplierEntity) {
        try {
            holder.itemView.run {
                tvNameSupplier.text = item.account_object_name
                // The tax code is passed as a format argument, so where it appears in the line
                // depends on the resource text.
                tvTaxCode.text = context.getString(R.string.process_taxt_code, item.tax_code)

                // Both listeners are set again on each bind so that a recycled row removes the
                // supplier it now shows.
                ivDelete.onClick {
                    deleteConsumer(item)
                }

                ivDelete.isVisible = isDelete

                imgDelete.onClick {
                    deleteConsumer(item)
                }

                // Table style uses 8sdp padding on every side, the disabled-cell background and
                // content-sized widths. List style clears padding and background and fills the
                // width.
                if (isTable) {
                    lnBackground.setPadding(
                        resources.getDimensionPixelOffset(R.dimen._8sdp),
                        resources.getDimensionPixelOffset(R.dimen._8sdp),
                        resources.getDimensionPixelOffset(R.dimen._8sdp),
                        resources.getDimensionPixelOffset(R.dimen._8sdp)
                    )

                    lnBackground.setBackgroundResource(R.drawable.bg_process_disable_cell)

                    lnBackground.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    lnItem.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT

                    imgDelete.gone()

                    ivDelete.isVisible = isDelete
                } else {
                    lnBackground.setPadding(0, 0, 0, 0)

                    lnBackground.setBackgroundResource(0)

                    lnBackground.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    lnItem.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT

                    ivDelete.gone()

                    imgDelete.isVisible = isDelete
                }

                // No item count is checked here, unlike in the advance-request rows, so the line
                // stays hidden for every supplier in either style.
                viewLineSupplier.gone()
            }
        } catch (e: Exception) {
            // An exception during binding ends the bind here and leaves the row partly filled.
            e.localizedMessage
        }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
