/*
 * Binds an AssetEntity into a row whose text depends on the input config's data type and whose
 * layout depends on whether the row sits inside a table. The title shows a name and a code in two
 * colours through HTML, and the subtitle shows the asset type or the category. Table mode gives a
 * padded cell sized to its content with the small delete icon. List mode gives a full-width row
 * with the larger delete image and a divider. Both delete controls lead to deleteConsumer with the
 * bound item.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.detailprocess.AssetEntity
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.onClick
import kotlinx.android.synthetic.main.item_supplier.view.*

class AssetDelegate(
    val isTable: Boolean = false,
    val entity: InputConfig,
    val isDelete: Boolean = true,
    val deleteConsumer: (entity: AssetEntity) -> Unit,
) : ItemViewDelegate<AssetEntity, AssetDelegate.Holder>() {
    override fun onBindViewHolder(holder: Holder, item: AssetEntity) {
        with(holder.itemView) {
            // The name is assetTypeName only for TypeAsset and assetName otherwise. The code is
            // assetCode only for Asset and assetTypeCode otherwise. So Asset shows assetName
            // (assetCode), TypeAsset shows assetTypeName (assetTypeCode), and any other type shows
            // assetName (assetTypeCode).
            tvNameSupplier.text = Html.fromHtml(
                "<font color ='#00131c'>${
                    if (entity.dataType != EDataTypeProcess.TypeAsset.value) item.assetName
                    else item.assetTypeName
                }</font> <font color ='#b6b6b6'>(${
                    if (entity.dataType != EDataTypeProcess.Asset.value) item.assetTypeCode
                    else item.assetCode
                })</font> ",
                Html.FROM_HTML_MODE_COMPACT
            )
            // For TypeAsset the subtitle formats the category name as a group; for every other
            // type it formats the asset type name.
            tvTaxCode.text =
                if (entity.dataType != EDataTypeProcess.TypeAsset.value) context.getString(
                    R.string.process_type_asset,
                    item.assetTypeName
                ) else context.getString(
                    R.string.group_name_format,
                    item.assetCategoryName
                )

            // The branches below set the final visibility of both delete controls for the current
            // mode.
            ivDelete.visibility = if (isDelete) View.VISIBLE else View.GONE
            ivDelete.onClick {
                deleteConsumer(item)
            }
            // The image forwards its tap to ivDelete, so both controls reach deleteConsumer
            // through one listener.
            imgDelete.onClick {
                ivDelete.performClick()
            }
            lnBackground.setBackgroundResource(if (isTable) R.drawable.bg_process_disable_cell else 0)
            // Each layout property is set in both branches because a recycled holder may last have
            // been bound in the other mode.
            if (isTable) {
                lnBackground.setPadding(
                    resources.getDimensionPixelOffset(R.dimen._8sdp),
                    resources.getDimensionPixelOffset(R.dimen._8sdp),
                    resources.getDimensionPixelOffset(R.dimen._8sdp),
                    resources.getDimensionPixelOffset(R.dimen._8sdp)
                )
                lnBackground.setBackgroundResource(R.drawable.bg_process_disable_cell)
                // Changes the existing layout params in place, so the cell shrinks to its content
                // width.
                lnBackground.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                lnItem.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                imgDelete.gone()
                ivDelete.visibility = if (isDelete) View.VISIBLE else View.GONE
                viewLineSupplier.gone()
            } else {
                lnBackground.setPadding(0, 0, 0, 0)
                lnBackground.setBackgroundResource(0)
                lnBackground.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                lnItem.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                // List mode swaps the small icon for the larger imgDelete, which is still shown
                // only when deletion is allowed.
                ivDelete.gone()
                imgDelete.visibility = if (isDelete) View.VISIBLE else View.GONE
                // Counts every item in the adapter, not just assets. With zero or one item the
                // divider is hidden, and with two or more it is shown.
                viewLineSupplier.visibility =
                    if (adapter.items.size <= 1) View.GONE else View.VISIBLE
            }
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): Holder {
        // Inflates against the parent for layout params without attaching, because RecyclerView
        // attaches the view itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_supplier, parent, false)
        return Holder(view)
    }

    // Plain holder; the row's views are read through synthetic view lookups on itemView.
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
