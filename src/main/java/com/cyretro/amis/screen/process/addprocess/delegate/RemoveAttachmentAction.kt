package com.cyretro.amis.screen.process.addprocess.delegate

import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.screen.chat.entity.UploadFileChatEntity
import kotlin.jvm.internal.Ref

class RemoveAttachmentAction(
    private val canRemove: Ref.BooleanRef,
    private val attachments: Ref.ObjectRef<ArrayList<UploadFileChatEntity>>,
    private val adapter: MultiTypeAdapter,
    private val config: InputConfig,
    private val holder: ProcessItemListHolder,
) : (UploadFileChatEntity) -> Unit {
    override fun invoke(p1: UploadFileChatEntity) {
        removeAttachment(p1)
    }

    private fun removeAttachment(file: UploadFileChatEntity) {
        // The flag is read through the Ref at call time, so later changes apply.
        if (!canRemove.element) return
        attachments.element.remove(file)
        // Reassign so the adapter and the input value share the trimmed list.
        adapter.items = attachments.element
        config.inputValue?.listData = attachments.element
        holder.removeConsumer?.invoke()
        adapter.notifyDataSetChanged()
    }
}
