/*
 * Shows a fixed list of post attachments, each row inflated from item_attach_display with the file
 * name and a visual chosen from the file type. The type is lowercased and tested by substring
 * against word documents, pdf, spreadsheets, presentations and images, and anything else gets a
 * generic icon. Images load a centre-cropped, rounded thumbnail from the link MISACommon builds
 * from the attachment ID. Every other branch shows a bundled drawable in the icon view on a gray
 * rounded background. Tapping a row passes its attachment to clickConsumer.
 */
package com.cyretro.amis.screen.main.applist.newfeed.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.insertpost.FileAttachment

import java.util.Locale

class FileAttachAdapter(
    val list: List<FileAttachment>,
    val clickConsumer: (FileAttachment) -> Unit
) : RecyclerView.Adapter<FileAttachAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val attach = list[position]
            // A null file type becomes an empty string, which matches no branch and ends at the
            // generic icon. Lowercasing uses the device locale, so "PDF" becomes "pdf".
            val type = attach.fileType?.lowercase(Locale.getDefault()) ?: ""
            with(holder.itemView) {
                // The listener is replaced on every bind, so a recycled row reports the attachment
                // it shows now and not the one it showed before.
                setOnClickListener {
                    clickConsumer.invoke(attach)
                }
                findViewById<TextView>(R.id.tvFileName).text = attach.fileName
                // Branches are tried top to bottom and match by substring, so the first listed
                // text the type contains wins; for example "docx" is caught by the first branch
                // through "doc".
                when {
                    type.contains("doc") || type.contains("docx") -> {
                        // Every branch sets both views' visibility and the frame background,
                        // because a recycled row may still carry the state of an image or a
                        // document from its last bind.
                        findViewById<ImageView>(R.id.icon).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.img).visibility = View.GONE
                        findViewById<FrameLayout>(R.id.fr).setBackgroundResource(R.drawable.bg_gray_radius_medium)
                        Glide
                            .with(context)
                            .asBitmap()
                            .load(R.drawable.ic_attachment_doc)
                            .into(findViewById<ImageView>(R.id.icon))
                    }
                    type.contains("pdf") -> {
                        findViewById<ImageView>(R.id.icon).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.img).visibility = View.GONE
                        findViewById<FrameLayout>(R.id.fr).setBackgroundResource(R.drawable.bg_gray_radius_medium)
                        Glide
                            .with(context)
                            .asBitmap()
                            .load(R.drawable.ic_attachment_pdf)
                            .into(findViewById<ImageView>(R.id.icon))
                    }
                    type.contains("xls") ||
                            type.contains("xlsx")
                    -> {
                        findViewById<ImageView>(R.id.icon).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.img).visibility = View.GONE
                        findViewById<FrameLayout>(R.id.fr).setBackgroundResource(R.drawable.bg_gray_radius_medium)
                        Glide
                            .with(context)
                            .asBitmap()
                            .load(R.drawable.ic_attachment_exel)
                            .into(findViewById<ImageView>(R.id.icon))
                    }
                    type.contains("ppt") ||
                            type.contains("pptx")
                    -> {
                        findViewById<ImageView>(R.id.icon).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.img).visibility = View.GONE
                        findViewById<FrameLayout>(R.id.fr).setBackgroundResource(R.drawable.bg_gray_radius_medium)
                        Glide
                            .with(context)
                            .asBitmap()
                            .load(R.drawable.ic_attachment_powerpoint)
                            .into(findViewById<ImageView>(R.id.icon))
                    }
                    type.contains("png") ||
                            type.contains("jpg") ||
                            type.contains("jpeg") -> {
                        // Image rows swap the views: the icon is hidden and the thumbnail goes
                        // into img. Background resource 0 removes the gray frame.
                        findViewById<ImageView>(R.id.icon).visibility = View.GONE
                        findViewById<ImageView>(R.id.img).visibility = View.VISIBLE
                        findViewById<FrameLayout>(R.id.fr).setBackgroundResource(0)
                        Glide
                            .with(context)
                            .asBitmap()
                            .load(MISACommon.getLinkImageAttachment(attach.attachmentID ?: ""))
                            .transform(CenterCrop(), RoundedCorners(context.resources.getDimensionPixelSize(R.dimen.radius_medium)))
                            .into(findViewById<ImageView>(R.id.img))
                    }
                    else -> {
                        // Reached for unrecognised or empty types; this branch shows the generic
                        // attachment icon.
                        findViewById<FrameLayout>(R.id.fr).setBackgroundResource(R.drawable.bg_gray_radius_medium)
                        findViewById<ImageView>(R.id.icon).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.img).visibility = View.GONE
                        Glide
                            .with(context)
                            .asBitmap()
                            .load(R.drawable.ic_attachment_unknow)
                            .into(findViewById<ImageView>(R.id.icon))
                    }
                }
            }
        } catch (e: Exception) {
            // The catch keeps a failure in one row from propagating out of the bind.
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_attach_display, parent, false)
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
