package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.widget.EditText
import com.google.gson.Gson
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.ENoteType
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import java.util.Calendar

/**
 * Nơi thêm sửa xin nghỉ phép
 */
class AddEditAbsentFragment : BaseFragment<AddEditAbsentPresenter>(),
    IAddEditAbsentContract.IAddEditAttendanceView {
    //<editor-fold desc="Properties">
    var editNote: Note? = null
    internal var mAttendance: Attendance? = null
    var noteFragment: NoteFragmentForAllApplication? = null
    var listNoteFileInput: ArrayList<FileModel> = arrayListOf()
    internal var state: Int = EntityState.ADD

    /**
     * Gửi bình luận
     */
    private fun sendNote() {
        try {
            // Nothing is sent when the note text is blank and no file is attached. A note with
            // only files, or only text, still goes through.
            if (view!!.findViewById<EditText>(R.id.etNote).text.isNullOrEmptyOrBlankValue() && listNoteFileInput.isNullOrEmpty()) {
                return
            }

            // A null editNote means a new note is being written. Otherwise the text and files
            // replace the content of that existing note.
            if (editNote == null) {
                // While the application is still in ADD state, notes live only in
                // mAttendance.notes and are not sent through the presenter. Each new note is
                // inserted at index 0, so the newest note shows first.
                if (state == EntityState.ADD) {
                    if (listNoteFileInput.isNullOrEmpty()) {
                        mAttendance?.notes?.add(
                            0,
                            Note(
                                content = view!!.findViewById<EditText>(R.id.etNote).text.toString(),
                                attendanceNoteID = ENoteType.ATTENDANCE.value,
                                createUserID = AppPreferences.cacheUserCAndB?.userInfo?.userID,
                                userName = AppPreferences.cacheUserCAndB?.userInfo?.fullName,
                                tenantID = AppPreferences.cacheUserCAndB?.userInfo?.tenantID,
                                createdDate = convertDateToString(Calendar.getInstance().time),
                                state = EntityState.ADD
                            )
                        )
                        noteFragment?.setFullNote(mAttendance?.notes)
                        context?.let { MISACommon.hideKeyBoard(it) }
                    } else {
                        // đăng lên file
                        showDialogLoading()
                        // The note text is read from etNote only when the upload callback runs, so
                        // any edits made during the upload are included.
                        noteFragment?.uploadImage(listNoteFileInput) { dataUploadFileEntity ->
                            hideDialogLoading()
                            mAttendance?.notes?.add(
                                0,
                                Note(
                                    content = view!!.findViewById<EditText>(R.id.etNote).text.toString(),
                                    attendanceNoteID = ENoteType.ATTENDANCE.value,
                                    createUserID = AppPreferences.cacheUserCAndB?.userInfo?.userID,
                                    userName = AppPreferences.cacheUserCAndB?.userInfo?.fullName,
                                    tenantID = AppPreferences.cacheUserCAndB?.userInfo?.tenantID,
                                    createdDate = convertDateToString(Calendar.getInstance().time),
                                    state = EntityState.ADD,
                                    fileAttachs = Gson().toJson(dataUploadFileEntity)
                                )
                            )
                            noteFragment?.setFullNote(mAttendance?.notes)
                            context?.let { MISACommon.hideKeyBoard(it) }
                        }
                    }
                } else {
                    // nếu đơn đang sửa
                    if (!listNoteFileInput.isNullOrEmpty()) {
                        // đăng lên file
                        showDialogLoading()
                        // In edit state the note is sent through the presenter only after the
                        // upload returns, with the upload result serialized into fileAttachs.
                        noteFragment?.uploadImage(listNoteFileInput) { dataUploadFileEntity ->
                            hideDialogLoading()
                            // đăng lên thành công thì gửi lên dat
                            mPresenter.addEditNote(
                                view!!.findViewById<EditText>(R.id.etNote).text.toString(),
                                mAttendance?.attendanceID ?: 0,
                                1,
                                null,
                                fileAttachs = Gson().toJson(dataUploadFileEntity)
                            )
                        }
                    } else {
                        // Even with no files, fileAttachs is sent as a serialized empty list
                        // ("[]") rather than null.
                        mPresenter.addEditNote(
                            view!!.findViewById<EditText>(R.id.etNote).text.toString(),
                            mAttendance?.attendanceID ?: 0, 1, null, fileAttachs = Gson().toJson(
                                arrayListOf<DataUploadFileEntity>()
                            )
                        )
                    }
                }
            } else {
                // sửa ghi chú:
                // nếu đơn đang thêm mới
                if (state == EntityState.ADD) {
                    // đăng lên file
                    // chia file thành file cũ file mới
                    // list file cũ: fileID isNotBlank
                    val listTemp = arrayListOf<FileModel>()
                    // A FileModel with a blank fileId has not been uploaded yet. Only those go to
                    // uploadImage; files that already have an ID are reused as they are.
                    listTemp.addAll(listNoteFileInput.filter { it.fileId.isNullOrEmptyOrBlankValue() })
                    // đăng lên file
                    if (listTemp.isNotEmpty()) {
                        showDialogLoading()
                        noteFragment?.uploadImage(listTemp) { dataUploadFileEntity ->
                            hideDialogLoading()
                            editNote?.content = view!!.findViewById<EditText>(R.id.etNote).text.toString()
                            // file cũ
                            val listFileFinal = arrayListOf<DataUploadFileEntity>()
                            // The final attachment list holds the files already on the note first,
                            // rebuilt from fileId and fileName, followed by the newly uploaded
                            // ones.
                            listFileFinal.addAll(listNoteFileInput.filter { !it.fileId.isNullOrEmptyOrBlankValue() }
                                .map {
                                    DataUploadFileEntity().apply {
                                        this.fileID = it.fileId
                                        this.fileName = it.fileName
                                    }
                                })
                            // file mới
                            listFileFinal.addAll(dataUploadFileEntity.map {
                                // Each upload result element is turned into a DataUploadFileEntity
                                // through a Gson toJson/fromJson round trip.
                                Gson().fromJson(Gson().toJson(it), DataUploadFileEntity::class.java)
                            })
                            // rồi đến file mới đăng tải lên để lấy id xong trộn vào listFileFinalModel
                            editNote?.fileAttachs = Gson().toJson(listFileFinal)
                            // Clearing editNote and the file list ends editing, so the next send
                            // creates a new note instead of overwriting this one.
                            editNote = null
                            listNoteFileInput.clear()
                            // setFullNote redraws the list from mAttendance.notes, which now holds
                            // the changed editNote.
                            noteFragment?.setFullNote(mAttendance?.notes)
                            context?.let { MISACommon.hideKeyBoard(it) }
                        }
                    } else {
                        // file cũ
                        val listFileFinal = arrayListOf<DataUploadFileEntity>()
                        listFileFinal.addAll(listNoteFileInput.filter { !it.fileId.isNullOrEmptyOrBlankValue() }
                            .map {
                                DataUploadFileEntity().apply {
                                    this.fileID = it.fileId
                                    this.fileName = it.fileName
                                }
                            })
                        // With no new files, only the existing attachments and the new text are
                        // kept on the note.
                        editNote?.content = view!!.findViewById<EditText>(R.id.etNote).text.toString()
                        editNote?.fileAttachs = Gson().toJson(listFileFinal)
                        editNote = null
                        listNoteFileInput.clear()
                        noteFragment?.setFullNote(mAttendance?.notes)
                        context?.let { MISACommon.hideKeyBoard(it) }
                    }
                } else {
                    // nếu đơn đang sửa
                    val listTemp = arrayListOf<FileModel>()
                    listTemp.addAll(listNoteFileInput.filter { it.fileId.isNullOrEmptyOrBlankValue() })
                    // list file cũ: fileID isNotBlank
                    if (listTemp.isNotEmpty()) {
                        showDialogLoading()
                        // In edit state, new files are uploaded first. The merged attachment list
                        // is then sent with mode 2 and the note's noteID.
                        noteFragment?.uploadImage(listTemp) { dataUploadFileEntity ->
                            hideDialogLoading()
                            // file cũ
                            val listFileFinal = arrayListOf<DataUploadFileEntity>()
                            listFileFinal.addAll(listNoteFileInput.filter { !it.fileId.isNullOrEmptyOrBlankValue() }
                                .map {
                                    DataUploadFileEntity().apply {
                                        this.fileID = it.fileId
                                        this.fileName = it.fileName
                                    }
                                })
                            // file mới
                            listFileFinal.addAll(dataUploadFileEntity.map {
                                Gson().fromJson(Gson().toJson(it), DataUploadFileEntity::class.java)
                            })
                            editNote?.content = view!!.findViewById<EditText>(R.id.etNote).text.toString()
                            // rồi đến file mới đăng tải lên để lấy id xong trộn vào listFileFinalModel
                            editNote?.fileAttachs = Gson().toJson(listFileFinal)

                            // sau khi đăng file thì gửi lên server
                            mPresenter.addEditNote(
                                view!!.findViewById<EditText>(R.id.etNote).text.toString(),
                                mAttendance?.attendanceID ?: 0, 2, editNote?.noteID,
                                fileAttachs = editNote?.fileAttachs
                            )
                            // editNote is cleared only after addEditNote, because that call reads
                            // editNote's noteID and fileAttachs.
                            editNote = null
                            listNoteFileInput.clear()
                            context?.let { MISACommon.hideKeyBoard(it) }
                        }
                    } else {
                        editNote?.content = view!!.findViewById<EditText>(R.id.etNote).text.toString()

                        // Every entry here already has a fileId, since listTemp was empty, so all
                        // of them are kept as existing attachments.
                        editNote?.fileAttachs = Gson().toJson(listNoteFileInput.map {
                            DataUploadFileEntity().apply {
                                this.fileID = it.fileId
                                this.fileName = it.fileName
                            }
                        })
                        // req luon đến data
                        mPresenter.addEditNote(
                            view!!.findViewById<EditText>(R.id.etNote).text.toString(),
                            mAttendance?.attendanceID ?: 0, 2, editNote?.noteID,
                            fileAttachs = editNote?.fileAttachs
                        )
                    }


                }
            }
        } catch (e: Exception) {
            // Any exception thrown while building or adding the note is passed to
            // MISACommon.handleException instead of propagating.
            MISACommon.handleException(e)
        }

    }
    //</editor-fold>
}
