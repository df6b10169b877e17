/*
 * Callback that opens a file attachment through the activity's viewDetailFile. Any exception it
 * throws is caught and only printed, so a failed open leaves the screen as it was and shows no
 * message.
 */
package com.cyretro.amis.screen.main.applist.newfeed.authorprofile

import com.cyretro.amis.data.entities.insertpost.FileAttachment

class FileDetailAction(private val activity: AuthorProfileActivity) : (FileAttachment) -> Unit {
    override fun invoke(file: FileAttachment) {
        this.viewFileDetail(file)
    }

    private fun viewFileDetail(file: FileAttachment){
        try {
            activity.viewDetailFile(file)
        } catch (e: Exception){
            e.printStackTrace()
        }
    }
}
