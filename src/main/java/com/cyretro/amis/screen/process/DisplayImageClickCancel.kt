/*
 * Adapts an ImageViewer to the overlay's cancel-click listener, so pressing cancel calls the
 * viewer's onDismiss.
 */
package com.cyretro.amis.screen.process

import com.cyretro.amis.customview.image.OverlayPreview
import com.stfalcon.frescoimageviewer.ImageViewer

class DisplayImageClickCancel(
    private val imageViewer: ImageViewer
) : OverlayPreview.OnClickCancel {
    override fun onClickCancel() {
        imageViewer.onDismiss()
    }
}
