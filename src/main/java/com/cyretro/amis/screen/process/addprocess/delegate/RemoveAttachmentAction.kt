/*
 * Removes a tapped attachment from the shared attachment list, if the row allows removal. The same
 * list is then set as the adapter's items and as the config's input data. Finally it notifies the
 * holder and redraws the list.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.screen.chat.entity.UploadFileChatEntity
import kotlin.jvm.internal.Ref

class RemoveAttachmentAction(
    private val canRemove: Boolean,
    private val attachments: ArrayList<UploadFileChatEntity>,
    private val adapter: MultiTypeAdapter,
    private val config: InputConfig,
    private val holder: ProcessItemListHolder,
) : (UploadFileChatEntity) -> Unit {
    override fun invoke(p1: UploadFileChatEntity) {
        removeAttachment(p1)
    }

    private fun removeAttachment(file: UploadFileChatEntity) {
        // The flag is the one the row was bound with.
        if (!canRemove) return
        // remove drops only the first element equal to the file. If no element matches, the list
        // is unchanged but the steps below still run.
        attachments.remove(file)
        adapter.items = attachments
        config.inputValue?.listData = attachments
        // The holder is signalled before the redraw, so its callback runs while the old rows are
        // still on screen.
        holder.removeConsumer?.invoke()
        adapter.notifyDataSetChanged()
    }
}
