/*
 * Links the preview overlay's cancel click to the image viewer by calling its onDismiss.
 */
package com.cyretro.amis.common

import com.cyretro.amis.customview.image.OverlayPreview
import com.stfalcon.frescoimageviewer.ImageViewer

class ViewImageCancelListener(private val imageViewer: ImageViewer) : OverlayPreview.OnClickCancel {

    override fun onClickCancel() {
        imageViewer.onDismiss()
    }

}
