/*
 * Opens the image chooser in single-selection mode with no preselection for one poll option; the
 * picked file goes to VoteOptionImageCallback with the same index, replacing that option's image.
 */
package com.cyretro.amis.screen.main.applist.newfeed.createpost

import com.cyretro.amis.customview.dialogs.chooseimages.ChooseImageDialogFragment
import com.cyretro.amis.customview.dialogs.chooseimages.adapters.EChooseImageType

import java.util.ArrayList

class VoteOptionImageChooser(
    private val activity: CreatePostActivity,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        ChooseImageDialogFragment.newInstance(ArrayList(), EChooseImageType.SINGLE)
            .setDoneConsumer(VoteOptionImageCallback(activity, index))
            .show(activity.supportFragmentManager, null)
    }
}
