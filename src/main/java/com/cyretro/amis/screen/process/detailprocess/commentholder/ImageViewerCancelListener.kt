/*
 * Adapts the overlay preview's cancel button to the Fresco image viewer: a cancel click calls the
 * viewer's onDismiss.
 */
package com.cyretro.amis.screen.process.detailprocess.commentholder

import com.cyretro.amis.customview.image.OverlayPreview
import com.stfalcon.frescoimageviewer.ImageViewer

class ImageViewerCancelListener(private val imageViewer: ImageViewer) : OverlayPreview.OnClickCancel {
    override fun onClickCancel() {
        imageViewer.onDismiss()
    }
}
