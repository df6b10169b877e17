/*
 * Lists uploaded file entries by file name. Each row has an action icon that appears only when
 * `isEdit` is true. Tapping the icon passes that row's entity to `consumer`. Both `isEdit` and
 * `consumer` live on the binder and are read when a row is bound or tapped, so they apply to every
 * row.
 */
package com.cyretro.amis.screen.main.applist.profile.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.amis.extensions.onClick
import kotlinx.android.synthetic.main.item_file.view.*

class FileItemViewHolder(var isEdit: Boolean) :
    ItemViewBinder<DataUploadFileEntity, FileItemViewHolder.Holder>() {
    // Read when the icon is tapped, not when the row is bound, so it may be assigned after the
    // list is shown.
    var consumer: ((DataUploadFileEntity) -> Unit)? = null

    class Holder(itemView: View) : BaseViewHolder<DataUploadFileEntity>(itemView) {
        override fun bindData(entity: DataUploadFileEntity, position: Int) {
            try {
                itemView.apply {
                    tvContent.text = entity.fileName
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val view = inflater.inflate(R.layout.item_file, parent, false)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, item: DataUploadFileEntity) {
        try {
            holder.bindData(item, holder.adapterPosition)
            // The listener is attached even in non-edit mode, but the icon is set to GONE below,
            // so it is not shown or tapped there.
            holder.itemView.ivAction.onClick {
                consumer?.invoke(item)
            }
            // `isEdit` is checked on each bind, so toggling it only affects rows that are bound
            // again.
            holder.itemView.ivAction.visibility = if (isEdit) View.VISIBLE else View.GONE
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
