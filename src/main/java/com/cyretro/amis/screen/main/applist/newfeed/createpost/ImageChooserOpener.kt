/*
 * Opens the image chooser dialog in single-selection mode with nothing preselected, and hands the
 * chosen files to LocalImagesAddCallback, which appends them to the activity's local images.
 */
package com.cyretro.amis.screen.main.applist.newfeed.createpost

import com.cyretro.amis.customview.dialogs.chooseimages.ChooseImageDialogFragment
import com.cyretro.amis.customview.dialogs.chooseimages.adapters.EChooseImageType

import java.util.ArrayList

class ImageChooserOpener(
    private val activity: CreatePostActivity
) : () -> Unit {
    override fun invoke() {
        val supportFragmentManager = activity.supportFragmentManager
        ChooseImageDialogFragment.newInstance(ArrayList(), EChooseImageType.SINGLE)
            .setDoneConsumer(LocalImagesAddCallback(activity))
            .show(supportFragmentManager, null)
    }
}
