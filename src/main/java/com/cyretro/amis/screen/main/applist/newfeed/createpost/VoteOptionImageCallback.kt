/*
 * Stores the first picked file as the image of the poll option at index, then refreshes the option
 * adapter and save-button state.
 */
package com.cyretro.amis.screen.main.applist.newfeed.createpost

import com.cyretro.amis.data.entities.file.FileModel

import java.util.ArrayList

class VoteOptionImageCallback(
    private val activity: CreatePostActivity,
    private val index: Int
) : (ArrayList<FileModel>) -> Unit {
    override fun invoke(files: ArrayList<FileModel>) {
        activity.mPollListImageLocal[index] = files[0]
        activity.createVoteOptionAdapter.notifyDataSetChanged()
        activity.validateButtonSave()
    }
}
