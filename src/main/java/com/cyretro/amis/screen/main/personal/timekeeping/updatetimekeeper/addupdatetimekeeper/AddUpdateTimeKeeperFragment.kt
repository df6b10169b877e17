package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

import android.widget.EditText
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.CnBCommon
import com.cyretro.amis.common.CnbLayOutForm
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.ChildApplication
import com.cyretro.amis.data.entities.CnBUserOption
import com.cyretro.amis.data.entities.CnBUserOptionObject
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.UpdateTimeKeeperInsertParam
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.entities.updatetimekeeper.ReasonCategory
import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter

class AddUpdateTimeKeeperFragment :
    BaseFragment<IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentPresenter>(),
    IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentView {

    private var mApprovalID: Int? = null
    private var mApprovalName: String? = null

    private var stringValidStartTimeRange: String? = null
    private var stringValidBreakTimeRange: String? = null
    private var reasonCategory: ReasonCategory? = null
    public var mWorkingShiftID: Int? = null
    private var mWorkingShiftName: String? = null
    lateinit var updateTimekeeper: UpdateTimekeeper
    private val requestCode = 9999
    private var onClickChooseImageComment = false
    private var listNoteFileInput: ArrayList<FileModel> = ArrayList()
    private var fromCameraActivity: Boolean = false
    private var mProcess: ApplicationProcessApproval? = null
    private var listReasonCategory: ArrayList<ReasonCategory>? = null
    private var param: UpdateTimeKeeperInsertParam? = null
    private var consumer: (() -> Unit)? = null
    private var mTypeIntent: Int? = null
    private var editNote: Note? = null
    private var explanationDate: String? = null
    private var listLayoutForm: ArrayList<CnbLayOutForm>? = null
    private var mStartTimeSelect: String? = null
    private var mEndTimeSelect: String? = null
    private var mStartBreakTimeSelect: String? = null
    private var mEndBreakTimeSelect: String? = null
    private var noteFragment: NoteFragmentForAllApplication? = null
    private var noteImageInputAdapter: NoteInputImageAdapter? = null
    var ofMe: Boolean? = false
    private var state = EntityState.ADD
    private var listWork: ArrayList<WorkingShiftEntity>? = ArrayList()
    private var selectedSingeEmployee: ArrayList<AttendanceEmployee>? = ArrayList()

    /**
     * State 1 takes employee, tenant and job fields from the cached user; any other state takes
     * them from updateTimekeeper. updateTimekeeper must be initialised even for state 1, because
     * its notes are read in every case. Any exception goes to MISACommon.handleException and
     * nothing is sent.
     */
    private fun addEditUpdateTimekeeper(state: Int, status: Int, updateTimekeeperID: Int?) {
        try {
            val userInfo = AppPreferences.cacheUserCAndB?.userInfo
            // "-" stands for a time that was not picked
            val endBreakTimeSelect =
                mEndBreakTimeSelect.takeIf { !isMisa() && it != "-" }
            val endTimeSelect =
                mEndTimeSelect.takeIf { !isMisa() && it != "-" }
            // A missing cached user gives employee 0 rather than failing.
            val employeeID =
                if (state == 1) userInfo?.employeeID ?: 0 else updateTimekeeper.employeeID
            val employeeName =
                if (state == 1) userInfo?.fullName ?: "" else updateTimekeeper.employeeName
            // Precedence is the fragment's date, then the record's date, then today.
            val explanationDate =
                this.explanationDate ?: updateTimekeeper.explanationDate ?: getDateNow()
            val organizationUnitName = userInfo?.organizationUnitName
            val organizationUnitId = userInfo?.organizationUnitID
            val reasonTimeKeeper =
                requireView().findViewById<EditText>(R.id.etReasonTimekeeper).text.toString()
            val typeIntent = state
            val tenantID = if (state == 1) userInfo?.tenantID else updateTimekeeper.tenantID
            val updateTimeKeepingId = updateTimekeeperID
            val workingShiftId = mWorkingShiftID
            val workingShiftName = mWorkingShiftName
            val note = updateTimekeeper.notes
            val jobPositionId =
                if (state == 1) userInfo?.jobPositionID else updateTimekeeper.jobPositionID
            val jobPositionName =
                if (state == 1) userInfo?.jobPositionName else updateTimekeeper.jobPositionName
            val employeeCode =
                if (state == 1) userInfo?.employeeCode.toString() else updateTimekeeper.employeeCode
            val jobTitleName =
                if (state == 1) userInfo?.jobTitleName else updateTimekeeper.jobTitleName
            val jobTitleId =
                if (state == 1) userInfo?.jobTitleID else updateTimekeeper.jobTitleID
            val pickListId = reasonCategory?.pickListID
            val pickListValue = reasonCategory?.pickListValue

            param = UpdateTimeKeeperInsertParam(
                jobTitleId,
                jobTitleName,
                getDateNow(),
                mApprovalName,
                mApprovalID,
                checkOutBreakTime = endBreakTimeSelect,
                checkOutStartTime = endTimeSelect,
                employeeID = employeeID,
                employeeName = employeeName,
                explanationDate = explanationDate,
                organizationUnitID = organizationUnitId,
                organizationUnitName = organizationUnitName,
                reasonTimeKeeper = reasonTimeKeeper,
                state = typeIntent,
                status = status,
                tenantID = tenantID,
                updateTimeKeepingID = updateTimeKeepingId,
                workingShiftID = workingShiftId,
                workingShiftName = workingShiftName,
                note = note,
                jobPositionID = jobPositionId,
                jobPositionName = jobPositionName,
                employeeCode = employeeCode,
                reasonCategoryId = pickListId,
                reasonCategoryName = pickListValue
            )
            // Only the start time is sent here and end times stay null; it goes to
            // checkInStartTime or checkInBreakTime by range. If both ranges match, the break-range
            // branch runs last and wins. If neither matches, both fields keep their constructor
            // values.
            if (isMisa()) {
                if (param != null) {
                    if (inStartTimeRange()) {
                        param!!.checkInStartTime =
                            if (mStartTimeSelect != "-") mStartTimeSelect else null
                        param!!.checkInBreakTime = null
                    }
                    if (inBreakTimeRange()) {
                        param!!.checkInStartTime = null
                        param!!.checkInBreakTime =
                            if (mStartTimeSelect != "-") mStartTimeSelect else null
                    }
                }

                mPresenter.addNewUpdateTimeKeeper(param)

            } else {
                // A start or break time of "-" is sent as null.
                if (param != null) {
                    param!!.checkInStartTime =
                        if (mStartTimeSelect != "-") mStartTimeSelect else null
                    param!!.checkInBreakTime =
                        if (mStartBreakTimeSelect != "-") mStartBreakTimeSelect else null
                }

                // With an active process, the request carries isProcess and the next step;
                // otherwise it is sent at once with isProcess false.
                if (mProcess?.isApply == true) {

                    param?.isProcess = true
                    param?.nextStep = calculateNextStep()

                    // On edit, sending waits for CnBCommon.checkApproval; CheckToggler sends param
                    // only when the approver is still valid.
                    if (state == EntityState.EDIT) {
                        param?.step = updateTimekeeper.step
                        // A record owned by the current user restarts at step 1 rather than
                        // keeping its stored step.
                        if (param?.employeeID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) param?.step =
                            1
                        // Verify the chosen approver against the process before sending
                        CnBCommon.checkApproval(
                            EnumTimeKeepingType.UPDATE_TIME_KEEPER.type,
                            EnumTimeKeepingType.UPDATE_TIME_KEEPER.subSystemCode,
                            calculateNextStep(),
                            mApprovalID ?: 0,
                            updateTimekeeper.employeeID ?: 0, null, CheckToggler()
                        )
                    } else {
                        // Status 4 always starts at step 1; any other status starts at the
                        // computed next step.
                        if (status == 4) {
                            param?.step = 1
                        } else param?.step = calculateNextStep()
                        mPresenter.addNewUpdateTimeKeeper(param)
                    }
                } else {
                    param?.isProcess = false
                    mPresenter.addNewUpdateTimeKeeper(param)
                }
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Only updateTimekeepingEmployee is replaced; other cached options are kept, and empty
     * containers are created when the cache has none.
     */
    private fun addLocalCacheCnBUserOption(updateTimekeeper: UpdateTimeKeeperInsertParam) {
        val cache = AppPreferences.cacheUserOptionCnb ?: CnBUserOption()
        val userOption = cache.userOptions ?: CnBUserOptionObject()
        userOption.updateTimekeepingEmployee =
            ChildApplication(updateTimekeeper.approvalToID, updateTimekeeper.approvalName)
        cache.userOptions = userOption
        AppPreferences.cacheUserOptionCnB = cache
    }

    private fun approveApplication() {
        mPresenter.approve(updateTimekeeper.updateTimekeeperID.toString(), ApproveCallback())
    }

    /**
     * The fragment is popped and the loading dialog hidden before consumer runs, so the caller
     * reacts after this screen is gone.
     */
    private inner class ApproveCallback : () -> Unit {
        override fun invoke() {
            navigator.popFragment()
            mActivity.hideDialogLoading()
            consumer?.invoke()
        }
    }

    /**
     * Only true sends; false or null shows a dialog asking for another approver, and nothing is
     * sent.
     */
    private inner class CheckToggler : (Boolean?) -> Unit {
        override fun invoke(isValid: Boolean?) {
            if (isValid == true) {
                mPresenter.addNewUpdateTimeKeeper(param)
            } else {
                ModernDialogInfo.newInstance(
                    "",
                    "Người duyệt đơn đã thay đổi theo qui trình. Vui lòng chọn lại người duyệt khác. "
                ).show(childFragmentManager)
            }
        }

    }
}
