/*
 * Callback that takes the images picked for a comment and shows the first one as the pending
 * attachment. It works on the fragment's shared comment state: it replaces any pending file with
 * the image, switches the typing area from the file row to the image row, loads a rounded preview
 * with Glide and refocuses the comment box. Only the first list element is used; an empty list
 * leaves everything unchanged, including the attachment-choosing flag.
 */
package com.cyretro.amis.screen.process.detailprocess

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.file.FileModel

class ImageAttachCallback(private val fragment: ProcessDetailFragment) :
    (ArrayList<FileModel>) -> Unit {
    override fun invoke(p1: ArrayList<FileModel>) {
        showAttachedImage(p1)
    }

    private fun showAttachedImage(listImages: ArrayList<FileModel>) {
        if (listImages.isNotEmpty() && listImages[0] != null) {
            fragment.enableWriteComment(true)
            // An image and a file are not kept pending together: the file is dropped before the
            // image is stored.
            fragment.fileAttachComment = null
            fragment.imageAttachComment = listImages[0]
            // Shows the attachment strip, hides the file row and shows the image row, so only the
            // image preview is visible.
            fragment.view!!.findViewById<LinearLayout>(R.id.lnAttachmentTyping).visibility =
                View.VISIBLE
            fragment.view!!.findViewById<ConstraintLayout>(R.id.lnFileAttach).visibility =
                View.GONE

            fragment.view!!.findViewById<LinearLayout>(R.id.lnImg).visibility =
                View.VISIBLE
            // The preview is fitted to the view and its corners are rounded by the radius_normal
            // dimension converted to pixels.
            Glide.with(fragment.mActivity).asBitmap().load(fragment.imageAttachComment!!.file)
                .fitCenter()
                .apply(
                    RequestOptions.bitmapTransform(
                        RoundedCorners(
                            fragment.mActivity.resources.getDimensionPixelSize(
                                R.dimen.radius_normal
                            )
                        )
                    )
                )
                .into(fragment.view!!.findViewById<ImageView>(R.id.imgAttach));
            MISACommon.setFocusDelay(
                fragment.mActivity,
                fragment.view!!.findViewById<EditText>(R.id.edtComment)
            )
            // Reset only on the non-empty path.
            fragment.isChoosingAttactment = false
        }
    }
}
