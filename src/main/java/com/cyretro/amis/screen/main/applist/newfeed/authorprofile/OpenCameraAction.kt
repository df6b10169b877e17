/*
 * Action that opens the device camera through the activity with the fixed number 456.
 */
package com.cyretro.amis.screen.main.applist.newfeed.authorprofile

class OpenCameraAction(private val activity: AuthorProfileActivity) : () -> Unit {
    override fun invoke() {
        this.openCamera()
    }

    private fun openCamera(){
        activity.openCameraFromDevice(456)
    }
}
