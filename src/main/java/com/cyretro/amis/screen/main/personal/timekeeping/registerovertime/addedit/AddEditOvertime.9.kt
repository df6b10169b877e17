package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.addedit

import com.google.gson.Gson
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.ENoteType
import com.cyretro.amis.data.entities.overtime.OverTime
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import java.util.Calendar

class AddEditOvertime : BaseFragment<AddEditOvertimePresenter>(), IAddEditOvertime.IView {
    var noteFragment: NoteFragmentForAllApplication? = null
    var editNote: Note? = null
    var mOverTime: OverTime? = null
    var listNoteFileInput = arrayListOf<FileModel>()
    private var state: Int = 0

    // Sends the typed note: either adds a new note or edits the existing one,
    // uploading any attached files that have no file id yet first.
    private fun sendNote() {
        // Nothing is sent when the text is blank and no file is attached, but a note with only
        // files still goes through.
        if (etNote.text.isNullOrEmptyOrBlankValue() && listNoteFileInput.isEmpty()) return
        if (editNote == null) {
            // In ADD state the note is only put into mOverTime.notes with state ADD; the presenter
            // is called only when the state is not ADD.
            if (state == EntityState.ADD) {
                if (listNoteFileInput.isNotEmpty()){
                    showDialogLoading()
                    // The note text is read from etNote when the upload callback runs, not when
                    // sending starts, so the field is cleared only inside the callback.
                    noteFragment?.uploadImage(listNoteFileInput) { files ->
                        hideDialogLoading()
                        // If notes is null the new note is silently dropped, yet the list below is
                        // still refreshed.
                        if (mOverTime?.notes != null)
                            // Index 0 puts the newest note at the top of the list shown by
                            // setFullNote.
                            mOverTime?.notes?.add(
                                0,
                                Note(
                                    content = etNote.text.toString(),
                                    category = ENoteType.OVER_TIME.value,
                                    createdUserID = AppPreferences.cacheUserCAndB?.userInfo?.userID,
                                    employeeName = AppPreferences.cacheUserCAndB?.userInfo?.fullName,
                                    tenantID = AppPreferences.cacheUserCAndB?.userInfo?.tenantID,
                                    createdDate = convertDateToString(Calendar.getInstance().time),
                                    state = EntityState.ADD,
                                    fileAttachs = Gson().toJson(files)
                                )
                            )
                        noteFragment?.setFullNote(mOverTime?.notes)
                        etNote.setText(null)
                        context?.let { MISACommon.hideKeyBoard(it) }
                    }
                }else {
                    if (mOverTime?.notes != null)
                        mOverTime?.notes?.add(
                            0,
                            Note(
                                content = etNote.text.toString(),
                                category = ENoteType.OVER_TIME.value,
                                createdUserID = AppPreferences.cacheUserCAndB?.userInfo?.userID,
                                employeeName = AppPreferences.cacheUserCAndB?.userInfo?.fullName,
                                tenantID = AppPreferences.cacheUserCAndB?.userInfo?.tenantID,
                                createdDate = DateTimeUtil.convertDateToString(
                                    Calendar.getInstance().time,
                                    "yyyy-MM-dd'T'HH:mm:ss.SSS"
                                ),
                                state = EntityState.ADD
                            )
                        )
                    noteFragment?.setFullNote(mOverTime?.notes)
                    context?.let { MISACommon.hideKeyBoard(it) }
                    etNote.setText(null)
                }
            } else {
                if (listNoteFileInput.isNotEmpty()){
                    showDialogLoading()
                    noteFragment?.uploadImage(listNoteFileInput) {files ->
                        hideDialogLoading()
                        // A new note is sent with noteType 1 and a null noteID; an edited note
                        // uses noteType 2 with its existing noteID.
                        mPresenter.addEditNote(
                            expense = etNote.text.toString(),
                            overTimeID = mOverTime?.overTimeID ?: 0,
                            noteType = 1,
                            noteID = null,
                            fileAtt =  Gson().toJson(files)
                        )
                        etNote.setText(null)
                    }
                }else {
                    mPresenter.addEditNote(
                        expense = etNote.text.toString(),
                        overTimeID = mOverTime?.overTimeID ?: 0,
                        noteType = 1,
                        noteID = null,
                        fileAtt =  Gson().toJson(arrayListOf<DataUploadFileEntity>())
                    )
                    etNote.setText(null)
                }
            }
        } else {
            if (state == EntityState.ADD) {
                // Only files without a fileId are uploaded; files that already have an id are kept
                // by id and name.
                if (listNoteFileInput.filter { it.fileId.isNullOrEmptyOrBlankValue() }.isNotEmpty()) {
                    showDialogLoading()
                    noteFragment?.uploadImage(
                        ArrayList(listNoteFileInput.filter { it.fileId.isNullOrEmptyOrBlankValue() }.map { it })
                    ) { files ->
                        hideDialogLoading()
                        editNote?.content = etNote.text.toString()
                        // The result lists the files kept by id first, then the newly uploaded
                        // ones: two kept files and one upload give three entries in that order.
                        val listFile = arrayListOf<DataUploadFileEntity>().apply {
                            addAll(listNoteFileInput.filter { !it.fileId.isNullOrEmptyOrBlankValue() }.map { file ->
                                DataUploadFileEntity().apply {
                                    fileID = file.fileId
                                    fileName = file.fileName
                                }
                            }.toList())
                            addAll(files.map {
                                // The round trip through JSON turns each upload result into a
                                // DataUploadFileEntity by matching field names, with no
                                // field-by-field copy.
                                Gson().fromJson(
                                    Gson().toJson(it),
                                    DataUploadFileEntity::class.java
                                )
                            }.toList())
                        }
                        editNote?.fileAttachs = Gson().toJson(listFile)
                        // Clearing editNote makes the next send add a new note instead of editing
                        // this one, so it must come after content and fileAttachs are set.
                        editNote = null
                        listNoteFileInput.clear()
                        noteFragment?.setFullNote(mOverTime?.notes)
                        context?.let { MISACommon.hideKeyBoard(it) }
                    }
                } else {
                    editNote?.content = etNote.text.toString()
                    // No file here lacks an id, so every attachment is rebuilt from its existing
                    // fileId and fileName without an upload.
                    editNote?.fileAttachs = Gson().toJson(
                        listNoteFileInput.map { file ->
                            DataUploadFileEntity().apply {
                                fileID = file.fileId
                                fileName = file.fileName
                            }
                        }.toList()
                    )
                    editNote = null
                    listNoteFileInput.clear()
                    noteFragment?.setFullNote(mOverTime?.notes)
                    context?.let { MISACommon.hideKeyBoard(it) }
                }
            } else {
                if (listNoteFileInput.filter { it.fileId.isNullOrEmptyOrBlankValue() }.isNotEmpty()) {
                    showDialogLoading()
                    // Only files without a fileId are passed to the upload.
                    noteFragment?.uploadImage(
                        ArrayList(listNoteFileInput.filter { it.fileId.isNullOrEmptyOrBlankValue() }.map { it })
                    ) { files ->
                        hideDialogLoading()
                        editNote?.content = etNote.text.toString()
                        val listFile = arrayListOf<DataUploadFileEntity>().apply {
                            addAll(listNoteFileInput.filter { !it.fileId.isNullOrEmptyOrBlankValue() }.map { file ->
                                DataUploadFileEntity().apply {
                                    fileID = file.fileId
                                    fileName = file.fileName
                                }
                            }.toList())
                            addAll(files.map {
                                Gson().fromJson(
                                    Gson().toJson(it),
                                    DataUploadFileEntity::class.java
                                )
                            }.toList())
                        }
                        editNote?.fileAttachs = Gson().toJson(listFile)
                        // fileAtt is the JSON built just above, so this call must come before
                        // editNote is set to null.
                        mPresenter.addEditNote(
                            expense = etNote.text.toString(),
                            overTimeID = mOverTime?.overTimeID ?: 0,
                            noteType = 2,
                            noteID = editNote?.noteID,
                            fileAtt = editNote?.fileAttachs
                        )
                        editNote = null
                        listNoteFileInput.clear()
                        context?.let { MISACommon.hideKeyBoard(it) }
                    }
                }else {
                    editNote?.content = etNote.text.toString()
                    editNote?.fileAttachs = Gson().toJson(
                        listNoteFileInput.map { file ->
                            DataUploadFileEntity().apply {
                                fileID = file.fileId
                                fileName = file.fileName
                            }
                        }.toList()
                    )
                    // noteID and fileAtt are read from editNote, which must still be set when this
                    // call is made.
                    mPresenter.addEditNote(
                        expense = etNote.text.toString(),
                        overTimeID = mOverTime?.overTimeID ?: 0,
                        noteType = 2,
                        noteID = editNote?.noteID,
                        fileAtt = editNote?.fileAttachs
                    )
                }

            }
        }
    }
}
