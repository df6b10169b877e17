/*
 * Receives the files chosen from an image picker, tags each one with the IMAGE file type code, and
 * passes the whole list to the fragment's presenter for upload.
 */
package com.cyretro.amis.screen.main.personal.roombooking.add

import com.cyretro.amis.data.entities.file.EFileType
import com.cyretro.amis.data.entities.file.FileModel

class ImageFilesSelectListener(private val fragment: AddRoomBookingFragment) : (ArrayList<FileModel>) -> Unit {
    override fun invoke(list: ArrayList<FileModel>) {
        list.forEach {
            it?.fileType = EFileType.IMAGE.code
        }
        fragment.mPresenter.uploadFile(list)
    }
}
