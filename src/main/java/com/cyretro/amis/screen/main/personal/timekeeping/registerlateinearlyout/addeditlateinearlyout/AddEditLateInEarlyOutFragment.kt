package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import android.widget.EditText
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.CnbLayOutForm
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.ChildApplication
import com.cyretro.amis.data.entities.CnBUserOption
import com.cyretro.amis.data.entities.CnBUserOptionObject
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.entities.newsfeed.timekeeping.UserInfoCAndBResponse
import com.cyretro.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.param.lateinearlyoutparam.AddEditLateInEarlyOutParam
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import java.util.ArrayList
import java.util.Date

// Fragment that adds and edits late-in and early-out requests.
class AddEditLateInEarlyOutFragment :
    BaseFragment<IAddEditLateInEarlyOut.IAddEditLateInEarlyOutPresenter>(),
    IAddEditLateInEarlyOut.IAddEditLateInEarlyOutView {

    lateinit var mAddEditLateInEarlyOutParam: AddEditLateInEarlyOutParam
    private var mLateInEarlyOut: LateInEarlyOut? = null
    private var mApprovalID: Int? = null
    private var mApprovalName: String? = null
    private var state = EntityState.ADD
    private var mToDate: String? = null
    private var mFromDate: String? = null
    private var mDayID: StringBuilder? = null
    private var mDayName: StringBuilder? = null
    private var mWorkingShiftID: StringBuilder? = null
    private var mWorkingShiftName: StringBuilder? = null
    private val requestCode = 9999
    private var ofMe: Boolean? = false
    private var editNote: Note? = null
    private var noteImageInputAdapter: NoteInputImageAdapter? = null
    private var onClickChooseImageComment: Boolean = false
    private var listNoteFileInput = ArrayList<FileModel>()
    private var userInfoCAndBResponse: UserInfoCAndBResponse? =
        AppPreferences.cacheUserCAndB
    private var consumer: (() -> Unit)? = null
    private var mTypeIntent: Int? = null
    private var mProcess: ApplicationProcessApproval? = null
    private var noteFragment: NoteFragmentForAllApplication? = null
    private var isAllowRequestForOtherLateInEarlyOut: Boolean = false
    private var mListRelaterID = ""
    private var mListRelaterName = ""
    private var mListLateInEarlyOutEmployeeName = ""
    private var mListEmployeeLateInEarlyOut = ArrayList<AttendanceEmployee>()
    private var mListLateInEarlyOutEmployeeID = ""
    private var notePage = 1
    private var fromCameraActivity: Boolean = false
    private var listLayoutForm: ArrayList<CnbLayOutForm>? = null
    private var listWork = ArrayList<WorkingShiftEntity>()
    private var listLateInEarlyOutEmployeeTmp = ArrayList<AttendanceEmployee>()
    /**
     * Saves the chosen approver, related people and late-in/early-out employees as defaults in the
     * cached user options. Only the soonlateEmployee entry is replaced, so any other options
     * already cached are kept. With no cache yet, new option objects are created.
     */
    private fun addLocalCacheCnBUserOption(lateInEarlyOut: AddEditLateInEarlyOutParam) {
        val cnBUserOption = AppPreferences.cacheUserOptionCnb
        val arrayListLeaveManagementEmployee = cnBUserOption?.userOptions ?: CnBUserOptionObject()
        val leaveManagement = ChildApplication(
            lateInEarlyOut.approvalToID,
            lateInEarlyOut.approvalName,
            lateInEarlyOut.relateIDs,
            lateInEarlyOut.relateNames,
            lateinearlyoutEmployeeID = lateInEarlyOut.lateInEarlyOutEmployeeID,
            lateinearlyoutEmployeeName = lateInEarlyOut.lateInEarlyOutEmployeeName
        )
        arrayListLeaveManagementEmployee.soonlateEmployee = leaveManagement
        // Reuses the cached wrapper when one exists, so its other fields are written back
        // unchanged.
        val cnbUserOption = cnBUserOption ?: CnBUserOption()
        cnbUserOption.userOptions = arrayListLeaveManagementEmployee
        AppPreferences.setCacheUserOptionCnB(cnbUserOption)
    }

    /**
     * Builds the request from the fragment state and the input fields, then passes it to the
     * presenter. With state 1 the employee, name and code come from the current user's cached
     * info. Any other state takes them from the loaded record, so mLateInEarlyOut must be set
     * first.
     */
    internal fun addNewUpdateTimeKeeper(state: Int, status: Int, updateTimekeeperID: Int?) {
        try {
            // Reads the cache again here, while userInfoCAndBResponse is a snapshot taken when the
            // fragment was created. Both sources feed the same request.
            val user = AppPreferences.cacheUserCAndB?.userInfo
            mAddEditLateInEarlyOutParam = AddEditLateInEarlyOutParam(
                jobTitleID = user?.jobTitleID,
                jobTitleName = user?.jobTitleName,
                lateStartEarlyEndID = updateTimekeeperID,
                employeeID = if (state == 1) userInfoCAndBResponse?.userInfo?.employeeID
                    ?: 0 else mLateInEarlyOut?.employeeID,
                approvalToID = mApprovalID,
                approvalName = mApprovalName,
                status = status,
                createDate = DateTimeUtil.convertDateToString(
                    Date(),
                    "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                ),
                fromDate = mFromDate,
                toDate = mToDate,
                workingDates = mDayID?.ifEmpty {
                    // An empty builder becomes null, so no dates are sent as null rather than as
                    // an empty string.
                    null
                }?.toString(),
                workingDatesName = mDayName?.ifEmpty {
                    null
                }?.toString(),
                workingShiftID = mWorkingShiftID.toString(),
                workingShiftName = mWorkingShiftName.toString(),
                lateStartMinute = if (requireView().findViewById<EditText>(R.id.edtLateStart).text.toString()
                        == ""
                ) 0 else requireView().findViewById<EditText>(R.id.edtLateStart).text.toString().toInt(),
                earlyEndMinute = if (requireView().findViewById<EditText>(R.id.edtEarlyOutBreak).text.toString()
                        == ""
                ) 0 else requireView().findViewById<EditText>(R.id.edtEarlyOutBreak).text.toString().toInt(),
                lateStartAfterBreakMinute = if (requireView().findViewById<EditText>(R.id.edtLateInBreak).text.toString()
                        == ""
                ) 0 else requireView().findViewById<EditText>(R.id.edtLateInBreak).text.toString().toInt(),
                earlyEndBeforeBreakMinute = if (requireView().findViewById<EditText>(R.id.edtEarlyOutEnd).text.toString()
                        == ""
                ) 0 else requireView().findViewById<EditText>(R.id.edtEarlyOutEnd).text.toString().toInt(),
                fullName = if (state == 1) userInfoCAndBResponse?.userInfo?.fullName
                    ?: "" else mLateInEarlyOut?.employeeName,
                organizationUnitID = user?.organizationUnitID,
                relateNames = mListRelaterName,
                relateIDs = mListRelaterID,
                reason = requireView().findViewById<EditText>(R.id.edtReason).text.toString(),
                tenantID = user?.tenantID,
                organizationUnitName = user?.organizationUnitName,
                lateInEarlyOutEmployeeID = mListLateInEarlyOutEmployeeID,
                lateInEarlyOutEmployeeName = mListLateInEarlyOutEmployeeName,
                employeeCodeList = getEmployeeCodeList(),
                notes = mLateInEarlyOut?.notes,
                type = state,
                jobPositionID = userInfoCAndBResponse?.userInfo?.jobPositionID,
                jobPositionName = userInfoCAndBResponse?.userInfo?.jobPositionName,
                employeeCode = if (state == 1) userInfoCAndBResponse?.userInfo?.employeeCode.toString() else mLateInEarlyOut?.employeeCode,
                isRequestForOtherLateInEarlyOut = isAllowRequestForOtherLateInEarlyOut,
                listEmployeeLateInEarlyOut = mListEmployeeLateInEarlyOut,
            )
            // Approval-process steps are set only when isMisa() is false and a process with
            // isApply == true is loaded. In every other case isProcess is false and step and
            // nextStep are left unset.
            if (!MISACommon.isMisa()) {
                if (mProcess != null && mProcess?.isApply == true) {
                    mAddEditLateInEarlyOutParam.isProcess = true
                    // With status 4 the step restarts at 1. Otherwise step and nextStep both take
                    // the value of calculateNextStep().
                    mAddEditLateInEarlyOutParam.step =
                        if (status == 4) 1 else calculateNextStep()
                    mAddEditLateInEarlyOutParam.nextStep = calculateNextStep()
                } else {
                    mAddEditLateInEarlyOutParam.isProcess = false
                }
            } else {
                mAddEditLateInEarlyOutParam.isProcess = false
            }
            // This call sits inside the try, so an error while building the request or sending it
            // goes to handleException.
            mPresenter.addNewLateInEarlyOut(mAddEditLateInEarlyOutParam)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    /**
     * Sets the direct manager as the default approver only when directManageID is greater than 0.
     * A missing or zero ID leaves any approver already chosen unchanged.
     */
    private fun bindDirectManager() {
        val user = AppPreferences.cacheUserCAndB?.userInfo?.directManageID ?: 0
        if (user > 0) {
            mApprovalID = AppPreferences.cacheUserCAndB?.userInfo?.directManageID
            mApprovalName = AppPreferences.cacheUserCAndB?.userInfo?.directManageName
        }
    }

}
