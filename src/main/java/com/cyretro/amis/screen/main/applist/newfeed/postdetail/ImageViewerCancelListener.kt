/*
 * Connects the preview overlay's cancel button to the image viewer, so tapping cancel dismisses
 * the wrapped ImageViewer.
 */
package com.cyretro.amis.screen.main.applist.newfeed.postdetail

import com.cyretro.amis.customview.image.OverlayPreview
import com.stfalcon.frescoimageviewer.ImageViewer

class ImageViewerCancelListener(private val imageViewer: ImageViewer) : OverlayPreview.OnClickCancel {
    override fun onClickCancel() {
        imageViewer.onDismiss()
    }
}
