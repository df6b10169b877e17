/*
 * Shows the attachments picked for a note as rounded thumbnails with a delete button, backed by
 * the caller's ArrayList, which the adapter edits in place. Binding takes one of three paths. A
 * local file is classified by its extension. A remote entry of FILE type is classified by the
 * ending of its name. Any other remote entry loads from the image API when it is a camera or
 * gallery image. Office and PDF files get a fixed icon on a gray tile, images show the picture
 * with no background, and anything else gets a generic file icon.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.note

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.file.EFileType
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.data.storage.sharef.CacheEnvironment
import com.cyretro.amis.screen.chat.common.MISACommon
import kotlinx.android.synthetic.main.item_not_input_image.view.*

class NoteInputImageAdapter(
    val list: ArrayList<FileModel>,
) : RecyclerView.Adapter<NoteInputImageAdapter.ViewHolder>() {

    // Inflates a cell without attaching it, since RecyclerView attaches it itself; there is only
    // one view type.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_not_input_image,
            parent,
            false
        )
        return ViewHolder(
            view
        )
    }

    // The count reads the shared list directly, so a removal by the delete button shows up once
    // notifyDataSetChanged runs.
    override fun getItemCount(): Int {
        return list.size
    }

    // Each bind sets a new delete listener, which replaces the one left on this recycled holder by
    // its previous item.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            // The listener reads the holder's current position at tap time and removes that index
            // from the shared list.
            holder.itemView.findViewById<AppCompatImageView>(R.id.icDeleteImage)
                .setOnClickListener {
                    // remove file
                    val pos = holder.adapterPosition
                    // adapterPosition is NO_POSITION (-1) while the row is being removed, and a
                    // stale index can point past the shrunk list; both cases ignore the tap.
                    if (pos == RecyclerView.NO_POSITION || pos >= list.size) return@setOnClickListener
                    list.removeAt(pos)
                    // A full refresh redraws every row; by now the list has shrunk, so
                    // getItemCount already reports the new size.
                    notifyDataSetChanged()
                }

            // A non-null local file takes precedence over fileType, so a picked photo with
            // extension jpg goes to the image branch whatever its fileType code is.
            if (list[position].file != null) {
                val type = list[position].file?.extension ?: ""
                // Branches are tested in order with contains, not equality. docx matches the first
                // test, xlsx reaches the Excel branch because it contains xls, and an empty
                // extension matches nothing. Matching is case-sensitive, so PDF or JPG in capitals
                // falls to the generic icon.
                when {
                    type.contains("doc") || type.contains("docx") -> {
                        // Icons load as bitmaps from drawable resources with the same crop and
                        // corner radius as photos, so every tile has the same shape.
                        Glide.with(holder.itemView.context).asBitmap().load(R.drawable.ic_doc_cnb)
                            .transform(
                                CenterCrop(), RoundedCorners(
                                    holder.itemView.resources.getDimensionPixelSize(
                                        R.dimen.radius_medium
                                    )
                                )
                            )
                            .into(holder.itemView.iv)
                        // The gray rounded background turns the small icon into a tile.
                        holder.itemView.iv.setBackgroundResource(R.drawable.bg_gray_radius_medium)
                    }

                    type.contains("pdf") -> {
                        Glide.with(holder.itemView.context).asBitmap().load(R.drawable.ic_pdf_cnb)
                            .transform(
                                CenterCrop(), RoundedCorners(
                                    holder.itemView.resources.getDimensionPixelSize(
                                        R.dimen.radius_medium
                                    )
                                )
                            )
                            .into(holder.itemView.iv)
                        holder.itemView.iv.setBackgroundResource(R.drawable.bg_gray_radius_medium)
                    }

                    type.contains("ppt") || type.contains("pptx") -> {
                        Glide.with(holder.itemView.context).asBitmap().load(R.drawable.ic_ppt_cnb)
                            .transform(
                                CenterCrop(), RoundedCorners(
                                    holder.itemView.resources.getDimensionPixelSize(
                                        R.dimen.radius_medium
                                    )
                                )
                            )
                            .into(holder.itemView.iv)
                        holder.itemView.iv.setBackgroundResource(R.drawable.bg_gray_radius_medium)
                    }

                    type.contains("xls") || type.contains("xlsx") -> {
                        Glide.with(holder.itemView.context).asBitmap().load(R.drawable.ic_excel_cnb)
                            .transform(
                                CenterCrop(), RoundedCorners(
                                    holder.itemView.resources.getDimensionPixelSize(
                                        R.dimen.radius_medium
                                    )
                                )
                            )
                            .into(holder.itemView.iv)
                        holder.itemView.iv.setBackgroundResource(R.drawable.bg_gray_radius_medium)
                    }

                    type.contains("png") || type.contains("jpg") || type.contains("jpeg") -> {
                        val file =
                            if (list[position].file != null) list[position].file else GlideUrl(
                                "${
                                    CacheEnvironment.getString(
                                        "URL_ENVIRONMENT",
                                        "https://app.example"
                                    )
                                }/APIS/EmployeeCnBAPI/api/Image?storageType=60&preview=false&fileName=${
                                    list[position].fileId
                                }",
                                LazyHeaders.Builder().addHeader(
                                    "x-sessionid",
                                    AppPreferences.getStringDecrypt("COOKIE")
                                ).build()
                            )
                        // Loads the picture itself rather than an icon; CenterCrop fills the
                        // square first and RoundedCorners then clips it, so the transforms run in
                        // that order.
                        Glide.with(holder.itemView.context)
                            .load(file)
                            .transform(
                                CenterCrop(), RoundedCorners(
                                    holder.itemView.resources.getDimensionPixelSize(
                                        R.dimen.radius_medium
                                    )
                                )
                            )
                            .into(holder.itemView.iv)
                        // Clearing the background matters because the holder may have been
                        // recycled from an icon row that set the gray tile.
                        holder.itemView.iv.setBackgroundResource(0)
                    }

                    else -> {
                        // Any other extension, including an empty one, shows the generic file icon
                        // on the gray tile.
                        holder.itemView.iv.setBackgroundResource(R.drawable.bg_gray_radius_medium)
                        Glide.with(holder.itemView.context).asBitmap().load(R.drawable.ic_file_cnb)
                            .transform(
                                CenterCrop(), RoundedCorners(
                                    holder.itemView.resources.getDimensionPixelSize(
                                        R.dimen.radius_medium
                                    )
                                )
                            )
                            .into(holder.itemView.iv)
                    }
                }
            } else if (list[position].fileType == EFileType.FILE.code) {
                // On this path the file name's ending decides the icon. Unlike the local branch,
                // this uses endsWith, so report.docx matches the Word test but doc.txt does not,
                // and a null name is treated as empty.
                when {
                    (list[position].fileName ?: "").endsWith("doc") || (list[position].fileName
                        ?: "").endsWith("docx") -> {
                        Glide.with(holder.itemView.context).asBitmap().load(R.drawable.ic_doc_cnb)
                            .transform(
                                CenterCrop(), RoundedCorners(
                                    holder.itemView.resources.getDimensionPixelSize(
                                        R.dimen.radius_medium
                                    )
                                )
                            )
                            .into(holder.itemView.iv)
                        holder.itemView.iv.setBackgroundResource(R.drawable.bg_gray_radius_medium)
                    }

                    (list[position].fileName ?: "").endsWith("pdf") -> {
                        Glide.with(holder.itemView.context).asBitmap().load(R.drawable.ic_pdf_cnb)
                            .transform(
                                CenterCrop(), RoundedCorners(
                                    holder.itemView.resources.getDimensionPixelSize(
                                        R.dimen.radius_medium
                                    )
                                )
                            )
                            .into(holder.itemView.iv)
                        holder.itemView.iv.setBackgroundResource(R.drawable.bg_gray_radius_medium)
                    }

                    (list[position].fileName ?: "").endsWith("ppt") || (list[position].fileName
                        ?: "").endsWith("pptx") -> {
                        Glide.with(holder.itemView.context).asBitmap().load(R.drawable.ic_ppt_cnb)
                            .transform(
                                CenterCrop(), RoundedCorners(
                                    holder.itemView.resources.getDimensionPixelSize(
                                        R.dimen.radius_medium
                                    )
                                )
                            )
                            .into(holder.itemView.iv)
                        holder.itemView.iv.setBackgroundResource(R.drawable.bg_gray_radius_medium)
                    }

                    (list[position].fileName ?: "").endsWith("xls") || (list[position].fileName
                        ?: "").endsWith("xlsx") -> {
                        Glide.with(holder.itemView.context).asBitmap().load(R.drawable.ic_excel_cnb)
                            .transform(
                                CenterCrop(), RoundedCorners(
                                    holder.itemView.resources.getDimensionPixelSize(
                                        R.dimen.radius_medium
                                    )
                                )
                            )
                            .into(holder.itemView.iv)
                        holder.itemView.iv.setBackgroundResource(R.drawable.bg_gray_radius_medium)
                    }

                    else -> {
                        // A null or empty name, or any other ending such as txt, lands here.
                        holder.itemView.iv.setBackgroundResource(R.drawable.bg_gray_radius_medium)
                        Glide.with(holder.itemView.context).asBitmap().load(R.drawable.ic_file_cnb)
                            .transform(
                                CenterCrop(), RoundedCorners(
                                    holder.itemView.resources.getDimensionPixelSize(
                                        R.dimen.radius_medium
                                    )
                                )
                            )
                            .into(holder.itemView.iv)
                    }
                }
            } else {
                // Reached only when file is null and fileType is not FILE; camera and gallery
                // image codes load from the server, and every other code shows the generic icon.
                when (list[position].fileType == EFileType.CAMERA_IMAGE.code || list[position].fileType == EFileType.IMAGE.code) {
                    true -> {
                        // Because file is null on this path, the GlideUrl is what gets loaded. It
                        // joins the cached URL_ENVIRONMENT base, or the default when none is
                        // cached, with the image endpoint. fileId becomes the fileName query
                        // value, written as the text null when fileId is null, and the decrypted
                        // COOKIE preference is sent as the x-sessionid header.
                        val file =
                            if (list[position].file != null) list[position].file else GlideUrl(
                                "${
                                    CacheEnvironment.getString(
                                        "URL_ENVIRONMENT",
                                        "https://app.example"
                                    )
                                }/APIS/EmployeeCnBAPI/api/Image?storageType=60&preview=false&fileName=${
                                    list[position].fileId
                                }",
                                LazyHeaders.Builder().addHeader(
                                    "x-sessionid",
                                    AppPreferences.getStringDecrypt("COOKIE")
                                ).build()
                            )
                        Glide.with(holder.itemView.context)
                            .load(file)
                            .transform(
                                CenterCrop(), RoundedCorners(
                                    holder.itemView.resources.getDimensionPixelSize(
                                        R.dimen.radius_medium
                                    )
                                )
                            )
                            .into(holder.itemView.iv)
                        // Removes any gray tile left on a recycled holder so the photo shows with
                        // no frame.
                        holder.itemView.iv.setBackgroundResource(0)
                    }
                    else -> {
                        // Any other fileType code with no local file shows the generic icon on the
                        // gray tile.
                        holder.itemView.iv.setBackgroundResource(R.drawable.bg_gray_radius_medium)
                        Glide.with(holder.itemView.context).asBitmap().load(R.drawable.ic_file_cnb)
                            .transform(
                                CenterCrop(), RoundedCorners(
                                    holder.itemView.resources.getDimensionPixelSize(
                                        R.dimen.radius_medium
                                    )
                                )
                            )
                            .into(holder.itemView.iv)
                    }
                }
            }
        } catch (ex: Exception) {
            // Any exception thrown while binding, such as an index outside the list, goes to
            // handleException instead of propagating out of the adapter.
            MISACommon.handleException(ex)
        }
    }

    // Holds only the item view; each bind reaches the widgets through the synthetic iv property
    // and findViewById.
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v)
}
