package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import android.widget.EditText
import com.google.gson.Gson
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.ENoteType
import com.cyretro.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import java.util.Calendar

class AddEditLateInEarlyOutFragment : BaseFragment<IAddEditLateInEarlyOut.IAddEditLateInEarlyOutPresenter>(),
    IAddEditLateInEarlyOut.IAddEditLateInEarlyOutView {

    companion object

    var mLateInEarlyOut : LateInEarlyOut?= null

    var noteFragment : NoteFragmentForAllApplication? = null
    var editNote: Note? = null
    var listNoteFileInput = arrayListOf<FileModel>()
    private var state: Int = EntityState.ADD

    private fun sendNote() {
        // Nothing is sent unless the note text is not blank or at least one file is attached.
        if(!isNullOrEmptyOrBlankValue(requireView().findViewById<EditText>(R.id.etNote).text) || listNoteFileInput.isNotEmpty()) {
            if (editNote == null) {
                // In ADD state, notes are only put into the local notes list and shown through
                // noteFragment; the presenter is not called.
                if (state == EntityState.ADD) {
                    if(listNoteFileInput.isNotEmpty()){
                        showDialogLoading()
                        noteFragment?.uploadImage(listNoteFileInput) { uploadFileLink ->
                            hideDialogLoading()
                            // Inserting at index 0 puts the newest note at the top. If
                            // mLateInEarlyOut or its notes is null, the note is dropped.
                            mLateInEarlyOut?.notes?.add(
                                0, Note(
                                    content = requireView().findViewById<EditText>(R.id.etNote).text.toString(),
                                    createdDate = convertDateToString(Calendar.getInstance().time),
                                    noteType = ENoteType.LATE_IN_EARLY_OUT.value,
                                    createdBy = AppPreferences.cacheUserCAndB?.userInfo?.userID,
                                    createdByName = AppPreferences.cacheUserCAndB?.userInfo?.fullName,
                                    tenantID = AppPreferences.cacheUserCAndB?.userInfo?.tenantID,
                                    state = EntityState.ADD,
                                    fileAttachs = Gson().toJson(uploadFileLink))
                            )
                            noteFragment?.setFullNote(mLateInEarlyOut?.notes)
                            // This runs inside the upload callback, so the context is checked in
                            // case the fragment has detached by then.
                            context?.let { MISACommon.hideKeyBoard(it) }
                        }
                    }else{
                        mLateInEarlyOut?.notes?.add(
                            0, Note(
                                content = requireView().findViewById<EditText>(R.id.etNote).text.toString(),
                                createdDate = DateTimeUtil.convertDateToString(Calendar.getInstance().time, "yyyy-MM-dd'T'HH:mm:ss.SSS"),
                                noteType = ENoteType.LATE_IN_EARLY_OUT.value,
                                createdBy = AppPreferences.cacheUserCAndB?.userInfo?.userID,
                                createdByName = AppPreferences.cacheUserCAndB?.userInfo?.fullName,
                                tenantID = AppPreferences.cacheUserCAndB?.userInfo?.tenantID,
                                state = EntityState.ADD,
                            )
                        )
                        noteFragment?.setFullNote(mLateInEarlyOut?.notes)
                        MISACommon.hideKeyBoard(mActivity)
                    }
                  }
                else {
                    if(listNoteFileInput.isNotEmpty()){
                        showDialogLoading()
                        noteFragment?.uploadImage(listNoteFileInput) { uploadFileLink ->
                            hideDialogLoading()
                            // A new note is sent with mode 1 and a null note ID. An edit is sent
                            // with mode 2 and editNote's noteID.
                            mPresenter.addEditNoteLateInEarlyOut(
                                requireView().findViewById<EditText>(R.id.etNote).text.toString(),
                                mLateInEarlyOut?.lateInEarlyOutID ?: 0,
                                1,
                                null,
                                Gson().toJson(uploadFileLink)
                            )
                        }
                    }else{
                        mPresenter.addEditNoteLateInEarlyOut(
                            requireView().findViewById<EditText>(R.id.etNote).text.toString(),
                            mLateInEarlyOut?.lateInEarlyOutID ?: 0,
                            1,
                            null,
                            Gson().toJson(arrayListOf<DataUploadFileEntity>()))
                    }
                }
            } else {
                if (state == EntityState.ADD) {
                    // A file whose fileId is blank has not been uploaded yet; one with a fileId is
                    // already stored, so only the blank ones go to uploadImage.
                    val listAddItem = listNoteFileInput.filter {
                        isNullOrEmptyOrBlankValue(it.fileId)
                    }
                    if (listAddItem.isNotEmpty()) {
                        showDialogLoading()
                        // This recomputes the same filter as listAddItem, so that the value passed
                        // to uploadImage is an ArrayList.
                        noteFragment?.uploadImage(listNoteFileInput.filterTo(ArrayList()) {
                            isNullOrEmptyOrBlankValue(it.fileId)
                        }) { uploadFileLink ->
                            hideDialogLoading()
                            // The edited note is changed in place; nothing is added to notes.
                            editNote?.content = requireView().findViewById<EditText>(R.id.etNote).text.toString()
                            val listFileAttachs = arrayListOf<DataUploadFileEntity>()
                            val listNoteItem = listNoteFileInput.filterTo(ArrayList()) {
                                !isNullOrEmptyOrBlankValue(it.fileId)
                            }
                            // Already stored files come first and newly uploaded ones follow. For
                            // example, 2 kept files and 1 new upload give 3 entries in that order.
                            listFileAttachs.addAll(listNoteItem.map {
                                DataUploadFileEntity().apply {
                                    fileID = it.fileId
                                    fileName = it.fileName
                                }
                            }.toList())
                            listFileAttachs.addAll(uploadFileLink.map {
                                // Serialising the upload result and parsing it back copies its
                                // fields by matching JSON names into DataUploadFileEntity.
                                Gson().fromJson(Gson().toJson(it),DataUploadFileEntity::class.java)
                            }.toList())
                            editNote?.fileAttachs = Gson().toJson(listFileAttachs)
                            // Clearing editNote sends the next send through the new-note path.
                            editNote = null
                            listNoteFileInput.clear()
                            noteFragment?.setFullNote(mLateInEarlyOut?.notes)
                            context?.let { MISACommon.hideKeyBoard(it) }
                        }
                    } else {
                        editNote?.content = requireView().findViewById<EditText>(R.id.etNote).text.toString()
                        // This branch runs only when no file has a blank fileId, so every entry
                        // keeps its existing ID. An empty file list is stored as "[]".
                        editNote?.fileAttachs = Gson().toJson(listNoteFileInput.map { DataUploadFileEntity().apply { fileID = it.fileId; fileName = it.fileName } }.toList())
                        editNote = null
                        listNoteFileInput.clear()
                        noteFragment?.setFullNote(mLateInEarlyOut?.notes)
                        MISACommon.hideKeyBoard(mActivity)
                    }
                } else {
                    val listAddItem = listNoteFileInput.filter {
                        isNullOrEmptyOrBlankValue(it.fileId)
                    }
                    if (listAddItem.isNotEmpty()) {
                        showDialogLoading()
                        noteFragment?.uploadImage(listNoteFileInput.filterTo(ArrayList()) {
                            isNullOrEmptyOrBlankValue(it.fileId)
                        }) { uploadFileLink ->
                            hideDialogLoading()
                            editNote?.content = requireView().findViewById<EditText>(R.id.etNote).text.toString()
                            val listFileAttachs = arrayListOf<DataUploadFileEntity>()
                            val listNoteItem = listNoteFileInput.filterTo(ArrayList()) {
                                !isNullOrEmptyOrBlankValue(it.fileId)
                            }
                            listFileAttachs.addAll(listNoteItem.map {
                                DataUploadFileEntity().apply {
                                    fileID = it.fileId
                                    fileName = it.fileName
                                }
                            }.toList())
                            listFileAttachs.addAll(uploadFileLink.map {
                                Gson().fromJson(Gson().toJson(it),DataUploadFileEntity::class.java)
                            }.toList())
                            editNote?.fileAttachs = Gson().toJson(listFileAttachs)
                            // fileAttachs is built before this call, so the presenter gets both
                            // the kept and the newly uploaded files.
                            mPresenter.addEditNoteLateInEarlyOut(requireView().findViewById<EditText>(R.id.etNote).text.toString(),
                                mLateInEarlyOut?.lateInEarlyOutID ?: 0,
                                2,
                                editNote?.noteID,
                                editNote?.fileAttachs
                            )
                            editNote = null
                            context?.let { MISACommon.hideKeyBoard(it) }
                        }
                    } else {
                        editNote?.content = requireView().findViewById<EditText>(R.id.etNote).text.toString()
                        editNote?.fileAttachs = Gson().toJson(listNoteFileInput.map { DataUploadFileEntity().apply { fileID = it.fileId; fileName = it.fileName } }.toList())
                        mPresenter.addEditNoteLateInEarlyOut(
                            requireView().findViewById<EditText>(R.id.etNote).text.toString(),
                            mLateInEarlyOut?.lateInEarlyOutID ?: 0,
                            2,
                            editNote?.noteID,
                            editNote?.fileAttachs
                        )
                    }
                }
            }
        }
    }
}
