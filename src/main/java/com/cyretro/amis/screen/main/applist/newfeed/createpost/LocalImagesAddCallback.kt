/*
 * Receives files picked in the image chooser, appends them to the activity's local images, and
 * rebuilds the image list, save-button state and ImageNewFeed view.
 */
package com.cyretro.amis.screen.main.applist.newfeed.createpost

import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.imagenewfeed.ImageNewFeed
import com.cyretro.amis.data.entities.file.FileModel

import java.util.ArrayList

class LocalImagesAddCallback(
    private val activity: CreatePostActivity
) : (ArrayList<FileModel>) -> Unit {
    override fun invoke(files: ArrayList<FileModel>) {
        // A failure in any step is passed to MISACommon.handleException instead of escaping the
        // callback.
        try {
            activity.mListImagesLocal.addAll(files)
            activity.buildImageList()
            activity.validateButtonSave()
            activity.findViewById<ImageNewFeed>(R.id.imgNewFeed).setData(activity.list)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
