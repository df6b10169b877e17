/*
 * Presenter contract for the note screen: it fetches a download token for a file id and hands it
 * to a callback, deletes a note, and uploads picked files with an optional result callback.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.note

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note

interface INotePresenter : IBasePresenter {
    fun getTokenDownload(fileID: String?, success: ((tokenFile: String?) -> Unit))
    fun deleteNote(note: Note)
    fun uploadImage(
        listFileModel: ArrayList<FileModel>,
        uploadSuccessConsumer: ((ArrayList<DataUploadFileEntity>) -> Unit)?
    )
}
