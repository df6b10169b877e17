package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.data.entities.changeshift.ChangeShiftEmployee
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.chooseemployee.ChooseEmployeeActivity
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.EChooseEmployee
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.RejectDialog
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter

class AddEditAbsentFragment : BaseFragment<AddEditAbsentPresenter>(),
    IAddEditAbsentContract.IAddEditAttendanceView {
    private val requestCode = 0
    var mAttendance: Attendance? = null
    private var noteFragment: NoteFragmentForAllApplication? = null
    var state = EntityState.ADD
    private var fromCameraActivity = false
    private var listNoteFileInput = ArrayList<FileModel>()
    private var editNote: Note? = null
    private var noteImageInputAdapter: NoteInputImageAdapter? = null
    lateinit var mLeaveApplicationEntity: LeaveApplicationEntity
    private var onClickChooseImageComment = false

    private fun onChooseEmployeeClick(view: View) {
        // briefly disable the view
        MISACommon.disableView(view)
        // Read-only states cannot change employees. The view has still been disabled briefly
        // before returning.
        if (state == EntityState.VIEW || state == EntityState.VIEW_AND_DO_NOTHING) {
            return
        }
        val mIntent = Intent(
            context,
            ChooseEmployeeActivity::class.java
        )
        mIntent.putExtra(
            MISAConstant.SCREEN_TITLE,
            getString(R.string.attendance_employee)
        )
        // Multiple employees can be selected.
        mIntent.putExtra(MISAConstant.SINGLE_CHOOSE_MODE, false)
        mIntent.putExtra(
            "CHOOSE_EMPLOYEE_TYPE",
            EChooseEmployee.ATTENDANCE_EMPLOYEE
        )
        mIntent.putExtra("FROM_DATE_KEY", mAttendance?.fromDate)
        mIntent.putExtra("TO_DATE_KEY", mAttendance?.toDate)
        mIntent.putExtra("ATTENDANCE_TYPE_ID", mAttendance?.attendanceTypeID)
        // The selection list is sent only when employees exist. Employees with a null state count
        // as not deleted.
        if (mAttendance?.employeeAttendance?.isNotEmpty() == true) {
            // pass the already selected employees, leaving out deleted ones (state 3)
            mIntent.putExtra(
                MISAConstant.LIST_SELECTED_EMPLOYEE,
                Gson().toJson(
                    mAttendance?.employeeAttendance?.asSequence()
                        ?.filter { employee: ChangeShiftEmployee ->
                            employee.state == null || employee.state != 3
                        }?.toCollection(ArrayList())
                )
            )
        }
        // The result arrives with requestCode 0.
        startActivityForResult(mIntent, requestCode)
    }

    private fun onAttachImageClick(view: View) {
        // briefly disable the view
        MISACommon.disableView(view)
        // Set before opening the picker so that the focus loss it causes does not clear the note
        // draft in onNoteFocusChanged.
        onClickChooseImageComment = true
        noteFragment?.selectPictureComment(
        )
    }

    private fun onCaptureImageClick(view: View) {
        // briefly disable the view
        MISACommon.disableView(view)
        onClickChooseImageComment = true
        noteFragment?.onCaptureImage()
    }

    private fun onChooseAttachmentClick(view: View) {
        // briefly disable the view
        MISACommon.disableView(view)
        onClickChooseImageComment = true
        noteFragment?.chooseAttachment()
    }

    private fun onSendNoteClick(view: View) = sendNote()

    private fun onNoteFieldClick(view: View) {
        requireView().findViewById<LinearLayout>(R.id.lnNote)?.visibility =
            View.VISIBLE
        // The attachment strip is shown only when files are already attached to the draft.
        requireView().findViewById<RecyclerView>(R.id.rvImgNote)?.visibility =
            if (listNoteFileInput.isNotEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        requireView().findViewById<LinearLayout>(R.id.lnFakeNote)?.visibility =
            View.GONE
        MISACommon.showKeyboardWithEditText(requireView().findViewById(R.id.etNote))
        requireView().findViewById<EditText>(R.id.etNote).requestFocus()
        // While a note is being typed in ADD mode, the bottom buttons are hidden. They come back
        // when the note loses focus.
        if (state == EntityState.ADD) {
            requireView().findViewById<LinearLayout>(R.id.rlBottomButton)?.visibility =
                View.GONE
        }

    }

    private fun onNoteFocusChanged(hasFocus: Boolean) {
        // requireView throws when the fragment has no view, and a focus callback can arrive then.
        // The exception is passed to handleException instead of crashing.
        try {
            // When focus has already moved to the reason or day-off field, none of this handling
            // runs, so the note panel and its draft stay as they are.
            if (requireView().findViewById<EditText>(R.id.etReason) != null && !requireView().findViewById<EditText>(
                    R.id.etReason
                ).isFocused && !requireView().findViewById<EditText>(R.id.etDayOff).isFocused
            ) {
                if (!hasFocus) {
                    if (state == EntityState.ADD) {
                        requireView().findViewById<LinearLayout>(R.id.rlBottomButton)?.visibility =
                            View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.rlBottomAction)?.visibility =
                            View.GONE
                    }
                    // Losing focus because an image or attachment picker opened, or because of a
                    // camera return, keeps the typed text and the selected files. Any other focus
                    // loss discards the draft.
                    if (!onClickChooseImageComment && !fromCameraActivity) {
                        requireView().findViewById<EditText>(R.id.etNote)
                            .setText("")
                        editNote = null
                        listNoteFileInput.clear()
                        noteImageInputAdapter?.notifyDataSetChanged()
                    }
                    // After a camera return, the note panel stays open so the captured image shows
                    // in the input strip.
                    if (!fromCameraActivity) {
                        requireView().findViewById<RecyclerView>(R.id.rvImgNote)?.visibility =
                            View.GONE
                        requireView().findViewById<LinearLayout>(R.id.lnNote)?.visibility =
                            View.GONE
                        requireView().findViewById<LinearLayout>(R.id.lnFakeNote)?.visibility =
                            View.VISIBLE
                    }

                } else {
                    // Posted to the scroll view so the scroll runs after the current message has
                    // been handled, not in the middle of the focus change.
                    requireView().findViewById<NestedScrollView>(R.id.nsv).post {
                        scrollNoteToEnd()
                    }

                    if (state == EntityState.ADD) {
                        requireView().findViewById<LinearLayout>(R.id.rlBottomButton)?.visibility =
                            View.GONE
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun scrollNoteToEnd() {
        requireView().findViewById<NestedScrollView>(R.id.nsv).fullScroll(View.FOCUS_DOWN)
        requireView().findViewById<EditText>(R.id.etNote).requestFocus()
    }

    private fun onRejectClick(view: View) {
        val rejectDialog =
            RejectDialog(arrayListOf(mLeaveApplicationEntity)) {
                hideKeyboardAndPop()
            }
        rejectDialog.show(mActivity.supportFragmentManager)
    }

    private fun hideKeyboardAndPop() {
        MISACommon.hideKeyBoard(requireContext())
        navigator.popFragment()
    }

    private fun showDuplicateWarning() {
        MISACommon.hideKeyBoard(requireContext())
        val notificationDialog = ModernDialogInfo.newInstance(
            getString(R.string.notification),
            getString(R.string.error_warning_duplicate).format(mLeaveApplicationEntity.fullName)
        )
        notificationDialog.show(childFragmentManager)
    }
    private fun onApproveClick(view: View) {
        // the approval process was changed meanwhile
        if ((!MISACommon.isMisa() && mAttendance?.isProcess == true) ||
            !mAttendance?.processInformation.isNullOrEmptyOrBlankValue()
        ) {
            if (mAttendance?.nextStep == -1) {
                val notificationDialog = ModernDialogInfo.newInstance(
                    getString(R.string.notification),
                    getString(R.string.process_changed)
                )
                notificationDialog.show(childFragmentManager)
                return
            }
        }

        if (!MISACommon.isMisa()) {
            mPresenter.checkOverDue(mLeaveApplicationEntity.attendance?.attendanceID.toString()) { overdueResponse ->
                if (overdueResponse != null) {
                    // The application is approved only when every item is valid. If all are
                    // expired, the overdue dialog shows. Any other result does nothing.
                    if (overdueResponse.isAllValid == true) {
                        approve(
                            arrayListOf(mLeaveApplicationEntity),
                            { hideKeyboardAndPop() },
                            { showDuplicateWarning() }
                        )
                    } else if (overdueResponse.isAllExpired == true) {
                        val notificationDialog = ModernDialogInfo.newInstance(
                            getString(R.string.notification),
                            getString(R.string.application_approve_overdue)
                        )
                        notificationDialog.show(childFragmentManager)
                    }
                } else {
                    MISACommon.showToastError(
                        requireContext(),
                        getString(R.string.ApplicationError)
                    )
                }
            }
        } else {
            // Under isMisa, approval goes ahead without the overdue check.
            approve(
                arrayListOf(mLeaveApplicationEntity),
                { hideKeyboardAndPop() },
                { showDuplicateWarning() }
            )
        }
    }
}
