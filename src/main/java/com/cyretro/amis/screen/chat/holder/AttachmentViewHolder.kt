/*
 * Shows non-image chat attachments as rows in a MultiType list. The binder inflates the row
 * layout, passes filling to Holder.bindData and sends each row tap to the consumer callback.
 * Holder shows the file name, a caption with size and author, and an icon chosen from the file
 * extension. Each step catches exceptions and passes them to handleException, so a bad entity
 * leaves the row partly filled instead of stopping the list.
 */
package com.cyretro.amis.screen.chat.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.screen.chat.common.MISACommon
import com.cyretro.amis.screen.chat.entity.AttachmentChatEntity

class AttachmentViewHolder: ItemViewBinder<AttachmentChatEntity, AttachmentViewHolder.Holder>() {

    /**
     * Stays null until the owner sets it, and taps do nothing while it is null; it is read when
     * the tap happens, so a later assignment also applies to rows already bound.
     */
    var consumer: ((AttachmentChatEntity)->Unit)?= null

    override fun onBindViewHolder(holder: Holder, item: AttachmentChatEntity) {
        try {
            holder.bindData(item, holder.adapterPosition)
            holder.itemView.onClick {
                consumer?.invoke(item)
            }
        }catch (ex: Exception){
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val view = inflater.inflate(R.layout.item_attachment_chat, parent,false)
        return Holder(view)
    }

    class Holder constructor(itemView: View): BaseViewHolder<AttachmentChatEntity>(itemView){
        override fun bindData(entity: AttachmentChatEntity, position: Int) {
            try {
                itemView.findViewById<AppCompatTextView>(R.id.tvFileName).text = entity.attachmentName
                // The caption is size, then author: 2500000 bytes by creator "X" gives "2.50MB •
                // X". The author falls back to createdBy, and a missing size or author leaves that
                // side of the bullet empty.
                itemView.findViewById<AppCompatTextView>(R.id.tvFileSize).text = "${entity.attachmentFileSize?.toLong()?.let { getNicelyFormatFileSize(it) } ?: ""} • ${entity.creator ?: entity.createdBy ?: ""}"
                var fileType = ""

                // File extension including the dot; a name without a dot throws and leaves it empty
                try {
                    // The cut starts at the last dot, so "a.b.PDF" yields ".pdf", and lower-casing
                    // makes the checks below ignore case.
                    fileType = entity.attachmentName?.substring(entity.attachmentName?.lastIndexOf(".") ?: 0).toString().toLowerCase()
                }catch (ex: Exception){
                    com.cyretro.amis.common.MISACommon.handleException(ex)
                }

                when {
                    fileType.contains("doc") or fileType.contains("docx") -> {
                        itemView.findViewById<AppCompatImageView>(R.id.ivAttachment).setImageResource(R.drawable.ic_attachment_doc)
                    }
                    fileType.contains("xls") or fileType.contains("xlsx") -> {
                        itemView.findViewById<AppCompatImageView>(R.id.ivAttachment).setImageResource(R.drawable.ic_attachment_exel)
                    }
                    fileType.contains("pdf") -> {
                        itemView.findViewById<AppCompatImageView>(R.id.ivAttachment).setImageResource(R.drawable.ic_attachment_pdf)
                    }
                    fileType.contains("ppt") -> {
                        itemView.findViewById<AppCompatImageView>(R.id.ivAttachment).setImageResource(R.drawable.ic_attachment_powerpoint)
                    }
                    else -> {
                        itemView.findViewById<AppCompatImageView>(R.id.ivAttachment).setImageResource(R.drawable.ic_attachment_unknow)
                    }
                }
            }catch (ex: Exception){
                MISACommon.handleException(ex)
            }
        }

        /**
         * Uses decimal steps of 1000: 2500000 gives "2.50MB", 1500 gives "1.50KB", and 1000 or
         * less gives "1Kb". The decimal separator follows the default locale, and "0MB" is
         * returned only if formatting throws.
         */
        private fun getNicelyFormatFileSize(size: Long): String{
            try {
                return  when {
                size >= 1000000L -> String.format("%.2fMB", (size / 1000000f))
                size > 1000L -> String.format("%.2fKB", size / 1000f)
                else -> "1Kb"
                }
            }catch (ex: Exception){
                MISACommon.handleException(ex)
            }
            return "0MB"

        }
    }
}
