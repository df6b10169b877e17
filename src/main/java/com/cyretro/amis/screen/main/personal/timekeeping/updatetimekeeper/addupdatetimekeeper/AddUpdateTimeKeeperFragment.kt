/*
 * Drives one screen that creates, edits, views, approves, forwards or rejects a timekeeping update
 * request, with the mode chosen by the state passed to newInstance. initView first asks
 * checkProcess for the approval process, which is skipped when isMisa() is true. Then, by state,
 * it loads the work shifts, the stored request detail, or both; the presenter answers through the
 * override callbacks, which fill the form and toggle the action buttons. Picked values live in the
 * m* fields and are read by canSendNewUpdateTimeKeeper, calculateNextStep and
 * addEditUpdateTimekeeper, which builds an UpdateTimeKeeperInsertParam for the presenter. Notes
 * are shown by an embedded NoteFragmentForAllApplication and, in add mode, are kept in
 * updateTimekeeper.notes until the request itself is sent.
 */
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
import android.util.Log
import android.widget.TextView
import com.google.gson.Gson
import com.cyretro.amis.data.entities.timesheet.EConditionType
import com.cyretro.amis.data.entities.timesheet.EOperatorType
import com.cyretro.amis.data.entities.timesheet.ProcessApprovalStep
import android.graphics.Color
import androidx.constraintlayout.widget.ConstraintLayout
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.ChooseEmployeeActivity
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.processapproval.ChooseProcessApprovalFragment
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import com.cyretro.amis.data.enums.ECheckUpdateTimeKeeper
import com.cyretro.amis.keyboard.KeyboardVisibilityEvent
import java.text.SimpleDateFormat
import java.util.Calendar
import android.graphics.PorterDuff
import android.text.Editable
import android.text.TextWatcher
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.cyretro.amis.common.DateTimeUtil
import java.util.ArrayList
import java.util.Date
import android.view.Gravity
import com.cyretro.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.EChooseEmployee
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionPopupUpdateTimeKeeper
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.dialogandpopup.BottomSheetChooseDate
import kotlin.jvm.internal.Ref
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.groupreason.GroupReasonFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme.dialogandpopup.ForwardUpdateTimeKeeperDialog
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme.dialogandpopup.RejectUpdateTimeKeeperDialog
import com.cyretro.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.ENoteType
import androidx.core.view.isVisible
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.customview.dialogs.DialogMessage
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.dialogandpopup.DialogChooseDate
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.dialogandpopup.DialogListWorkShift
import com.cyretro.amis.events.ReloadDataFormEvent
import org.greenrobot.eventbus.EventBus
import android.os.Handler
import android.text.Html
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.file.EFileType
import com.cyretro.amis.data.param.ReasonCategoryParam
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.chat.entity.UploadFileChatEntity
import android.app.Activity
import android.os.Bundle
import com.cyretro.amis.data.response.base.DataLimit
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_add_update_time_keeper.view.*

/**
 * Form for creating or editing a timekeeping update request. It holds the chosen shift, times,
 * approver and reason until they are sent.
 */
// Fragment for adding or updating a time-keeper request: sets up the note image list
// and opens the forward and reject dialogs.
class AddUpdateTimeKeeperFragment :
    BaseFragment<IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentPresenter>(),
    IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentView {
    //Người quản lý được chọn ID
    private var mApprovalID: Int? = null
    // Display name of the chosen approver, paired with mApprovalID. Both come from the cached user
    // option, the direct manager, the loaded request or an employee picker, and both are copied
    // into the insert param on save.
    private var mApprovalName: String? = null

    /**
     * Validate thời gian hợp lệ
     */
    private var stringValidStartTimeRange: String? = null
    /**
     * Validate thời gian nghỉ hợp lệ
     */
    private var stringValidBreakTimeRange: String? = null
    //Khi chọn lý do
    private var reasonCategory: ReasonCategory? = null
    //Loại ca làm
    public var mWorkingShiftID: Int? = null
    // Name of the chosen work shift, sent together with mWorkingShiftID. It is set by
    // checkAddNewUpdateTimeKeeper, showListWorkShift and setDataView.
    private var mWorkingShiftName: String? = null
    //Yêu cầu duyệt muốn xem chi tiết
    //region field
    lateinit var updateTimekeeper: UpdateTimekeeper
    // Request code for choosing the approver; assigned when the fragment is constructed
    private val requestCode = 9999
    //note
    private var onClickChooseImageComment = false
    // Files attached to the note being typed. The list object is shared with
    // noteImageInputAdapter, so every change to it is followed by notifyDataSetChanged. Entries
    // whose fileId is blank still need uploading when sendNote runs.
    private var listNoteFileInput: ArrayList<FileModel> = ArrayList()
    // True while the note fragment reports files coming back from the camera. It stops the
    // keyboard-closed handler in focusNoteListener from collapsing the note box and discarding the
    // draft. It is reset 300 ms after the files arrive.
    private var fromCameraActivity: Boolean = false
    // Approval process loaded by checkProcess; it stays null when isMisa() is true. When its
    // isApply is true, its steps drive calculateNextStep, the approver picker and which of the
    // approve and transfer buttons show.
    private var mProcess: ApplicationProcessApproval? = null
    // Reason categories stored by getReasonCategorySuccess and handed to GroupReasonFragment for
    // picking. Only loaded when isMisa() is true.
    private var listReasonCategory: ArrayList<ReasonCategory>? = null
    // Last request built by addEditUpdateTimekeeper. It is kept so CheckToggler can submit it
    // after the asynchronous approver check, and so addNewUpdateTimeKeeperSuccess can remember its
    // approver.
    private var param: UpdateTimeKeeperInsertParam? = null
    // Called after a successful save, approval, forward, reject, draft send or delete, so the
    // opening screen can react.
    var consumer: (() -> Unit)? = null
    // Value given as typeIntent to newInstance. It only decides the order of popFragment and
    // consumer in addNewUpdateTimeKeeperSuccess: 1 pops first, any other value or null calls back
    // first.
    private var mTypeIntent: Int? = null
    // Note picked for editing from the note list. While null, sendNote adds a new note; it is
    // cleared whenever the note box is reset.
    private var editNote: Note? = null


    // Explanation date as yyyy-MM-dd, set by the date dialog or by setDataView. When null,
    // addEditUpdateTimekeeper falls back to the request's own date, then to the current moment.
    private var explanationDate: String? = null
    //Danh sách form nhập liệu
    private var listLayoutForm: ArrayList<CnbLayOutForm>? = null

    //Thời gian bắt đầu - Kết thúc làm
    /**
     * Giờ bắt đầu ca
     */
    private var mStartTimeSelect: String? = null

    /**
     * Giờ kết thúc ca
     */
    private var mEndTimeSelect: String? = null

    //Thời gian bắt đầu - Kết thúc nghỉ
    /**
     * Giờ bắt đầu nghỉ giải lao
     */
    private var mStartBreakTimeSelect: String? = null

    /**
     * Giờ kết thúc nghỉ giải lao
     */
    private var mEndBreakTimeSelect: String? = null
    // Child fragment that lists the notes and handles picking, capturing and uploading note files.
    // It is created and added in initView.
    private var noteFragment: NoteFragmentForAllApplication? = null
    // Horizontal list adapter over listNoteFileInput, built in initRvNoteImage.
    private var noteImageInputAdapter: NoteInputImageAdapter? = null
    // Who is looking at the request. A null value lets getDetailUpdateTimekeeperSuccess set it:
    // true when the current user is the request's approver, false when the current user is its
    // owner.
    var ofMe: Boolean? = false
    //Trạng thái giao diện
    /**
     * State hiện tại
     */
    private var state = EntityState.ADD
    //Danh sách ca
    private var listWork: ArrayList<WorkingShiftEntity>? = ArrayList()
    // Scratch list holding the current approver. It is passed as JSON to ChooseEmployeeActivity so
    // the picker opens with that person ticked, and it is refilled on each call of chooseEmployee.
    private var selectedSingeEmployee: ArrayList<AttendanceEmployee>? = ArrayList()

    // Builds the request from the form fields and the loaded request, then submits it through the
    // presenter. The state parameter shadows the field: 1 takes employee, tenant and job data from
    // the cached user, any other value takes them from updateTimekeeper. Status is sent as given,
    // for example 1 from the send button and 4 from save draft. Any exception is logged and
    // nothing is sent.
    private fun addEditUpdateTimekeeper(state: Int, status: Int, updateTimekeeperID: Int?) {
        try {
            val userInfo = AppPreferences.cacheUserCAndB?.userInfo
            // "-" stands for a time that was not picked
            val endBreakTimeSelect =
                mEndBreakTimeSelect.takeIf { !isMisa() && it != "-" }
            // When isMisa() is true both end times are left out entirely. Otherwise a picked value
            // such as "17:30" is kept as is and the "-" placeholder becomes null.
            val endTimeSelect =
                mEndTimeSelect.takeIf { !isMisa() && it != "-" }
            // Identity and job fields below follow the same rule: cached user for state 1, the
            // loaded request otherwise, so editing keeps the original owner's data.
            val employeeID =
                if (state == 1) userInfo?.employeeID ?: 0 else updateTimekeeper.employeeID
            val employeeName =
                if (state == 1) userInfo?.fullName ?: "" else updateTimekeeper.employeeName
            // Date falls back from the picked value, to the stored request date, to the current
            // moment from getDateNow.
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
            // Notes come from updateTimekeeper; in add mode this is where sendNote queued them
            // locally.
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

            // The third positional argument is always the current moment from getDateNow, also
            // when editing an existing request.
            param = UpdateTimeKeeperInsertParam(
                jobTitleId,
                jobTitleName,
                getDateNow(),
                mApprovalName,
                mApprovalID,
                checkOutBreakTime = endBreakTimeSelect,
                checkOutEndTime = endTimeSelect,
                employeeID = employeeID,
                employeeName = employeeName,
                explanationDate = explanationDate,
                organizationUnitID = organizationUnitId,
                organizationUnitName = organizationUnitName,
                reason = reasonTimeKeeper,
                state = typeIntent,
                status = status,
                tenantID = tenantID,
                updateTimekeeperID = updateTimeKeepingId,
                workingShiftID = workingShiftId,
                workingShiftName = workingShiftName,
                notes = note,
                jobPositionID = jobPositionId,
                jobPositionName = jobPositionName,
                employeeCode = employeeCode,
                reasonCategoryID = pickListId,
                reasonCategoryName = pickListValue
            )
            // With isMisa() true only one time is picked, and it is filed as check-in start or as
            // break check-in depending on which shift window it falls in. inBreakTimeRange is
            // tested second, so a time inside both windows ends up as a break check-in. A time in
            // neither window leaves both fields as built.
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

                // In this mode the request is submitted without any approval-process step data.
                mPresenter.addNewUpdateTimeKeeper(param)

            } else {
                // Start and break check-in are sent as picked, with the "-" placeholder turned
                // into null.
                if (param != null) {
                    param!!.checkInStartTime =
                        if (mStartTimeSelect != "-") mStartTimeSelect else null
                    param!!.checkInBreakTime =
                        if (mStartBreakTimeSelect != "-") mStartBreakTimeSelect else null
                }

                // With an applied approval process the request carries step data. When editing,
                // the stored step is kept unless the current user owns the request, which resets
                // it to 1, and the approver is verified before CheckToggler submits. For a new
                // request, status 4 starts at step 1 and any other status uses the step computed
                // from the process conditions.
                if (mProcess?.isApply == true) {

                    param?.isProcess = true
                    // calculateNextStep reads the state field, not the state parameter, and the
                    // chosen mWorkingShiftID.
                    param?.nextStep = calculateNextStep()

                    // This tests the state parameter; onUpdateClick passes EntityState.EDIT.
                    if (state == EntityState.EDIT) {
                        param?.step = updateTimekeeper.step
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
                        if (status == 4) {
                            param?.step = 1
                        } else param?.step = calculateNextStep()
                        // New requests under a process are submitted without the approver check
                        // used for edits.
                        mPresenter.addNewUpdateTimeKeeper(param)
                    }
                } else {
                    // Without an applied process the request goes out with isProcess false and no
                    // step is set here.
                    param?.isProcess = false
                    mPresenter.addNewUpdateTimeKeeper(param)
                }
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Remembers the request's approver as the default approver for update-timekeeping requests in
    // the cached user options, creating the cache objects when they are missing. bindDirectManager
    // and initView read it back to prefill the next new request.
    private fun addLocalCacheCnBUserOption(updateTimekeeper: UpdateTimeKeeperInsertParam) {
        val cache = AppPreferences.cacheUserOptionCnb ?: CnBUserOption()
        val userOption = cache.userOptions ?: CnBUserOptionObject()
        // Only the approver id and name are stored; the rest of the request is not cached.
        userOption.updateTimekeepingEmployee =
            ChildApplication(updateTimekeeper.approvalToID, updateTimekeeper.approvalName)
        cache.userOptions = userOption
        AppPreferences.cacheUserOptionCnB = cache
    }

    // Approves the loaded request by id; ApproveCallback closes the screen when the presenter
    // reports success.
    private fun approveApplication() {
        mPresenter.approve(updateTimekeeper.updateTimekeeperID.toString(), ApproveCallback())
    }

    // Success handler for approval: leaves the screen, hides the loading dialog, then notifies the
    // caller through consumer.
    private inner class ApproveCallback : () -> Unit {
        override fun invoke() {
            navigator.popFragment()
            mActivity.hideDialogLoading()
            consumer?.invoke()
        }
    }

    // Result of CnBCommon.checkApproval during an edit. Only true submits the prepared param;
    // false or null keeps the form open and shows a dialog asking for another approver.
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
    // Prefills the approver, preferring the approver remembered in the cached user options over
    // the cached user's direct manager. A direct manager id of 0 or missing leaves the current
    // approver untouched. Either way the label is updated and the send buttons are revalidated.
    private fun bindDirectManager() {
        val updateTimekeepingEmployee =
            AppPreferences.cacheUserOptionCnb?.userOptions?.updateTimekeepingEmployee
        Log.e("jdoe cache", Gson().toJson(updateTimekeepingEmployee))
        if (updateTimekeepingEmployee != null) {
            mApprovalID = updateTimekeepingEmployee.approvalToID
            mApprovalName = updateTimekeepingEmployee.approvalName
        } else {
            // Example: directManageID 0 or null gives 0, so no approver is set and the send
            // buttons stay disabled until one is picked.
            val idDirectManage = AppPreferences.cacheUserCAndB?.userInfo?.directManageID ?: 0
            if (idDirectManage > 0) {
                mApprovalID = AppPreferences.cacheUserCAndB?.userInfo?.directManageID
                mApprovalName = AppPreferences.cacheUserCAndB?.userInfo?.directManageName
            }
        }

        // The label shows mApprovalName even when neither source set it, so it may show a previous
        // value or nothing.
        view!!.findViewById<TextView>(R.id.tvPersonAccept).text = mApprovalName
        validateButtonSend()
    }

    // Works out the approval step the request moves to, from the conditions on the current step of
    // mProcess. The current step is 1 for a new request and the stored step, or 2 when none, for
    // edit and view. Its details are checked against the owner's data or the chosen shift, and the
    // first condition group whose details all pass decides the result. Without a match, or on any
    // error, getStepDefault gives the answer.
    private fun calculateNextStep(): Int {
        // Editing someone else's request when isMisa() is false returns the stored step unchanged,
        // skipping every condition check.
        if (!MISACommon.isMisa() && state == EntityState.EDIT && updateTimekeeper.employeeID != AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
            return updateTimekeeper.step!!

        }

        // Example: ADD gives 1; EDIT by the owner with isMisa() false reaches the last else and
        // also gives 1; VIEW with a stored step of 3 gives 3, and with none gives 2.
        var step: Int =
            if (state == EntityState.ADD) 1 else if (state == EntityState.EDIT && (MISACommon.isMisa() || updateTimekeeper.employeeID != AppPreferences.cacheUserCAndB?.userInfo?.employeeID)) (updateTimekeeper.step
                ?: 2) else if (state == EntityState.VIEW) (updateTimekeeper.step ?: 2) else 1
        try {
            // Every detail's isValid flag is cleared first because the flags live on the mProcess
            // objects and would otherwise keep results from an earlier call.
            mProcess?.processApprovalStep?.forEach { mStep ->
                mStep.stepDetails?.forEach { mStepDetail -> mStepDetail.isValid = false }
            }
            // With no process or no steps, the whole evaluation is skipped and
            // getStepDefault(step) is returned at the end.
            val list = mProcess?.processApprovalStep
            if (!list.isNullOrEmpty()) {
                val mStepCurrent: ProcessApprovalStep
                try {
                    // step is 1-based. A step beyond the list throws here and falls back to
                    // getStepDefault, so with 2 process steps a stored step of 5 yields
                    // getStepDefault(5).
                    mStepCurrent = list[step - 1]
                } catch (e: Exception) {
                    //Không có application process => lấy bước default
                    MISACommon.handleException(e)
                    return getStepDefault(step)
                }
                // Distinct condition group ids of the current step. Details inside one group must
                // all pass; groups are tried one after another.
                val mListGroup = HashSet<Int?>()

                if (!mStepCurrent.stepDetails.isNullOrEmpty()) {
                    mStepCurrent.stepDetails?.forEach { mStepDetail ->
                        mListGroup.add(mStepDetail.conditionGroupID)

                        // employeeValue is what the condition compares against: the owner's id,
                        // job title, job position or organization unit (from the cached user when
                        // adding, from the request otherwise) or the chosen shift id. An unknown
                        // field name leaves it null, so only DIFFERENT-style checks can pass.
                        var employeeValue: Int? = null
                        when (mStepDetail.conditionFieldName) {
                            "EmployeeID" -> {
                                employeeValue = if (state == EntityState.ADD) {
                                    AppPreferences.cacheUserCAndB?.userInfo?.employeeID
                                } else {

                                    updateTimekeeper.employeeID

                                }
                            }
                            "JobTitleID" -> {
                                employeeValue = if (state == EntityState.ADD) {
                                    AppPreferences.cacheUserCAndB?.userInfo?.jobTitleID
                                } else {
                                    updateTimekeeper.jobTitleID

                                }
                            }
                            "JobPositionID" -> {
                                employeeValue = if (state == EntityState.ADD) {
                                    AppPreferences.cacheUserCAndB?.userInfo?.jobPositionID
                                } else {
                                    updateTimekeeper.jobPositionID

                                }
                            }
                            "OrganizationUnitID" -> {
                                employeeValue = if (state == EntityState.ADD) {
                                    AppPreferences.cacheUserCAndB?.userInfo?.organizationUnitID
                                } else {
                                    updateTimekeeper.organizationUnitID

                                }
                            }
                            "WorkingShiftID" -> {
                                employeeValue = mWorkingShiftID
                            }
                        }
                        // CHOOSE_ONE compares with one id; CHOOSE_MANY and CHOOSE_ORGANIZATION
                        // parse a ';'-separated list. In each, EQUAL needs a match, while
                        // DIFFERENT and any other operator need no match.
                        when (EConditionType.enumOf(mStepDetail.conditionType)) {
                            EConditionType.CHOOSE_ONE -> {
                                // conditionValueID is a string; a non-numeric value throws here
                                // and the outer handler returns getStepDefault(step).
                                val mValueID = mStepDetail.conditionValueID?.toInt()
                                when (EOperatorType.enumOf(mStepDetail.operatorType)) {
                                    EOperatorType.EQUAL -> {
                                        if (employeeValue == mValueID) mStepDetail.isValid = true
                                    }
                                    EOperatorType.DIFFERENT -> {
                                        if (employeeValue != mValueID) mStepDetail.isValid = true
                                    }
                                    else -> {
                                        if (employeeValue != mValueID) mStepDetail.isValid = true
                                    }
                                }

                            }
                            EConditionType.CHOOSE_MANY -> {
                                // Example: "3;7;12" becomes [3, 7, 12]; with EQUAL and
                                // employeeValue 7 the detail passes, with DIFFERENT it fails.
                                val mListID = mStepDetail.conditionValueID?.split(";")?.map { id ->
                                    return@map id.toInt()
                                }
                                // An empty parsed list leaves the detail invalid whatever the
                                // operator.
                                if (!mListID.isNullOrEmpty()) {
                                    when (EOperatorType.enumOf(mStepDetail.operatorType)) {
                                        EOperatorType.EQUAL -> {
                                            if (mListID.contains(employeeValue)) mStepDetail.isValid =
                                                true
                                        }
                                        EOperatorType.DIFFERENT -> {
                                            if (!mListID.contains(employeeValue)) mStepDetail.isValid =
                                                true
                                        }

                                        else -> {
                                            if (!mListID.contains(employeeValue)) mStepDetail.isValid =
                                                true
                                        }
                                    }
                                }
                            }
                            EConditionType.CHOOSE_ORGANIZATION -> {
                                // Same parsing and checks as CHOOSE_MANY; only the exact ids in
                                // the list are compared.
                                val mListID = mStepDetail.conditionValueID?.split(";")?.map { id ->
                                    return@map id.toInt()
                                }
                                if (!mListID.isNullOrEmpty()) {
                                    when (EOperatorType.enumOf(mStepDetail.operatorType)) {
                                        EOperatorType.EQUAL -> {
                                            if (mListID.contains(employeeValue)) mStepDetail.isValid =
                                                true
                                        }
                                        EOperatorType.DIFFERENT -> {
                                            if (!mListID.contains(employeeValue)) mStepDetail.isValid =
                                                true
                                        }

                                        else -> {
                                            if (!mListID.contains(employeeValue)) mStepDetail.isValid =
                                                true
                                        }

                                    }

                                }
                            }

                            else -> {}
                        }
                    }
                }
                // No group ids means the current step has no details, so the default step applies.
                if (mListGroup.size <= 0) {
                    return getStepDefault(step)
                } else {
                    // Groups are tried in HashSet iteration order and the first fully valid one
                    // wins. Example: group 5 holds EmployeeID EQUAL 15 and WorkingShiftID
                    // CHOOSE_MANY EQUAL "3;4"; employee 15 on shift 4 passes both, so the result
                    // is the first detail's conditionActionStep, or step + 1 when that is null.
                    mListGroup.forEach { mGroup ->
                        val mList =
                            mStepCurrent.stepDetails?.filter { it.conditionGroupID == mGroup }

                        // A group that passes only partly, say 1 of 2 details, is skipped and the
                        // next group is tried.
                        if (!mList.isNullOrEmpty()) {
                            val mValidCount = mList.filter {
                                it.isValid
                            }.size
                            if (mValidCount == mList.size) {
                                // The prefix increment yields the next step when no action step is
                                // set: a current step of 2 yields 3.
                                step =
                                    mList[0].conditionActionStep
                                        ?: ++step
                                return step
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
            return getStepDefault(step)
        }
        // Reached when no group fully passed, or when no process steps exist.
        return getStepDefault(step)
    }



    /**
     * Yêu cầu điều kiện gửi yêu cầu được hoàn thành hay chưa
     */
    private fun canSendNewUpdateTimeKeeper(): Boolean {
        // With isMisa() true the shift, a non-blank reason, the approver and a reason category are
        // all needed. Otherwise shift and approver are needed, plus a reason unless the loaded
        // layout form has a Reason field that is not marked required. Example: Reason field with
        // isRequired false, shift and approver set, empty reason gives true; no layout form at all
        // makes the reason required. Any exception counts as not sendable.
        return try {
            if (isMisa()) {
                //kiểm tra loại ca đã chọn chưa
                (mWorkingShiftID != null
                //Nếu chưa nhập lý do
                        && !view!!.findViewById<EditText>(R.id.etReasonTimekeeper).text.toString().trim().isNullOrEmptyOrBlankValue()
                //Kiểm tra người quản lý đã chọn chưa
                        && mApprovalID != null && reasonCategory != null)
            } else {
                //có nhập quản lý và ca làm rồi
                val canSendRequest = mWorkingShiftID != null && mApprovalID != null
                //nếu không tồn tại form dữ liệu
                return if (listLayoutForm == null || listLayoutForm?.isEmpty() == true) {
                    //kiểm tra nếu có quản lý và ca đúng trả true, ngược lại false
                    if (!canSendRequest) false
                    else {
                        //có nhập lý do hay chưa ?
                        !view!!.findViewById<EditText>(R.id.etReasonTimekeeper).text.toString().trim().isNullOrEmptyOrBlankValue()
                    }
                } else {
                    //nếu tồn tại form nhập liệu, kiểm tra form nhập liệu lý do có hay không
                    //lấy ra xem có lý do không
                    val listLayoutForm = this.listLayoutForm?.find { it.fieldName == "Reason" }
                    // A form without any Reason entry counts as not requiring one.
                    val requiredReason = listLayoutForm?.isRequired ?: false
                    //nếu lý do thì đúng ngược lại
                    if (!requiredReason) return canSendRequest
                    //có nhập quản lý chưa
                    if (!canSendRequest) return false
                    //nếu chưa nhập lý do false
                    if (view!!.findViewById<EditText>(R.id.etReasonTimekeeper).text.toString().trim().isNullOrEmptyOrBlankValue()) return false
                    true
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
            false
        }
    }

    /**
     * Gán và hiển thị thông tin ca làm mặc định
     */
    private fun checkAddNewUpdateTimeKeeper() {
        // Defaults the form to the first shift in listWork, which the presenter loaded for the
        // explanation date. The shift name comes from the request when not adding, but the times,
        // check flags and shift id always come from that first entry. An empty list throws on
        // get(0); the error is only logged and the form keeps its earlier values.
        try {
            //Gán giá tị mặc định ca
            mWorkingShiftName = if (state == EntityState.ADD) listWork?.get(0)?.workingShiftName
            else updateTimekeeper.workingShiftName
            //hiển thị loại ca, thời gian và rule
            view!!.findViewById<TextView>(R.id.tvShiftType).text = if (state == EntityState.ADD) listWork?.get(0)?.workingShiftName
            else updateTimekeeper.workingShiftName
            //Thời gian ca làm
            view!!.findViewById<TextView>(R.id.tvTimeWorkShift).text =
                if ((listWork?.get(0)?.startTime != null && listWork?.get(0)?.endTime != null))
                    // Shift times arrive as "HH:mm:ss"; substring(0, 5) shows "08:00:00" as
                    // "08:00". The row stays empty unless both start and end exist.
                    String.format("%s - %s", listWork?.get(0)?.startTime?.substring(0, 5), listWork?.get(0)?.endTime?.substring(0, 5))
                else ""
            //Rule giờ bắt đầu làm
            view!!.findViewById<ConstraintLayout>(R.id.clHourStart).setBackgroundColor(Color.parseColor(
                if (arrayListOf(1, 1.0, true).contains(listWork?.get(0)?.checkStartTime)) "#ffffff" else "#e2e2e2"))
            // Each row's background, set just before its label, is white when its check flag is 1,
            // 1.0 or true and grey otherwise, since the flag may arrive as any of those types. A
            // missing time shows "-".
            view!!.findViewById<TextView>(R.id.tvHourStart).text = listWork?.get(0)?.startTime?.substring(0, 5) ?: "-"
            //Rule giờ bắt đầu nghỉ trưa
            view!!.findViewById<ConstraintLayout>(R.id.clHourEndBetween).setBackgroundColor(Color.parseColor(
                if (arrayListOf(1, 1.0, true).contains(listWork?.get(0)?.checkBreakTimeIn)) "#ffffff" else "#e2e2e2"))
            view!!.findViewById<TextView>(R.id.tvHourEndBetween).text = listWork?.get(0)?.startBreakTime?.substring(0, 5) ?: "-"
            //Rule giờ start chiều quay lại
            view!!.findViewById<ConstraintLayout>(R.id.clHourStartBetween).setBackgroundColor(Color.parseColor(
                if (arrayListOf(1, 1.0, true).contains(listWork?.get(0)?.checkBreakTimeOut)) "#ffffff" else "#e2e2e2"))
            view!!.findViewById<TextView>(R.id.tvHourStartBetween).text = listWork?.get(0)?.endBreakTime?.substring(0, 5) ?: "-"
            //Rule giờ kết thúc làm
            view!!.findViewById<ConstraintLayout>(R.id.clHourEnd).setBackgroundColor(Color.parseColor(
                if (arrayListOf(1, 1.0, true).contains(listWork?.get(0)?.checkEndTime)) "#ffffff" else "#e2e2e2"))
            view!!.findViewById<TextView>(R.id.tvHourEnd).text = listWork?.get(0)?.endTime?.substring(0, 5) ?: "-"
            //Gán giá trị thời gian làm
            mStartBreakTimeSelect = listWork?.get(0)?.startBreakTime
            // These picks are what addEditUpdateTimekeeper sends unless the user changes them;
            // checkShowRowInOutTime then clears those the shift does not check.
            mEndBreakTimeSelect = listWork?.get(0)?.endBreakTime
            mStartTimeSelect = listWork?.get(0)?.startTime
            mEndTimeSelect = listWork?.get(0)?.endTime
            //Id loại ca làm
            mWorkingShiftID = listWork?.get(0)?.workingShiftID
            // Must run after the picks above so its nulls are not overwritten.
            checkShowRowInOutTime(listWork?.get(0))
            //Kiểm tra thông tin người đăng ký hoàn thành chưa
            validateButtonSend()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    //endregion

    /**
     * hiển thị các nút thao tác duyệt / chuyển / từ chối
     */
    private fun checkDisplayAction() {
        // Decides the bottom approve/transfer/reject bar. It is hidden when ofMe is false and
        // while adding or editing. Otherwise only the request's approver sees it; with an applied
        // process and isMisa() false, the last step (or nextStep 0) offers approve unless already
        // approved, and earlier steps offer transfer unless rejected. If all three buttons end up
        // hidden, the bar is hidden too.
        if (ofMe == false) {
            view!!.findViewById<LinearLayout>(R.id.lnBottomFullAction).visibility = View.GONE
        } else if (state == EntityState.EDIT || state == EntityState.ADD) {
            view!!.findViewById<LinearLayout>(R.id.lnBottomFullAction).visibility = View.GONE
        } else {
            val userCAndB = AppPreferences.cacheUserCAndB
            // A null ofMe also reaches this branch, so viewers opened without an owner flag are
            // handled here.
            if (updateTimekeeper.approvalToID == userCAndB?.userInfo?.employeeID) {
                view!!.findViewById<LinearLayout>(R.id.lnBottomFullAction).visibility = View.VISIBLE
                if (!MISACommon.isMisa() && mProcess != null && mProcess!!.isApply == true) {
                    // Example: a 3-step process at step 2 with nextStep 3 shows transfer only; at
                    // step 3 it shows approve only.
                    if (updateTimekeeper.nextStep != 0 && updateTimekeeper.step != mProcess?.processApprovalStep?.size) {
                        view!!.findViewById<LinearLayout>(R.id.lnApprove).visibility = View.GONE
                        view!!.findViewById<LinearLayout>(R.id.lnTransfer).visibility =
                            if (ELeaveApplicationStatus.enumOf(updateTimekeeper.status) == ELeaveApplicationStatus.REJECTED) View.GONE else View.VISIBLE
                    } else {
                        view!!.findViewById<LinearLayout>(R.id.lnApprove).visibility =
                            if (ELeaveApplicationStatus.enumOf(updateTimekeeper.status) == ELeaveApplicationStatus.APPROVED) View.GONE else View.VISIBLE
                        view!!.findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.GONE
                    }
                }

                // Reject keeps whatever visibility the layout or displayAction gave it.
                if (view!!.findViewById<LinearLayout>(R.id.lnApprove).visibility == View.GONE
                    && view!!.findViewById<LinearLayout>(R.id.lnTransfer).visibility == View.GONE
                    && view!!.findViewById<LinearLayout>(R.id.lnReject).visibility == View.GONE
                ) {
                    view!!.findViewById<LinearLayout>(R.id.lnBottomFullAction).visibility = View.GONE
                }
            } else {
                view!!.findViewById<LinearLayout>(R.id.lnBottomFullAction).visibility = View.GONE
                // Anyone other than the approver also loses the option icon.
                view!!.findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility = View.GONE
            }
        }

        // VIEW_AND_DO_NOTHING overrides everything above: no action bar, no send bar, and the
        // option icon only when isMisa() is false.
        if (state == EntityState.VIEW_AND_DO_NOTHING) {
            view!!.findViewById<LinearLayout>(R.id.lnBottomFullAction).visibility = View.GONE
            view!!.findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility =
                if (MISACommon.isMisa()) View.GONE else View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.lnBottomActionSend).visibility = View.GONE
        }
    }

    /**
     * ẩn các giờ vào/ra không cần chấm theo ca làm việc
     */
    private fun checkShowRowInOutTime(currentWorkingShift: WorkingShiftEntity?) {
        // Blanks the times the shift does not check, so they show "-" and are sent as null. A flag
        // matches only when it is the Double 0.0; an Int 0 or false does not. isBreakTime 0.0
        // hides both break rows, any other value shows them again.
        try {
            // With isMisa() true nothing is blanked; initView hides the break and end rows in that
            // mode instead.
            if (MISACommon.isMisa()) return
            if (currentWorkingShift?.checkStartTime == 0.toDouble()) {
                view!!.findViewById<TextView>(R.id.tvHourStart).text = "-"
                mStartTimeSelect = null
            }

            if (currentWorkingShift?.checkEndTime == 0.toDouble()) {
                view!!.findViewById<TextView>(R.id.tvHourEnd).text = "-"
                mEndTimeSelect = null
            }

            if (currentWorkingShift?.checkBreakTimeIn == 0.toDouble()) {
                view!!.findViewById<TextView>(R.id.tvHourStartBetween).text = "-"
                mStartBreakTimeSelect = null
            }

            if (currentWorkingShift?.checkBreakTimeOut == 0.toDouble()) {
                view!!.findViewById<TextView>(R.id.tvHourEndBetween).text = "-"
                mEndBreakTimeSelect = null
            }

            if (currentWorkingShift?.isBreakTime == 0.toDouble()) {
                view!!.findViewById<ConstraintLayout>(R.id.clHourEndBetween).visibility = View.GONE
                view!!.findViewById<ConstraintLayout>(R.id.clHourStartBetween).visibility = View.GONE
            } else {
                view!!.findViewById<ConstraintLayout>(R.id.clHourEndBetween).visibility = View.VISIBLE
                view!!.findViewById<ConstraintLayout>(R.id.clHourStartBetween).visibility = View.VISIBLE
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * hiển thị icon option
     */
    private fun checkVisibleIvOption() {
        // Shows the option icon only for requests that can still be acted on. With isMisa() true
        // only waiting or not-sent requests show it. Otherwise a request under a process shows it
        // whatever its status, but IsProcess must be exactly true here, so a numeric 1 does not
        // count.
        try {
            if (MISACommon.isMisa()) {
                when (ELeaveApplicationStatus.enumOf(updateTimekeeper.status)) {
                    ELeaveApplicationStatus.WAITING_APPROVE, ELeaveApplicationStatus.NOT_SEND -> view!!.findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility =
                        View.VISIBLE
                    else -> view!!.findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility = View.GONE
                }
            } else {
                view!!.findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility =
                    if (updateTimekeeper.IsProcess == true ||
                        arrayListOf(
                            ELeaveApplicationStatus.NOT_SEND, ELeaveApplicationStatus.WAITING_APPROVE
                        ).contains(ELeaveApplicationStatus.enumOf(updateTimekeeper.status))
                    ) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * chọn nhân viên
     */
    private fun chooseEmployee(title: String, singleChooseMode: Boolean, type: Int) {
        // Lets the user pick the approver. With an applied process and isMisa() false,
        // ChooseProcessApprovalFragment is shown over frApproval with the owner, the current
        // approver and the step from calculateNextStep, and its pick is applied directly.
        // Otherwise ChooseEmployeeActivity opens for a result under requestCode, and
        // onActivityResult applies the pick.
        try {
            if (!MISACommon.isMisa() && mProcess != null && mProcess?.isApply == true) {
                navigator.addFragment(
                    R.id.frApproval,
                    ChooseProcessApprovalFragment.newInstance(
                        if (state == EntityState.ADD) AppPreferences.cacheUserCAndB?.userInfo?.employeeID.toString() else updateTimekeeper.employeeID.toString(),
                        null,
                        updateTimekeeper.employeeID,
                        "UpdateTimekeeper",
                        getString(R.string.approver),
                        if (updateTimekeeper.approvalToID == null) null else
                            AttendanceEmployee(employeeID = updateTimekeeper.approvalToID, employeeName = updateTimekeeper.approvalName)
                        , step = calculateNextStep(),
                        clickConsumer = fun(attendanceEmployee: AttendanceEmployee) {
                            view!!.findViewById<TextView>(R.id.tvPersonAccept).text = attendanceEmployee.employeeName
                            mApprovalName = attendanceEmployee.employeeName
                            mApprovalID = attendanceEmployee.employeeID
                            // The pick is also stored under these preference keys;
                            // onActivityResult writes the same keys.
                            AppPreferences.setString("APPROVAL_NAME_TIME_KEEPER1",
                                attendanceEmployee.employeeName)
                            AppPreferences.setString("APPROVAL_ID_TIME_KEEPER1",
                                attendanceEmployee.employeeID.toString())
                            // Revalidation enables the send buttons once shift and approver are
                            // both set.
                            validateButtonSend()

                        })
                )
            } else {
                // The list is rebuilt each time so the picker always starts from the current
                // approver only.
                selectedSingeEmployee?.clear()
                if (mApprovalID != null) {
                    val employee = AttendanceEmployee()
                    employee.employeeID = mApprovalID
                    employee.employeeName = mApprovalName
                    employee.isSelected = true
                    selectedSingeEmployee?.add(employee)
                }


                val intent = Intent(context, ChooseEmployeeActivity::class.java)
                intent.putExtra(MISAConstant.SCREEN_TITLE, title)
                intent.putExtra(
                    MISAConstant.SINGLE_CHOOSE_MODE, singleChooseMode
                )
                intent.putExtra(MISAConstant.LIST_SELECTED_EMPLOYEE,
                    if (selectedSingeEmployee.isNullOrEmpty()) "" else Gson().toJson(
                        selectedSingeEmployee))
                intent.putExtra("CHOOSE_EMPLOYEE_TYPE", type)
                // Outside isMisa() mode the owner is excluded from the list, so no one can be
                // picked as their own approver.
                if (!MISACommon.isMisa()) {
                    intent.putExtra(
                        "excludeEmployeeId",
                        if (state == EntityState.ADD) AppPreferences.cacheUserCAndB
                            ?.userInfo?.employeeID.toString() else updateTimekeeper.employeeID.toString()
                    )
                }
                // The result comes back to onActivityResult with this requestCode.
                startActivityForResult(intent, requestCode)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    // Sets the option icon and the approve/transfer/reject buttons after the detail loads, by
    // status. Approved requests can only be rejected (isMisa() false) and rejected ones only
    // approved; with isMisa() true the icon shows only for the approver. Waiting requests always
    // offer reject, and approve and transfer both show unless a process applies, in which case the
    // last step offers approve and earlier steps transfer. When all three end up hidden, the whole
    // bar is hidden.
    private fun displayAction() {
        when (ELeaveApplicationStatus.enumOf(updateTimekeeper.status)) {
            // With isMisa() true nothing remains for an approved request, so the bar is hidden by
            // the check below.
            ELeaveApplicationStatus.APPROVED -> {
                if (MISACommon.isMisa()) {
                    requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility =
                        if (updateTimekeeper.approvalToID == AppPreferences.getCacheUserCAndB()?.userInfo?.employeeID) VISIBLE else GONE
                    requireView().findViewById<LinearLayout>(R.id.lnReject).visibility = GONE
                } else {
                    requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility =
                        if (ofMe == true) VISIBLE
                        else GONE
                    requireView().findViewById<LinearLayout>(R.id.lnReject).visibility = VISIBLE
                }
                requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = GONE
                requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = GONE

                if (requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility == GONE
                    && requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility == GONE
                    && requireView().findViewById<LinearLayout>(R.id.lnReject).visibility == GONE
                ) {
                    requireView().findViewById<LinearLayout>(R.id.lnBottomFullAction).visibility =
                        GONE
                }
            }
            // Mirror of the approved case: with isMisa() false a rejected request can still be
            // approved.
            ELeaveApplicationStatus.REJECTED -> {
                if (MISACommon.isMisa()) {
                    requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility =
                        if (updateTimekeeper.approvalToID == AppPreferences.getCacheUserCAndB()?.userInfo?.employeeID) VISIBLE else GONE
                    requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = GONE
                } else {
                    requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility =
                        if (ofMe == true) VISIBLE else GONE
                    requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = VISIBLE
                }
                requireView().findViewById<LinearLayout>(R.id.lnReject).visibility = GONE
                requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = GONE

                if (requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility == GONE
                    && requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility == GONE
                    && requireView().findViewById<LinearLayout>(R.id.lnReject).visibility == GONE
                ) {
                    requireView().findViewById<LinearLayout>(R.id.lnBottomFullAction).visibility =
                        GONE
                }
            }
            // Runs for waiting requests; the icon rule depends on mode and state below.
            ELeaveApplicationStatus.WAITING_APPROVE -> {
                requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility =
                    if (MISACommon.isMisa()) {
                        // For isMisa() true the icon shows in every state except add, edit and
                        // view-only.
                        if (!listOf(EntityState.ADD, EntityState.EDIT, EntityState.VIEW_AND_DO_NOTHING).contains(state)
                        ) {
                            VISIBLE
                        } else {
                            GONE
                        }
                    } else {
                        // With ofMe true and not editing the icon shows; otherwise the same state
                        // rule as above applies.
                        if (ofMe == true && state != EntityState.EDIT) {
                            VISIBLE
                        } else {
                            if (!listOf(EntityState.ADD, EntityState.EDIT, EntityState.VIEW_AND_DO_NOTHING).contains(state)
                            ) {
                                VISIBLE
                            } else {
                                GONE
                            }
                        }

                    }
                requireView().findViewById<LinearLayout>(R.id.lnReject).visibility = VISIBLE
                // Without an applied process both approve and transfer are offered.
                if (MISACommon.isMisa() || mProcess?.isApply != true) {
                    requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = VISIBLE
                } else {
                    // Last approval step (or no next step): approve instead of transfer
                    if ((updateTimekeeper.nextStep == 0 || updateTimekeeper.step == mProcess?.processApprovalStep?.size)) {
                        requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = if (ELeaveApplicationStatus.enumOf(updateTimekeeper.status) == ELeaveApplicationStatus.APPROVED) GONE else VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = GONE
                    }  else {
                        requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = GONE
                        requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = if (ELeaveApplicationStatus.enumOf(updateTimekeeper.status) == ELeaveApplicationStatus.REJECTED) GONE else VISIBLE
                    }

                    if (requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility == GONE
                        && requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility == GONE && requireView().findViewById<LinearLayout>(
                            R.id.lnReject
                        ).visibility == GONE
                    ) {
                        requireView().findViewById<LinearLayout>(R.id.lnBottomFullAction).visibility = GONE
                    }
                }
            }
            else -> {}
        }
    }


    // Pushes the request's notes into the note fragment; a fragment not created yet is skipped by
    // the safe call.
    private fun displayNotes() {
        try {
            noteFragment?.setFullNote_(updateTimekeeper.notes)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    // Wires the note box to the keyboard. Opening the keyboard scrolls to the bottom, focuses the
    // note field and hides the bottom buttons while adding or editing; closing it brings them
    // back, collapses the note box and discards the typed note and its files. Both reactions are
    // skipped while the reason field has focus, so typing a reason does not disturb the note box.
    private fun focusNoteListener() {
        try {
            // Opening the note box shows the file strip only when files are already attached.
            requireView().findViewById<TextView>(R.id.tvNote).setOnClickListener {
                requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = VISIBLE
                requireView().findViewById<ViewGroup>(R.id.rvImgNote).visibility =
                    if (listNoteFileInput.isEmpty()) GONE else VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility = GONE
                MISACommon.showKeyboardWithEditText(requireView().findViewById<EditText>(R.id.etNote))
                requireView().findViewById<EditText>(R.id.etNote).requestFocus()
            }
            // The listener is tied to viewLifecycleOwner so it stops with the view.
            KeyboardVisibilityEvent.setEventListener(mActivity, viewLifecycleOwner) { isOpen ->
                if (requireView().findViewById<EditText>(R.id.etReasonTimekeeper) != null && !requireView().findViewById<EditText>(
                        R.id.etReasonTimekeeper
                    ).isFocused
                ) {
                    if (!isOpen) {
                        if (state == EntityState.ADD || state == EntityState.EDIT)
                            requireView().findViewById<LinearLayout>(R.id.rlBottomButton).visibility =
                                VISIBLE
                        // After a camera capture the note box stays open so the new files remain
                        // visible.
                        if (!fromCameraActivity) {
                            requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = GONE
                            requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility =
                                VISIBLE
                        }
                        // onClickChooseImageComment is set by the image, capture and attach
                        // buttons and reset when files arrive, so leaving the screen to pick a
                        // file keeps the draft.
                        if (!onClickChooseImageComment && !fromCameraActivity) {
                            requireView().findViewById<EditText>(R.id.etNote).setText("")
                            editNote = null
                            listNoteFileInput.clear()
                            noteImageInputAdapter?.notifyDataSetChanged()
                        }
                    } else {
                        // The scroll brings the note box above the keyboard.
                        requireView().findViewById<NestedScrollView>(R.id.nsvContentTimekeeper).fullScroll(View.FOCUS_DOWN)
                        requireView().findViewById<EditText>(R.id.etNote).requestFocus()
                        if (state == EntityState.ADD || state == EntityState.EDIT)
                            requireView().findViewById<LinearLayout>(R.id.rlBottomButton).visibility =
                                GONE
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    // Returns the current local date and time as yyyy-MM-dd'T'HH:mm:ss.SSS followed by a literal
    // Z. The set call writes back the same year, month and day, so the time of day is kept.
    // Example: at 14:05:09.120 the string ends in "T14:05:09.120Z".
    private fun getDateNow(): String {
        val c = Calendar.getInstance()
        c.set(c[Calendar.YEAR], c[Calendar.MONTH], c[Calendar.DAY_OF_MONTH])
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        return sdf.format(c.time)
    }

    // Asks the presenter for the shifts on a date. The add type sends 0 as record id; any other
    // type sends the loaded request's id.
    private fun getListWorkShift(dateNow: String, type: Int?) {
        try {
            mPresenter.getListWorkingShift(
                dateNow, type,
                if (type == ECheckUpdateTimeKeeper.ADD_NEW_TIME_KEEPER.code) 0 else updateTimekeeper.updateTimekeeperID
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }


    // When editing someone else's request that already has a next step, keep that step
    private fun getStepDefault(currentStep: Int): Int {
        // The fallback otherwise is the current step plus one: 1 gives 2. In the first case,
        // editing another employee's request with nextStep 3 returns 3 whatever currentStep is.
        if (state == EntityState.EDIT
            && updateTimekeeper.employeeID != AppPreferences.cacheUserCAndB?.userInfo?.employeeID
            && updateTimekeeper.nextStep != null
            && updateTimekeeper.nextStep != 0
        ) {
            return updateTimekeeper.nextStep!!
        }
        return currentStep + 1
    }

    // Tells whether the picked start time falls in the selected shift's break check-in window,
    // bounds included, and only when the shift has a break and checks break check-in. It also
    // stores the window as "HH:mm - HH:mm" for showToastRangeNotValid. A missing time, shift or
    // bound throws while parsing; that is logged and gives false.
    private fun inBreakTimeRange(): Boolean {
        var isInRange = false
        try {
            val startTimeSelect = SimpleDateFormat("HH:mm").parse(mStartTimeSelect)
            // The shift is looked up by mWorkingShiftID; firstOrNull gives null when it is not in
            // listWork.
            val currentWorkActionDefault = listWork?.firstOrNull { it.workingShiftID == mWorkingShiftID }
            val breakTimeOut = SimpleDateFormat("HH:mm").parse(currentWorkActionDefault?.breakTimeOutFrom)
            val breakTimeIn = SimpleDateFormat("HH:mm").parse(currentWorkActionDefault?.breakTimeInTo)
            stringValidBreakTimeRange = if (currentWorkActionDefault?.breakTimeOutFrom != null && currentWorkActionDefault?.breakTimeInTo != null) String.format("%s - %s",
                DateTimeUtil.convertDateToString(SimpleDateFormat("HH:mm:ss").parse(currentWorkActionDefault?.breakTimeOutFrom ?: ""), "HH:mm"), DateTimeUtil.convertDateToString(SimpleDateFormat("HH:mm:ss").parse(currentWorkActionDefault?.breakTimeInTo ?: ""), "HH:mm")) else null
            if (arrayListOf(1, 1.0, true).contains(currentWorkActionDefault?.isBreakTime) && arrayListOf(1, 1.0, true).contains(currentWorkActionDefault?.checkBreakTimeIn))
            {
                // Example: window 11:30–13:00; 13:00 matches the end bound, 12:15 lies between,
                // 13:01 is outside. Parsing with "HH:mm" reads only hours and minutes, so
                // "11:30:00" counts as 11:30.
                if ((startTimeSelect.after(breakTimeOut) && startTimeSelect.before(breakTimeIn)) || startTimeSelect.compareTo(breakTimeOut) == 0 || startTimeSelect.compareTo(breakTimeIn) == 0)
                    isInRange = true
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
        return isInRange
    }

    // Tells whether the picked start time falls in the selected shift's check-in window, bounds
    // included, and only when the shift checks start time. The window text is stored before the
    // flag is tested. A shift id missing from listWork makes first throw, which is logged and
    // gives false.
    private fun inStartTimeRange(): Boolean {
        var isInRange = false
        try {
            val startTimeSelect = SimpleDateFormat("HH:mm").parse(mStartTimeSelect)
            val currentWorkActionDefault = listWork?.first { it.workingShiftID == mWorkingShiftID }
            val startTimeInFrom = SimpleDateFormat("HH:mm").parse(currentWorkActionDefault?.startTimeInFrom)
            val startTimeInTo = SimpleDateFormat("HH:mm").parse(currentWorkActionDefault?.startTimeInTo)
            stringValidStartTimeRange = String.format("%s - %s",
                DateTimeUtil.convertDateToString(SimpleDateFormat("HH:mm:ss").parse(currentWorkActionDefault?.startTimeInFrom ?: ""), "HH:mm"), DateTimeUtil.convertDateToString(SimpleDateFormat("HH:mm:ss").parse(currentWorkActionDefault?.startTimeInTo ?: ""), "HH:mm"))
            // Example: window 07:30–09:00; 07:30 and 08:10 are in range, 09:15 is not.
            if (arrayListOf(1, 1.0, true).contains(currentWorkActionDefault?.checkStartTime) && ((startTimeSelect.after(startTimeInFrom) && startTimeSelect.before(startTimeInTo)) || startTimeSelect.compareTo(startTimeInFrom) == 0 || startTimeSelect.compareTo(startTimeInTo) == 0))
                isInRange = true
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
        return isInRange
    }

    // Shows the explanation date: today as dd/MM/yyyy when the request has none, else its own date
    // converted to dd/MM/yyyy. It also hides the recommended-date row, which only the view modes
    // use.
    private fun initDataSetView() {
        try {
            requireView().findViewById<LinearLayout>(R.id.lnRecommendDate).visibility =
                View.GONE
            if (updateTimekeeper.explanationDate == null) {
                // lấy ngày hiện tại
                val mCalendar: Calendar = Calendar.getInstance()
                val today = mCalendar.get(Calendar.YEAR)
                val mMonth: Int = mCalendar.get(Calendar.MONTH)
                val mDay: Int = mCalendar.get(Calendar.DATE)
                mCalendar.set(today, mMonth, mDay)
                val s: String =
                    SimpleDateFormat("dd/MM/yyyy").format(mCalendar.time)
                requireView().findViewById<TextView>(R.id.tvDateNow).text =
                    s
            } else
                requireView().findViewById<TextView>(R.id.tvDateNow).text =
                    DateTimeUtil.convertDateTime(
                        updateTimekeeper.explanationDate!!,
                        "dd/MM/yyyy"
                    )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Attaches every click and text listener of the form. Labels forward to their row containers
    // through performClick, so each action lives in one handler. The reason watcher revalidates
    // the send buttons on every edit, and the note watcher greys the send icon while the note is
    // blank.
    private fun initEvents() {
        try{
            focusNoteListener()
            requireView().findViewById<RelativeLayout>(R.id.rlMainContent)
                .setOnClickListener {
                    // Swallows clicks so they don't reach the views underneath
                }

            // The date row and its label both open the same date dialog.
            requireView().findViewById<ConstraintLayout>(R.id.clDateNow)
                .setOnClickListener {
                    MISACommon.disableView(it)
                    showDialogChooseDate()
                }
            requireView().findViewById<ConstraintLayout>(R.id.clPersonAccept).setOnClickListener { onApproverClick(it) }
            requireView().findViewById<TextView>(R.id.tvPersonAccept).setOnClickListener { onPersonAcceptClick(it) }
            requireView().findViewById<AppCompatImageView>(R.id.ivBackUpdate).setOnClickListener { onBackClick(it) }
            requireView().findViewById<ConstraintLayout>(R.id.clWorkShift).setOnClickListener { onWorkShiftClick(it) }
            requireView().findViewById<TextView>(R.id.tvShiftType).setOnClickListener { onWorkShiftRowClick(it) }
            requireView().findViewById<TextView>(R.id.tvDateNow)
                .setOnClickListener {
                    MISACommon.disableView(it)
                    showDialogChooseDate()
                }
            requireView().findViewById<TextView>(R.id.tvSendUpdateTimekeeper).setOnClickListener { onSendClick(it) }
            requireView().findViewById<TextView>(R.id.tvSaveDraftUpdateTime).setOnClickListener { onSaveDraftClick(it) }
            requireView().findViewById<EditText>(R.id.etNote).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
                override fun afterTextChanged(s: Editable?) {
                   // A note of only spaces also counts as blank here.
                   if(s.toString().trim()=="") requireView().findViewById<ImageView>(R.id.icSendNote).setColorFilter(
                       ContextCompat.getColor(
                       mActivity,
                       R.color.color_send_gray
                   ))
                   else requireView().findViewById<ImageView>(R.id.icSendNote).setColorFilter(
                       ContextCompat.getColor(
                           mActivity,
                           R.color.colorPrimaryBlue
                       ))
                }
            })
            requireView().findViewById<TextView>(R.id.tvSaveEdit).setOnClickListener { onUpdateClick(it) }
            requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).setOnClickListener { onOptionClick(it) }
            requireView().findViewById<ImageView>(R.id.icSendNote).setOnClickListener { onSendNoteClick(it) }
            requireView().findViewById<AppCompatImageView>(R.id.imgChooseImg).setOnClickListener { onChooseImageCommentClick(it) }
            requireView().findViewById<AppCompatImageView>(R.id.icCapture).setOnClickListener { onCaptureCommentClick(it) }
            requireView().findViewById<AppCompatImageView>(R.id.icAttact).setOnClickListener { onAttachmentCommentClick(it) }
            requireView().findViewById<TextView>(R.id.tvNote).setOnClickListener { onFakeNoteClick(it) }
            requireView().findViewById<EditText>(R.id.etReasonTimekeeper)
                .addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }
                    // Revalidating here keeps the send buttons in step with the reason text as it
                    // is typed.
                    override fun afterTextChanged(s: Editable?) {
                        try {
                            validateButtonSend()
                        } catch (ex: Exception) {
                            MISACommon.handleException(ex)
                            requireView().findViewById<ImageView>(R.id.icSendNote).setColorFilter(
                                ContextCompat.getColor(
                                    mActivity,
                                    R.color.color_send_gray
                                ), PorterDuff.Mode.SRC_IN)
                        }
                    }
                })
            // Hour value shared by the time pickers of the four time rows
            val mHour = Ref.ObjectRef<String?>()
            // Each pick also writes the fragment field for that row, which is what gets sent;
            // mHour only holds the last value picked or cleared on any row.
            requireView().findViewById<ConstraintLayout>(R.id.clHourStart).setOnClickListener { onStartHourClick(it, mHour) }
            requireView().findViewById<ImageView>(R.id.imgClearHourStart).setOnClickListener { onStartHourClearClick(it, mHour) }
            requireView().findViewById<TextView>(R.id.tvHourStart).setOnClickListener { onStartHourRowClick(it) }
            requireView().findViewById<ConstraintLayout>(R.id.clHourEndBetween).setOnClickListener { onHourEndBetweenClick(mHour, it) }
            requireView().findViewById<ImageView>(R.id.imgClearHourEndBetween).setOnClickListener { onHourEndBetweenClearClick(mHour, it) }
            requireView().findViewById<TextView>(R.id.tvHourEndBetween).setOnClickListener { onHourEndBetweenLayoutClick(it) }
            requireView().findViewById<ConstraintLayout>(R.id.clHourStartBetween).setOnClickListener { onHourStartBetweenClick(mHour, it) }
            requireView().findViewById<ImageView>(R.id.imgClearHourStartBetween).setOnClickListener { onHourStartBetweenClearClick(mHour, it) }
            requireView().findViewById<TextView>(R.id.tvHourStartBetween).setOnClickListener { onHourStartBetweenLayoutClick(it) }
            requireView().findViewById<ConstraintLayout>(R.id.clHourEnd).setOnClickListener { onHourEndClick(mHour, it) }
            requireView().findViewById<ImageView>(R.id.imgClearHourEnd).setOnClickListener { onHourEndClearClick(mHour, it) }
            requireView().findViewById<TextView>(R.id.tvHourEnd).setOnClickListener { onHourEndLayoutClick(it) }
            requireView().findViewById<TextView>(R.id.tvTopSendUpdateTimekeeper).setOnClickListener { onSendDraftClick(it) }
            requireView().findViewById<LinearLayout>(R.id.lnReject).setOnClickListener { onRejectClick(it) }
            requireView().findViewById<LinearLayout>(R.id.lnApprove).setOnClickListener { onApproveClick(it) }
            requireView().findViewById<LinearLayout>(R.id.lnTransfer).setOnClickListener { onForwardClick(it) }
            requireView().findViewById<ConstraintLayout>(R.id.clReasonGroup).setOnClickListener { onReasonGroupClick(it) }
        }
        catch (e:Exception) {
            MISACommon.handleException(e)
        }
    }


    // Opens the approver picker in single-choice mode.
    private fun onApproverClick(view: View) {
        chooseEmployee(getString(R.string.approver), singleChooseMode = true, type = EChooseEmployee.APPROVER)
    }

    // Label taps are routed to the row so both share one handler.
    private fun onPersonAcceptClick(view: View) {
        requireView().findViewById<ConstraintLayout>(R.id.clPersonAccept).performClick()
    }

    // Leaves the screen without saving and hides the keyboard.
    private fun onBackClick(view: View) {
        MISACommon.disableView(view)
        navigator.popFragment()
        MISACommon.hideKeyBoard(mActivity)
    }

    // Opens the shift list for the current date.
    private fun onWorkShiftClick(view: View) {
        MISACommon.disableView(view)
        showListWorkShift()
    }

    private fun onWorkShiftRowClick(view: View) {
        requireView().findViewById<ConstraintLayout>(R.id.clWorkShift).performClick()
        MISACommon.disableView(view)
    }

    private fun onDateNowClick(view: View) {
        requireView().findViewById<ConstraintLayout>(R.id.clDateNow).performClick()
        MISACommon.disableView(requireView().findViewById<ConstraintLayout>(R.id.clDateNow))
    }

    // Sends a new request with status 1. When isMisa() is false and all four times are empty, a
    // dialog shows instead. When isMisa() is true and the form is complete, the picked time must
    // fall inside the start or break window, otherwise a toast lists the valid windows. When that
    // toast shows, both range checks have run, so it has both window texts.
    private fun onSendClick(view: View) {
        MISACommon.disableView(view)
        when {
            null4Field() -> {
                showDialogNull4Field()
            }
            // Every case not matched here submits directly; the button itself is enabled only when
            // validateButtonSend found the form complete.
            canSendNewUpdateTimeKeeper() && isMisa() -> {
                if (inStartTimeRange()|| inBreakTimeRange()) {
                    addEditUpdateTimekeeper(1, 1, 0)
                } else {
                    showToastRangeNotValid()
                }
            }
            else -> {
                addEditUpdateTimekeeper(1, 1, 0)
            }
        }
    }

    // Saves the new request with status 4. The empty-times dialog and the window check work as in
    // onSendClick, but an incomplete form disables the draft button instead of submitting.
    private fun onSaveDraftClick(view: View) {
        MISACommon.disableView(view)
        when {
            null4Field() -> {
                showDialogNull4Field()
            }
            canSendNewUpdateTimeKeeper() -> {
                if (isMisa()) {
                    if (inStartTimeRange() || inBreakTimeRange()) {
                        addEditUpdateTimekeeper(1, 4, 0)
                    } else {
                        showToastRangeNotValid()
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.tvSaveDraftUpdateTime).isEnabled = true
                    addEditUpdateTimekeeper(1, 4, 0)
                }
            }
            else -> {
                requireView().findViewById<TextView>(R.id.tvSaveDraftUpdateTime).isEnabled = false
            }
        }
    }

    // Saves edits to the loaded request. A rejected request goes back as waiting for approval; any
    // other status is kept, with 0 when missing. Example: REJECTED is sent as the WAITING_APPROVE
    // code, while NOT_SEND stays NOT_SEND.
    private fun onUpdateClick(view: View) {
        MISACommon.disableView(view)

        if (null4Field()) {
            showDialogNull4Field()
        } else {
            addEditUpdateTimekeeper(
                EntityState.EDIT,
                if (updateTimekeeper.status == ELeaveApplicationStatus.REJECTED.code)
                    ELeaveApplicationStatus.WAITING_APPROVE.code
                else updateTimekeeper.status ?: 0, updateTimekeeper.updateTimekeeperID
            )
        }
    }

    // Opens the option menu. For ofMe true the update-timekeeper popup is used, except that an
    // approved or rejected request with isMisa() true gets the general option popup; for anyone
    // else the general popup is used, fed with the request's approver and status.
    private fun onOptionClick(view: View) {
        val entity = LeaveApplicationEntity(approvalToID = updateTimekeeper.approvalToID, Status = updateTimekeeper.status)
        if (ofMe == true) {
            if ((entity.Status == ELeaveApplicationStatus.APPROVED.code
                        || entity.Status == ELeaveApplicationStatus.REJECTED.code) && MISACommon.isMisa()
            ) {
                showPopupLeaveApplicationOption(entity)
                return
            }
            val popup = ItemOptionPopupUpdateTimeKeeper(
                mActivity,
                PopupOptionCallback(this)
            )
            // The suffix is "UpdateTimekeeper/" plus the request id, for example
            // "UpdateTimekeeper/42".
            popup.suffix = String.format("%s/%s", "UpdateTimekeeper", updateTimekeeper.updateTimekeeperID)
            // isProcess may arrive as an Int, a Double or a Boolean
            popup.isProcess =
                updateTimekeeper.IsProcess == 1 || updateTimekeeper.IsProcess == 1.0 || updateTimekeeper.IsProcess == true
            popup.state = state
            popup.status = ELeaveApplicationStatus.enumOf(updateTimekeeper.status)
            popup.showAsDropDown(
                requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper),
                0,
                0,
                Gravity.BOTTOM
            )
            // Dims the screen behind the popup while it is open.
            MISACommon.dimBehind(popup)
        } else {
            showPopupLeaveApplicationOption(entity)
        }
    }

    private fun onSendNoteClick(view: View) {
        sendNote()
    }

    // Flags that a file pick is in progress so closing the keyboard keeps the draft note; the note
    // fragment delivers the files to the callback set up in initView.
    private fun onChooseImageCommentClick(view: View) {
        MISACommon.disableView(view)
        onClickChooseImageComment = true
        noteFragment?.selectPictureComment()
    }

    // Same flag as the image button, so the draft survives the camera screen.
    private fun onCaptureCommentClick(view: View) {
        MISACommon.disableView(view)
        onClickChooseImageComment = true
        noteFragment?.onCaptureImage()
    }

    // Same flag as the image button, for file attachments.
    private fun onAttachmentCommentClick(view: View) {
        MISACommon.disableView(view)
        onClickChooseImageComment = true
        noteFragment?.chooseAttachment()
    }

    // Starts a fresh note: clears any note being edited, swaps the placeholder row for the note
    // box and shows the keyboard. Bottom buttons are hidden only while adding.
    private fun onFakeNoteClick(view: View) {
        editNote = null
        requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility = View.GONE
        MISACommon.showKeyboardWithEditText(requireView().findViewById<EditText>(R.id.etNote))
        requireView().findViewById<EditText>(R.id.etNote).requestFocus()
        if (state == EntityState.ADD) {
            requireView().findViewById<LinearLayout>(R.id.rlBottomButton).visibility = View.GONE
        }
    }

    // The sheet opens at the shown time, or at the shift's start time when the row shows "-". A
    // pick is stored for sending; with isMisa() true a time outside both windows triggers the
    // toast at once but is still kept.
    private fun onStartHourClick(view: View, mHour: Ref.ObjectRef<String?>) {
        // The start hour can only be picked when the shift requires a check-in time
        if (listOf(1, 1.0, true).contains(listWork?.get(0)?.checkStartTime)) {
            fragmentManager?.let {
                BottomSheetChooseDate.newInstance(
                    if (requireView().findViewById<TextView>(R.id.tvHourStart).text.toString() != "-") requireView().findViewById<TextView>(
                        R.id.tvHourStart
                    ).text.toString() else listWork?.get(0)?.startTime?.substring(0, 5)
                ) { sHour, _ ->
                    mHour.element = sHour
                    requireView().findViewById<TextView>(R.id.tvHourStart).text = mHour.element
                    mStartTimeSelect = mHour.element
                    // Both range checks run in order before the toast, so it shows both window
                    // texts.
                    if (isMisa() && !inStartTimeRange() && !inBreakTimeRange()) {
                        showToastRangeNotValid()
                    }
                }.show(it)
            }
        }
    }

    // Clearing sets the row to "-" and the value to null, so the time is not sent. It does nothing
    // when the shift does not check start time.
    private fun onStartHourClearClick(view: View, mHour: Ref.ObjectRef<String?>) {
        if (listOf(1, 1.0, true).contains(listWork?.get(0)?.checkStartTime)) {
            mHour.element = null
            requireView().findViewById<TextView>(R.id.tvHourStart).text = "-"
            mStartTimeSelect = null
        }
    }

    private fun onStartHourRowClick(view: View) {
        requireView().findViewById<ConstraintLayout>(R.id.clHourStart).performClick()
    }




    // Picker for the tvHourEndBetween row, gated by checkBreakTimeIn and defaulting to the shift's
    // break start. Unlike the start row, no range check runs after picking.
    private fun onHourEndBetweenClick(mHour: Ref.ObjectRef<String?>, v: View) {
        if (arrayOf(true, 1, 1.0).contains(listWork?.get(0)?.checkBreakTimeIn)) {
            fragmentManager?.let {
                BottomSheetChooseDate.newInstance(
                    requireView().findViewById<TextView>(R.id.tvHourEndBetween).text.toString().takeIf { it != "-" }
                        ?: listWork?.get(0)?.startBreakTime?.substring(0, 5)
                ) { hour, minute ->
                    mHour.element = hour
                    requireView().findViewById<TextView>(R.id.tvHourEndBetween).text = mHour.element
                    mEndBreakTimeSelect = mHour.element
                }.show(it)
            }
        }
    }

    // Clearing this row nulls mEndBreakTimeSelect so it is not sent.
    private fun onHourEndBetweenClearClick(mHour: Ref.ObjectRef<String?>, v: View) {
        if (arrayOf(true, 1, 1.0).contains(listWork?.get(0)?.checkBreakTimeIn)) {
            mHour.element = null
            requireView().findViewById<TextView>(R.id.tvHourEndBetween).text = "-"
            mEndBreakTimeSelect = null
        }
    }

    private fun onHourEndBetweenLayoutClick(v: View) {
        requireView().findViewById<ConstraintLayout>(R.id.clHourEndBetween).performClick()
    }

    // Picker for the tvHourStartBetween row, gated by checkBreakTimeOut and defaulting to the
    // shift's break end; the pick goes into mStartBreakTimeSelect.
    private fun onHourStartBetweenClick(mHour: Ref.ObjectRef<String?>, v: View) {
        if (arrayOf(true, 1, 1.0).contains(listWork?.get(0)?.checkBreakTimeOut)) {
            fragmentManager?.let {
                BottomSheetChooseDate.newInstance(
                    requireView().findViewById<TextView>(R.id.tvHourStartBetween).text.toString().takeIf { it != "-" }
                        ?: listWork?.get(0)?.endBreakTime?.substring(0, 5)
                ) { hour, minute ->
                    mHour.element = hour
                    requireView().findViewById<TextView>(R.id.tvHourStartBetween).text = mHour.element
                    mStartBreakTimeSelect = mHour.element
                }.show(it)
            }
        }
    }

    // Clearing this row nulls mStartBreakTimeSelect so it is not sent.
    private fun onHourStartBetweenClearClick(mHour: Ref.ObjectRef<String?>, v: View) {
        if (arrayOf(true, 1, 1.0).contains(listWork?.get(0)?.checkBreakTimeOut)) {
            mHour.element = null
            requireView().findViewById<TextView>(R.id.tvHourStartBetween).text = "-"
            mStartBreakTimeSelect = null
        }
    }

    private fun onHourStartBetweenLayoutClick(v: View) {
        requireView().findViewById<ConstraintLayout>(R.id.clHourStartBetween).performClick()
    }

    // Picker for the end row, gated by checkEndTime and defaulting to the shift's end time; the
    // pick goes into mEndTimeSelect.
    private fun onHourEndClick(mHour: Ref.ObjectRef<String?>, v: View) {
        if (arrayOf(true, 1, 1.0).contains(listWork?.get(0)?.checkEndTime)) {
            fragmentManager?.let {
                BottomSheetChooseDate.newInstance(
                    requireView().findViewById<TextView>(R.id.tvHourEnd).text.toString().takeIf { it != "-" }
                        ?: listWork?.get(0)?.endTime?.substring(0, 5)
                ) { hour, minute ->
                    mHour.element = hour
                    requireView().findViewById<TextView>(R.id.tvHourEnd).text = mHour.element
                    mEndTimeSelect = mHour.element
                }.show(it)
            }
        }
    }

    // Clearing this row nulls mEndTimeSelect so it is not sent.
    private fun onHourEndClearClick(mHour: Ref.ObjectRef<String?>, v: View) {
        if (arrayOf(true, 1, 1.0).contains(listWork?.get(0)?.checkEndTime)) {
            mHour.element = null
            requireView().findViewById<TextView>(R.id.tvHourEnd).text = "-"
            mEndTimeSelect = null
        }
    }

    private fun onHourEndLayoutClick(v: View) {
        requireView().findViewById<ConstraintLayout>(R.id.clHourEnd).performClick()
    }



    // Calls the presenter's sendDraftToWaitingApprove with the request id; the callback closes the
    // screen, hides loading and notifies the caller. The button is shown only for not-sent
    // requests in setDataGetDetailSuccess.
    private fun onSendDraftClick(v: View) {
        MISACommon.disableView(v)
        mPresenter.sendDraftToWaitingApprove(updateTimekeeper.updateTimekeeperID.toString()) {
            navigator.popFragment()
            mActivity.hideDialogLoading()
            consumer?.invoke()
        }
    }

    private fun onRejectClick(v: View) {
        onRejectUpdateTimeKeeper()
    }

    // When isMisa() is false, the presenter is first asked whether the request is overdue. If all
    // is valid it approves, unless the request is under a process and nextStep is -1, which shows
    // the process-changed dialog. If all is expired the overdue dialog shows; a null answer shows
    // an error toast. With isMisa() true it approves directly.
    private fun onApproveClick(v: View) {
        try {
            if (!MISACommon.isMisa()) {
                mPresenter.checkOverDue(updateTimekeeper.updateTimekeeperID.toString()) {
                    if ((it != null)) {
                        if (it.isAllValid == true) {
                            if (updateTimekeeper.IsProcess == true) {
                                if (updateTimekeeper.nextStep == -1) {
                                    ModernDialogInfo.newInstance(
                                        getString(R.string.notification),
                                        getString(R.string.process_changed)
                                    ).show(childFragmentManager)
                                    return@checkOverDue
                                }
                            }
                            approveApplication()
                            return@checkOverDue
                        }
                        // An answer that is neither all valid nor all expired does nothing.
                        if (it.isAllExpired == true) {
                            ModernDialogInfo.newInstance(getString(R.string.notification), getString(R.string.application_approve_overdue)).show(childFragmentManager)
                            return@checkOverDue
                        }
                    } else {
                        MISACommon.showToastError(
                            requireContext(),
                            getString(R.string.ApplicationError)
                        )
                    }
                }
            } else {
                approveApplication()
            }

        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun onForwardClick(v: View) {
        onForwardUpdateTimeKeeper()
    }

    // Opens the reason category list over frApproval with the loaded categories and the current
    // pick; a pick updates the label and revalidates.
    private fun onReasonGroupClick(v: View) {
        navigator.addFragment(
            R.id.frApproval,
            GroupReasonFragment.newInstance(
                listReasonCategory,
                reasonCategory
            ) {
                reasonCategory = it
                requireView().findViewById<TextView>(R.id.etReasonGroup).text = reasonCategory?.pickListValue ?: ""
                validateButtonSend()
            }
        )
    }


    //RECYCLERVIEW
    private fun initRvNoteImage() {
        // The adapter wraps listNoteFileInput itself, so later changes only need
        // notifyDataSetChanged.
        try {
            noteImageInputAdapter = NoteInputImageAdapter(listNoteFileInput)
            view!!.findViewById<RecyclerView>(R.id.rvImgNote).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            view!!.findViewById<RecyclerView>(R.id.rvImgNote).adapter = noteImageInputAdapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    //EVENT
    private fun isMisa(): Boolean {
        return MISACommon.isMisa()
    }

    // True when isMisa() is false and all four times are null. The "-" placeholder that
    // setDataView stores is not null, so a loaded request with no times does not trip this.
    private fun null4Field(): Boolean {
        return !isMisa() && mEndTimeSelect == null && mStartBreakTimeSelect == null && mStartTimeSelect == null && mEndBreakTimeSelect == null
    }

    private fun onAddEditNoteSuccessScroll() {
        view!!.findViewById<NestedScrollView>(R.id.nsvContentTimekeeper).fullScroll(View.FOCUS_DOWN)
    }

    // Opens the forward dialog. Under an applied process (isMisa() false and IsProcess 1, 1.0 or
    // true) it passes the request's nextStep, or shows the process-changed dialog when nextStep is
    // -1; otherwise it passes -99. The dialog's completion closes the screen and notifies the
    // caller.
    private fun onForwardUpdateTimeKeeper() {
        try {
            if (!isMisa() && mProcess != null && mProcess!!.isApply && arrayListOf(1, 1.toDouble(), true).contains(updateTimekeeper.IsProcess)) {
                if (updateTimekeeper.nextStep != -1) {
                    val mForwardUpdateTimeKeeperDialog = ForwardUpdateTimeKeeperDialog(
                        if (state == EntityState.ADD) AppPreferences.cacheUserCAndB?.userInfo?.employeeID.toString() else updateTimekeeper.employeeID.toString(), updateTimekeeper.employeeID,
                        updateTimekeeper.nextStep, updateTimekeeper.updateTimekeeperID.toString(),
                        arrayListOf(updateTimekeeper)
                    ) {
                        navigator.popFragment()
                        consumer?.invoke()
                    }
                    mForwardUpdateTimeKeeperDialog.show(mActivity.supportFragmentManager)
                    return
                }
                // The approval process has no next step any more
                ModernDialogInfo.newInstance(
                    getString(R.string.notification),
                    getString(R.string.process_changed)
                ).show(childFragmentManager)
                return
            }
            // Outside a process the dialog gets -99 as the step value.
            val mForwardUpdateTimeKeeperDialog = ForwardUpdateTimeKeeperDialog(
                if (state == EntityState.ADD) AppPreferences.cacheUserCAndB?.userInfo?.employeeID.toString() else updateTimekeeper.employeeID.toString(), updateTimekeeper.employeeID,
                -99, updateTimekeeper.updateTimekeeperID.toString(),
                arrayListOf(updateTimekeeper)
            ) {
                navigator.popFragment()
                consumer?.invoke()
            }
            mForwardUpdateTimeKeeperDialog.show(mActivity.supportFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Opens the reject dialog for the request id; its completion closes the screen and notifies
    // the caller.
    private fun onRejectUpdateTimeKeeper() {
        try {
            val mRejectUpdateTimeKeeperDialog = RejectUpdateTimeKeeperDialog(
                updateTimekeeper.updateTimekeeperID.toString()
            ) {
                navigator.popFragment()
                consumer?.invoke()
            }
            mRejectUpdateTimeKeeperDialog.show(mActivity.supportFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Adds a new note or saves the edited one, uploading first the files that have no id yet
    private fun sendNote(){
        // Blank text with no files sends nothing at all.
        val note = requireView().findViewById<EditText>(R.id.etNote).text.isNullOrEmptyOrBlankValue()
        if (note && listNoteFileInput.isEmpty()) return

            // New notes: while adding, the note is only put at the head of updateTimekeeper.notes
            // and goes out with the request; for a stored request it is sent at once through
            // addEditNote with state 1. In both cases files are uploaded first and the upload
            // result is saved as the note's attachment JSON.
            if (editNote == null) {
                if (state == EntityState.ADD) {
                    if (listNoteFileInput.isNotEmpty()) {
                        showDialogLoading()
                        noteFragment?.uploadImage(listNoteFileInput) {
                            hideDialogLoading()
                            // Index 0 puts the newest note first in the list.
                            updateTimekeeper.notes?.add(
                                0, Note(
                                    content = requireView().findViewById<EditText>(R.id.etNote).text.toString(),
                                    type = ENoteType.UPDATE_TIME_KEEPER.value, userCreated = AppPreferences.cacheUserCAndB?.userInfo?.userID,
                                    userCreatedName = AppPreferences.cacheUserCAndB?.userInfo?.fullName,
                                    createdTime = convertDateToString(Calendar.getInstance().time),
                                    fileAttachs = Gson().toJson(it),
                                    entityState = EntityState.ADD, tenantID = AppPreferences.cacheUserCAndB?.userInfo?.tenantID
                                )
                            )
                            noteFragment?.setFullNote_(updateTimekeeper.notes)
                            context?.let { context ->
                                MISACommon.hideKeyBoard(
                                    context
                                )
                            }

                        }

                    } else {
                        // Text-only notes in add mode need no loading dialog because nothing is
                        // uploaded.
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
                                tenantID = AppPreferences.cacheUserCAndB?.userInfo?.tenantID,
                                entityState = EntityState.ADD,
                            )
                        )
                        noteFragment?.setFullNote_(updateTimekeeper.notes)
                        MISACommon.hideKeyBoard(mActivity)
                    }
                } else {
                    if (listNoteFileInput.isNotEmpty()) {
                        showDialogLoading()
                        noteFragment?.uploadImage(listNoteFileInput) {
                            hideDialogLoading()
                            mPresenter.addEditNote(
                                content = requireView().findViewById<EditText>(R.id.etNote).text.toString(),
                                updateTimeKeeperId = updateTimekeeper.updateTimekeeperID ?: 0, state = 1, noteId = null, fileAttach = Gson().toJson(it)
                            )
                        }
                    } else {
                        // A note without files still sends an empty JSON array as its attachments.
                        mPresenter.addEditNote(
                            content = requireView().findViewById<EditText>(R.id.etNote).text.toString(),
                            updateTimeKeeperId = updateTimekeeper.updateTimekeeperID ?: 0,
                            state = 1, noteId = null, fileAttach = Gson().toJson(arrayListOf<String>())
                        )
                    }

                }
            }
            else {
                // Editing a note: only files with a blank fileId are uploaded, then the kept files
                // and the uploaded ones are merged into one DataUploadFileEntity list, kept files
                // first. Example: two kept images and one new file give three entries.
                if (state == EntityState.ADD) {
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
                            // Upload results are round-tripped through JSON to turn them into
                            // DataUploadFileEntity objects.
                            listFile.addAll(it.map { data ->
                                Gson().fromJson(Gson().toJson(data), DataUploadFileEntity::class.java)
                            })
                            // In add mode the edited note object inside updateTimekeeper.notes is
                            // changed in place, so setFullNote_ shows the edit.
                            editNote?.fileAttachs = Gson().toJson(listFile)
                            editNote = null
                            listNoteFileInput.clear()
                            noteFragment?.setFullNote_(updateTimekeeper.notes)
                            context?.let { context ->
                                MISACommon.hideKeyBoard(
                                    context
                                )
                            }

                        }
                    }else{
                        //Case add note have file and not change file
                        editNote?.content = requireView().findViewById<EditText>(R.id.etNote).text.toString()
                        // When nothing new needs uploading, the attachment list is rebuilt from
                        // the current files, so files removed from the strip drop out of the note.
                        editNote?.fileAttachs = Gson().toJson(listNoteFileInput.map {
                            DataUploadFileEntity().also { mData ->
                                mData.fileID = it.fileId
                                mData.fileName = it.fileName
                            }
                        })
                        editNote?.content = requireView().findViewById<EditText>(R.id.etNote).text.toString()
                        editNote = null
                        noteFragment?.setFullNote_(updateTimekeeper.notes)
                        MISACommon.hideKeyBoard(mActivity)
                    }
                }
                else {
                    // For a stored request the merged note is sent through addEditNote with state
                    // 2 and the note's id; the reply arrives in onAddEditNoteSuccess.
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
                            // editNote must still be set here because its id and attachments are
                            // read; it is cleared only after the call.
                            mPresenter.addEditNote(
                                content = requireView().findViewById<EditText>(R.id.etNote).text.toString(),
                                updateTimeKeeperId = updateTimekeeper.updateTimekeeperID ?: 0,
                                state = 2, noteId = editNote?.noteID, fileAttach = editNote?.fileAttachs
                            )
                            editNote = null
                            listNoteFileInput.clear()
                            context?.let { context ->
                                MISACommon.hideKeyBoard(
                                    context
                                )
                            }

                        }
                    }else{
                        editNote?.content = requireView().findViewById<EditText>(R.id.etNote).text.toString()
                        editNote?.fileAttachs = Gson().toJson(listNoteFileInput.map {
                            DataUploadFileEntity().also { mData ->
                                mData.fileID = it.fileId
                                mData.fileName = it.fileName
                            }
                        })
                        // Here editNote stays set until onAddEditNoteSuccess clears it.
                        mPresenter.addEditNote(
                            content = requireView().findViewById<EditText>(R.id.etNote).text.toString(),
                            updateTimeKeeperId = updateTimekeeper.updateTimekeeperID ?: 0,
                            state = 2, noteId = editNote?.noteID, fileAttach = editNote?.fileAttachs
                        )
                    }
                }
            }
    }

    // Switches the form to read-only: every time, date, shift, reason and approver control is
    // disabled, the pick arrows are hidden and titles get their view captions. A status banner
    // then gets text and colours by status, with unknown statuses shown as waiting, and not-sent
    // requests get both send bars back. Each branch fills the fields through setDataView before
    // checkDisplayAction sets the action bar.
    private fun setDataGetDetailSuccess() {
        try {
            requireView().findViewById<LinearLayout>(R.id.lnRecommendDate).visibility =
                if (state == EntityState.VIEW || state == EntityState.VIEW_AND_DO_NOTHING) View.VISIBLE else View.GONE
            // The apply date shows for every status except not sent; a not-sent draft shows "-".
            requireView().findViewById<TextView>(R.id.tvRecommendDate).text =
                if (updateTimekeeper.status == null || updateTimekeeper.status != ELeaveApplicationStatus.NOT_SEND.code) DateTimeUtil.convertDateTime(
                    updateTimekeeper.applyDate ?: "",
                    "dd/MM/yyyy"
                ) else "-"
            requireView().findViewById<TextView>(R.id.tvPersonAccept).isEnabled = false
            requireView().findViewById<TextView>(R.id.tvHourEnd).isEnabled = false
            requireView().findViewById<TextView>(R.id.tvHourStartBetween).isEnabled = false
            requireView().findViewById<TextView>(R.id.tvHourEndBetween).isEnabled = false
            requireView().findViewById<TextView>(R.id.tvHourStart).isEnabled = false
            requireView().findViewById<TextView>(R.id.tvShiftType).isEnabled = false
            requireView().findViewById<TextView>(R.id.tvDateNow).isEnabled = false
            requireView().findViewById<ConstraintLayout>(R.id.clWorkShift).isEnabled = false
            requireView().findViewById<ConstraintLayout>(R.id.clDateNow).isEnabled = false
            requireView().findViewById<ConstraintLayout>(R.id.clHourStart).isEnabled = false
            requireView().findViewById<ConstraintLayout>(R.id.clHourEndBetween).isEnabled = false
            requireView().findViewById<ConstraintLayout>(R.id.clHourStartBetween).isEnabled = false
            requireView().findViewById<ConstraintLayout>(R.id.clHourEnd).isEnabled = false

            requireView().findViewById<ImageView>(R.id.imgClearHourEnd).isEnabled = false
            requireView().findViewById<ImageView>(R.id.imgClearHourStartBetween).isEnabled = false
            requireView().findViewById<ImageView>(R.id.imgClearHourStart).isEnabled = false
            requireView().findViewById<ImageView>(R.id.imgClearHourEndBetween).isEnabled = false



            requireView().findViewById<EditText>(R.id.etReasonTimekeeper).isEnabled = false
            requireView().findViewById<ConstraintLayout>(R.id.clReasonGroup).isEnabled = false
            requireView().findViewById<ConstraintLayout>(R.id.clPersonAccept).isEnabled = false

            requireView().findViewById<ImageView>(R.id.ivTimeChooseOne).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivNext).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivTimeChooseThree).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivTimeChooseFour).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivChooseFive).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivChooseSix).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivTimeChooseSeven).visibility = View.GONE

            requireView().findViewById<TextView>(R.id.tvDateNowTitle).text =
                getString(R.string.time_update_view_explanation_date)
            requireView().findViewById<TextView>(R.id.tvWorkInShiftTitile).text =
                getString(R.string.time_update_view_work_shift)
            requireView().findViewById<TextView>(R.id.tvHourStartTitle).text =
                getString(R.string.time_update_view_check_in_start_time)
            requireView().findViewById<TextView>(R.id.tvPersonAcceptTitle).text =
                getString(R.string.time_update_view_approval)

            // Icon starts visible; approved and rejected branches, setDataView and
            // checkDisplayAction may hide it again.
            requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rlStatusUpdateTimekeeper).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvTopSendUpdateTimekeeper).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.lnBottomActionSend).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.rlBottomButton).visibility = View.GONE
            when (ELeaveApplicationStatus.enumOf(updateTimekeeper.status)) {
                ELeaveApplicationStatus.WAITING_APPROVE -> {
                    requireView().findViewById<TextView>(R.id.tvStatusUpdateTimeKeeper).text =
                        getString(R.string.waiting_approve)
                    requireView().findViewById<TextView>(R.id.tvStatusUpdateTimeKeeper)
                        .setTextColor(ContextCompat.getColor(mActivity, R.color.color_text_blue))
                    requireView().findViewById<RelativeLayout>(R.id.rlStatusUpdateTimekeeper)
                        .setBackgroundColor(
                            ContextCompat.getColor(
                                mActivity,
                                R.color.color_blue_background
                            )
                        )
                    setDataView()
                }
                ELeaveApplicationStatus.NOT_SEND -> {
                    requireView().findViewById<TextView>(R.id.tvStatusUpdateTimeKeeper).text =
                        getString(R.string.not_send)
                    requireView().findViewById<TextView>(R.id.tvStatusUpdateTimeKeeper)
                        .setTextColor(ContextCompat.getColor(mActivity, R.color.color_text_gray2))
                    requireView().findViewById<RelativeLayout>(R.id.rlStatusUpdateTimekeeper)
                        .setBackgroundColor(
                            ContextCompat.getColor(
                                mActivity,
                                R.color.color_gray_background
                            )
                        )
                    // Only not-sent requests can be sent from the read-only view.
                    requireView().findViewById<TextView>(R.id.tvTopSendUpdateTimekeeper).visibility =
                        View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.lnBottomActionSend).visibility =
                        View.VISIBLE
                    setDataView()
                }
                ELeaveApplicationStatus.APPROVED -> {
                    // With isMisa() true approved and rejected requests get no option icon here.
                    if (MISACommon.isMisa()) {
                        requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility =
                            View.GONE
                    } else {
                        requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility =
                    if (ofMe == true) View.VISIBLE else View.GONE
                    }
                    requireView().findViewById<TextView>(R.id.tvStatusUpdateTimeKeeper).text =
                        getString(R.string.approved)
                    requireView().findViewById<TextView>(R.id.tvStatusUpdateTimeKeeper)
                        .setTextColor(ContextCompat.getColor(mActivity, R.color.color_text_green))
                    requireView().findViewById<RelativeLayout>(R.id.rlStatusUpdateTimekeeper)
                        .setBackgroundColor(
                            ContextCompat.getColor(
                                mActivity,
                                R.color.color_green_background
                            )
                        )
                    setDataView()
                }
                ELeaveApplicationStatus.REJECTED -> {
                    if (MISACommon.isMisa()) {
                        requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility =
                            View.GONE
                    } else {
                        requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility =
                            if (ofMe == true) View.VISIBLE else View.GONE
                    }

                    requireView().findViewById<TextView>(R.id.tvStatusUpdateTimeKeeper).text =
                        getString(R.string.rejected)
                    requireView().findViewById<TextView>(R.id.tvStatusUpdateTimeKeeper)
                        .setTextColor(ContextCompat.getColor(mActivity, R.color.color_text_red))
                    requireView().findViewById<RelativeLayout>(R.id.rlStatusUpdateTimekeeper)
                        .setBackgroundColor(
                            ContextCompat.getColor(
                                mActivity,
                                R.color.color_red_background
                            )
                        )
                    setDataView()
                }
                else -> {
                    requireView().findViewById<TextView>(R.id.tvStatusUpdateTimeKeeper).text =
                        getString(R.string.waiting_approve)
                    requireView().findViewById<TextView>(R.id.tvStatusUpdateTimeKeeper)
                        .setTextColor(ContextCompat.getColor(mActivity, R.color.color_text_blue))
                    requireView().findViewById<RelativeLayout>(R.id.rlStatusUpdateTimekeeper)
                        .setBackgroundColor(
                            ContextCompat.getColor(
                                mActivity,
                                R.color.color_blue_background
                            )
                        )
                    setDataView()
                }
            }
            checkDisplayAction()
        }catch (e: java.lang.Exception)
        {
            MISACommon.handleException(e)
        }

    }




    // Copies the loaded request into the form and the m* fields. Stored times arrive as "HH:mm:ss"
    // and are shown as "HH:mm", or as "-" when missing. The labels are then read back into the m*
    // fields, so "-" stays as a placeholder that addEditUpdateTimekeeper strips.
    private fun setDataView() {
        try {
            requireView().findViewById<LinearLayout>(R.id.lnRecommendDate).isVisible =
                    state == EntityState.VIEW || state == EntityState.VIEW_AND_DO_NOTHING
            requireView().findViewById<TextView>(R.id.tvRecommendDate).text =
                if (updateTimekeeper.status != ELeaveApplicationStatus.NOT_SEND.code) {
                    DateTimeUtil.convertDateTime(
                            updateTimekeeper.applyDate ?: "",
                            "dd/MM/yyyy"
                    )
                } else {
                    "-"
                }

            requireView().findViewById<AvatarView>(R.id.ivAvatarTimeKeeper)
                    .setAvatarCAndBFromId(updateTimekeeper.employeeID)
            requireView().findViewById<TextView>(R.id.tvUserNameUpdate).text = updateTimekeeper.employeeName
            requireView().findViewById<TextView>(R.id.tvDescUpdate).text = updateTimekeeper.organizationUnitName
            requireView().findViewById<TextView>(R.id.tvDateNow).text = DateTimeUtil.convertDateTime(
                    updateTimekeeper.explanationDate ?: "",
                    "dd/MM/yyyy"
            )
            requireView().findViewById<TextView>(R.id.tvPersonAccept).text = updateTimekeeper.approvalName
            requireView().findViewById<TextView>(R.id.tvShiftType).text = updateTimekeeper.workingShiftName
            requireView().findViewById<EditText>(R.id.etReasonTimekeeper).setText(updateTimekeeper.reason)


            // With isMisa() false the start row always shows check-in start and the reason
            // category row is hidden.
            if (!isMisa()) {
                requireView().findViewById<TextView>(R.id.tvHourStart).text =
                        updateTimekeeper.checkInStartTime?.let {
                    DateTimeUtil.convertDateToString(
                            SimpleDateFormat("HH:mm:ss").parse(it),
                            "HH:mm"
                    )
                } ?: "-"

                requireView().findViewById<ConstraintLayout>(R.id.clReasonGroup).isVisible = false
            } else {
                // With isMisa() true the single start row shows check-in start, or the break
                // check-in when no start was sent, matching how addEditUpdateTimekeeper files the
                // one picked time.
                if (updateTimekeeper.checkInStartTime != null) {
                    requireView().findViewById<TextView>(R.id.tvHourStart).text =
                            updateTimekeeper.checkInStartTime?.let {
                        DateTimeUtil.convertDateToString(
                                SimpleDateFormat("HH:mm:ss").parse(it),
                                "HH:mm"
                        )
                    } ?: "-"
                } else {
                    requireView().findViewById<TextView>(R.id.tvHourStart).text =
                            updateTimekeeper.checkInBreakTime?.let {
                        DateTimeUtil.convertDateToString(
                                SimpleDateFormat("HH:mm:ss").parse(it),
                                "HH:mm"
                        )
                    } ?: "-"
                }

                requireView().findViewById<ConstraintLayout>(R.id.clReasonGroup).isVisible = true
                requireView().findViewById<TextView>(R.id.etReasonGroup).text = updateTimekeeper.reasonCategoryName
                // The category is only rebuilt when both id and name are present; otherwise
                // reasonCategory keeps its value and canSendNewUpdateTimeKeeper may fail.
                if (updateTimekeeper.reasonCategoryID != null && updateTimekeeper.reasonCategoryName != null) {
                    reasonCategory = ReasonCategory(
                            pickListID = updateTimekeeper.reasonCategoryID,
                            pickListValue = updateTimekeeper.reasonCategoryName
                    )
                }
            }
            requireView().findViewById<TextView>(R.id.tvHourEndBetween).text =
                    updateTimekeeper.checkOutBreakTime?.let {
                DateTimeUtil.convertDateToString(
                        SimpleDateFormat("HH:mm:ss").parse(it),
                        "HH:mm"
                )
            } ?: "-"
            requireView().findViewById<TextView>(R.id.tvHourStartBetween).text =
                    updateTimekeeper.checkInBreakTime?.let {
                DateTimeUtil.convertDateToString(
                        SimpleDateFormat("HH:mm:ss").parse(it),
                        "HH:mm"
                )
            } ?: "-"
            requireView().findViewById<TextView>(R.id.tvHourEnd).text =
                    updateTimekeeper.checkOutEndTime?.let {
                DateTimeUtil.convertDateToString(
                        SimpleDateFormat("HH:mm:ss").parse(it),
                        "HH:mm"
                )
            } ?: "-"


            // explanationDate is reduced to yyyy-MM-dd, the form sent back on save.
            explanationDate = DateTimeUtil.convertDateTime(
                    updateTimekeeper.explanationDate ?: "",
                    "yyyy-MM-dd"
            )
            mApprovalName = updateTimekeeper.approvalName
            mApprovalID = updateTimekeeper.approvalToID
            mWorkingShiftID = updateTimekeeper.workingShiftID
            mWorkingShiftName = updateTimekeeper.workingShiftName
            // For state 1 the shift time row is built from the two labels, for example "08:00 -
            // 17:30".
            if (state == 1) {
                val builder = StringBuilder("")
                if (requireView().findViewById<TextView>(R.id.tvHourStart).text != null) {
                    builder.append("${requireView().findViewById<TextView>(R.id.tvHourStart).text}").append(" - ")
                }
                if (requireView().findViewById<TextView>(R.id.tvHourEnd).text != null) {
                    builder.append("${requireView().findViewById<TextView>(R.id.tvHourEnd).text}")
                }
                requireView().findViewById<TextView>(R.id.tvTimeWorkShift).text = builder
            }
            // Reading back the labels means a time shown as "08:00" is what gets sent on save.
            mStartBreakTimeSelect =
                    if (requireView().findViewById<TextView>(R.id.tvHourStartBetween).text.toString() != "-")
                        requireView().findViewById<TextView>(R.id.tvHourStartBetween).text.toString() else "-"
            mEndBreakTimeSelect =
                    if (requireView().findViewById<TextView>(R.id.tvHourEndBetween).text.toString() != "-")
                        requireView().findViewById<TextView>(R.id.tvHourEndBetween).text.toString() else "-"
            mStartTimeSelect =
                    if (requireView().findViewById<TextView>(R.id.tvHourStart).text.toString() != "-")
                        requireView().findViewById<TextView>(R.id.tvHourStart).text.toString() else "-"
            mEndTimeSelect =
                    if (requireView().findViewById<TextView>(R.id.tvHourEnd).text.toString() != "-")
                        requireView().findViewById<TextView>(R.id.tvHourEnd).text.toString() else "-"

            // Outside edit mode the option icon is decided by checkVisibleIvOption for the
            // approver and the owner and hidden for anyone else; in edit mode it is always hidden.
            if (state != EntityState.EDIT) {
                if (updateTimekeeper.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                    checkVisibleIvOption()
                } else {

                    if (updateTimekeeper.employeeID != AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                        requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).isVisible = false
                    } else {
                        checkVisibleIvOption()
                    }
                }
            } else {
                requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).isVisible = false
            }


            validateButtonSend()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    // Các Function liên quan đến Dialog


    /**
     * Hiển thị dialog chọn ngày
     */
    private fun showDialogChooseDate(isChooseFromDate: Boolean = true) {
        // Opens the date dialog. The first chosen date is shown as dd/MM/yyyy, kept as yyyy-MM-dd
        // and used to reload the shifts for that day, passing the current state as the type.
        try {
            val mDialog = DialogChooseDate().setConsumer { firstDate: Calendar?, _: Calendar? ->
                requireView().findViewById<TextView>(R.id.tvDateNow).text = DateTimeUtil.convertDateToString(firstDate?.time,"dd/MM/yyyy")
                explanationDate = DateTimeUtil.convertDateToString(firstDate?.time,"yyyy-MM-dd")
                getListWorkShift(explanationDate.toString(),state)
            }
            mDialog.show(parentFragmentManager)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    /**
     * Thông báo lỗi khi có 4 vị trí đều không xác định
     */
    private fun showDialogNull4Field() {
        // Shown by send, save draft and update whenever null4Field is true.
        val mDialog = ModernDialogInfo.newInstance(
            null,
            "Bạn cần nhập ít nhất 1 thời điểm chấm vào/ra. Vui lòng kiểm tra lại",
            null
        )
        mDialog.show(childFragmentManager)
    }

    /**
     * Hiển thị ra dialog mô tả ca làm.
     */
    private fun showListWorkShift() {
        // Opens the shift list once shifts are loaded; picking a shift replaces the shift id, name
        // and all four times. Only non-null times update their labels, trimmed to HH:mm, and the
        // shift time row shows "start - end" only when both exist.
        try {
            if(listWork != null) {
            val mDialog = DialogListWorkShift.newInstance(
                listWork = listWork!!,
                state = state,
                mWorkingShiftID = mWorkingShiftID
            ){
                workingShift, workingShiftID, workingShiftName, WStartBreakTimeSelect, WEndBreakTimeSelect, WStartTimeSelect, WEndTimeSelect, _ ->
                requireView().findViewById<TextView>(R.id.tvShiftType).text = workingShiftName
                mWorkingShiftID = workingShiftID
                mWorkingShiftName = workingShiftName
               mStartBreakTimeSelect = WStartBreakTimeSelect
               mEndBreakTimeSelect = WEndBreakTimeSelect
               mStartTimeSelect = WStartTimeSelect
               mEndTimeSelect = WEndTimeSelect

                mStartTimeSelect?.let {
                    requireView().findViewById<TextView>(R.id.tvHourStart).text =
                        it.substring(0,5)
                }

                mStartBreakTimeSelect?.let {
                    requireView().findViewById<TextView>(R.id.tvHourEndBetween).text = it.substring(0,5)
                }

                mEndBreakTimeSelect?.let {
                    requireView().findViewById<TextView>(R.id.tvHourStartBetween).text = it.substring(0,5)
                }

                mEndTimeSelect?.let {
                    requireView().findViewById<TextView>(R.id.tvHourEnd).text =
                        it.substring(0,5)
                }


                requireView().findViewById<TextView>(R.id.tvTimeWorkShift).text =
                    if(mStartTimeSelect != null && mEndTimeSelect != null ) java.lang.String.format("%s - %s", mStartTimeSelect?.substring(0,5), mEndTimeSelect?.substring(0,5)) else ""

                // Runs after the new times are set so the rows the new shift does not check are
                // blanked.
                checkShowRowInOutTime(workingShift)

                    validateButtonSend()
            }
            mDialog.show(parentFragmentManager)
        }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    /**
     * Hiển thị popup tùy chọn của đơn cập nhật chấm công
     */
    private fun showPopupLeaveApplicationOption(mLeaveApplicationEntity: LeaveApplicationEntity?) {
        // Shows the general option popup. Approve and reject click the bottom buttons, delete asks
        // for confirmation first, edit replaces this screen with a new one in EDIT state for the
        // same request, and send resubmits it through addEditUpdateTimekeeper with state 2 and
        // status 1.
        try {
            val callBack = object : OwnerLeaveApplicationOptionPopup.IOptionCallback {
                override fun onApprove() {
                    requireView().findViewById<LinearLayout>(R.id.lnApprove).performClick()
                }

                override fun onDelete() {
                    // The dialog's accept action performs the delete; success arrives in
                    // deleteUpdateTimeKeeperSuccess.
                    val dialogMessage = DialogMessage.newInstance(
                        null,
                        getString(R.string.confirm_delete_attendance),
                        true
                    )
                    dialogMessage.onClickAccept = DeleteAcceptCallback(this@AddUpdateTimeKeeperFragment)
                    dialogMessage.show(fragmentManager!!)
                }

                override fun onEdit() {
                    navigator.popFragment()
                    navigator.addFragment(
                        R.id.flRoot,
                        newInstance(ofMe, EntityState.EDIT, updateTimekeeper, consumer = DeleteConsumerCallback(this@AddUpdateTimeKeeperFragment)),
                        typeAnimation = 0
                    )
                }

                override fun onReject() {
                    requireView().findViewById<LinearLayout>(R.id.lnReject).performClick()
                }

                override fun onSend() {
                    // State 2 makes addEditUpdateTimekeeper take the owner data from the loaded
                    // request and send its id.
                    addEditUpdateTimekeeper(2, 1, updateTimekeeper.updateTimekeeperID)
                }
            }
            val popup = OwnerLeaveApplicationOptionPopup(mActivity, callBack)
            // Same suffix format as the other popup, "UpdateTimekeeper/" plus the id.
            popup.suffix = String.format("%s/%s", "UpdateTimekeeper", updateTimekeeper.updateTimekeeperID)
            // Trạng thái xử lý có thể trả về dạng số nguyên, số thực hoặc boolean
            popup.isProcess = updateTimekeeper.IsProcess == 1
                    || updateTimekeeper.IsProcess == 1.0
                    || updateTimekeeper.IsProcess == true
            popup.status = ELeaveApplicationStatus.enumOf(updateTimekeeper.status)
            popup.mLeaveApplicationEntity = mLeaveApplicationEntity
            popup.showAsDropDown(
                requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper),
                0,
                0,
                Gravity.BOTTOM
            )
            MISACommon.dimBehind(popup)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    //thông báo ra giờ vào nhỏ hơn giờ ra âm
    private fun showToastRangeNotValid() {
        // Builds the error from the window texts that the last inStartTimeRange and
        // inBreakTimeRange calls stored. With a break window it reads "<message> 07:30 - 09:00
        // hoặc 11:30 - 13:00", otherwise the start window alone. Callers run the range checks
        // first so the texts are current.
        try {
            if (stringValidBreakTimeRange != null) {
                val errorMess = String.format(
                    "%s %s hoặc %s",
                    getString(R.string.time_not_valid),
                    stringValidStartTimeRange,
                    stringValidBreakTimeRange
                )

                MISACommon.showToastError(mActivity, errorMess)
            } else {
                val errorMess = String.format(
                    "%s %s",
                    getString(R.string.time_not_valid),
                    stringValidStartTimeRange
                )

                MISACommon.showToastError(mActivity, errorMess)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    /**
     *Validate button gửi và lưu
     */
    private fun validateButtonSend() {

        // Enables send, save draft and save edit together at full opacity when
        // canSendNewUpdateTimeKeeper passes, else disables them at half opacity. It is called
        // after every change that feeds that check.
        try {
            if (canSendNewUpdateTimeKeeper()) {
                requireView().findViewById<TextView>(R.id.tvSendUpdateTimekeeper).isEnabled = true
                requireView().findViewById<TextView>(R.id.tvSendUpdateTimekeeper).alpha = 1f

                requireView().findViewById<TextView>(R.id.tvSaveDraftUpdateTime).isEnabled = true
                requireView().findViewById<TextView>(R.id.tvSaveDraftUpdateTime).alpha = 1f

                requireView().findViewById<TextView>(R.id.tvSaveEdit).isEnabled = true
                requireView().findViewById<TextView>(R.id.tvSaveEdit).alpha = 1f

            } else {
                requireView().findViewById<TextView>(R.id.tvSendUpdateTimekeeper).isEnabled = false
                requireView().findViewById<TextView>(R.id.tvSendUpdateTimekeeper).alpha = 0.5f

                requireView().findViewById<TextView>(R.id.tvSaveDraftUpdateTime).isEnabled = false
                requireView().findViewById<TextView>(R.id.tvSaveDraftUpdateTime).alpha = 0.5f

                requireView().findViewById<TextView>(R.id.tvSaveEdit).isEnabled = false
                requireView().findViewById<TextView>(R.id.tvSaveEdit).alpha = 0.5f
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }



    // After the presenter saves the request, param goes to the presenter's saveToUserOption and
    // its approver into the local cache, the screen closes, the caller is notified, and a
    // ReloadDataFormEvent is posted. param is set by addEditUpdateTimekeeper before any save.
    override fun addNewUpdateTimeKeeperSuccess() {
        try {
            mPresenter.saveToUserOption(param!!)
            addLocalCacheCnBUserOption(param!!)
            // typeIntent 1 pops before calling back; any other value calls back first and also
            // hides the keyboard.
            if (mTypeIntent == null || mTypeIntent != 1) {
                consumer?.invoke()
                navigator.popFragment()
                MISACommon.hideKeyBoard(mActivity)
            } else {
                navigator.popFragment()
                consumer?.invoke()
            }
            EventBus.getDefault().post(ReloadDataFormEvent())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Loads the approval process for the owner (the cached user when adding) and the record id
    // (none when adding), stores it in mProcess, then runs consumer. With isMisa() true it runs
    // consumer at once and mProcess stays null.
    fun checkProcess(consumer: (() -> Unit)) {
        if (!MISACommon.isMisa()) {
            val employeeID =
                if (state == EntityState.ADD) AppPreferences.cacheUserCAndB?.userInfo?.employeeID else updateTimekeeper.employeeID
            val formRecordId = if (state == EntityState.ADD) null else updateTimekeeper.updateTimekeeperID
            val processType = EnumTimeKeepingType.UPDATE_TIME_KEEPER.type
            val subSystemCode = EnumTimeKeepingType.UPDATE_TIME_KEEPER.subSystemCode
            CnBCommon.getCnbProcess(
                employeeID,
                formRecordId,
                processType,
                subSystemCode
            ) {
                mProcess = it
                consumer.invoke()
            }
        } else {
            consumer.invoke()
        }
    }

    // Formats a date as yyyy-MM-dd'T'HH:mm:ss.SSS; used for note creation times.
    fun convertDateToString(date: Date?): String? {
        return DateTimeUtil.convertDateToString(date, "yyyy-MM-dd'T'HH:mm:ss.SSS")
    }

    override fun deleteUpdateTimeKeeperFailed() {
        showMessage(getString(R.string.ApplicationError))
    }

    // Leaves the screen and lets the caller react after a delete.
    override fun deleteUpdateTimeKeeperSuccess() {
        try {
            navigator.popFragment()
            consumer?.invoke()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Applies the loaded detail. A response without an id means the request no longer exists: a
    // toast shows and the screen closes. Otherwise the response replaces updateTimekeeper and its
    // notes are shown; an unknown ofMe is decided from the current user and initView runs again to
    // rebuild the layout.
    override fun getDetailUpdateTimekeeperSuccess(response: UpdateTimekeeper) {
        try {
            if (response.updateTimekeeperID == null) {
                MISACommon.showToastError(mActivity, getString(R.string.attendance_not_exist))
                navigator.popFragment()
                return
            }
            updateTimekeeper = response
            updateTimekeeper.notes = response.notes
            displayNotes()


            // When the current user is neither approver nor owner, ofMe stays null and initView is
            // not rerun.
            if (ofMe == null) {
                if (updateTimekeeper.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                    ofMe = true
                    initView(requireView())
                } else if (updateTimekeeper.employeeID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                    ofMe = false
                    initView(requireView())

                }
            }
            // State 4 also gets the read-only layout before the fields and actions are refreshed.
            if (state == 4) {
                setDataGetDetailSuccess()
            }
            setDataView()
            displayAction()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Stores the shift list and, for the add and edit types, defaults the form to its first shift;
    // other types only keep the list for the shift dialog and the range checks.
    override fun getListWorkingShiftSuccess(listItem: ArrayList<WorkingShiftEntity>?, type: Int?) {
        try {
            listWork = listItem
            when (ECheckUpdateTimeKeeper.enumOf(type)) {
                ECheckUpdateTimeKeeper.ADD_NEW_TIME_KEEPER -> {
                    checkAddNewUpdateTimeKeeper()
                }

                ECheckUpdateTimeKeeper.EDIT_TIME_KEEPER -> {
                    checkAddNewUpdateTimeKeeper()
                }

                else -> {}
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Kept for GroupReasonFragment; nothing is shown until the reason row is tapped.
    override fun getReasonCategorySuccess(list: ArrayList<ReasonCategory>?) {
        try {
            listReasonCategory = list
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }



    // Builds the form. The note attachment bar and the reason category row depend on isMisa(), and
    // the avatar row shows for ofMe true or the approver. After events are wired, checkProcess
    // loads the process and then sets up the screen by state. The note fragment and, when isMisa()
    // is false, the layout form that decides whether the reason is required are set up alongside.
    override fun initView(view: View) {
        try {
            isHideKeyBroadWhenTouchOutSiteEditText = false

            initRvNoteImage()

            if(MISACommon.isMisa()){
                requireView().findViewById<LinearLayout>(R.id.lnNoteAttact).visibility = View.GONE
                requireView().findViewById<View>(R.id.viewMarginStart).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.clReasonGroup).visibility = View.VISIBLE
            }else{
                requireView().findViewById<LinearLayout>(R.id.lnNoteAttact).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.viewMarginStart).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.clReasonGroup).visibility = View.GONE
            }

            // With ofMe not true, only the request's approver sees the avatar row.
            if (ofMe == true) requireView().findViewById<ConstraintLayout>(R.id.clAvatarUpdate).visibility = View.VISIBLE else {
                if (updateTimekeeper.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                    requireView().findViewById<ConstraintLayout>(R.id.clAvatarUpdate).visibility = View.VISIBLE
                }
            }

            requireView().findViewById<AvatarView>(R.id.av).setTextAvatar(
                AppPreferences.cacheUserCAndB?.userInfo?.fullName,
                ContextCompat.getColor(mActivity, R.color.default_color_avatar)
            ).setAvatarFromId(AppPreferences.cacheUserCAndB?.userInfo?.userID.toString())

            initEvents()

            checkProcess() {
                // The process answer may arrive after the view is gone, so nothing is touched
                // then.
                if (this.view != null) {
                    when (state) {
                        EntityState.ADD -> {
                            initDataSetView()
                            requireView().findViewById<TextView>(R.id.tvTitleDetail)
                                .text = getString(R.string.time_keeper_update_value_add)  // Title of layout

                            // ADD loads shifts for the request's date, or for today, and prefills
                            // the approver.
                            if (updateTimekeeper.explanationDate != null) {
                                // Only the part of the stored date before "T" is sent.
                                getListWorkShift(updateTimekeeper.explanationDate!!.split("T")[0], 1)
                                requireView().findViewById<TextView>(R.id.tvDateNow).text =
                                    DateTimeUtil.convertDateTime(updateTimekeeper.explanationDate ?: "", "dd/MM/yyyy")
                            } else {
                                getListWorkShift(getDateNow(), 1)
                            }

                            requireView().findViewById<TextView>(R.id.tvPersonAccept).text = mApprovalName
                            requireView().findViewById<TextView>(R.id.tvShiftType).text  = updateTimekeeper.workingShiftName

                            requireView().findViewById<LinearLayout>(R.id.lnBottomActionSend).visibility = View.GONE

                            // With an applied process, the direct manager is used when the first
                            // step is the next one and its approverType is 1. Otherwise the
                            // remembered approver is reused: with isMisa() true it is shown
                            // directly, else it is skipped when it is the current user and
                            // CnBCommon.checkApproval decides through ApprovalNameUpdater.
                            if (mProcess?.isApply == true) {
                                val stepList = mProcess?.processApprovalStep
                                val nextStep: Int = calculateNextStep()
                                if (!stepList.isNullOrEmpty()) {
                                    if (stepList[0].stepOrder == nextStep && stepList[0].approverType == 1) {
                                        bindDirectManager()
                                    } else {
                                        /**
                                         * Lấy thông tin người duyệt
                                         */
                                        val updateTimekeepingEmployee =
                                            AppPreferences.cacheUserOptionCnb?.userOptions?.updateTimekeepingEmployee
                                        updateTimekeepingEmployee?.let {
                                            if (MISACommon.isMisa() || AppPreferences.cacheUserCAndB?.userInfo?.employeeID != it.approvalToID) {
                                                updateTimekeeper.approvalName = it.approvalName
                                                updateTimekeeper.approvalToID = it.approvalToID
                                            }
                                            if(MISACommon.isMisa()){
                                                requireView().findViewById<TextView>(R.id.tvPersonAccept).text = updateTimekeeper.approvalName
                                            }else{
                                                CnBCommon.checkApproval(
                                                    EnumTimeKeepingType.UPDATE_TIME_KEEPER.type,
                                                    EnumTimeKeepingType.UPDATE_TIME_KEEPER.subSystemCode,
                                                    calculateNextStep(), it.approvalToID ?: 0, updateTimekeeper.employeeID?:0,null,ApprovalNameUpdater(this@AddUpdateTimeKeeperFragment))
                                            }
                                        }
                                    }
                                }
                            } else {
                                bindDirectManager()
                            }

                            // An approver already on the request overrides whatever was prefilled
                            // above.
                            if (updateTimekeeper.approvalToID != null) {
                                mApprovalID = updateTimekeeper.approvalToID
                                mApprovalName = updateTimekeeper.approvalName
                                requireView().findViewById<TextView>(R.id.tvPersonAccept).text = mApprovalName
                            }

                            validateButtonSend()
                        }
                        // EDIT loads shifts and the detail, and shows only the save-edit button.
                        EntityState.EDIT -> {
                            // The detail is requested here too; until it answers, setDataView
                            // shows the entity passed to newInstance.
                            getListWorkShift(DateTimeUtil.convertDateTime(updateTimekeeper.explanationDate ?: "","yyyy-MM-dd"), 2)

                            requireView().findViewById<LinearLayout>(R.id.lnBottomActionSend).visibility = View.GONE

                            requireView().findViewById<TextView>(R.id.tvSaveEdit).visibility = View.VISIBLE

                            requireView().findViewById<TextView>(R.id.tvTopSendUpdateTimekeeper).visibility= View.GONE
                            requireView().findViewById<LinearLayout>(R.id.lnBottomActionSend).visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.rlBottomButton).visibility = View.GONE
                            mPresenter.getDetailUpdateTimekeeper(updateTimekeeper.updateTimekeeperID?:0)

                            setDataView()

                            requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility = View.GONE
                        }
                        else -> {
                            // Any other state shows the read-only layout at once and then loads
                            // the detail and the shifts.
                            setDataGetDetailSuccess()

                            mPresenter.getDetailUpdateTimekeeper( updateTimekeeper.updateTimekeeperID?:0)

                            mPresenter.getListWorkingShift( getDateNow(), updateTimekeeper.updateTimekeeperID,WorkingShiftTimeUpdater(this@AddUpdateTimeKeeperFragment))
                        }
                    }

                    // The reason is one line while typing and up to 100 lines when viewing.
                    if (state == EntityState.ADD || state == EntityState.EDIT) {
                        requireView().findViewById<EditText>(R.id.etReasonTimekeeper).maxLines = 1
                        requireView().findViewById<EditText>(R.id.etReasonTimekeeper).setSingleLine(true)
                    } else{
                        requireView().findViewById<EditText>(R.id.etReasonTimekeeper).maxLines = 100
                        requireView().findViewById<EditText>(R.id.etReasonTimekeeper).setSingleLine(false)
                    }

                    validateButtonSend()

                    // With isMisa() true only the start row stays visible, and reason categories
                    // are loaded for the picker.
                    if(isMisa())
                    {
                        // <editor-fold desc="Ẩn các mục giờ checkin,checkout nghỉ giữa ca,nhưng vẫn validate">
                        requireView().findViewById<ConstraintLayout>(R.id.clHourEndBetween).gone()
                        requireView().findViewById<ConstraintLayout>(R.id.clHourStartBetween).gone()
                        requireView().findViewById<View>(R.id.dividerHourEnd).gone()
                        requireView().findViewById<ConstraintLayout>(R.id.clHourEnd).gone()
                        requireView().findViewById<ImageView>(R.id.imgClearHourEnd).gone()
                        requireView().findViewById<ImageView>(R.id.imgClearHourStart).gone()
                        requireView().findViewById<ImageView>(R.id.imgClearHourEndBetween).gone()
                        requireView().findViewById<ImageView>(R.id.imgClearHourStartBetween).gone()
                        requireView().findViewById<TextView>(R.id.tvHourStartTitle).text = Html.fromHtml(getString(R.string.time_picker_hour_start))
                        requireView().findViewById<TextView>(R.id.tvHourStartBetweenTitle).text = Html.fromHtml(getString(R.string.time_picker_hour_end_between), Html.FROM_HTML_MODE_COMPACT)
                        requireView().findViewById<TextView>(R.id.tvHourEndBetweenTitle).text = Html.fromHtml(getString(R.string.time_picker_hour_start_between), Html.FROM_HTML_MODE_COMPACT)
                        requireView().findViewById<TextView>(R.id.tvHourEndtTitle).text = Html.fromHtml(getString(R.string.time_picker_hour_end), Html.FROM_HTML_MODE_COMPACT)
                        // </editor-fold>
                        mPresenter.getReasonCategory(ReasonCategoryParam())
                    }else{
                        // With isMisa() false all four time rows and their clear buttons are shown
                        // with their own titles.
                        requireView().findViewById<View>(R.id.dividerHourEnd).visible()
                        requireView().findViewById<ConstraintLayout>(R.id.clHourEndBetween).visible()
                        requireView().findViewById<ConstraintLayout>(R.id.clHourStartBetween).visible()
                        requireView().findViewById<ConstraintLayout>(R.id.clHourEnd).visible()
                        requireView().findViewById<TextView>(R.id.tvHourStartTitle).text = Html.fromHtml(getString(R.string.time_update_view_check_in_start_time))
                        requireView().findViewById<ImageView>(R.id.imgClearHourEnd).visible()
                        requireView().findViewById<ImageView>(R.id.imgClearHourStart).visible()
                        requireView().findViewById<ImageView>(R.id.imgClearHourEndBetween).visible()
                        requireView().findViewById<ImageView>(R.id.imgClearHourStartBetween).visible()
                        requireView().findViewById<TextView>(R.id.tvHourStartTitle).text = getString(R.string.hour_in2)
                        requireView().findViewById<TextView>(R.id.tvHourStartBetweenTitle).text = getString(R.string.time_update_view_check_in_break_time)
                        requireView().findViewById<TextView>(R.id.tvHourEndBetweenTitle).text = getString(R.string.time_update_view_check_out_break_time)
                        requireView().findViewById<TextView>(R.id.tvHourEndtTitle).text = getString(R.string.time_update_view_check_out_end_time)
                    }
                }
            }

            //------ NOTE ------------------------
            val typeFormNoteFragment = EnumTimeKeepingType.UPDATE_TIME_KEEPER
            // The first callback receives files picked for a note, appends the non-null ones and,
            // after 300 ms, refocuses the note field and refreshes the strip. The second opens a
            // note for editing. The trailing lambda hides the placeholder row while the log filter
            // is shown and scrolls to the bottom.
            noteFragment = NoteFragmentForAllApplication.newInstance(
                this@AddUpdateTimeKeeperFragment,
                { hasCamera, listFile ->
                    fromCameraActivity = hasCamera

                    onClickChooseImageComment = false
                    // Picked files are appended, so several picks add up in the strip.
                    if(listFile.isNotEmpty())
                    {
                        listFile.forEach{
                            if (it != null) {
                                listNoteFileInput.add(it)
                            }
                        }
                    }

                    requireView().findViewById<RecyclerView>(R.id.rvImgNote).visibility = if (listNoteFileInput.isNotEmpty()) View.VISIBLE else View.GONE
                    requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = View.VISIBLE
                    //show keyboard
                    Handler().postDelayed({
                        requireView().findViewById<EditText>(R.id.etNote).requestFocus()
                        MISACommon.showKeyboardWithEditText(requireView().findViewById<EditText>(R.id.etNote))
                        noteImageInputAdapter?.notifyDataSetChanged()
                        fromCameraActivity = false
                    }, 300)
                },
                { note ->
                    try {
                        // Setting editNote makes the next sendNote update this note instead of
                        // adding one.
                        editNote = note

                        //show keyboard
                        Handler().postDelayed({
                            requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = View.VISIBLE
                            // Note Images
                            val listFileTemp: ArrayList<UploadFileChatEntity>? = try {
                                MISACommon.convertJsonToList<UploadFileChatEntity>(note.fileAttachs ?: "", object : TypeToken<ArrayList<UploadFileChatEntity>>() {}.type )
                            } catch (ex: Exception) {
                                MISACommon.handleException(ex)
                                ArrayList()
                            }

                            // The 300 ms delay lets the note box be shown before its fields are
                            // filled and focused.
                            requireView().findViewById<RecyclerView>(R.id.rvImgNote).visibility = if (!listFileTemp.isNullOrEmpty()) View.VISIBLE else View.GONE
                            // Attachments are turned into FileModels: names containing jpg, jpeg
                            // or png count as images, the rest as files.
                            listNoteFileInput.addAll(listFileTemp?.map { imageChat ->
                                val type = when {
                                    imageChat.fileType?.contains("jpg") == true -> {
                                        EFileType.IMAGE
                                    }
                                    imageChat.fileType?.contains("jpeg") == true -> {
                                        EFileType.IMAGE
                                    }
                                    imageChat.fileType?.contains("png") == true -> {
                                        EFileType.IMAGE
                                    }
                                    else -> {
                                        EFileType.FILE
                                    }
                                }

                                // The attachment's file id is put into fileUrl.
                                FileModel(
                                    fileName = imageChat.fileName,
                                    fileUrl = imageChat.fileID,
                                    fileType = type.code
                                )

                            } ?: ArrayList())
                            noteImageInputAdapter?.notifyDataSetChanged()

                            requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility = View.GONE

                            //show keyboard
                            requireView().findViewById<EditText>(R.id.etNote).requestFocus()
                            MISACommon.showKeyboardWithEditText(requireView().findViewById<EditText>(R.id.etNote))

                            requireView().findViewById<EditText>(R.id.etNote).setText(note.content)
                            requireView().findViewById<EditText>(R.id.etNote).setSelection(requireView().findViewById<EditText>(R.id.etNote).text.length)
                        }, 300)

                        // While adding, the bottom buttons make room for the note box.
                        if (state == EntityState.ADD) requireView().findViewById<LinearLayout>(R.id.rlBottomButton).visibility = View.GONE
                    } catch (ex: Exception) {
                        MISACommon.handleException(ex)
                    }
                }, {}, state, typeFormNoteFragment
            ){
                requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility =
                    if (noteFragment?.currentNoteFilter== NoteFragmentForAllApplication.NoteFilterEnum.LOG) View.GONE else View.VISIBLE
                requireView().findViewById<NestedScrollView>(R.id.nsvContentTimekeeper).post{
                    requireView().findViewById<NestedScrollView>(R.id.nsvContentTimekeeper).fullScroll(View.FOCUS_DOWN)
                }
            }

            // false is passed as the last argument to addFragment for the note frame.
            navigator.addFragment(R.id.frameNote, noteFragment!!, false)

            //Load các ô layout form
            if(!MISACommon.isMisa()){
                // The layout form decides whether the reason title shows the required variant; an
                // empty form keeps the required title.
                CnBCommon.getLayoutForm(typeFormNoteFragment.subSystemCode){
                    listLayoutForm = it
                    var fieldRequire= false
                    if (listLayoutForm?.isNotEmpty() == true) {
                        val layout = listLayoutForm?.find { item -> item.fieldName == "Reason" }
                        fieldRequire = layout?.isRequired ?: false
                        requireView().findViewById<TextView>(R.id.tvReasonTitleTime).text =  if(fieldRequire)Html.fromHtml(getString(R.string.time_picker_reason_update)) else getString(
                            R.string.time_update_view_reason)
                    }else{
                        requireView().findViewById<TextView>(R.id.tvReasonTitleTime).text = Html.fromHtml(getString(R.string.time_picker_reason_update))
                    }
                }
                validateButtonSend()
            }else{
                requireView().findViewById<TextView>(R.id.tvReasonTitleTime).text = Html.fromHtml(getString(R.string.time_picker_reason_update))
            }

            // View modes always use the plain reason title.
            if(state == EntityState.VIEW || state == EntityState.VIEW_AND_DO_NOTHING) requireView().findViewById<TextView>(R.id.tvReasonTitleTime).text = getString(
                R.string.time_update_view_reason)

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }






    // Handles the approver chosen in ChooseEmployeeActivity: only results for requestCode with
    // RESULT_OK are read. The first returned employee becomes the approver, and an empty or
    // missing list clears it.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
                val employees = MISACommon.convertJsonToList<AttendanceEmployee>(
                    data?.getStringExtra(MISAConstant.LIST_SELECTED_EMPLOYEE) ?: "",
                    object : TypeToken<ArrayList<AttendanceEmployee>>() {}.type
                )
                val typeChooseEmployee = data?.getIntExtra(
                    "CHOOSE_EMPLOYEE_TYPE",
                    0
                )
                when (typeChooseEmployee) {
                    EChooseEmployee.APPROVER -> {
                        if (employees != null && employees.size != 0) {
                            requireView().tvPersonAccept.text = employees[0].employeeName
                            mApprovalName = employees[0].employeeName
                            mApprovalID = employees[0].employeeID
                            AppPreferences.setString("APPROVAL_NAME_TIME_KEEPER1", employees[0].employeeName)
                            AppPreferences.setString("APPROVAL_ID_TIME_KEEPER1", employees[0].employeeID.toString())
                        } else {
                            // Clearing the approver disables the send buttons at the revalidation
                            // below.
                            mApprovalName = ""
                            mApprovalID = null
                            requireView().tvPersonAccept.text = ""
                        }
                        validateButtonSend()
                    }
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    // A new presenter with its own CompositeDisposable is built each time this is called.
    override fun getPresenter(): IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentPresenter {
        return AddUpdateTimeKeeperPresenter(this, CompositeDisposable())
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_add_update_time_keeper
    }




    /**
     * Description: xử lý sau khi bấm thêm note
     */
    override fun onAddEditNoteSuccess(note: Note?, noteState: Int) {
        // Resets the note box after the server saved a note. A new note (state 1) is put at the
        // top of the list and shown; an edit reloads the whole detail to refresh the list.
        try {
            requireView().etNote.setText("")

            listNoteFileInput.clear()
            noteImageInputAdapter?.notifyDataSetChanged()

            editNote = null
            requireView().lnFakeNote.visibility = View.VISIBLE
            requireView().lnNote.visibility = View.GONE
            requireView().rvImgNote.visibility = View.GONE
            if (noteState == 1) {
                note?.let {
                    updateTimekeeper.notes?.add(0, it)
                    noteFragment?.setFullNote_(updateTimekeeper.notes, true)
                    requireView().nsvContentTimekeeper?.post {
                        requireView().nsvContentTimekeeper?.fullScroll(View.FOCUS_DOWN)
                    }
                }
            } else {
                mPresenter.getDetailUpdateTimekeeper(updateTimekeeper.updateTimekeeperID ?: 0)
            }
            MISACommon.hideKeyBoard(mActivity)
            requireView().rlBottomButton.visibility = View.GONE
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }





    // Explains a creation limit: with no per-approver data the general limit is shown, and with
    // one entry the approver's name and approve limit, with a missing limit shown as 0.
    override fun onCreateOverLimit(limit: Int, dataLimit: ArrayList<DataLimit>) {
        val message = if (dataLimit.isEmpty()) {
            String.format(
                getString(R.string.update_timekeeper_create_over_limit),
                limit
            )
        } else if (dataLimit.size == 1) {
            String.format(
                getString(R.string.update_timekeeper_approve_over_limit),
                dataLimit[0].fullName,
                dataLimit[0].limitApprove?.toInt() ?: 0
            )
        } else {
            ""
        }
        ModernDialogInfo.newInstance(
            null,
            message
        ).show(childFragmentManager)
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

    // The limit may arrive as a Double such as 5.0, shown as 5; any other type shows 0. A null
    // limit shows nothing.
    override fun onLimitSend(limit: Any?) {
        limit?.let {
            try {
                val limitString = String.format(
                    getString(R.string.limit_send_add_update_time_keeper),
                    if (limit is Double) limit.toInt() else 0
                )
                ModernDialogInfo.newInstance(
                    getString(R.string.notification),
                    limitString
                ).show(childFragmentManager)
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }

        }
    }

    // Explains an over-limit reply. No entries show the general limit; one entry shows the
    // approver's name and limitValue. With several, one line per approver is built from the
    // template with its approve limit (missing or not above 0 counted as 0) and name, and all
    // lines go into the multi-approver message followed by the overall limit.
    override fun onOverLimitUpdateTimeKeeper(limit: Int, dataLimit: ArrayList<DataLimit>) {
        val message = if (dataLimit.isEmpty()) {
            String.format(
                getString(R.string.update_timekeeper_create_over_limit),
                limit
            )
        } else if (dataLimit.size == 1) {
            String.format(
                getString(R.string.update_timekeeper_approve_over_limit),
                dataLimit[0].fullName,
                dataLimit[0].limitValue ?: 0
            )
        } else {
            var template = ""
            val templateOverOne = getString(R.string.over_limit_approve_multiple_update_timekeeper_template)
            dataLimit.forEach {
                template += String.format(
                    templateOverOne,
                    if ((it.limitApprove?.toInt() ?: 0) > 0) it.limitApprove?.toInt() else 0,
                    it.fullName
                )
            }
            String.format(
                getString(R.string.over_limit_approve_multiple_update_timekeeper),
                template,
                limit
            )
        }
        // This dialog is shown on the activity's fragment manager rather than the child one.
        ModernDialogInfo.newInstance(
            null,
            message
        ).show(mActivity.supportFragmentManager)
    }

    companion object {
        /**
         * Creates the screen with its values set straight on fields; the bundle stays empty, so
         * these values exist only on this instance.
         */
        fun newInstance(
            ofMe: Boolean? = false,
            state: Int,
            updateTimeKeeperEntity: UpdateTimekeeper,
            typeIntent:Int? = null,
            consumer: (() -> Unit)?
        ): AddUpdateTimeKeeperFragment {
            val args = Bundle()
            val fragment = AddUpdateTimeKeeperFragment()
            fragment.ofMe = ofMe
            fragment.state = state
            fragment.updateTimekeeper = updateTimeKeeperEntity
            fragment.mTypeIntent = typeIntent
            fragment.consumer = consumer
            fragment.arguments = args

            return fragment
        }
    }
}
