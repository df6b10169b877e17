/*
 * Renders each AssetEntity as a selectable row in a multitype RecyclerView list. isCategory
 * decides whether the row shows the asset type and its category, or the asset itself and its type.
 * Tapping a row flips its isSelect flag, asks the adapter to rebind that position so the check
 * icon updates, then passes the item to consumer.
 */
package com.cyretro.amis.screen.process.addprocess.asset.delegate

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.process.detailprocess.AssetEntity
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.onClick
import kotlinx.android.synthetic.main.item_supplier_delegate.view.*

class ItemAssetDelegate(
    val isCategory: Boolean,
    val isSingleMode: Boolean = false,
    val consumer: (AssetEntity) -> Unit
) :
    ItemViewBinder<AssetEntity, ItemAssetDelegate.Holder>() {

    override fun onBindViewHolder(holder: Holder, item: AssetEntity) {
        holder.itemView.run {
            // The label is HTML with the name in a dark font and the code in grey parentheses; for
            // example, with isCategory false, assetName "Pump" and assetCode "P1", it shows "Pump
            // (P1)".
            tvID.text = Html.fromHtml(
                "<font color ='#00131c'>" +
                        "${if (isCategory) item.assetTypeName else item.assetName}" +
                        "</font> <font color ='#b6b6b6'>(${if (isCategory) item.assetTypeCode else item.assetCode})" +
                        "</font>",
                Html.FROM_HTML_MODE_COMPACT
            )
            if (isCategory) {
                tvAmount.text = context.getString(R.string.group_name_format, item.assetCategoryName)

            } else {
                tvAmount.text =
                    context.getString(R.string.process_type_asset, item.assetTypeName)
            }
            tvDate.gone()
            ivCheck.setImageResource(
                when {
                    item.isSelect == true -> R.drawable.ic_checked_new
                    isSingleMode -> 0
                    else -> R.drawable.ic_uncheck
                }
            )
            onClick {
                // Toggling with != true turns null into true, so an unset item becomes selected on
                // its first tap.
                item.isSelect = item.isSelect != true
                // Rebinding runs onBindViewHolder again, which redraws the check icon; consumer is
                // called afterwards, so it sees the new isSelect value.
                adapter.notifyItemChanged(holder.layoutPosition)
                consumer.invoke(item)
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        return Holder(inflater.inflate(R.layout.item_supplier_delegate, parent, false))
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
