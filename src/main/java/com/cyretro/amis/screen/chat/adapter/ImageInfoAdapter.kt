/*
 * Shows a chat's image attachments as a strip of at most five thumbnails, where the fifth carries
 * a "+N" badge counting the images left out. getItemCount caps the number of rows the RecyclerView
 * asks for. onBindViewHolder lets the holder load the thumbnail, then sets or clears the badge for
 * that slot. The holder fetches each preview with Glide and sends the session value from
 * AppPreferences as a request header.
 */
package com.cyretro.amis.screen.chat.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseListAdapter
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.chat.common.MISACommon
import com.cyretro.amis.screen.chat.entity.AttachmentChatEntity
import kotlinx.android.synthetic.main.item_image_info_chat.view.*

class ImageInfoAdapter(context: Context) :
    BaseListAdapter<AttachmentChatEntity, ImageInfoAdapter.ImageInfoViewHolder>(context = context) {
    override fun getFilter(): Filter {
        TODO("Not yet implemented")
    }

    // Caps the row count at five: 3 items give 3 rows, and 8 items give 5.
    override fun getItemCount(): Int {
        return when {
            mData.size > 5 -> {
                5
            }
            else -> {
                mData.size
            }
        }
    }

    override fun onBindViewHolder(holder: ImageInfoViewHolder, position: Int) {
        try {
            holder.bindData(mData[position], position)
            val view = holder.itemView
            // Only position 4, the last visible slot, may show the badge. Every other row clears
            // it, because a recycled view can still carry a badge from an earlier bind.
            when (position) {
                4 -> {
                    when {
                        mData.size > 5 -> {
                            view.rlCount.visible()
                            // With 8 images the fifth thumbnail shows "+3", which is 8 minus the 5
                            // shown.
                            view.tvCount.text = "+" + (mData.size - 5).toString()
                        }
                        else -> {
                            // With exactly five images, slot 4 holds the last real image, so the
                            // badge is hidden.
                            view.tvCount.text = ""
                            view.rlCount.gone()
                        }
                    }
                }
                else -> {
                    view.rlCount.gone()
                    view.tvCount.text = ""
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageInfoViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_image_info_chat, parent, false)
        // The row is inflated with attachToRoot false, since the RecyclerView attaches it to the
        // parent itself.
        return ImageInfoViewHolder(itemView = view)
    }

    class ImageInfoViewHolder(itemView: View) :
        BaseViewHolder<AttachmentChatEntity>(itemView = itemView) {


        override fun bindData(entity: AttachmentChatEntity, position: Int) {
            try {
                val view = itemView
                // The preview link is built from the entity's fileID. The stored COOKIE value,
                // read through getStringDecrypt, goes with the request as the x-sessionid header.
                val glideUrl = GlideUrl(
                    MISACommon.getLinkImagePreview(entity.fileID),
                    LazyHeaders.Builder()
                        .addHeader("x-sessionid", AppPreferences.getStringDecrypt("COOKIE"))
                        .build()
                )
                // Decodes at 100 by 100 pixels, crops to fill and rounds the corners by the _4sdp
                // dimension. The image placeholder shows until the load completes.
                Glide.with(view.context)
                    .load(glideUrl)
                    .centerCrop()
                    .apply(
                        RequestOptions().transform(
                            CenterCrop(),
                            RoundedCorners(
                                view.context.resources.getDimensionPixelSize(
                                    R.dimen._4sdp
                                )
                            )
                        )
                    )
                    .override(100, 100)
                    .placeholder(R.drawable.image)
                    .into(view.ivImage)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }

        }

    }
}
