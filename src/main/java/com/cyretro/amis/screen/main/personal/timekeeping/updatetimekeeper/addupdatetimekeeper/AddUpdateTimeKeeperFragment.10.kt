package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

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
import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import java.util.Calendar

class AddUpdateTimeKeeperFragment: BaseFragment<IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentPresenter>(),
    IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentView {

    var editNote: Note? = null

    var noteFragment: NoteFragmentForAllApplication? = null

    lateinit var updateTimekeeper: UpdateTimekeeper

    var listNoteFileInput = arrayListOf<FileModel>()

    private var state = EntityState.ADD

    // Adds a new note or saves the edited one, uploading first the files that have no id yet
    private fun sendNote(){
        // A note needs either non-blank text or at least one file. Blank text with files still
        // goes through, and the note is saved with the raw text.
        val note = requireView().findViewById<EditText>(R.id.etNote).text.isNullOrEmptyOrBlankValue()
        if (note && listNoteFileInput.isEmpty()) return

            // A null editNote means a new note is being written. Otherwise the note held in
            // editNote is being edited.
            if (editNote == null) {
                // In ADD state, notes are only kept in updateTimekeeper.notes and shown locally.
                // The other states send each note through the presenter.
                if (state == EntityState.ADD) {
                    if (listNoteFileInput.isNotEmpty()) {
                        showDialogLoading()
                        noteFragment?.uploadImage(listNoteFileInput) {
                            hideDialogLoading()
                            // Index 0 puts the newest note first. If notes is null, nothing is
                            // added, but the list is still passed to setFullNote.
                            updateTimekeeper.notes?.add(
                                0, Note(
                                    content = requireView().findViewById<EditText>(R.id.etNote).text.toString(),
                                    type = ENoteType.UPDATE_TIME_KEEPER.value, userCreated = AppPreferences.cacheUserCAndB?.userInfo?.userID,
                                    userCreatedName = AppPreferences.cacheUserCAndB?.userInfo?.fullName,
                                    createdTime = convertDateToString(Calendar.getInstance().time),
                                    fileAttachs = Gson().toJson(it),
                                    entityState = EntityState.ADD, tenantId = AppPreferences.cacheUserCAndB?.userInfo?.tenantID
                                )
                            )
                            noteFragment?.setFullNote(updateTimekeeper.notes)
                            // The keyboard is hidden only if the fragment is still attached when
                            // the upload finishes.
                            context?.let { it1 ->
                                MISACommon.hideKeyBoard(
                                    it1
                                )
                            }

                        }

                    } else {
                        updateTimekeeper.notes?.add(
                            0, Note(
                                content = requireView().findViewById<EditText>(R.id.etNote).text.toString(),
                                type = ENoteType.UPDATE_TIME_KEEPER.value,
                                userCreated = AppPreferences.cacheUserCAndB?.userInfo?.userID,
                                userCreatedName = AppPreferences.cacheUserCAndB?.userInfo?.fullName,
                                createdTime = DateTimeUtil.convertDateToString(
                                    Calendar.getInstance().time,
                                    "yyyy-MM-dd'T'HH:mm:ss.SSS"
                                ),
                                tenantId = AppPreferences.cacheUserCAndB?.userInfo?.tenantID,
                                entityState = EntityState.ADD,
                            )
                        )
                        noteFragment?.setFullNote(updateTimekeeper.notes)
                        MISACommon.hideKeyBoard(mActivity)
                    }
                } else {
                    if (listNoteFileInput.isNotEmpty()) {
                        showDialogLoading()
                        noteFragment?.uploadImage(listNoteFileInput) {
                            hideDialogLoading()
                            // A new note is sent with type 1 and no noteId. A missing
                            // updateTimekeeperID is sent as 0.
                            mPresenter.addEditNote(
                                content = requireView().findViewById<EditText>(R.id.etNote).text.toString(),
                                timekeeperId = updateTimekeeper.updateTimekeeperID ?: 0, type = 1, noteId = null, fileAttach = Gson().toJson(it)
                            )
                        }
                    } else {
                        mPresenter.addEditNote(
                            content = requireView().findViewById<EditText>(R.id.etNote).text.toString(),
                            timekeeperId = updateTimekeeper.updateTimekeeperID ?: 0,
                            type = 1, noteId = null, fileAttach = Gson().toJson(arrayListOf<String>())
                        )
                    }

                }
            }
            else {
                if (state == EntityState.ADD) {
                    // Only files with a blank fileId still need uploading. Files that already have
                    // an id are reused as they are.
                    if (listNoteFileInput.filter { it.fileId.isNullOrEmptyOrBlankValue() }.isNotEmpty()){
                        showDialogLoading()
                        noteFragment?.uploadImage(arrayListOf<FileModel>().also { listOfFileModelHasFile ->
                            listNoteFileInput.filter { it.fileId.isNullOrEmptyOrBlankValue() }.let { listOfFileInputHasFile ->
                                listOfFileModelHasFile.addAll(listOfFileInputHasFile)
                            }
                        }) {
                            hideDialogLoading()
                            // The edit is written onto the editNote object itself. No element of
                            // notes is replaced before setFullNote redraws them.
                            editNote?.content = requireView().findViewById<EditText>(R.id.etNote).text.toString()
                            //merge files that already have an id with the newly uploaded ones
                            val listFile = arrayListOf<Any>()
                            val listFileInput = arrayListOf<FileModel>().also { arr ->
                                listNoteFileInput.filter { it.fileId.isNullOrEmptyOrBlankValue().not() }.let { listOfHasId ->
                                    arr.addAll(listOfHasId)
                                }
                            }
                            // Files that already have ids come first and newly uploaded ones
                            // follow. For example, 2 kept files plus 1 upload give 3 entries in
                            // that order.
                            listFile.addAll(listFileInput.map { input ->
                                DataUploadFileEntity().also { mData ->
                                    mData.fileID = input.fileId
                                    mData.fileName = input.fileName
                                }
                            })
                            // The JSON round-trip turns each upload result into a
                            // DataUploadFileEntity, copying the fields whose names match.
                            listFile.addAll(it.map { data ->
                                Gson().fromJson(Gson().toJson(data), DataUploadFileEntity::class.java)
                            })
                            editNote?.fileAttachs = Gson().toJson(listFile)
                            // Clearing editNote makes the next send add a new note instead of
                            // editing this one.
                            editNote = null
                            listNoteFileInput.clear()
                            noteFragment?.setFullNote(updateTimekeeper.notes)
                            context?.let { it1 ->
                                MISACommon.hideKeyBoard(
                                    it1
                                )
                            }

                        }
                    }else{
                        //Case add note have file and not change file
                        editNote?.content = requireView().findViewById<EditText>(R.id.etNote).text.toString()
                        // No file here has a blank id, so every input maps straight to its id and
                        // name. An empty input list gives "[]".
                        editNote?.fileAttachs = Gson().toJson(listNoteFileInput.map {
                            DataUploadFileEntity().also { mData ->
                                mData.fileID = it.fileId
                                mData.fileName = it.fileName
                            }
                        })
                        editNote?.content = requireView().findViewById<EditText>(R.id.etNote).text.toString()
                        editNote = null
                        noteFragment?.setFullNote(updateTimekeeper.notes)
                        MISACommon.hideKeyBoard(mActivity)
                    }
                }
                else {
                    // This is the same split as the ADD case: only files without an id are
                    // uploaded before merging.
                    if (listNoteFileInput.filter { it.fileId.isNullOrEmptyOrBlankValue() }.isNotEmpty()){
                        showDialogLoading()
                        noteFragment?.uploadImage(arrayListOf<FileModel>().also { listOfFileModelHasFile ->
                            listNoteFileInput.filter { it.fileId.isNullOrEmptyOrBlankValue() }.let { listOfFileInputHasFile ->
                                listOfFileModelHasFile.addAll(listOfFileInputHasFile)
                            }
                        }) {
                            hideDialogLoading()
                            editNote?.content = requireView().findViewById<EditText>(R.id.etNote).text.toString()
                            //merge files that already have an id with the newly uploaded ones
                            val listFile = arrayListOf<Any>()
                            val listFileInput = arrayListOf<FileModel>().also { arr ->
                                listNoteFileInput.filter { it.fileId.isNullOrEmptyOrBlankValue().not() }.let { listOfHasId ->
                                    arr.addAll(listOfHasId)
                                }
                            }
                            listFile.addAll(listFileInput.map { input ->
                                DataUploadFileEntity().also { mData ->
                                    mData.fileID = input.fileId
                                    mData.fileName = input.fileName
                                }
                            })
                            listFile.addAll(it.map { data ->
                                Gson().fromJson(Gson().toJson(data), DataUploadFileEntity::class.java)
                            })
                            editNote?.fileAttachs = Gson().toJson(listFile)
                            // An edit is sent with type 2 and the note's own id. This call must
                            // run before editNote is cleared below, because it reads noteID and
                            // fileAttachs from editNote.
                            mPresenter.addEditNote(
                                content = requireView().findViewById<EditText>(R.id.etNote).text.toString(),
                                timekeeperId = updateTimekeeper.updateTimekeeperID ?: 0,
                                type = 2, noteId = editNote?.noteID, fileAttach = editNote?.fileAttachs
                            )
                            editNote = null
                            listNoteFileInput.clear()
                            context?.let { it1 ->
                                MISACommon.hideKeyBoard(
                                    it1
                                )
                            }

                        }
                    }else{
                        editNote?.content = requireView().findViewById<EditText>(R.id.etNote).text.toString()
                        // Every file in the input already has an id, so the attachment list is
                        // rebuilt from ids and names alone.
                        editNote?.fileAttachs = Gson().toJson(listNoteFileInput.map {
                            DataUploadFileEntity().also { mData ->
                                mData.fileID = it.fileId
                                mData.fileName = it.fileName
                            }
                        })
                        mPresenter.addEditNote(
                            content = requireView().findViewById<EditText>(R.id.etNote).text.toString(),
                            timekeeperId = updateTimekeeper.updateTimekeeperID ?: 0,
                            type = 2, noteId = editNote?.noteID, fileAttach = editNote?.fileAttachs
                        )
                    }
                }
            }
    }
}
