/*
 * Declares the upload contract the attachment presenter implements: a list of files plus a
 * completion callback.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.chooseattactment

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.data.entities.file.FileModel

interface IChooseAttactmentPresenter : IBasePresenter {

    fun uploadFileAttachment(files: ArrayList<FileModel?>, uploadDone: () -> Unit)
}
