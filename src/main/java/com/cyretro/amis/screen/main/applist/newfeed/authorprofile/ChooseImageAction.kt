/*
 * Action that asks the author profile activity to open its image chooser, passing the fixed number
 * 123.
 */
package com.cyretro.amis.screen.main.applist.newfeed.authorprofile

class ChooseImageAction(private val activity: AuthorProfileActivity) : () -> Unit {
    override fun invoke() {
        this.chooseImageFromFolder()
    }

    private fun chooseImageFromFolder(){
        activity.openFolderChooseImage(123)
    }
}
