/*
 * Shows image attachments in chat as MultiType rows. The binder inflates the image layout,
 * Holder.bindData loads a center-cropped preview with Glide, and row taps go to the consumer
 * callback. Each preview request carries the decrypted COOKIE preference as its x-sessionid
 * header.
 */
package com.cyretro.amis.screen.chat.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.screen.chat.entity.AttachmentChatEntity

class ImageChatViewHolder: ItemViewBinder<AttachmentChatEntity, ImageChatViewHolder.Holder>() {

    /**
     * Stays null until the owner sets it; it is read at tap time, so a later assignment also
     * applies to rows already bound.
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
        val view = inflater.inflate(R.layout.item_image_chat, parent,false)
        return Holder(view)
    }

    class Holder constructor(itemView: View): BaseViewHolder<AttachmentChatEntity>(itemView){
        override fun bindData(entity: AttachmentChatEntity, position: Int) {
            try {
                // The header value is read from preferences again on every bind and attached to
                // the request for the preview link built from fileID.
                val glideUrl = GlideUrl(com.cyretro.amis.screen.chat.common.MISACommon.getLinkImagePreview(entity.fileID),
                    LazyHeaders.Builder()
                        .addHeader("x-sessionid", AppPreferences.getStringDecrypt("COOKIE"))
                        .build())
                // The placeholder shows until the load finishes, and loading into a recycled view
                // replaces that view's earlier request.
                Glide.with(itemView.context).load(glideUrl).centerCrop().placeholder(R.drawable.image).into(itemView.findViewById<AppCompatImageView>(R.id.ivImage))
            }catch (ex: Exception){
                MISACommon.handleException(ex)
            }
        }
    }
}
