/*
 * Binds each attached FileModel to a row of the room booking attachment list for a MultiType
 * adapter. onBindViewHolder picks a thumbnail from the file name's extension, shows the name, and
 * wires the cancel icon to the deleteFile callback. Holder carries no logic of its own, so every
 * view is looked up and filled in the binder. Errors during binding go to
 * MISACommon.handleException instead of being thrown, so a bad item leaves its row partly filled
 * rather than breaking the list.
 */
package com.cyretro.amis.screen.main.personal.roombooking.add.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.extensions.onClick
import java.util.Locale

/**
 * deleteFile is read when the cancel icon is tapped, not when the row is bound, so replacing it
 * later changes what existing rows do. Setting it to null makes the tap do nothing.
 */
class AttachmentBookingDelegate(var deleteFile: ((FileModel) -> Unit)?) :
    ItemViewBinder<FileModel, AttachmentBookingDelegate.Holder>() {
    class Holder(itemView: View) : BaseViewHolder<FileModel>(itemView) {
        /**
         * Left empty because all binding for this row happens in
         * AttachmentBookingDelegate.onBindViewHolder.
         */
        override fun bindData(entity: FileModel, position: Int) {
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder =
        Holder(inflater.inflate(R.layout.item_attachment_room_booking, parent, false))

    override fun onBindViewHolder(holder: Holder, item: FileModel) {
        holder.apply {
            try {
                var suffix = ""
                try {
                    // The suffix keeps the dot, so "Plan.PDF" gives ".pdf". A null fileName turns
                    // into the text "null". For a name without a dot, lastIndexOf returns -1,
                    // substring throws, and suffix stays empty. Both of these cases fall through
                    // to the unknown icon.
                    suffix =
                            item.fileName?.substring(startIndex = item.fileName?.lastIndexOf(".") ?: 0)
                                    .toString().lowercase(Locale.getDefault())
                }catch (e:Exception){
                    MISACommon.handleException(e)
                }

                // The checks use contains and run in order, so ".docx" already matches "doc" and
                // ".pptx" matches "ppt". Any extension that contains one of these words, such as
                // ".docm", gets that icon.
                if (suffix.contains("doc") || suffix.contains("docx")) {
                    Glide.with(itemView.context).asBitmap().load(R.drawable.ic_attachment_doc)
                        .into(itemView.findViewById<AppCompatImageView>(R.id.ivImage))
                } else if (suffix.contains("pdf")) {
                    Glide.with(itemView.context).asBitmap().load(R.drawable.ic_attachment_pdf)
                        .into(itemView.findViewById<AppCompatImageView>(R.id.ivImage))
                } else if (suffix.contains("xls") || suffix.contains("xlsx")) {
                    Glide.with(itemView.context).asBitmap().load(R.drawable.ic_attachment_exel)
                        .into(itemView.findViewById<AppCompatImageView>(R.id.ivImage))
                } else if (suffix.contains("ppt")) {
                    Glide.with(itemView.context).asBitmap().load(R.drawable.ic_attachment_powerpoint)
                        .into(itemView.findViewById<AppCompatImageView>(R.id.ivImage))
                } else if (suffix.contains("png") || suffix.contains("jpg") || suffix.contains("jpeg")) {
                    // An image with no local file to load shows the generic icon instead of a
                    // preview.
                    if (item.file == null) {
                        Glide.with(itemView.context).asBitmap().load(R.drawable.ic_attachment_unknow)
                            .into(itemView.findViewById<AppCompatImageView>(R.id.ivImage))
                    } else {
                        Glide.with(itemView.context).asBitmap().load(item.file)
                            .transform(
                                CenterCrop(),
                                RoundedCorners(itemView.context.resources.getDimensionPixelSize(R.dimen.radius_medium))
                            ).into(itemView.findViewById<AppCompatImageView>(R.id.ivImage))
                    }
                } else {
                    Glide.with(itemView.context).asBitmap().load(R.drawable.ic_attachment_unknow)
                        .into(itemView.findViewById<AppCompatImageView>(R.id.ivImage))
                }
                itemView.findViewById<AppCompatTextView>(R.id.tvName).text = item.fileName
                // The listener captures this item, so the callback receives the FileModel that was
                // bound at that moment.
                itemView.findViewById<AppCompatImageView>(R.id.ivCancel).onClick {
                    deleteFile?.invoke(item)
                }
            }catch (e:Exception){
                MISACommon.handleException(e)
            }
        }

    }

}
