/*
 * Shows a list of file attachments as rows with a name and a thumbnail, and reacts to taps on
 * them. onCreateViewHolder inflates item_note_image, and onBindViewHolder fills each row from
 * fileAttach at that position. The file type picks either a built-in icon or a server image loaded
 * with a session header. Tapping an image file opens a swipeable full-screen viewer over every
 * attachment. Tapping any other file hands its ID and name to the caller's callback.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.note.binderAndAdapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.PaddingTransform
import com.cyretro.amis.customview.image.OverlayPreview
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.data.storage.sharef.CacheEnvironment
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.chat.entity.UploadFileChatEntity
import com.stfalcon.frescoimageviewer.ImageViewer
import kotlinx.android.synthetic.main.item_note_image.view.*
import com.cyretro.amis.extensions.getExtension

/**
 * The adapter reads fileAttach by index at bind and click time. The callback gets fileID first and
 * fileName second, then false from the viewer's download button or true from a tap on a non-image
 * row.
 */
class ImageAttachAdapter (val fileAttach:ArrayList<UploadFileChatEntity>, val downloadConsumerAndView:(fileName: String, uri: String, isDocument:Boolean) -> Unit): RecyclerView.Adapter<ImageAttachAdapter.ViewHolder>() {

	override fun getItemCount() = fileAttach.size

	override fun onBindViewHolder(holder: ViewHolder, position: Int) {
		try {
			holder.itemView.apply {
				// Padding inset around the icon thumbnails; image previews use zero padding
				// instead.
				val padding = context.resources.getDimensionPixelSize(R.dimen.padding_small)
				tvFileName.text = fileAttach[position].fileName
				// Uses fileType if it is not blank, falls back to the file's extension, and
				// otherwise uses "". For example, a null fileType with a file whose extension is
				// ".pdf" gives type ".pdf".
				val type = if(!fileAttach[position].fileType.isNullOrEmptyOrBlankValue()) fileAttach[position].fileType!! else (if (!fileAttach[position].file?.getExtension().isNullOrEmptyOrBlankValue()) fileAttach[position].file?.getExtension() else "").toString()
				when {
					// Branches test substrings in order and the first match wins, so ".docx"
					// already matches "doc" and ".xlsx" matches "xls".
					type.contains("doc") || type.contains("docx") -> {
						Glide.with(context)
							.asBitmap()
							.transform(PaddingTransform(padding),CenterCrop(),GranularRoundedCorners(context.resources.getDimensionPixelSize(R.dimen.radius_medium).toFloat(),0f,0f,context.resources.getDimensionPixelSize(R.dimen.radius_medium).toFloat()))
							.load(R.drawable.ic_doc_cnb)
							.into(img)
					}
					type.contains("pdf") -> {
						Glide.with(context)
							.asBitmap()
							.transform(PaddingTransform(padding),CenterCrop(),GranularRoundedCorners(context.resources.getDimensionPixelSize(R.dimen.radius_medium).toFloat(),0f,0f,context.resources.getDimensionPixelSize(R.dimen.radius_medium).toFloat()))
							.load(R.drawable.ic_pdf_cnb)
							.into(img)
					}
					type.contains("xls") || type.contains("xlsx") -> {
						Glide.with(context)
							.asBitmap()
							.transform(PaddingTransform(padding),CenterCrop(),GranularRoundedCorners(context.resources.getDimensionPixelSize(R.dimen.radius_medium).toFloat(),0f,0f,context.resources.getDimensionPixelSize(R.dimen.radius_medium).toFloat()))
							.load(R.drawable.ic_excel_cnb)
							.into(img)
					}
					type.contains("ppt") || type.contains("pptx") -> {
						Glide.with(context)
							.asBitmap()
							.transform(PaddingTransform(padding),CenterCrop(),GranularRoundedCorners(context.resources.getDimensionPixelSize(R.dimen.radius_medium).toFloat(),0f,0f,context.resources.getDimensionPixelSize(R.dimen.radius_medium).toFloat()))
							.load(R.drawable.ic_ppt_cnb)
							.into(img)
					}
					// Image thumbnails are fetched from the environment's image endpoint by
					// fileID, sending the decrypted COOKIE preference as the x-sessionid header.
					// GranularRoundedCorners rounds only the top-left and bottom-left corners.
					type.contains("png") || type.contains("jpg") || type.contains("jpeg") -> {
						Glide.with(context)
							.load(GlideUrl(
								"${CacheEnvironment.getString("URL_ENVIRONMENT","https://portal.example")}/APIS/EmployeeCnBAPI/api/Image?storageType=60&preview=false&fileName=${fileAttach[position].fileID}",
								LazyHeaders.Builder()
									.addHeader("x-sessionid",
										AppPreferences.getStringDecrypt("COOKIE")
									).build()
							)).transform(PaddingTransform(0),CenterCrop(),GranularRoundedCorners(context.resources.getDimensionPixelSize(R.dimen.radius_medium).toFloat(),0f,0f,context.resources.getDimensionPixelSize(R.dimen.radius_medium).toFloat()))
							.into(img)
					}
					else -> {
						Glide.with(context)
							.asBitmap()
							.transform(PaddingTransform(padding),CenterCrop(),GranularRoundedCorners(context.resources.getDimensionPixelSize(R.dimen.radius_medium).toFloat(),0f,0f,context.resources.getDimensionPixelSize(R.dimen.radius_medium).toFloat()))
							.load(R.drawable.ic_file_cnb)
							.into(img)
					}
				}
				// Shown only for the same image substrings that chose the image branch above.
				viewPadding.visibility = if(type.contains("png") || type.contains("jpg") || type.contains("jpeg")) View.VISIBLE else View.GONE
				setOnClickListener {
					MISACommon.hideKeyBoard(context)
					// Here fileType must equal ".png", ".jpg" or ".jpeg" exactly. A type of "png"
					// without the dot, or one taken only from the file extension, goes to the
					// callback branch instead.
					if (listOf(".png", ".jpg", ".jpeg").contains(fileAttach[position].fileType)) {
						val overlayPreview = OverlayPreview(context)
						overlayPreview.setTotal(fileAttach.size)
						overlayPreview.setCount(position + 1)
						overlayPreview.setShowDownload(true)
						// The overlay count is 1-based, so one is subtracted to index fileAttach
						// for the image currently shown.
						overlayPreview.downloadConsumer = {
							downloadConsumerAndView.invoke(fileAttach[overlayPreview.position - 1].fileID.toString(), fileAttach[overlayPreview.position - 1].fileName.toString(), false)
						}
						// Builds one URL per attachment, in the same order as fileAttach, so that
						// setStartPosition(position) opens on the tapped row.
						val images =
							fileAttach.map { "${CacheEnvironment.getString("URL_ENVIRONMENT","https://portal.example")}/APIS/EmployeeCnBAPI/api/Image?storageType=60&preview=false&fileName=${it.fileID}" }.toList()
						val dialog = ImageViewer.Builder(context, images)
							.setOverlayView(overlayPreview)
							.setCustomDraweeHierarchyBuilder(
								GenericDraweeHierarchyBuilder.newInstance(resources)
									.setFailureImage(R.drawable.ic_file_cnb)
									.setProgressBarImage(context.getDrawable(R.drawable.animation_loading))
							)
							.setImageChangeListener { newImageIndex ->
								overlayPreview.setCount(newImageIndex + 1)
							}
							.hideStatusBar(false)
							.setStartPosition(position)
							.show()
						// Registered after show() because it needs the dialog instance that show()
						// returns.
						overlayPreview.setOnClickCancel {
							dialog.onDismiss()
						}
					}else{
						downloadConsumerAndView.invoke(fileAttach[position].fileID.toString(), fileAttach[position].fileName.toString(), true)
					}
				}
			}
		}catch (exception:Exception){
			// Any exception while binding is passed to the common handler, which can leave the row
			// partly filled.
			MISACommon.handleException(exception)
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
		// The row is not attached to parent here, because RecyclerView attaches it itself.
		val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_note_image, parent, false)
		return ViewHolder(itemView)
	}

	/**
	 * Holds no view references; binding reaches the child views through synthetic properties on
	 * itemView.
	 */
	class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
