/*
 * Binds each UploadFileChatEntity to an attachment row for a MultiType adapter, showing its name
 * and a thumbnail chosen from the file extension. Office and PDF files get fixed drawable icons.
 * Images are loaded with a center crop and rounded corners, and anything else gets a padded
 * generic icon. The constructor's isClick decides whether the cancel icon shows, and the two
 * callbacks run with the bound item as receiver on a row tap or a cancel tap. Any exception during
 * binding goes to MISACommon.handleException, which can leave the row partly bound.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.screen.chat.entity.UploadFileChatEntity
import kotlinx.android.synthetic.main.item_attachment_room_booking.view.*

class AttachmentProcessDelegate(
    val isClick: Boolean,
    var deleteFile: (UploadFileChatEntity.() -> Unit)?,
    var clickItem: (UploadFileChatEntity.() -> Unit)?
) :
    ItemViewBinder<UploadFileChatEntity, AttachmentProcessDelegate.Holder>() {

    override fun onBindViewHolder(holder: Holder, item: UploadFileChatEntity) {
        try {
            with(holder.itemView) {
                // File extension (from the last '.') in lower case
                val fileType = try {
                    // The dot is kept, so "Report.DOCX" gives ".docx". A fileID without a dot
                    // makes lastIndexOf return -1 and substring throw, which the catch turns into
                    // an empty string. A null fileID becomes the text "null" through toString.
                    // Both cases end in the else branch.
                    item.fileID?.substring(
                        item.fileID?.lastIndexOf(".") ?: 0
                    ).toString().lowercase()
                } catch (ex: Exception) {
                    MISACommon.handleException(ex)
                    ""
                }
                // Rows are recycled, so the 3-pixel padding set for the generic icon must be
                // cleared before any other branch draws.
                ivImage.setPadding(0, 0, 0, 0)

                when {
                    // Checks are substring matches taken in order, so ".docx" is caught here by
                    // "doc" and ".xlsx" below by "xls"; the longer names never decide a branch on
                    // their own.
                    fileType.contains("doc") || fileType.contains("docx") -> {
                        Glide.with(context)
                            .asBitmap()
                            .load(R.drawable.ic_word_process)
                            .into(ivImage)
                    }
                    fileType.contains("pdf") -> {
                        Glide.with(context)
                            .asBitmap()
                            .load(R.drawable.ic_pdf_process)
                            .into(ivImage)
                    }
                    fileType.contains("xls") || fileType.contains("xlsx") || fileType.contains("ods") -> {
                        Glide.with(context)
                            .asBitmap()
                            .load(R.drawable.ic_excel_process)
                            .into(ivImage)
                    }
                    fileType.contains("ppt") -> {
                        Glide.with(context)
                            .asBitmap()
                            .load(R.drawable.ic_pp_process)
                            .into(ivImage)
                    }
                    fileType.contains("png") || fileType.contains("jpg") || fileType.contains("jpeg") -> {
                        if (item.file == null) {

                            // With no local file, the image is fetched from the link
                            // MISACommon.getLinkImageProcess builds from fileID.
                            Glide.with(context)
                                .load(item.fileID?.let { MISACommon.getLinkImageProcess(it, false) })
                                .transform(
                                    CenterCrop(),
                                    RoundedCorners(context.resources.getDimensionPixelSize(R.dimen.radius_medium))
                                )
                                .into(ivImage)
                        } else {
                            // A local file is shown directly, with the same crop and corner radius
                            // as the remote image.
                            Glide.with(context)
                                .asBitmap()
                                .load(item.file)
                                .transform(
                                    CenterCrop(),
                                    RoundedCorners(context.resources.getDimensionPixelSize(R.dimen.radius_medium))
                                )
                                .into(ivImage)
                        }

                    }
                    else -> {
                        ivImage.setPadding(3, 3, 3, 3)

                        Glide.with(context)
                            .asBitmap()
                            .load(R.drawable.ic_process_other_attachment)
                            .into(ivImage)
                    }
                }
                // The cancel icon, and with it deleteFile, can only be reached when the binder was
                // made with isClick true.
                ivCancel.isVisible = isClick
                // Listeners are set again on every bind, so a recycled row reports its current
                // item.
                onClick {
                    clickItem?.invoke(item)
                }
                tvName.text = item.fileName
                ivCancel.onClick {
                    deleteFile?.invoke(item)
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val view = inflater.inflate(R.layout.item_attachment_room_booking, parent, false)
        return Holder(view)
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
