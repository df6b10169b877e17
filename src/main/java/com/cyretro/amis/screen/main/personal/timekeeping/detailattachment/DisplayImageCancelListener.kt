/*
 * Adapts the preview overlay's cancel callback so that tapping cancel dismisses the image viewer
 * it was created with.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.detailattachment

import com.cyretro.amis.customview.image.OverlayPreview
import com.stfalcon.frescoimageviewer.ImageViewer

class DisplayImageCancelListener(private val imageViewer: ImageViewer) :
    OverlayPreview.OnClickCancel {
    override fun onClickCancel() {
        imageViewer.onDismiss()
    }
}
