/*
 * Handles the profile choose-option bottom sheet to attach an image to a comment. The camera
 * choice launches CameraActivity through the activity's startForResult launcher. The picture
 * choice opens a single-choice image picker and passes the result to attactCommentImage. Both
 * actions run inside requestPermissionCameras callbacks.
 */
package com.cyretro.amis.screen.main.applist.newfeed.postdetail

import android.content.Intent
import com.cyretro.amis.customview.camera.CameraActivity
import com.cyretro.amis.customview.dialogs.chooseimages.ChooseImageDialogFragment
import com.cyretro.amis.customview.dialogs.chooseimages.adapters.EChooseImageType
import com.cyretro.amis.screen.main.applist.newfeed.authorprofile.bottomsheet.BottomSheetProfileChooseOption

class ProfileImageOptionCallback(private val option: BottomSheetProfileChooseOption, private val activity: PostDetailActivity) : BottomSheetProfileChooseOption.IProfileChooseOption {
    override fun onChooseCamera() {
        // The launch runs inside the permission callback, and its result comes back through
        // startForResult.
        activity.requestPermissionCameras {
            activity.startForResult.launch(Intent(option.mActivity, CameraActivity::class.java))
        }
    }

    override fun onChoosePicture() {
        // Permission is requested through option.mActivity here, while the camera path calls the
        // activity itself.
        option.mActivity.requestPermissionCameras {

            // The picker opens with no preselected images in SINGLE mode and is shown on the
            // activity's supportFragmentManager without a tag.
            ChooseImageDialogFragment.newInstance(arrayListOf(), EChooseImageType.SINGLE)
                    .setDoneConsumer {

                        activity.attactCommentImage(it)
                    }.show(activity.supportFragmentManager, null)
        }
    }

    override fun onEditChooseCamera() {
        TODO("Not yet implemented")
    }

    override fun onEditChoosePicture() {
        TODO("Not yet implemented")
    }

    override fun onDeleteProfileImage() {
        TODO("Not yet implemented")
    }
}
