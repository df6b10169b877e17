package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.os.Bundle
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.CnbLayOutForm
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import io.reactivex.disposables.CompositeDisposable

class AddEditAbsentFragment : BaseFragment<AddEditAbsentPresenter>(),
    IAddEditAbsentContract.IAddEditAttendanceView {
    private var ofMe: Boolean? = false
    var fromCameraActivity: Boolean = false
    var mProcess: ApplicationProcessApproval? = null
    var onClickChooseImageComment: Boolean = false
    var noteFragment: NoteFragmentForAllApplication? = null
    var noteImageInputAdapter: NoteInputImageAdapter? = null
    /**
     * ofMe and this flag are nullable, so null is a separate value from false.
     */
    var mShowEmployeeAttendance: Boolean? = null
    var senderOverBalance: Double? = 0.0
    var mAttendanceType: AttendanceType? = null
    var isWarningDuplicateAttendace: Boolean = false
    private var mAttendance: Attendance? = null
    var listNoteFileInput: ArrayList<FileModel> = arrayListOf()
    var addEditSuccessConsumer: (() -> Unit) = {}
    var editNote: Note? = null
    var RemainLeaveDayToMonth: Double = 0.0
    var selectedSingeEmployee: ArrayList<AttendanceEmployee>? = null
    var listLayoutForm: ArrayList<CnbLayOutForm>? = null
    private var state: Int = EntityState.ADD
    var numLeaveCurrentYear: Double? = 0.0
    private lateinit var mLeaveApplicationEntity: LeaveApplicationEntity
    override fun getLayoutId(): Int {
        return R.layout.fragment_add_edit_absent
    }
    override fun getPresenter(): AddEditAbsentPresenter {
        // Each call creates a new presenter with its own CompositeDisposable.
        return AddEditAbsentPresenter(this, CompositeDisposable())
    }
    override fun onLimitSend(errorCode: Any?) {
        if (errorCode != null) {
            try {
                // Only a Double is converted, and toInt truncates it, so 3.7 shows as 3. Any other
                // non-null type shows 0, and a null errorCode shows no dialog at all.
                val limit = if (errorCode is Double) errorCode.toInt() else 0
                ModernDialogInfo.newInstance(
                    getString(R.string.notification),
                    String.format(getString(R.string.limit_send_absent), limit)

                ).show(childFragmentManager)
            }catch (ex:Exception){
                // Any failure while building or showing the dialog is handled here instead of
                // propagating to the caller.
                MISACommon.handleException(ex)
            }
        }

    }

    override fun onInvalidApproverRequest() {
        try {
            ModernDialogInfo.newInstance(
                getString(R.string.notification),
                getString(R.string.invalid_approver_request)
            ).show(childFragmentManager)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onNotExistApprovalName(s: String) {
        try {
            ModernDialogInfo.newInstance(
                getString(R.string.notification),
                s
            ).show(childFragmentManager)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
    override fun outOfAttendanceLeaveDay(message: String?) {
    try {
        ModernDialogInfo.newInstance(
            getString(R.string.notification),
            message ?: getString(R.string.outOfAttendanceLeaveDay)
        ).show(childFragmentManager)
    }catch (ex:Exception){
        MISACommon.handleException(ex)
    }
    }

    override fun onOverSubmitTimeRequest(additionalInformation:Int?) {
        try {
            MISACommon.showToastError(
                this.mActivity, String.format(
                    getString(R.string.addition_info_attendance),additionalInformation
                )
            )
        }catch (ex:Exception){
            MISACommon.handleException(ex)
        }
    }

    override fun warningDuplicateAttendance(message:String?){
        try {
            ModernDialogInfo.newInstance(
                getString(R.string.notification),
                message ?:  getString(R.string.warning_duplicate_attendance)
            ).show(childFragmentManager)
        }catch (ex:Exception){
            MISACommon.handleException(ex)
        }
    }
    companion object {
        fun newInstance(
            ofMe: Boolean? = false,
            state: Int,
            leaveApplicationEntity: LeaveApplicationEntity,
            consumer: (() -> Unit)
        ): AddEditAbsentFragment {
            // The arguments bundle stays empty; every input is held only in the fields assigned
            // below.
            val args = Bundle()
            val fragment = AddEditAbsentFragment()
            fragment.addEditSuccessConsumer = consumer
            // Without this call, state keeps its default of EntityState.ADD.
            fragment.state = state
            fragment.mAttendance = leaveApplicationEntity.attendance
            // mLeaveApplicationEntity is lateinit and set only here, so the fragment must be built
            // through newInstance before anything reads it.
            fragment.mLeaveApplicationEntity = leaveApplicationEntity
            fragment.ofMe = ofMe
            fragment.arguments = args
            return fragment
        }
    }
}
