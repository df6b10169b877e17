/*
 * Lists a booking's file attachments, showing one file name per row. A tap on a row hands that
 * row's FileAttachment to the consumer given at construction, so the owner decides what a tap
 * does. onCreateViewHolder inflates the row and onBindViewHolder sets its name and click handler.
 * The holder's bindData is left empty.
 */
package com.cyretro.amis.screen.main.personal.roombooking.scheduledetail.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.roombooking.add.FileAttachment
import com.cyretro.amis.extensions.onClick
import kotlinx.android.synthetic.main.item_attachment_detail_room_booking.view.*

class AttachmentRBDelegate(val consumer:((FileAttachment)->Unit))
    : ItemViewBinder<FileAttachment, AttachmentRBDelegate.Holder>() {
    class Holder(itemView: View) : BaseViewHolder<FileAttachment>(itemView) {
        override fun bindData(entity: FileAttachment, position: Int) {

        }
    }

    override fun onBindViewHolder(holder: Holder, item: FileAttachment) {
        try {
            holder.itemView.apply {
                tvAttachmentName.text = item.fileName
                // The click handler is replaced on every bind. A recycled row therefore reports
                // the item it shows now, not the item it was first bound to.
                onClick {
                    consumer.invoke(item)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        // attachToRoot is false because the list adds the row to its parent itself.
        val view =
            inflater.inflate(R.layout.item_attachment_detail_room_booking, parent, false)
        return Holder(view)
    }
}
