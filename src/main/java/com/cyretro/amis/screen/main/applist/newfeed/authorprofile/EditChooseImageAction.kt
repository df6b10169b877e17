/*
 * Action that opens the image chooser through the activity with the fixed number 223, which
 * differs from the 123 that ChooseImageAction passes.
 */
package com.cyretro.amis.screen.main.applist.newfeed.authorprofile

class EditChooseImageAction(private val activity: AuthorProfileActivity) : () -> Unit {
    override fun invoke() {
        this.chooseEditImageFromFolder()
    }

    private fun chooseEditImageFromFolder(){
        activity.openFolderChooseImage(223)
    }
}
