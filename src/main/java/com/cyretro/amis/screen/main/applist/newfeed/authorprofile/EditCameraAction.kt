/*
 * Action that opens the device camera through the activity, passing the activity's
 * REQUEST_CAPTURE_EDIT constant.
 */
package com.cyretro.amis.screen.main.applist.newfeed.authorprofile

class EditCameraAction(private val activity: AuthorProfileActivity) : () -> Unit {
    override fun invoke() {
        this.openEditCamera()
    }

    private fun openEditCamera(){
        activity.openCameraFromDevice(AuthorProfileActivity.REQUEST_CAPTURE_EDIT)
    }
}
