/*
 * Draws one SupplierEntity per RecyclerView row for a multitype adapter. Each row is inflated from
 * item_supplier_delegate, then filled with the name, the tax code with an optional phone, and the
 * address, and taps are passed to the optional consumer.
 */
package com.cyretro.amis.screen.process.addprocess.supplier.delegate

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.process.detailprocess.SupplierEntity
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.onClick
import kotlinx.android.synthetic.main.item_supplier_delegate.view.*

class ItemSupplierDelegate(
    val consumer: ((item: SupplierEntity) -> Unit)? = null
) :
    ItemViewDelegate<SupplierEntity, ItemSupplierDelegate.Holder>() {

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: Holder, item: SupplierEntity) {
        holder.itemView.also {
            it.tvID.text = item.account_object_name
            // A null or empty phone gives only the "MST:" tax label; otherwise the localized
            // mobile label and the number are added after a dash.
            if (item.phone_number.isNullOrEmpty()) {
                it.tvAmount.text = "MST: ${item.tax_code}"
            } else {
                it.tvAmount.text =
                    "MST: ${item.tax_code} - ${it.context.getString(R.string.profile_mobile)}: ${item.phone_number}"
            }
            it.tvDate.text = item.address
            it.ivCheck.gone()
            // Each bind sets a listener that holds this item; with a null consumer a tap does
            // nothing.
            it.onClick {
                consumer?.let { it(item) }
            }
        }
    }

    // attachToRoot is false because RecyclerView adds the row view itself.
    override fun onCreateViewHolder(
        context: Context, parent: ViewGroup
    ) = Holder(
        LayoutInflater.from(context).inflate(R.layout.item_supplier_delegate, parent, false)
    )

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
