package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import android.widget.EditText
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.newsfeed.UserInfoNewFeed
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
import com.google.gson.Gson
import com.cyretro.amis.data.entities.timesheet.EConditionType
import com.cyretro.amis.data.entities.timesheet.EOperatorType
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import org.json.JSONObject
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cyretro.amis.common.CnBCommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.EChooseEmployee
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.processapproval.ChooseProcessApprovalFragment
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.chooseemployee.ChooseEmployeeActivity
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.data.entities.newsfeed.timekeeping.UserInfoCAndB
import com.cyretro.amis.keyboard.KeyboardVisibilityEvent
import android.graphics.PorterDuff
import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.absenttime.AbsentTimeFragment
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.popupanddialog.DialogConfirmSaveLateInEarlyOut
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.popupanddialog.DialogSelectionApplyDay
import java.util.Calendar
import android.view.Gravity
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyretro.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionPopup
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved.popupanddialog.ForwardLateInEarlyOutDialog
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved.popupanddialog.RejectLateInEarlyOut
import com.cyretro.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.ENoteType
import com.cyretro.amis.customview.image.AvatarView
import android.widget.RelativeLayout
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.customview.TextViewWithTitle
import com.cyretro.amis.events.ReloadDataFormEvent
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.popupanddialog.DialogWorkingShift
import org.greenrobot.eventbus.EventBus
import android.os.Handler
import com.chinalwb.are.android.inner.Html
import com.cyretro.amis.data.entities.file.EFileType
import com.cyretro.amis.screen.chat.entity.UploadFileChatEntity
import android.app.Activity
import android.os.Bundle
import com.cyretro.amis.customview.dialogs.DialogMessage
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup
import io.reactivex.disposables.CompositeDisposable

// Fragment that adds and edits late-in and early-out requests.
class AddEditLateInEarlyOutFragment :
    BaseFragment<IAddEditLateInEarlyOut.IAddEditLateInEarlyOutPresenter>(),
    IAddEditLateInEarlyOut.IAddEditLateInEarlyOutView {
    /**
     * Built only inside addNewUpdateTimeKeeper and read again by addNewLateInEarlyOutSuccess, so
     * the success callback depends on a prior send from this fragment. If it arrived first, the
     * lateinit read would throw, and the handler's catch would swallow it, so neither the user
     * options nor the local cache would be saved.
     */
    lateinit var mAddEditLateInEarlyOutParam: AddEditLateInEarlyOutParam

    /**
     * Dữ liệu tổng đơn về sớm
     */
    internal var mLateInEarlyOut: LateInEarlyOut? = null

    /**
     * ID và tên người phê duyệt
     */
    //param
    internal var mApprovalID: Int? = null

    /**
     * Holds the approver's display name next to mApprovalID. Both are filled from the direct
     * manager, the cached user option, a chooser result or the loaded record.
     * canSendNewApplication checks only the ID for null, but the name is what tvApproval shows and
     * what is saved in the request.
     */
    var mApprovalName:String? = null

    /**
     * Biến phưỡng thức thêm/ sửa đơn
     */
    private var state = EntityState.ADD

    /**
     * Holds the end of the period as a string. setDataView copies it raw from the record, while
     * displayTime rewrites it with the "yyyy-MM-dd'T'HH:mm:ss.SSS" pattern, so its exact format
     * depends on which of the two ran last.
     */
    private var mToDate: String? = null

    /**
     * Holds the start of the period. It follows the same rules as mToDate and is sent as fromDate
     * by addNewUpdateTimeKeeper and as the shift query range by displayTime.
     */
    private var mFromDate: String? = null

    /**
     * Stored as a StringBuilder so that setDataView can reset it and append the record's value.
     * addNewUpdateTimeKeeper turns an empty builder into null, so an empty selection sends no
     * workingDates at all instead of an empty string.
     */
    private var mDayID: StringBuilder? = null // id ngày được áp dụng

    private var mDayName: StringBuilder? = null // Tên ngày được áp dụng

    /**
     * Holds the chosen shift IDs as text. displayTime appends the first available shift only when
     * the shift label is still empty, which keeps a value loaded from the record from being
     * doubled. calculateNextStep compares it, as a builder, for the "WorkingShiftIDs" condition in
     * add mode.
     */
    internal var mWorkingShiftID: StringBuilder? = null

    /**
     * Whether this is non-null is one of the two base conditions in canSendNewApplication, so the
     * send buttons stay disabled until setDataView or displayTime has created this builder.
     */
    internal var mWorkingShiftName: StringBuilder? = null

    /**
     * One request code is shared by every chooser activity launched from chooseEmployee.
     * onActivityResult tells approver, relater and employee results apart by the
     * CHOOSE_EMPLOYEE_TYPE extra the chooser returns, not by this code.
     */
    private val requestCode = 9999

    /**
     * Three-valued. Null hides the bottom action bar in checkDisplayAction and is resolved by
     * getDetailLateInEarlyOutSuccess by matching the current user against the record's employee
     * and approver. True and false pick between the two option popups in onOptionClicked.
     */
    var ofMe: Boolean? = false

    /**
     * Non-null while the note box edits an existing note rather than composing a new one. sendNote
     * branches on it, the note fragment's edit callback sets it, and it is cleared when the
     * keyboard closes, when onEditNoteClicked runs, or after an edit in add mode.
     */
    private var editNote: Note? = null

    private var noteImageInputAdapter: NoteInputImageAdapter? = null

    /**
     * Set just before a picture, camera or attachment picker opens, so that the keyboard closing
     * for that picker does not wipe the note draft in focusNoteListener. The note fragment's file
     * callback sets it back to false.
     */
    private var onClickChooseImageComment: Boolean = false

    /**
     * Files waiting to be attached to the note being written. The same list instance is given to
     * noteImageInputAdapter in initRvNoteImage, so it is always cleared and refilled in place;
     * replacing it would leave the adapter showing a stale list.
     */
    private var listNoteFileInput = ArrayList<FileModel>()

    /**
     * Read from preferences once, when the fragment object is built. Many other places read
     * AppPreferences.cacheUserCAndB again directly, so a cache change while the screen is open
     * reaches those places but not this copy.
     */
    private var userInfoCAndBResponse: UserInfoCAndBResponse? =
        AppPreferences.cacheUserCAndB

    /**
     * Run after a successful save. addNewLateInEarlyOutSuccess calls it before or after popping
     * the fragment depending on mTypeIntent, and the edit entry in the owner popup forwards it to
     * the new edit instance.
     */
    var consumer: (() -> Unit)? = null

    /**
     * Set only by the third newInstance. In addNewLateInEarlyOutSuccess a value of 1 pops this
     * fragment before the consumer runs; any other value runs the consumer first, then pops and
     * hides the keyboard.
     */
    private var mTypeIntent: Int? = null

    /**
     * Stays null until the checkProcess callback stores the fetched process, and stays null when
     * isMisa() is true. When isApply is true, step calculation, approver choice and the approve or
     * transfer buttons follow this process.
     */
    private var mProcess: ApplicationProcessApproval? = null

    /**
     * Created in initView and added to frameNote. It is used for image selection, uploads and the
     * note list, so the note callbacks here do nothing useful until initView has run.
     */
    private var noteFragment: NoteFragmentForAllApplication? = null

    /**
     * Set asynchronously by checkConfigAttendance once both rule keys read "true". While true,
     * shifts come from getAllWorkingShift instead of the per-employee query, and choosers exclude
     * all affected employees rather than only the applicant.
     */
    private var isAllowRequestForOtherLateInEarlyOut: Boolean = false

    /**
     * ID và tên người liên quan
     */
    private var mListRelaterID = ""

    /**
     * Semicolon-separated names matching mListRelaterID by position. displayRelater refreshes it
     * from the text shown after a trailing ";" is removed, and addNewUpdateTimeKeeper sends it as
     * relateNames.
     */
    private var mListRelaterName = ""

    /**
     * Danh sách layout nhân viên về sớm
     */
    private var mListLateInEarlyOutEmployeeName = ""

    /**
     * The affected employees with their per-row state. getEmployeeCodeList and the employee
     * chooser look employees up here by ID, and addNewUpdateTimeKeeper sends it as
     * listEmployeeLateInEarlyOut. In add mode initView seeds it with the current user.
     */
    private var mListEmployeeLateInEarlyOut = ArrayList<AttendanceEmployee>()

    /**
     * Semicolon-separated IDs of the affected employees. It is the form's copy of the record's
     * employeeLateInEarlyOutIDs and is refreshed whenever the employee chooser returns.
     */
    private var mListLateInEarlyOutEmployeeID = ""

    private var notePage = 1

    /**
     * True while the note fragment reports files coming back from the camera. It keeps the
     * keyboard-closed handler from clearing the note or collapsing the note box, and is reset 300
     * ms after the file callback.
     */
    private var fromCameraActivity: Boolean = false

    /**
     * Stays null until CnBCommon.getLayoutForm answers. While it is null or empty,
     * canSendNewApplication treats the reason as always required and the relaters as optional.
     */
    private var listLayoutForm: ArrayList<CnbLayOutForm>? = null

    /**
     * The working shifts last loaded for this form. displayTime and showListWorkShift both replace
     * it with the presenter's result, and the shift dialog receives a JSON copy of it.
     */
    var listWork = java.util.ArrayList<WorkingShiftEntity>()

    /**
     * The affected employees as loaded from the server, marked with state 2 in
     * getDetailLateInEarlyOutSuccess. In edit mode onActivityResult compares a new chooser result
     * against this list to decide which rows to append and which to mark deleted.
     */
    private var listLateInEarlyOutEmployeeTmp = ArrayList<AttendanceEmployee>()

    /**
     * Remembers the approver, relaters and affected employees of a request that was just saved, so
     * that the next new form can prefill them in initView. Only the soonlateEmployee slot is
     * replaced; other cached user options are kept.
     */
    private fun addLocalCacheCnBUserOption(lateInEarlyOut: AddEditLateInEarlyOutParam) {
        val cnBUserOption = AppPreferences.cacheUserOptionCnb
        // A missing cached option object is replaced by a fresh CnBUserOptionObject, so the first
        // save on a device still writes a cache entry.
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
        val cnbUserOption = cnBUserOption ?: CnBUserOption()
        cnbUserOption.userOptions = arrayListLeaveManagementEmployee
        // Writes back either the existing cached CnBUserOption with its updated userOptions or a
        // new one made on the line above.
        AppPreferences.setCacheUserOptionCnB(cnbUserOption)
    }

    /**
     * The state parameter hides the fragment's state field inside this method: state == 1 here
     * tests the argument (send and save-draft pass 1, onSend passes 2, tvSave passes
     * EntityState.EDIT), while calculateNextStep still reads the field. An empty minute box
     * becomes 0. Non-numeric text makes toInt throw, the catch logs it, and nothing reaches the
     * presenter.
     */
    internal fun addNewUpdateTimeKeeper(state: Int, status: Int, updateTimekeeperID: Int?) {
        try {
            // The profile is read from preferences on each call, so job title, unit and tenant
            // reflect the cache at send time, not at screen creation.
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
                    // ifEmpty maps an empty builder to null and keeps a non-empty one, so "" is
                    // never sent for workingDates; a null builder also gives null here.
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
                employeeCode = if (state == 1) userInfoCAndBResponse?.userInfo?.employeeCode else mLateInEarlyOut?.employeeCode,
                isRequestForOtherLateInEarlyOut = isAllowRequestForOtherLateInEarlyOut,
                listEmployeeLateInEarlyOut = mListEmployeeLateInEarlyOut,
            )
            // Step numbers are sent only when isMisa() is false and the fetched process is
            // applied; in every other case isProcess is false and step and nextStep keep whatever
            // the param's constructor gives them.
            if (!MISACommon.isMisa()) {
                if (mProcess != null && mProcess?.isApply == true) {
                    mAddEditLateInEarlyOutParam.isProcess = true
                    // Status 4 is what the save-draft button sends, and it pins the step to 1. Any
                    // other status takes the computed next step, so step and nextStep end up equal
                    // in that case.
                    mAddEditLateInEarlyOutParam.step =
                        if (status == 4) 1 else calculateNextStep()
                    // calculateNextStep is evaluated a second time here. It resets and
                    // re-evaluates every condition, so with unchanged inputs it returns the same
                    // number as the call above.
                    mAddEditLateInEarlyOutParam.nextStep = calculateNextStep()
                } else {
                    mAddEditLateInEarlyOutParam.isProcess = false
                }
            } else {
                mAddEditLateInEarlyOutParam.isProcess = false
            }
            // The presenter answers through addNewLateInEarlyOutSuccess or
            // onInvalidApproverRequest; this method itself does not navigate.
            mPresenter.addNewLateInEarlyOut(mAddEditLateInEarlyOutParam)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Binds the direct manager only when the cached profile has a positive directManageID. With 0
     * or no profile the current approver fields stay as they were, so an earlier cached approver
     * is not cleared.
     */
    private fun bindDirectManager() {
        val user = AppPreferences.cacheUserCAndB?.userInfo?.directManageID ?: 0
        if (user > 0) {
            mApprovalID = AppPreferences.cacheUserCAndB?.userInfo?.directManageID
            mApprovalName = AppPreferences.cacheUserCAndB?.userInfo?.directManageName
        }
    }

    /**
     * Tính toán bước kế tiếp
     */
  private fun calculateNextStep(): Int {
            // Nếu là trạng thái sửa và người thao tác không phải người tạo đơn thì giữ nguyên step của đơn
            if (!MISACommon.isMisa() && state == EntityState.EDIT) {
                // When someone other than the applicant edits the request, the record's stored
                // step is returned without checking any condition. The !! throws if that step is
                // null, and nothing inside this method catches it because it sits outside the try
                // blocks.
                if (mLateInEarlyOut?.employeeID != AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                    return mLateInEarlyOut?.step!!
                }
            }
            // The current step is the 1-based step the request is at. Example: a new form gives 1;
            // the applicant editing their own request gives 1; a viewer of a request stored at
            // step 3 gives 3, or 2 when the stored step is null.
            var currentStep: Int = when (state) {
                // Nếu là trạng thái thêm mới thì bước hiện tại là 1
                EntityState.ADD -> 1
                // Nếu là trạng thái sửa, nếu người tạo ra nó cũng là người thao tác, thì bước hiện tại là 1
                EntityState.EDIT -> {
                    if (!MISACommon.isMisa() && mLateInEarlyOut?.employeeID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                        1
                    } else {
                        mLateInEarlyOut?.step ?: 2
                    }
                }
                // Nếu là trạng thái chỉ xem thì lấy theo step của đơn
                EntityState.VIEW -> mLateInEarlyOut?.step ?: 2
                // Các trạng thái khác thì bước hiện tại là 1
                else -> 1
            }
            // Both try blocks end in getStepDefault(currentStep), so any error during evaluation
            // falls back to the default step instead of failing the send.
            try {
                for (step in mProcess?.processApprovalStep ?: ArrayList()) {
                    for (stepDetail in step.stepDetails ?: ArrayList()) {
                        // Clears every condition's isValid across all steps first, so results from
                        // an earlier evaluation cannot count toward this one.
                        stepDetail.isValid = false
                    }
                }

                // Convert đối tượng cần sửa
                val jsonObject = JSONObject(Gson().toJson(mLateInEarlyOut))

                if (!mProcess?.processApprovalStep.isNullOrEmpty()) {
                    // The step is taken from a zero-based list, so currentStep 1 reads index 0. An
                    // index past the end throws, which the catch below turns into the default
                    // step.
                    try {
                        // Tìm bước duyệt hiện tại từ stepCurrent, trừ đi 1 với setp hiện tại, vì mảng đếm từ 0
                        val step = mProcess?.processApprovalStep?.get(currentStep - 1)!!

                        // Lấy ra condition group ID có duy nhất
                        val listConditionGroupID = HashSet<Int>()

                        // Each condition is checked on its own here, and group membership is
                        // collected at the same time; groups are judged only after every condition
                        // has been marked.
                        if (!step.stepDetails.isNullOrEmpty()) {
                            // Duyệt các ConditionGroup
                            for (stepDetail in step.stepDetails!!) {
                                // Để biết số lượng các nhóm khác nhau
                                listConditionGroupID.add(stepDetail.conditionGroupID)

                                // Lấy giá trị dữ liệu theo tên field name
                                // Nếu là thêm thì lấy theo control, nếu là sửa thì lấy theo dữ liệu được load
                                var objectCompare: Any? = null
                                // Outside add mode, the value comes from the record's JSON by the
                                // condition's field name. JSONObject.get throws when the name is
                                // missing, which sends control to the catch and the default step.
                                if (state != EntityState.ADD) {
                                    objectCompare = jsonObject.get(stepDetail.conditionFieldName)
                                } else {
                                    // In add mode, the value is read from the profile or the form
                                    // controls by field name. A field name not listed here leaves
                                    // objectCompare null, so EQUAL conditions on it cannot pass
                                    // and DIFFERENT ones pass.
                                    when (stepDetail.conditionFieldName) {
                                        "EmployeeID" -> objectCompare =
                                            AppPreferences.cacheUserCAndB?.userInfo?.employeeID
                                        "JobTitleID" -> objectCompare =
                                            AppPreferences.cacheUserCAndB?.userInfo?.jobTitleID
                                        "JobPositionID" -> objectCompare =
                                            AppPreferences.cacheUserCAndB?.userInfo?.jobPositionID
                                        "CheckOutEarlyEndTimeint" -> objectCompare =
                                            requireView().findViewById<EditText>(R.id.edtEarlyOutEnd).text.toString()
                                        "OrganizationUnitID" -> objectCompare =
                                            AppPreferences.cacheUserCAndB?.userInfo?.organizationUnitID
                                        "CheckInLateEndBreakTime" -> objectCompare =
                                            requireView().findViewById<EditText>(R.id.edtLateInBreak).text.toString()
                                        "ApplyDay" -> objectCompare = mDayID
                                        "CheckOutEarlyStartBreakTime" -> objectCompare =
                                            requireView().findViewById<EditText>(R.id.edtEarlyOutBreak).text.toString()
                                        "CheckInLateStartTime" -> objectCompare =
                                            requireView().findViewById<EditText>(R.id.edtLateStart).text.toString()
                                        "WorkingShiftIDs" -> objectCompare = mWorkingShiftID
                                    }
                                }

                                // Đây là cách tính theo từng điều kiện trong conditionGroupID
                                when (EConditionType.enumOf(stepDetail.conditionType)) {
                                    // Chọn một
                                    EConditionType.CHOOSE_ONE -> {
                                        // lấy giá trị chọn một
                                        val valueOne = stepDetail.conditionValueID?.let { Integer.parseInt(it) }

                                        // Lấy ra kiểu so sánh
                                        when (EOperatorType.enumOf(stepDetail.operatorType)) {
                                            // Không bằng
                                            EOperatorType.DIFFERENT -> {
                                                // objectCompare and valueOne are compared with
                                                // equals, so type counts as well as value: an Int 5
                                                // from the profile matches, but the String "5" from
                                                // a text box or a StringBuilder does not.
                                                if (objectCompare != valueOne)
                                                    stepDetail.isValid = true
                                            }

                                            // Bằng
                                            EOperatorType.EQUAL -> {
                                                // Passes only for an equal value of the same type; a
                                                // missing conditionValueID makes valueOne null,
                                                // which matches only a null objectCompare.
                                                if (objectCompare == valueOne)
                                                    stepDetail.isValid = true
                                            }
                                            else -> {
                                            }
                                        }
                                    }
                                    // Chọn nhiều
                                    EConditionType.CHOOSE_MANY -> {
                                        // The allowed values are semicolon-separated integers. A
                                        // piece that is not a number makes toInt throw, and the
                                        // outer catch then returns the default step.
                                        val listValue =
                                            stepDetail.conditionValueID?.split(";")?.map { it.toInt() }

                                        // Lấy ra kiểu so sánh
                                        if (!listValue.isNullOrEmpty()) {
                                            when (EOperatorType.enumOf(stepDetail.operatorType)) {
                                                // Không bằng
                                                EOperatorType.DIFFERENT -> {
                                                    // Matching is done on string forms, so the type does
                                                    // not matter here. Example: "3;7" with objectCompare
                                                    // 7 turns into ["3","7"], "7" is found, and
                                                    // DIFFERENT stays false.
                                                    if (!listValue.map { it.toString() }
                                                            .contains(objectCompare.toString()))
                                                        stepDetail.isValid = true
                                                }

                                                // Bằng
                                                EOperatorType.EQUAL -> {
                                                    // Passes when the string form of objectCompare is
                                                    // one of the listed values; a null objectCompare
                                                    // becomes "null" and never matches a number.
                                                    if (listValue.map { it.toString() }
                                                            .contains(objectCompare.toString()))
                                                        stepDetail.isValid = true
                                                }
                                                else -> {
                                                }
                                            }
                                        }
                                    }
                                    // Chọn đơn vị
                                    EConditionType.CHOOSE_ORGANIZATION -> {
                                        // Organisation conditions use the same semicolon list and
                                        // string matching as the choose-many case, applied to
                                        // whatever value the field name produced, such as
                                        // OrganizationUnitID.
                                        val listValue =
                                            stepDetail.conditionValueID?.split(";")?.map { it.toInt() }

                                        // Lấy ra kiểu so sánh
                                        if (!listValue.isNullOrEmpty()) {
                                            when (EOperatorType.enumOf(stepDetail.operatorType)) {
                                                // Không bằng
                                                EOperatorType.DIFFERENT -> {
                                                    if (!listValue.map { it.toString() }
                                                            .contains(objectCompare.toString()))
                                                        stepDetail.isValid = true
                                                }
                                                // Bằng
                                                EOperatorType.EQUAL -> {
                                                    if (listValue.map { it.toString() }
                                                            .contains(objectCompare.toString()))
                                                        stepDetail.isValid = true
                                                }
                                                else -> {
                                                }
                                            }
                                        }
                                    }
                                    // Numeric conditions compare an Int parsed from the value
                                    // against conditionValue; a null or blank value counts as 0,
                                    // so empty minute boxes are compared as 0.
                                    EConditionType.NUMBER -> {
                                        var stepDetailCompared = 0
                                        if (objectCompare != null && !objectCompare.toString()
                                                .isNullOrEmptyOrBlankValue()
                                        )
                                            // parseInt throws for text such as "12.5" or for the
                                            // StringBuilder content of a multi-ID field, and the
                                            // outer catch then falls back to the default step.
                                            stepDetailCompared =
                                                Integer.parseInt(objectCompare.toString())

                                        // Lấy giá trị điều kiện để so sánh
                                        val valueCompare = stepDetail.conditionValue

                                        // Lấy ra kiểu so sánh
                                        when (EOperatorType.enumOf(stepDetail.operatorType)) {
                                            // Không bằng
                                            EOperatorType.DIFFERENT -> {
                                                if (stepDetailCompared != valueCompare)
                                                    stepDetail.isValid = true
                                            }
                                            // Bằng
                                            EOperatorType.EQUAL -> {
                                                if (stepDetailCompared == valueCompare)
                                                    stepDetail.isValid = true
                                            }
                                            // Nhỏ hơn hoặc bằng
                                            EOperatorType.SMALLER_OR_EQUAL -> {
                                                if (stepDetailCompared <= valueCompare)
                                                    stepDetail.isValid = true
                                            }
                                            // Nhỏ hơn
                                            EOperatorType.SMALLER -> {
                                                if (stepDetailCompared < valueCompare)
                                                    stepDetail.isValid = true
                                            }
                                            // Trong khoảng
                                            EOperatorType.IN_RANGE -> {
                                                // Both ends are inclusive. Example: from 10 to 30
                                                // with 30 typed in the box passes, while 31 does
                                                // not.
                                                if (stepDetail.conditionValueFrom <= stepDetailCompared && stepDetailCompared <= stepDetail.conditionValueTo)
                                                    stepDetail.isValid = true
                                            }
                                            // Lớn hơn hoặc bằng
                                            EOperatorType.BIGGER_OR_EQUAL -> {
                                                if (stepDetailCompared >= valueCompare)
                                                    stepDetail.isValid = true
                                            }
                                            // Lớn hơn
                                            EOperatorType.BIGGER -> {
                                                if (stepDetailCompared > valueCompare)
                                                    stepDetail.isValid = true
                                            }
                                            else -> {

                                            }
                                        }
                                    }

                                    else -> {}
                                }
                            }
                        }


                        // Nếu không có nhóm điều kiện nào thì lấy bước mặc định
                        if (listConditionGroupID.count() <= 0)
                            // A step whose details list is empty or null produces no groups, so
                            // the request simply moves to the default step.
                            return getStepDefault(currentStep)


                        // Groups are visited in HashSet iteration order, and the first group whose
                        // conditions all passed decides the step; when no group fully passes,
                        // control drops to the default step below.
                        for (conditionGroupID in listConditionGroupID.toArray()) {
                            // Lấy ra list có nhóm trùng với conditionGroupID vòng for
                            val listStep =
                                step.stepDetails?.filter { it.conditionGroupID == conditionGroupID }

                            // Nếu nhóm có điều kiện thì kiểm tra tất cả điều kiện của nhóm
                            if (listStep?.isNotEmpty() == true) {
                                // A group passes only when its count of valid details equals its
                                // size, meaning every condition in it held.
                                val isValid = listStep?.count { it.isValid } == listStep?.count()

                                // Khi biến isValid == true tức là đã tìm được bước tiếp theo
                                if (isValid)
                                    // The group's first detail carries the target step. Example:
                                    // currentStep 1 and a passing group whose first detail has
                                    // conditionActionStep 3 returns 3; if that field were null, 2
                                    // would be returned.
                                    return listStep?.firstOrNull()?.conditionActionStep
                                        ?: currentStep + 1
                            }
                        }
                    } catch (ex: Exception) {
                        // Any failure while reading the step or its conditions is logged and
                        // treated as "no special routing", giving the default step.
                        MISACommon.handleException(ex)
                        return getStepDefault(currentStep)
                    }
                }
                // Bước tiếp theo
                return getStepDefault(currentStep)
            } catch (ex: Exception) {
                // The outer catch covers errors outside the inner try, such as the JSON conversion
                // of the record, and falls back in the same way.
                MISACommon.handleException(ex)
                return getStepDefault(currentStep)
            }
        }

    /**
     * Kiểm tra đủ điều kiện gửi đơn
     */
    private fun canSendNewApplication(): Boolean {
        // The base rule needs a shift name builder and an approver ID. The layout form can then
        // add the reason and the relaters as required fields. Any exception, for example from
        // requireView after the view is gone, disables sending by returning false.
        var isValid = false
        try {
            isValid = mWorkingShiftName != null && mApprovalID != null

            // Xét điều kiện cho layout form
            if (MISACommon.isMisa() || listLayoutForm.isNullOrEmpty())
            {
                // Without a layout form, or when isMisa() is true, the reason is always required.
                // Whitespace is trimmed first, so a reason of only spaces does not count.
                return isValid && !requireView().findViewById<EditText>(R.id.edtReason).text.toString()
                    .trim()
                    .isNullOrEmptyOrBlankValue()
            }

            // kiểm tra xem người thêm có bắt buộc lí do không
            var isReasonRequired =
                listLayoutForm?.find { it.fieldName == "Reason" }?.isRequired == true

            // Relaters count as required only when the layout form marks RelateNames as required;
            // then at least one relater ID must be set.
            var isPersonRequired = listLayoutForm?.find {
                it.fieldName == "RelateNames"
            }?.isRequired == true

            // nạp cho biến kiểm tra lí do hợp lệ
            if (isReasonRequired)
                isValid =
                    isValid && !requireView().findViewById<EditText>(R.id.edtReason).text.toString()
                        .trim()
                        .isNullOrEmptyOrBlankValue()

            //nếu người phải là bắt buộc
            if (isPersonRequired)
                isValid = isValid && !mListRelaterID.isNullOrEmptyOrBlankValue()

            // Example: shift chosen, approver set, RelateNames required, no relaters picked gives
            // false, so validateButtonSendNewOvertime dims all three buttons.
            return isValid
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            return false
        }
    }

    // Fragment for adding or editing a late-in/early-out request: configuration checks,
    // the employee and approver choosers, and the time-sum validation.

    private fun checkConfigAttendance() {
        // Reads the configuration asynchronously. Both keys must equal the string "true" for the
        // employee row to appear; anything else, including a missing key, hides it and turns
        // request-for-others off.
        try {
            if (!MISACommon.isMisa()) {
                CnBCommon.getMultipleConfig { list ->
                    // The employee field is shown only when both "request for other" rules are enabled
                    if (list?.firstOrNull { it?.configKey == "ApplicationRules_AllowRequestForOther" }?.configValue == "true"
                        && list?.firstOrNull { it?.configKey == "ApplicationRules_AllowRequestForOther_LateInEarlyOut" }?.configValue == "true"
                    ) {
                        isAllowRequestForOtherLateInEarlyOut = true
                        requireView().findViewById<LinearLayout>(R.id.lnLateInEarlyOutEmployee).visibility = View.VISIBLE
                    } else {
                        isAllowRequestForOtherLateInEarlyOut = false
                        requireView().findViewById<LinearLayout>(R.id.lnLateInEarlyOutEmployee).visibility = View.GONE
                    }
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * The checks run in order, and the first match returns. Null ofMe hides the bar. False ofMe or
     * a non-view state hides it. Otherwise the bar shows only for the request's approver, and
     * everyone else also loses the option icon.
     */
    private fun checkDisplayAction() {
        if (ofMe == null) {
            requireView().findViewById<LinearLayout>(R.id.rlBottomAction).visibility = View.GONE
            return
        }
        if (ofMe == false
            || state == EntityState.EDIT
            || state == EntityState.ADD
            || state == EntityState.VIEW_AND_DO_NOTHING
        ) {
            requireView().findViewById<LinearLayout>(R.id.rlBottomAction).visibility = View.GONE
            return
        }
        // At this point ofMe is true and the state is a viewing one, so the bar appears only when
        // the current user is the record's approver.
        if (mLateInEarlyOut?.approvalToID == userInfoCAndBResponse?.userInfo?.employeeID) {
            requireView().findViewById<LinearLayout>(R.id.rlBottomAction).visibility = View.VISIBLE
            return
        }
        requireView().findViewById<ImageView>(R.id.ivOption).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.rlBottomAction).visibility = View.GONE
    }

    /**
     * Returns true when all four minute boxes add up to zero, with blank boxes counting as 0.
     * Example: 0, blank, 0, 0 gives true and the send buttons ask for confirmation first; 15 in
     * any box gives false and the request goes out directly. A parse error returns false.
     */
    private fun checkSumTimeLateInEarlyOut(): Boolean {
        try {
            val sum = (if (!requireView().findViewById<EditText>(R.id.edtLateStart).text.toString()
                    .isNullOrEmptyOrBlankValue()
            ) requireView().findViewById<EditText>(R.id.edtLateStart).text.toString().toInt() else 0) +
                    (if (!requireView().findViewById<EditText>(R.id.edtLateInBreak).text.toString()
                            .isNullOrEmptyOrBlankValue()
                    ) requireView().findViewById<EditText>(R.id.edtLateInBreak).text.toString()
                        .toInt() else 0) +
                    (if (!requireView().findViewById<EditText>(R.id.edtEarlyOutEnd).text.toString()
                            .isNullOrEmptyOrBlankValue()
                    ) requireView().findViewById<EditText>(R.id.edtEarlyOutEnd).text.toString()
                        .toInt() else 0) +
                    (if (!requireView().findViewById<EditText>(R.id.edtEarlyOutBreak).text.toString()
                            .isNullOrEmptyOrBlankValue()
                    ) requireView().findViewById<EditText>(R.id.edtEarlyOutBreak).text.toString()
                        .toInt() else 0)
            return sum == 0
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
            return false
        }
    }

    /**
     * Opens the right picker for each role. Approvers under an applied process go to
     * ChooseProcessApprovalFragment. Affected employees go to their own chooser activity when
     * isMisa() is false. Everything else goes to the generic chooser activity, whose result
     * returns through onActivityResult.
     */
    private fun chooseEmployee(
        title: String?,
        singleChooseMode: Boolean,
        type: Int,
        canChooseNone: Boolean = false
    ) {
        try {
            when (type) {
                EChooseEmployee.APPROVER -> {
                    // The process-aware picker excludes the applicant, or every affected employee
                    // when requesting for others is allowed, and passes the computed next step.
                    // Its callback fills the approver directly, so no activity result is involved.
                    if (!MISACommon.isMisa() && (mProcess != null && mProcess!!.isApply)) {
                        navigator.addFragment(
                            R.id.frChooseEmployee, ChooseProcessApprovalFragment.newInstance(
                                excludeEmployeeId = if (isAllowRequestForOtherLateInEarlyOut) mLateInEarlyOut?.employeeLateInEarlyOutIDs else mLateInEarlyOut?.employeeID.toString(),
                                applicationId = null,
                                employeeId = mLateInEarlyOut?.employeeID,
                                prefix = EnumTimeKeepingType.LATE_IN_EARLY_OUT.subSystemCode,
                                title = getString(R.string.approver),
                                selectedEmployee = if (state != EntityState.ADD && mApprovalID != null) AttendanceEmployee(
                                    employeeID = mApprovalID,
                                    employeeName = mApprovalName
                                ) else null,
                                step = calculateNextStep()
                            ) {
                                requireView().findViewById<TextView>(R.id.tvApproval).text =
                                    it.employeeName ?: it.fullName?.trim()
                                mApprovalName =
                                    it.employeeName ?: it.fullName?.trim()
                                mApprovalID = it.employeeID
                                validateButtonSendNewOvertime()
                            }
                        )
                        return
                    }
                }

                // With isMisa() true this branch does nothing and control falls through to the
                // generic chooser below.
                EChooseEmployee.LATE_EARLY_EMPLOYEE -> {
                    if (!MISACommon.isMisa()) {
                        val intentChooseEmployee = Intent(context, ChooseEmployeeActivity::class.java)
                        intentChooseEmployee.putExtra(MISAConstant.SCREEN_TITLE, getString(R.string.late_in_early_out_employee))
                        intentChooseEmployee.putExtra(MISAConstant.SINGLE_CHOOSE_MODE, false)
                        intentChooseEmployee.putExtra(
                            "CHOOSE_EMPLOYEE_TYPE",
                            EChooseEmployee.LATE_EARLY_EMPLOYEE
                        )
                        intentChooseEmployee.putExtra(
                            "FROM_DATE",
                            mLateInEarlyOut?.fromDate.orEmpty()
                        )
                        intentChooseEmployee.putExtra(
                            "TO_DATE",
                            mLateInEarlyOut?.toDate.orEmpty()
                        )
                        intentChooseEmployee.putExtra("WORKING_SHIFT_ID_FROM", mWorkingShiftID ?:0)
                        // Preselection keeps only IDs that parse as integers and that also exist
                        // in mListEmployeeLateInEarlyOut. Example: "5;x;9" where only 5 is known
                        // preselects just employee 5. The names list is only checked for being
                        // non-empty.
                        val employeeNameList = mLateInEarlyOut?.employeeLateInEarlyOutIDs?.split(";")
                        val employeeNameFullList = mLateInEarlyOut?.employeeLateInEarlyOutNames?.split(";")
                        val selectedListEmployee = arrayListOf<AttendanceEmployee>()
                        if (!employeeNameList.isNullOrEmpty() && !employeeNameFullList.isNullOrEmpty()) {
                            for (index in employeeNameList.indices) {
                                if (employeeNameList[index].trim().toIntOrNull() != null) {
                                    val attendanceEmployee = mListEmployeeLateInEarlyOut.firstOrNull{
                                        it.employeeID == employeeNameList[index].trim()
                                            .toIntOrNull()
                                    }
                                    attendanceEmployee?.let {
                                        selectedListEmployee.add(it)
                                    }
                                }
                            }
                        }
                        intentChooseEmployee.putExtra(
                            MISAConstant.LIST_SELECTED_EMPLOYEE,
                            Gson().toJson(selectedListEmployee)
                        )
                        // The result comes back to onActivityResult, which reads the
                        // CHOOSE_EMPLOYEE_TYPE extra to route it.
                        startActivityForResult(intentChooseEmployee, requestCode)
                        return
                    }
                }
            }
            // The generic chooser serves relaters in every case, approvers when no process
            // applies, and affected employees when isMisa() is true.
            val intent = Intent(
                context,
                com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.ChooseEmployeeActivity::class.java
            )
            intent.putExtra(MISAConstant.SCREEN_TITLE, title)
            intent.putExtra(MISAConstant.SINGLE_CHOOSE_MODE, singleChooseMode)
            intent.putExtra("CHOOSE_EMPLOYEE_TYPE", type)
            intent.putExtra(MISAConstant.CAN_CHOOSE_NONE, canChooseNone)
            // The exclusion list is sent only when isMisa() is false, using the same rule as the
            // process picker: all affected employees, or just the applicant's ID as text.
            if (!MISACommon.isMisa()) {
                intent.putExtra(
                    "excludeEmployeeId",
                    if (isAllowRequestForOtherLateInEarlyOut) mLateInEarlyOut?.employeeLateInEarlyOutIDs else mLateInEarlyOut?.employeeID.toString()
                )
            }
            when (type) {
                EChooseEmployee.RELATER -> {
                    // IDs and names are paired by position. A names list shorter than the IDs list
                    // makes the names lookup throw, the catch logs it, and no picker opens.
                    if (!mLateInEarlyOut?.relateIDs.isNullOrEmptyOrBlankValue()) {
                        val employees = mLateInEarlyOut?.relateIDs?.split(";")
                        val names = mLateInEarlyOut?.relateNames?.split(";")
                        val selectedListEmployee = arrayListOf<AttendanceEmployee>()
                        if (!employees.isNullOrEmpty() && !names.isNullOrEmpty()) {
                            for (index in employees.indices) {
                                if (employees[index].trim().toIntOrNull() != null) {
                                    selectedListEmployee.add(
                                        AttendanceEmployee(
                                            employeeID = employees[index].trim().toIntOrNull(),
                                            employeeCode = names[index].trim(),
                                            employeeName = names[index].trim()
                                        )
                                    )
                                }
                            }
                        }
                        intent.putExtra(
                            MISAConstant.LIST_SELECTED_EMPLOYEE,
                            Gson().toJson(selectedListEmployee)
                        )
                    }
                }

                EChooseEmployee.APPROVER -> {
                    // An approver is preselected only when the record already has a positive
                    // approval ID; a new form with no record opens the chooser empty.
                    if ((mLateInEarlyOut?.approvalToID ?: 0) > 0) {
                        val selectedListEmployee = arrayListOf(
                            AttendanceEmployee(
                                employeeID = mLateInEarlyOut?.approvalToID,
                                employeeName = mLateInEarlyOut?.approvalName,
                                employeeCode = mLateInEarlyOut?.approvalName
                            )
                        )
                        intent.putExtra(
                            MISAConstant.LIST_SELECTED_EMPLOYEE,
                            Gson().toJson(selectedListEmployee)
                        )
                    }
                }
            }
            // Reached only by the generic path; the two special branches above return before this
            // point.
            startActivityForResult(intent, requestCode)

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    // Fragment that shows and fills the late-in/early-out form.

    private fun displayAction() {
        // Decides which approve, reject and transfer buttons show based on the record's status.
        // Statuses other than waiting, approved and rejected leave the buttons as they are.
        when (ELeaveApplicationStatus.enumOf(mLateInEarlyOut?.status)) {
            ELeaveApplicationStatus.WAITING_APPROVE -> {

                if (arrayListOf(
                        EntityState.EDIT,
                        EntityState.ADD,
                        EntityState.VIEW_AND_DO_NOTHING
                    ).contains(state)
                ) {
                    requireView().findViewById<ImageView>(R.id.ivOption).visibility = View.GONE
                } else {
                    requireView().findViewById<ImageView>(R.id.ivOption).visibility = View.VISIBLE

                }
                requireView().findViewById<LinearLayout>(R.id.lnReject).visibility = View.VISIBLE
                // With an applied process, the last step shows approve and earlier steps show
                // transfer. Example: three process steps and a record at step 2 with nextStep 3
                // shows transfer; at step 3, or when nextStep is 0, approve shows instead.
                if (!MISACommon.isMisa() && mProcess?.isApply == true) {
                    // Not the last step yet: offer transfer instead of approve
                    if (mLateInEarlyOut?.nextStep != 0 && mLateInEarlyOut?.step != mProcess?.processApprovalStep?.size) {
                        requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.GONE
                    }
                } else {
                    // Without an applied process, approve and transfer are both offered.
                    requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.VISIBLE

                }
            }

            ELeaveApplicationStatus.APPROVED -> {
                // With isMisa() true, only the approver of an approved request keeps the option
                // icon and reject is hidden. Otherwise reject stays available.
                if (MISACommon.isMisa()) {
                    if (mLateInEarlyOut?.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                        requireView().findViewById<ImageView>(R.id.ivOption).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<ImageView>(R.id.ivOption).visibility = View.GONE
                    }
                    requireView().findViewById<LinearLayout>(R.id.lnReject).visibility = View.GONE

                } else {

                    requireView().findViewById<LinearLayout>(R.id.lnReject).visibility = View.VISIBLE
                    arrayListOf(1, 1.0, true).contains(mLateInEarlyOut?.IsProcess)
                }

                requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.GONE

                // Hides the whole action bar when no action button is left visible, so an empty
                // bar is not shown.
                if (requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility == View.GONE && requireView().findViewById<LinearLayout>(
                        R.id.lnTransfer
                    ).visibility == View.GONE && requireView().findViewById<LinearLayout>(R.id.lnReject).visibility == View.GONE
                ) {
                    requireView().findViewById<LinearLayout>(R.id.rlBottomAction).visibility = View.GONE
                }
            }

            ELeaveApplicationStatus.REJECTED -> {
                // The rejected case mirrors the approved one, with approve taking the place of
                // reject as the one button that may remain.
                if (MISACommon.isMisa()) {
                    if (mLateInEarlyOut?.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                        requireView().findViewById<ImageView>(R.id.ivOption).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<ImageView>(R.id.ivOption).visibility = View.GONE
                    }
                    requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.GONE

                } else {
                    requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.VISIBLE
                    arrayListOf(1, 1.0, true).contains(mLateInEarlyOut?.IsProcess)
                }

                requireView().findViewById<LinearLayout>(R.id.lnReject).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.GONE

                if (requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility == View.GONE && requireView().findViewById<LinearLayout>(
                        R.id.lnTransfer
                    ).visibility == View.GONE && requireView().findViewById<LinearLayout>(R.id.lnReject).visibility == View.GONE
                ) {
                    requireView().findViewById<LinearLayout>(R.id.rlBottomAction).visibility = View.GONE
                }
            }
            else -> {}
        }
    }

    /**
     * Shows the affected employees' names and keeps mListLateInEarlyOutEmployeeName equal to the
     * text shown. The record's names are trimmed in place first. When no names are left, the
     * employee name and ID fields are both cleared.
     */
    private fun displayLateEarlyEmployee() {
        try {
            mLateInEarlyOut?.employeeLateInEarlyOutNames =
                mLateInEarlyOut?.employeeLateInEarlyOutNames?.trim() ?: ""
            if (!mLateInEarlyOut?.employeeLateInEarlyOutNames.isNullOrEmptyOrBlankValue()) {
                // Drop a trailing ";" separator before showing the names
                if (mLateInEarlyOut?.employeeLateInEarlyOutNames?.matches(Regex(".*;\$")) == true) {
                    requireView().findViewById<TextView>(R.id.tvLateInEarlyOutEmployee).text =
                        mLateInEarlyOut?.employeeLateInEarlyOutNames?.dropLast(1)
                    mListLateInEarlyOutEmployeeName =
                        requireView().findViewById<TextView>(R.id.tvLateInEarlyOutEmployee).text.toString()
                } else {
                    requireView().findViewById<TextView>(R.id.tvLateInEarlyOutEmployee).text =
                        mLateInEarlyOut?.employeeLateInEarlyOutNames
                    mListLateInEarlyOutEmployeeName =
                        requireView().findViewById<TextView>(R.id.tvLateInEarlyOutEmployee).text.toString()
                }
            } else {
                // Clearing the IDs together with the names means a following send carries no
                // affected employees.
                requireView().findViewById<TextView>(R.id.tvLateInEarlyOutEmployee).text = ""
                mListLateInEarlyOutEmployeeName = ""
                mListLateInEarlyOutEmployeeID = ""
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun displayNotes() {
        try {
            // Passes the record's notes to the note fragment. With no record, null is passed, and
            // what the note fragment does with it is up to that fragment.
            noteFragment?.setFullNote_(mLateInEarlyOut?.notes)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Mirrors displayLateEarlyEmployee for relaters: trims the record's names, removes one
     * trailing ";", and clears both relater fields when nothing is left.
     */
    private fun displayRelater() {
        try {
            mLateInEarlyOut?.relateNames =
                mLateInEarlyOut?.relateNames?.trim() ?: ""
            if (!mLateInEarlyOut?.relateNames.isNullOrEmptyOrBlankValue()) {
                // Drop a trailing ";" separator before showing the names
                if (mLateInEarlyOut?.relateNames?.matches(Regex(".*;\$")) == true) {
                    requireView().findViewById<TextView>(R.id.tvRelater).text = mLateInEarlyOut?.relateNames?.dropLast(1)
                    mListRelaterName = requireView().findViewById<TextView>(R.id.tvRelater).text.toString()
                } else {
                    requireView().findViewById<TextView>(R.id.tvRelater).text =
                        mLateInEarlyOut?.relateNames
                    mListRelaterName = requireView().findViewById<TextView>(R.id.tvRelater).text.toString()
                }
            } else {
                requireView().findViewById<TextView>(R.id.tvRelater).text = ""
                mListRelaterName = ""
                mListRelaterID = ""
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Hiển thị thời gian
     */
    internal fun displayTime() {
        // Reformats the period from the record, shows it as a dd/MM/yyyy range and enables the
        // shift picker. It then loads shifts for the current user with type 1 and, when no shift
        // label is shown yet, takes the first shift returned.
        try {
            mFromDate =
                DateTimeUtil.convertDateTime(mLateInEarlyOut?.fromDate ?: "", "yyyy-MM-dd'T'HH:mm:ss.SSS")
            mToDate =
                DateTimeUtil.convertDateTime(mLateInEarlyOut?.toDate ?: "", "yyyy-MM-dd'T'HH:mm:ss.SSS")
            requireView().findViewById<TextView>(R.id.tvDate).text = String.format("%s - %s",
                DateTimeUtil.convertDateTime(mLateInEarlyOut?.fromDate ?: "",
                    "dd/MM/yyyy"), DateTimeUtil.convertDateTime(
                    mLateInEarlyOut?.toDate ?: "",
                    "dd/MM/yyyy"
                )
            )
            requireView().findViewById<TextView>(R.id.tvApplyShift).isEnabled = true
            requireView().findViewById<ConstraintLayout>(R.id.clApplyShift).isEnabled = true
            requireView().findViewById<ConstraintLayout>(R.id.clApplyShift).background =
                resources.getDrawable(R.drawable.view_button_selector_grey)
            // The employee ID is the current user's, not the record's, even when the request is
            // for other employees.
            getListWorkShiftDisplayTime(
                userInfoCAndBResponse?.userInfo?.employeeID ?: 0,
                mFromDate,
                mToDate,
                1,
                mLateInEarlyOut?.lateInEarlyOutID ?: 0
            ) { workingShiftEntities ->
                listWork.clear()
                // A null result leaves listWork cleared and skips validateButtonSendNewOvertime,
                // so the buttons keep their previous state.
                if (workingShiftEntities != null) {
                    listWork = workingShiftEntities
                    // An existing label means a shift was already chosen or loaded, so the
                    // builders are not appended to a second time.
                    if (requireView().findViewById<TextView>(R.id.tvApplyShift).text.isNullOrEmpty()) {
                        if (listWork.size > 0) {
                            val workingShiftEntity = listWork.first()
                            // The builders are created only when missing and are then appended to;
                            // an existing empty builder from setDataView is reused.
                            if (mWorkingShiftID == null)
                                mWorkingShiftID = StringBuilder("")
                            if (mWorkingShiftName == null)
                                mWorkingShiftName = StringBuilder("")
                            mWorkingShiftID?.append(workingShiftEntity.workingShiftID)
                            mWorkingShiftName?.append(workingShiftEntity.workingShiftName?.trim())
                            requireView().findViewById<TextView>(R.id.tvApplyShift).text = mWorkingShiftName

                        } else {
                            // When the user has no shifts for the period, all shifts are loaded
                            // instead and the first one becomes the default.
                            // validateButtonSendNewOvertime is not called again from this inner
                            // callback.
                            mPresenter.getAllWorkingShift({ result ->
                                    result?.let {
                                        listWork.clear()
                                        listWork.addAll(
                                            it
                                        )
                                        //Không có ca cũ thì lấy ca đầu tiên trong list
                                        if (requireView().findViewById<TextView>(R.id.tvApplyShift).text.isNullOrEmpty()) {
                                            if (listWork.size > 0) {
                                                val workingShiftEntity = listWork.first()
                                                if (mWorkingShiftID == null)
                                                    mWorkingShiftID = StringBuilder("")
                                                if (mWorkingShiftName == null)
                                                    mWorkingShiftName = StringBuilder("")
                                                mWorkingShiftID?.append(workingShiftEntity.workingShiftID)
                                                mWorkingShiftName?.append(workingShiftEntity.workingShiftName?.trim())
                                                requireView().findViewById<TextView>(R.id.tvApplyShift).text = mWorkingShiftName
                                            }
                                        }

                                    }
                                })
                        }
                    }
                    // Re-checks the send buttons after the shift result, since a freshly created
                    // shift name builder can make the form sendable.
                    validateButtonSendNewOvertime()
                }


            }


        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Comment
     */
    private fun focusNoteListener() {
        // Opens the note box on tap and reacts to keyboard visibility. initEvents later sets
        // another click listener on tvNote, and a view keeps only one, so onEditNoteClicked is the
        // one that runs.
        try {
            requireView().findViewById<TextView>(R.id.tvNote).setOnClickListener {
                requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rvImgNote).visibility =
                    if (listNoteFileInput.isNotEmpty()) View.VISIBLE else View.GONE
                requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility = View.GONE
                MISACommon.showKeyboardWithEditText(requireView().findViewById<EditText>(R.id.etNote))
                requireView().findViewById<EditText>(R.id.etNote).requestFocus()
            }
            // Keyboard changes are handled only while none of the five form fields has focus, so
            // typing the reason or minutes never opens or collapses the note box.
            KeyboardVisibilityEvent.setEventListener(mActivity, viewLifecycleOwner) { isOpen ->
                if ((requireView().findViewById<EditText>(R.id.edtReason) != null && !requireView().findViewById<EditText>(R.id.edtReason).isFocused) && (requireView().findViewById<EditText>(R.id.edtLateStart) != null && !requireView().findViewById<EditText>(R.id.edtLateStart).isFocused) && (requireView().findViewById<EditText>(R.id.edtEarlyOutBreak) != null && !requireView().findViewById<EditText>(R.id.edtEarlyOutBreak).isFocused) && (requireView().findViewById<EditText>(R.id.edtLateInBreak) != null && !requireView().findViewById<EditText>(R.id.edtLateInBreak).isFocused) && (requireView().findViewById<EditText>(R.id.edtEarlyOutEnd) != null && !requireView().findViewById<EditText>(R.id.edtEarlyOutEnd).isFocused)) {
                    // On close, the action bar is hidden and the form buttons come back. The draft
                    // note and its files are discarded unless a picker or camera is open.
                    if (!isOpen) {
                        requireView().findViewById<LinearLayout>(R.id.rlBottomAction).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.rlBottomButtonLateInEarlyOut).visibility = View.VISIBLE
                        if (state == EntityState.EDIT || state == EntityState.ADD) {
                            requireView().findViewById<LinearLayout>(R.id.rlBottomButtonLateInEarlyOut).visibility = View.VISIBLE
                        }
                        if (!onClickChooseImageComment && !fromCameraActivity) {
                            requireView().findViewById<EditText>(R.id.etNote).setText("")
                            editNote = null
                            listNoteFileInput.clear()
                            noteImageInputAdapter?.notifyDataSetChanged()
                        }
                        // A camera round trip closes the keyboard, so the note box is kept open in
                        // that case to preserve what was being written.
                        if (!fromCameraActivity) {
                            requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility = View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = View.GONE
                        }
                    } else {
                        // On open, the scroll view jumps to the bottom so the note box is visible,
                        // and the form buttons are hidden in edit and add modes to free space.
                        requireView().findViewById<NestedScrollView>(R.id.nested).fullScroll(View.FOCUS_DOWN)
                        requireView().findViewById<EditText>(R.id.etNote).requestFocus()
                        if (state == EntityState.EDIT || state == EntityState.ADD) {
                            requireView().findViewById<LinearLayout>(R.id.rlBottomButtonLateInEarlyOut).visibility = View.GONE
                        }
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Copies the profile into a new AttendanceEmployee so the current user can be listed as the
     * default affected employee. A null profile returns null, and initView then adds nobody.
     */
    private fun getEmployee(userInfoCAndB: UserInfoNewFeed?): AttendanceEmployee? {
        var employee: AttendanceEmployee? = null
        try {
            if (userInfoCAndB != null) {
                employee = AttendanceEmployee()
                employee.employeeID = userInfoCAndB.employeeID
                employee.employeeCode = userInfoCAndB.employeeCode
                // The name falls back to the trimmed full name when employeeName is null, matching
                // the fallback used by the chooser handling.
                employee.employeeName = userInfoCAndB.employeeName ?: userInfoCAndB.fullName?.trim()
                employee.organizationUnitID = userInfoCAndB.organizationUnitID
                employee.organizationUnitName = userInfoCAndB.organizationUnitName
                employee.jobPositionID = userInfoCAndB.jobPositionID
                employee.jobPositionName = userInfoCAndB.jobPositionName
                employee.Email = userInfoCAndB.email
                employee.mobile = userInfoCAndB.mobile
                employee.userID = userInfoCAndB.userID
                employee.tenantID = userInfoCAndB.tenantID

            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return employee
    }

    /**
     * Builds the semicolon-separated employee codes for the request. It walks the record's ID list
     * and skips IDs that do not parse or are not in mListEmployeeLateInEarlyOut. An employee
     * without a code contributes its ID instead.
     */
    private fun getEmployeeCodeList(): String {
        val employeeCodeList = StringBuilder("")
        val employeeIdList = mLateInEarlyOut?.employeeLateInEarlyOutIDs?.split(";")
        var index = 0
        employeeIdList?.let {
            for (s in employeeIdList) {
                if (s.trim().toIntOrNull() != null) {
                    val employee = mListEmployeeLateInEarlyOut.firstOrNull { employee -> employee.employeeID == s.trim().toIntOrNull() }
                    employee?.let {
                        // The index counts only codes already appended, so a separator goes
                        // before every code except the first. Example: IDs "5;7" with employees 5
                        // (code "A") and 7 (code "B") gives "A", then "A;B".
                        if (index > 0) {
                            employeeCodeList.append(";")
                        }
                        employeeCodeList.append((it.employeeCode ?: it.employeeID) ?: "")
                        index++
                    }
                }
            }
        }
        // With no record or no ID list, the result is an empty string.
        return employeeCodeList.toString()
    }

    /**
     * Get danh sách ca làm việc
     */
    private fun getListWorkShift(
        employeeID: Int,
        fromDate: String?,
        toDate: String?,
        type: Int?,
        actionObjectID: Int,
        consumer: ((ArrayList<WorkingShiftEntity>?) -> Unit)? = null
    ) {
        // Picks the shift source. With requesting for others turned off, only this employee's
        // shifts for the period are asked for; with it on, all shifts are loaded and the dates are
        // ignored. Errors are logged and the consumer is not called.
        try {
            if (!isAllowRequestForOtherLateInEarlyOut) {
                mPresenter.getListWorkingShift(employeeID, fromDate, toDate, type, actionObjectID,
                    { result ->
                            consumer?.let {
                                it(result)
                            }

                        })
            } else {
                mPresenter.getAllWorkingShift({ result ->
                        consumer?.let {
                            it(result)
                        }
                    })
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * get danh sách ca làm việc để hiển thị ra giờ
     */
    private fun getListWorkShiftDisplayTime(
        employeeID: Int,
        fromDate: String?,
        toDate: String?,
        type: Int?,
        actionObjectID: Int,
        consumer: ((ArrayList<WorkingShiftEntity>?) -> Unit)? = null
    ) {
        // Always uses the per-employee query, whatever the request-for-others setting. displayTime
        // relies on this to find the user's own shift for the chosen dates.
        try {
            mPresenter.getListWorkingShift(employeeID, fromDate, toDate, type, actionObjectID,
                { result ->
                        consumer?.let {
                            it(result)
                        }

                    })

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Get bước mặc định
     */
    private fun getStepDefault(step: Int): Int {
        // Gives the step that follows a current step. Example: a new form at step 1 gives 2. An
        // edit by someone other than the applicant on a record with nextStep 4 gives 4; with
        // nextStep 0 or null it gives step + 1.
        var tempStep = 0
        if (state == EntityState.EDIT) {
            // Only non-applicant edits keep the record's own nextStep; the applicant's edits
            // restart the count from the step passed in.
            if (mLateInEarlyOut?.employeeID != AppPreferences.cacheUserCAndB?.userInfo?.employeeID && (mLateInEarlyOut?.nextStep != null && mLateInEarlyOut?.nextStep != 0)) {
                tempStep = mLateInEarlyOut?.nextStep!!
            } else {
                tempStep = step + 1
            }
        } else {
            tempStep = step + 1
        }
        return tempStep
    }

    /**
     * Wires every control once per view creation, in this order: note attachment icons, date,
     * shift, note focus, the people choosers, back, send, days, draft, save, approval actions and
     * the reason watcher.
     */
    private fun initEvents() {
        try {
            // Each picker click first sets onClickChooseImageComment so that the keyboard closing
            // does not wipe the note being written.
            requireView().findViewById<AppCompatImageView>(R.id.imgChooseImg).setOnClickListener {
                MISACommon.disableView(it)
                onClickChooseImageComment = true
                noteFragment?.selectPictureComment()
            }
            requireView().findViewById<AppCompatImageView>(R.id.icCapture).setOnClickListener {
                MISACommon.disableView(it)
                onClickChooseImageComment = true
                noteFragment?.onCaptureImage()
            }
            requireView().findViewById<AppCompatImageView>(R.id.icAttact).setOnClickListener {
                MISACommon.disableView(it)
                onClickChooseImageComment = true
                noteFragment?.chooseAttachment()
            }
            requireView().findViewById<ConstraintLayout>(R.id.csDate).setOnClickListener {
                // The date picker starts from the record's period when both ends are set;
                // otherwise it starts from now to one minute later. One of two listener classes
                // receives the result, depending on which case applied.
                navigator.addFragment(
                    R.id.flRoot,
                    AbsentTimeFragment.newInstance(
                        if (!mLateInEarlyOut?.fromDate.isNullOrEmptyOrBlankValue() && !mLateInEarlyOut?.toDate.isNullOrEmptyOrBlankValue()) DateTimeUtil.convertStringToDate(
                            mLateInEarlyOut?.fromDate ?: "",
                            format = "yyyy-MM-dd'T'HH:mm:ss.SSS"
                        ) ?: Calendar.getInstance().time else Calendar.getInstance().time,
                        if (!mLateInEarlyOut?.fromDate.isNullOrEmptyOrBlankValue() && !mLateInEarlyOut?.toDate.isNullOrEmptyOrBlankValue()) DateTimeUtil.convertStringToDate(
                            mLateInEarlyOut?.toDate ?: "",
                            format = "yyyy-MM-dd'T'HH:mm:ss.SSS"
                        ) ?: Calendar.getInstance().time else Calendar.getInstance().apply {
                            this.add(
                                Calendar.MINUTE,
                                1
                            )
                        }.time,
                        false,
                        if (!mLateInEarlyOut?.fromDate.isNullOrEmptyOrBlankValue() && !mLateInEarlyOut?.toDate.isNullOrEmptyOrBlankValue()) AbsentTimeDoneListener(this) else AbsentTimeDoneListenerSecond(this)
                    )
                )
            }
            // The shift row and its label open the same dialog, and the current state is passed so
            // the dialog can act on it.
            requireView().findViewById<ConstraintLayout>(R.id.clApplyShift).setOnClickListener {
                MISACommon.disableView(it)
                showListWorkShift(state)
            }
            requireView().findViewById<TextView>(R.id.tvApplyShift).setOnClickListener {
                MISACommon.disableView(it)
                showListWorkShift(state)
            }
            focusNoteListener()
            requireView().findViewById<ConstraintLayout>(R.id.clApproval).setOnClickListener {
                chooseEmployee(
                    getString(R.string.approver),
                    true,
                    EChooseEmployee.APPROVER
                )
            }
            requireView().findViewById<TextView>(R.id.tvApproval).setOnClickListener {
                requireView().findViewById<ConstraintLayout>(R.id.clApproval).performClick()
            }
            requireView().findViewById<ConstraintLayout>(R.id.clRelater).setOnClickListener {
                chooseEmployee(getString(R.string.relater), false, EChooseEmployee.RELATER, true)
            }
            requireView().findViewById<TextView>(R.id.tvRelater).setOnClickListener {
                chooseEmployee(getString(R.string.relater), false, EChooseEmployee.RELATER, true)
            }
            requireView().findViewById<ConstraintLayout>(R.id.csLateInEarlyOutEmployee).setOnClickListener {
                chooseEmployee(
                    getString(R.string.late_in_early_out_employee),
                    false,
                    EChooseEmployee.LATE_EARLY_EMPLOYEE,
                    true
                )
            }
            requireView().findViewById<TextView>(R.id.tvLateInEarlyOutEmployee).setOnClickListener {
                chooseEmployee(
                    getString(R.string.late_in_early_out_employee),
                    false,
                    EChooseEmployee.LATE_EARLY_EMPLOYEE,
                    true
                )
            }
            requireView().findViewById<AppCompatImageView>(R.id.icBack).setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
                //ẩn bàn phím
                MISACommon.hideKeyBoard(mActivity)
            }
            // The send flow: first the required fields are checked, then the minute total. An
            // all-zero total asks for confirmation through the dialog listener; otherwise the
            // request is sent with status 1.
            requireView().findViewById<TextView>(R.id.tvSendLateInEarlyOut).setOnClickListener {
                MISACommon.disableView(it)
                // Validation failure returns quietly here. The buttons are usually already
                // disabled by validateButtonSendNewOvertime, so this is a second guard.
                if (!canSendNewApplication())
                    return@setOnClickListener
                if (checkSumTimeLateInEarlyOut()) {
                    val dialogConfirmSaveLateInEarlyOut =
                        DialogConfirmSaveLateInEarlyOut()
                    dialogConfirmSaveLateInEarlyOut.onClickAccept = ConfirmSaveAcceptFirstListener(this)
                    dialogConfirmSaveLateInEarlyOut.show(requireFragmentManager())
                } else {
                    // Arguments 1, 1, 0 mean a new request from the current user, status 1 and no
                    // existing request ID.
                    addNewUpdateTimeKeeper(1, 1, 0)
                }
            }

            requireView().findViewById<ConstraintLayout>(R.id.clApplyFor).setOnClickListener {
                // The day dialog starts with the current IDs, and its callback replaces both
                // builders and the label. Nothing here re-checks the send buttons.
                DialogSelectionApplyDay.newInstance(mDayID.toString()) { id, name ->
                    mDayID = StringBuilder(id)
                    mDayName = StringBuilder(name)
                    requireView().findViewById<TextView>(R.id.tvApplyFor).text = mDayName
                }.show(requireFragmentManager())
            }

            requireView().findViewById<TextView>(R.id.tvApplyFor).setOnClickListener {
                requireView().findViewById<ConstraintLayout>(R.id.clApplyFor).performClick()
            }
            // When the form is incomplete, the draft button disables itself; otherwise it
            // re-enables and goes through the same zero-minute check as send, but with status 4.
            requireView().findViewById<TextView>(R.id.tvSaveDraft).setOnClickListener {
                if (!canSendNewApplication()) {
                    requireView().findViewById<TextView>(R.id.tvSaveDraft).isEnabled = false
                } else {
                    requireView().findViewById<TextView>(R.id.tvSaveDraft).isEnabled = true
                    MISACommon.disableView(it)
                    if (checkSumTimeLateInEarlyOut()) {
                        val dialogConfirmSaveLateInEarlyOut =
                            DialogConfirmSaveLateInEarlyOut()
                        dialogConfirmSaveLateInEarlyOut.onClickAccept = ConfirmSaveAcceptSecondListener(this)
                        dialogConfirmSaveLateInEarlyOut.show(requireFragmentManager())
                    } else {
                        addNewUpdateTimeKeeper(1, 4, 0)
                    }
                }
            }

            validateImageSend()

            // Saves an edit. A rejected request is set back to waiting-for-approval; any other
            // status is kept, and a null status becomes 0. The existing request ID is passed so
            // the presenter updates rather than creates.
            requireView().findViewById<TextView>(R.id.tvSave).setOnClickListener {
                MISACommon.disableView(it)
                addNewUpdateTimeKeeper(
                    EntityState.EDIT,
                    (if (mLateInEarlyOut?.status == ELeaveApplicationStatus.REJECTED.code) {
                        ELeaveApplicationStatus.WAITING_APPROVE.code
                    } else mLateInEarlyOut?.status) ?: 0,
                    mLateInEarlyOut?.lateInEarlyOutID
                )
            }


            // One list is shared by every reject click, and onRejectClicked adds the record to it
            // each time.
            val listItem = ArrayList<LateInEarlyOut>()
            requireView().findViewById<LinearLayout>(R.id.lnReject).setOnClickListener { onRejectClicked(listItem, it) }
            requireView().findViewById<LinearLayout>(R.id.lnApprove).setOnClickListener { onApproveClicked(it) }
            requireView().findViewById<LinearLayout>(R.id.lnTransfer).setOnClickListener { onForwardClicked(it) }
            requireView().findViewById<ImageView>(R.id.ivOption).setOnClickListener { onOptionClicked(it) }
            requireView().findViewById<ImageView>(R.id.icSendNote).setOnClickListener { onSendNoteClicked(it) }
            requireView().findViewById<TextView>(R.id.tvNote).setOnClickListener { onEditNoteClicked(it) }
            // Every change to the reason re-checks the send buttons, because the reason can be
            // required. If that fails, the note send icon is greyed.
            requireView().findViewById<EditText>(R.id.edtReason).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    try {
                        validateButtonSendNewOvertime()
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                        requireView().findViewById<ImageView>(R.id.icSendNote).setColorFilter(
                            ContextCompat.getColor(
                                mActivity, R.color.color_send_gray
                            ),
                            PorterDuff.Mode.SRC_IN
                        )
                    }
                }
            })
            requireView().findViewById<TextView>(R.id.tvSend).setOnClickListener { onSendDraftClicked(it) }

            // Called last, after every listener above is registered.
            checkDataEnterEditText()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Khởi tạo danh sách ảnh đính kèm ý kiến
     */
    private fun initRvNoteImage() {
        // The adapter is given listNoteFileInput itself, so later changes to that list show up
        // through notifyDataSetChanged without replacing the adapter.
        try {
            noteImageInputAdapter = NoteInputImageAdapter(listNoteFileInput)
            requireView().findViewById<RecyclerView>(R.id.rvImgNote).layoutManager =
                LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            requireView().findViewById<RecyclerView>(R.id.rvImgNote).adapter = noteImageInputAdapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Handle xự kiể từ chối đơn
     */
    private fun onRejectClicked(listItem: ArrayList<in LateInEarlyOut>, view: View) {
        // Opens the reject dialog for this request's ID; once it confirms, the screen is popped.
        mLateInEarlyOut?.let { listItem.add(it) }
        RejectLateInEarlyOut(mLateInEarlyOut?.lateInEarlyOutID.toString()) {
            navigator.popFragment()
        }.show(mActivity.supportFragmentManager)
    }

    /**
     * Hadnle xự kiện duyệt đơn
     */
    private fun onApproveClicked(view: View) {
        // Approving has three paths. With isMisa() false, a processed request whose nextStep is -1
        // gets the process-changed notice. With isMisa() true, approval is immediate. Otherwise
        // the overdue check runs first.
        if(!MISACommon.isMisa() && mLateInEarlyOut?.IsProcess == true &&  mLateInEarlyOut?.nextStep == -1){
            ModernDialogInfo.newInstance(
                getString(R.string.notification),
                getString(R.string.process_changed)
            ).show(childFragmentManager)
        } else if (MISACommon.isMisa()) {
            mPresenter.approve(mLateInEarlyOut?.lateInEarlyOutID.toString()) { navigator.popFragment() }
        } else {
            // After the overdue check, approval goes ahead only when every item is valid. An
            // all-expired result shows the overdue notice; a result that is neither does nothing,
            // and a null result shows an error toast.
            mPresenter.checkOverDue(mLateInEarlyOut?.lateInEarlyOutID.toString()) {value ->
                if (value != null) {
                    if (value.isAllValid == true) {
                        mPresenter.approve(mLateInEarlyOut?.lateInEarlyOutID.toString()) { navigator.popFragment() }
                    } else if (value.isAllExpired == true) {
                        ModernDialogInfo.newInstance(
                            getString(R.string.notification),
                            getString(R.string.application_approve_overdue)
                        ).show(childFragmentManager)
                    }
                } else {
                    MISACommon.showToastError(requireContext(), getString(R.string.ApplicationError))
                }
            }
        }

    }

    /**
     * Hadnle xự kiện chuyển tiếp đơn
     */
    private fun onForwardClicked(view: View) {
        // IsProcess is matched against 1, 1.0 and true with equals, so a record whose flag arrived
        // as an Int, a Double or a Boolean counts as processed. Example: 1.0 matches while 0 or
        // false does not.
        if (!MISACommon.isMisa() && mProcess?.isApply == true && (arrayListOf(1,1.0, true).contains(mLateInEarlyOut?.IsProcess))){
            if (mLateInEarlyOut?.nextStep == -1){
                ModernDialogInfo.newInstance(
                    getString(R.string.notification),
                    getString(R.string.process_changed)
                ).show(childFragmentManager)
            } else {
                // Forwards with the record's nextStep. The first argument excludes the affected
                // employees or only the applicant, following the request-for-others setting.
                ForwardLateInEarlyOutDialog(
                        if (isAllowRequestForOtherLateInEarlyOut)
                            mLateInEarlyOut?.employeeLateInEarlyOutIDs
                        else
                            mLateInEarlyOut?.employeeID.toString(),
                        mLateInEarlyOut?.lateInEarlyOutID,
                        mLateInEarlyOut?.employeeID,
                        mLateInEarlyOut?.nextStep,
                        mLateInEarlyOut?.lateInEarlyOutID.toString()
                ) {
                    navigator.popFragment()
                }.show(mActivity.supportFragmentManager)
            }
        } else {
            // Without an applied process, the forward dialog gets the fixed value -99 in the
            // next-step position instead of the record's value.
            ForwardLateInEarlyOutDialog(
                if (isAllowRequestForOtherLateInEarlyOut)
                    mLateInEarlyOut?.employeeLateInEarlyOutIDs
                else
                    mLateInEarlyOut?.employeeID.toString(),
                mLateInEarlyOut?.lateInEarlyOutID,
                mLateInEarlyOut?.employeeID,
                -99,
                mLateInEarlyOut?.lateInEarlyOutID.toString()
            ) {
                navigator.popFragment()
            }.show(mActivity.supportFragmentManager)
        }
    }

    /**
     * Handle sự kiện cho việc bấm vào dấu ba chấm
     */
    private fun onOptionClicked(view: View) {
        // Only the approver ID and status are copied, because that is all the owner popup reads
        // from this entity.
        var entity = LeaveApplicationEntity(
            approvalToID = mLateInEarlyOut?.approvalToID,
            Status = mLateInEarlyOut?.status
        )
        // Owners of approved or rejected requests get the owner popup when isMisa() is true. Other
        // owners get the item popup, and non-owners also get the owner popup.
        if (ofMe == true && (mLateInEarlyOut?.status == ELeaveApplicationStatus.APPROVED.code || mLateInEarlyOut?.status == ELeaveApplicationStatus.REJECTED.code) && MISACommon.isMisa()) {
            showPopupLeaveApplicationOption(entity)
        } else if (ofMe == true) {
            //Load lên popup
            val popup = ItemOptionPopup(
                mActivity,
                EditOptionPopupCallback(this@AddEditLateInEarlyOutFragment)
            )
            // The suffix joins the subsystem code and the request ID with "/"; a missing ID gives
            // "null" after the slash.
            popup.suffix = String.format(
                "%s/%s",
                EnumTimeKeepingType.LATE_IN_EARLY_OUT.subSystemCode,
                mLateInEarlyOut?.lateInEarlyOutID
            )
            popup.isProcess = arrayListOf(1,1.0, true).contains(mLateInEarlyOut?.IsProcess)
            popup.status = ELeaveApplicationStatus.enumOf(mLateInEarlyOut?.status)
            popup.showAsDropDown(requireView().findViewById<ImageView>(R.id.ivOption), 0, 0, Gravity.BOTTOM)
            MISACommon.dimBehind(popup)
        } else {
            showPopupLeaveApplicationOption(entity)
        }

    }

    /**
     * handle sự kiện cho việc bấm vào nút gửi ý kiến
     */
    private fun onSendNoteClicked(view: View) {
        sendNote()
    }

    /**
     * xử lí xự kiện mở ô nhập ý kiến
     */
    private fun onEditNoteClicked(view: View) {
        // Clears the pending note state before showing the box, so rvImgNote is always hidden on
        // open and the send writes a new note, not an edit.
        editNote = null
        listNoteFileInput.clear()
        requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.rvImgNote).visibility =
            if (listNoteFileInput.isNotEmpty()) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility = View.GONE
        MISACommon.showKeyboardWithEditText(requireView().findViewById<EditText>(R.id.etNote))
        requireView().findViewById<EditText>(R.id.etNote).requestFocus()
        // Only add mode hides the form buttons here; in other modes they are left as they are.
        if (state == EntityState.ADD) {
            requireView().findViewById<LinearLayout>(R.id.rlBottomButtonLateInEarlyOut).visibility = View.GONE
        }
    }

    private fun scrollNestedToBottom(owner: AddEditLateInEarlyOutFragment) {
        owner.requireView().findViewById<NestedScrollView>(R.id.nested).fullScroll(NestedScrollView.FOCUS_DOWN)
    }

    /**
     * Handle sự kiện gửi lại đơn
     */
    private fun onSendDraftClicked(view: View) {
        // Sends the draft for approval by ID and pops the screen when the presenter reports
        // completion.
        MISACommon.disableView(view)
        mPresenter.sendDraftToWaittingApprove(
            mLateInEarlyOut?.lateInEarlyOutID.toString()
        ) { navigator.popFragment() }
    }

    companion object {
        /**
         * Kept on the companion, so one value is shared by every instance of this fragment; the
         * second newInstance writes it and nothing else shown here resets it.
         */
        var mIsViewRegisterArule = false

        /**
         * Creates the fragment and sets mode, record and ofMe as fields. ofMe is taken from
         * onReviewIn, so this factory always gives a non-null ofMe.
         */
        fun newInstance(state: Int, mLateInEarlyOut: LateInEarlyOut?, onReviewIn: Boolean) =
            AddEditLateInEarlyOutFragment().apply {
                this.state = state
                this.mLateInEarlyOut = mLateInEarlyOut
                this.ofMe = onReviewIn
            }

        fun newInstance(
            state: Int,
            mLateInEarlyOut: LateInEarlyOut?,
            onReviewIn: Boolean,
            mIsViewRegisterArule: Boolean
        ) =
            AddEditLateInEarlyOutFragment().apply {
                this.state = state
                this.mLateInEarlyOut = mLateInEarlyOut
                this.ofMe = onReviewIn
                // Writing the companion field here also changes what any other instance reads from
                // it.
                AddEditLateInEarlyOutFragment.mIsViewRegisterArule = mIsViewRegisterArule

            }

        /**
         * Also stores the intent type and save consumer. The Bundle stays empty because all values
         * are held in fields, which the system does not restore if it recreates the fragment.
         */
        fun newInstance(
            ofMe: Boolean? = false,
            state: Int,
            lateInEarlyOut: LateInEarlyOut?,
            typeIntent: Int? = null,
            consumer: (() -> Unit)?
        ): AddEditLateInEarlyOutFragment {
            val args = Bundle()
            val fragment = AddEditLateInEarlyOutFragment()
            fragment.ofMe = ofMe
            fragment.state = state
            fragment.mLateInEarlyOut = lateInEarlyOut
            fragment.mTypeIntent = typeIntent
            fragment.consumer = consumer
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Writes a note only when there is text or at least one file. The four paths follow from two
     * questions: new note or edit of editNote, and add mode with no saved request yet or a saved
     * request.
     */
    private fun sendNote() {
        if(!requireView().findViewById<EditText>(R.id.etNote).text.isNullOrEmptyOrBlankValue() || listNoteFileInput.isNotEmpty()) {
            if (editNote == null) {
                // In add mode the note is only inserted at the head of the record's notes, which
                // addNewUpdateTimeKeeper later sends inside the request; nothing is sent to the
                // server now.
                if (state == EntityState.ADD) {
                    if(listNoteFileInput.isNotEmpty()){
                        showDialogLoading()
                        // Files are uploaded first, and the note is built inside the callback
                        // using the returned links as its attachments. A null record drops the
                        // note silently.
                        noteFragment?.uploadImage(listNoteFileInput) { uploadFileLink ->
                            hideDialogLoading()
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
                            noteFragment?.fullNote = mLateInEarlyOut?.notes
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
                        noteFragment?.fullNote = mLateInEarlyOut?.notes
                        MISACommon.hideKeyBoard(mActivity)
                    }
                  }
                else {
                    // For a saved request, the presenter creates the note with type 1 and no note
                    // ID. The answer arrives in onAddEditNoteSuccess, which reloads the request.
                    if(listNoteFileInput.isNotEmpty()){
                        showDialogLoading()
                        noteFragment?.uploadImage(listNoteFileInput) { uploadFileLink ->
                            hideDialogLoading()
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
                    // For an edit in add mode, files without a fileId are the new ones to upload;
                    // files that already have one are kept as they are.
                    val listAddItem = listNoteFileInput.filter {
                        it.fileId.isNullOrEmptyOrBlankValue()
                    }
                    if (listAddItem.isNotEmpty()) {
                        showDialogLoading()
                        noteFragment?.uploadImage(listNoteFileInput.filterTo(ArrayList()) {
                            it.fileId.isNullOrEmptyOrBlankValue()
                        }) { uploadFileLink ->
                            hideDialogLoading()
                            editNote?.content = requireView().findViewById<EditText>(R.id.etNote).text.toString()
                            val listFileAttachs = arrayListOf<DataUploadFileEntity>()
                            val listNoteItem = listNoteFileInput.filterTo(ArrayList()) {
                                !it.fileId.isNullOrEmptyOrBlankValue()
                            }
                            // Kept files are listed first and newly uploaded ones after them, and
                            // the combined list is saved as the note's JSON attachments.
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
                            // Clearing editNote and the file list ends the edit, so the next send
                            // creates a new note.
                            editNote = null
                            listNoteFileInput.clear()
                            noteFragment?.fullNote = mLateInEarlyOut?.notes
                            context?.let { MISACommon.hideKeyBoard(it) }
                        }
                    } else {
                        // Without new files, the note keeps exactly the files still in the box, so
                        // removing a file from the box removes it from the note.
                        editNote?.content = requireView().findViewById<EditText>(R.id.etNote).text.toString()
                        editNote?.fileAttachs = Gson().toJson(listNoteFileInput.map { DataUploadFileEntity().apply { fileID = it.fileId; fileName = it.fileName } }.toList())
                        editNote = null
                        listNoteFileInput.clear()
                        noteFragment?.fullNote = mLateInEarlyOut?.notes
                        MISACommon.hideKeyBoard(mActivity)
                    }
                } else {
                    // Editing a saved note follows the same upload split, but the result goes to
                    // the presenter with type 2 and the note's ID.
                    val listAddItem = listNoteFileInput.filter {
                        it.fileId.isNullOrEmptyOrBlankValue()
                    }
                    if (listAddItem.isNotEmpty()) {
                        showDialogLoading()
                        noteFragment?.uploadImage(listNoteFileInput.filterTo(ArrayList()) {
                            it.fileId.isNullOrEmptyOrBlankValue()
                        }) { uploadFileLink ->
                            hideDialogLoading()
                            editNote?.content = requireView().findViewById<EditText>(R.id.etNote).text.toString()
                            val listFileAttachs = arrayListOf<DataUploadFileEntity>()
                            val listNoteItem = listNoteFileInput.filterTo(ArrayList()) {
                                !it.fileId.isNullOrEmptyOrBlankValue()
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
                            // The presenter gets the merged attachment JSON already written on
                            // editNote, so local and server copies agree.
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
                        // In this branch editNote and the file list are not cleared here;
                        // onAddEditNoteSuccess and the keyboard handler reset the input
                        // afterwards.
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

    // Fills the form views from the loaded late-in/early-out record and stores the related values in fields.
    private fun setDataView() {
        // Text views are filled first, then the form fields. Minute values equal to 0 are shown as
        // empty boxes rather than "0", and addNewUpdateTimeKeeper reads an empty box back as 0.
        try {
            requireView().findViewById<AvatarView>(R.id.ivSenderAvatar).setAvatarCAndBFromId(mLateInEarlyOut?.employeeID)
            requireView().findViewById<TextView>(R.id.tvSenderName).text = mLateInEarlyOut?.employeeName
            requireView().findViewById<TextView>(R.id.tvSenderOrganization).text = mLateInEarlyOut?.organizationUnitName
            requireView().findViewById<TextView>(R.id.tvDate).text = String.format("%s - %s",
                DateTimeUtil.convertDateTime(mLateInEarlyOut?.fromDate?: "", "dd/MM/yyyy HH:mm"),
                DateTimeUtil.convertDateTime(mLateInEarlyOut?.toDate?: "", "dd/MM/yyyy HH:mm"))
            // With a null record the comparison is false, so the box is set to the text "null".
            val itemCheckInLateStartTime = mLateInEarlyOut?.checkInLateStartTime == 0
            if(itemCheckInLateStartTime == false){
                requireView().findViewById<EditText>(R.id.edtLateStart).setText(mLateInEarlyOut?.checkInLateStartTime.toString())
            }else{
                requireView().findViewById<EditText>(R.id.edtLateStart).setText("")
            }
            val itemCheckOutEarlyStartBreakTime = mLateInEarlyOut?.checkOutEarlyStartBreakTime == 0
            if(itemCheckOutEarlyStartBreakTime == false){
                requireView().findViewById<EditText>(R.id.edtEarlyOutBreak).setText(mLateInEarlyOut?.checkOutEarlyStartBreakTime.toString())
            }else{
                requireView().findViewById<EditText>(R.id.edtEarlyOutBreak).setText("")
            }
            val itemCheckInLateEndBreakTime = mLateInEarlyOut?.checkInLateEndBreakTime == 0
            if(itemCheckInLateEndBreakTime == false){
                requireView().findViewById<EditText>(R.id.edtLateInBreak).setText(mLateInEarlyOut?.checkInLateEndBreakTime.toString())
            }else{
                requireView().findViewById<EditText>(R.id.edtLateInBreak).setText("")
            }
            val itemCheckOutEarlyEndTimeint = mLateInEarlyOut?.checkOutEarlyEndTimeint == 0
            if(itemCheckOutEarlyEndTimeint == false){
                requireView().findViewById<EditText>(R.id.edtEarlyOutEnd).setText(mLateInEarlyOut?.checkOutEarlyEndTimeint.toString())
            }else{
                requireView().findViewById<EditText>(R.id.edtEarlyOutEnd).setText("")
            }

            requireView().findViewById<TextView>(R.id.tvApproval).text = mLateInEarlyOut?.approvalName
            requireView().findViewById<EditText>(R.id.edtReason).setText(mLateInEarlyOut?.reason)
            // An apply-day text that is the literal string "null", or blank, shows as an empty
            // label.
            if(mLateInEarlyOut?.applyDayText.equals("null", false) == false &&
                mLateInEarlyOut?.applyDayText.isNullOrEmptyOrBlankValue() == false){
                requireView().findViewById<TextView>(R.id.tvApplyFor).text = mLateInEarlyOut?.applyDayText
            }else{
                requireView().findViewById<TextView>(R.id.tvApplyFor).text = ""
            }
            requireView().findViewById<TextView>(R.id.tvApplyShift).text = mLateInEarlyOut?.workingShiftNames
            // Relater and employee labels are changed only when the record has values, so a null
            // list keeps whatever is shown.
            mLateInEarlyOut?.relateNames?.let { requireView().findViewById<TextView>(R.id.tvRelater).text = it }
            mLateInEarlyOut?.employeeLateInEarlyOutNames?.let { requireView().findViewById<TextView>(R.id.tvLateInEarlyOutEmployee).text = it }

            mApprovalName = mLateInEarlyOut?.approvalName
            mApprovalID = mLateInEarlyOut?.approvalToID
            mFromDate = mLateInEarlyOut?.fromDate
            mToDate = mLateInEarlyOut?.toDate
            mLateInEarlyOut?.relateNames?.let { mListRelaterName = it }
            mLateInEarlyOut?.relateIDs?.let { mListRelaterID = it }
            mLateInEarlyOut?.employeeLateInEarlyOutNames?.let{mListLateInEarlyOutEmployeeName = it}
            mLateInEarlyOut?.employeeLateInEarlyOutIDs?.let{mListLateInEarlyOutEmployeeID = it}
            // The employee list and the temporary list get the same list object from the record,
            // so later edits to one are seen in the other.
            mListEmployeeLateInEarlyOut = mLateInEarlyOut?.employeeLateInEarlyOut ?: ArrayList()
            listLateInEarlyOutEmployeeTmp = mLateInEarlyOut?.employeeLateInEarlyOut ?: ArrayList()

            // All four builders are replaced with empty ones before the record's values are
            // appended, so running this twice does not double the shift or day IDs.
            mWorkingShiftID = StringBuilder("")
            mDayID = StringBuilder("")
            mDayName = StringBuilder("")
            mWorkingShiftName = StringBuilder("")

            mLateInEarlyOut?.workingShiftIDs?.let { mWorkingShiftID?.append(it) }
            mLateInEarlyOut?.workingShiftNames?.let { mWorkingShiftName?.append(it) }
            if(mLateInEarlyOut?.workingShiftIDs.isNullOrEmptyOrBlankValue() == true && mLateInEarlyOut?.workingShiftIDs?.equals("null", false) == true){
                AppPreferences.setString("APPLY_WORK_SHIFT_ID",null)
            }else{
                AppPreferences.setString("APPLY_WORK_SHIFT_ID",mWorkingShiftID.toString())
            }
            // The apply-day IDs are copied from the record and stored under APPLY_DAY_ID in
            // preferences, in the same way as the shift IDs just above.
            mLateInEarlyOut?.applyDay?.let { mDayID?.append(it) }
            if(mLateInEarlyOut?.applyDay.isNullOrEmptyOrBlankValue() == true && mLateInEarlyOut?.applyDayText?.equals("null", false) == true){
                AppPreferences.setString("APPLY_DAY_ID",null)
            }else{
                AppPreferences.setString("APPLY_DAY_ID",mDayID.toString())
            }
            mLateInEarlyOut?.applyDayText?.let { mDayName?.append(it) }

        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }

    /**
     * Screen to add, edit or view a late-in/early-out application.
     */

    private fun setUpViewWhenStateIsView() {
        // Locks every form input, hides the picker arrows, shows the status banner and hides the
        // form buttons. It then sets the action bar through checkDisplayAction and colours the
        // banner by status.
        requireView().findViewById<TextView>(R.id.tvTitle).text = getString(R.string.late_in_early_out_title)
        requireView().findViewById<TextView>(R.id.tvDate).isEnabled = false
        requireView().findViewById<ConstraintLayout>(R.id.csDate).isEnabled = false
        requireView().findViewById<EditText>(R.id.edtLateStart).isEnabled = false
        requireView().findViewById<EditText>(R.id.edtEarlyOutBreak).isEnabled = false
        requireView().findViewById<EditText>(R.id.edtLateInBreak).isEnabled = false
        requireView().findViewById<EditText>(R.id.edtEarlyOutEnd).isEnabled = false
        requireView().findViewById<TextView>(R.id.tvApplyFor).isEnabled = false
        requireView().findViewById<ConstraintLayout>(R.id.clApplyFor).isEnabled = false
        requireView().findViewById<TextView>(R.id.tvApplyShift).isEnabled = false
        requireView().findViewById<ConstraintLayout>(R.id.clApplyShift).isEnabled = false
        requireView().findViewById<TextView>(R.id.tvApproval).isEnabled = false
        requireView().findViewById<ConstraintLayout>(R.id.clApproval).isEnabled = false
        requireView().findViewById<TextView>(R.id.tvRelater).isEnabled = false
        requireView().findViewById<ConstraintLayout>(R.id.clRelater).isEnabled = false
        requireView().findViewById<EditText>(R.id.edtReason).isEnabled = false
        requireView().findViewById<ImageView>(R.id.ivDate).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.ivApplyFor).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.ivApplyShift).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.ivApproval).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.ivRelater).visibility = View.GONE
        // The option icon shows whenever ofMe is set, true or false; checkDisplayAction, called
        // next, may hide it again.
        requireView().findViewById<ImageView>(R.id.ivOption).visibility = if (ofMe != null) View.VISIBLE else View.GONE
        requireView().findViewById<RelativeLayout>(R.id.rlStatus).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.rlBottomButtonLateInEarlyOut).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.rlSend).visibility = View.GONE
        checkDisplayAction()
        requireView().findViewById<ConstraintLayout>(R.id.clApplyShift)
            .background = resources.getDrawable(R.drawable.view_button_selector_grey)
        // Each known status gets its own label and colours; only a not-sent request shows the
        // send-again row, and unknown statuses leave the banner text unchanged.
        when (ELeaveApplicationStatus.enumOf(mLateInEarlyOut?.status)) {
            ELeaveApplicationStatus.WAITING_APPROVE -> {
                requireView().findViewById<TextView>(R.id.tvStatus).text = getString(R.string.waiting_approve)
                requireView().findViewById<TextView>(R.id.tvStatus)
                    .setTextColor(mActivity.resources.getColor(R.color.color_text_blue))
                requireView().findViewById<RelativeLayout>(R.id.rlStatus)
                    .setBackgroundColor(mActivity.resources.getColor(R.color.color_blue_background))
                requireView().findViewById<LinearLayout>(R.id.rlSend).visibility = View.GONE
            }
            ELeaveApplicationStatus.NOT_SEND -> {
                requireView().findViewById<TextView>(R.id.tvStatus).text = getString(R.string.not_send)
                requireView().findViewById<TextView>(R.id.tvStatus)
                    .setTextColor(mActivity.resources.getColor(R.color.color_text_gray2))
                requireView().findViewById<RelativeLayout>(R.id.rlStatus)
                    .setBackgroundColor(mActivity.resources.getColor(R.color.color_gray_background))
                requireView().findViewById<LinearLayout>(R.id.rlSend).visibility = View.VISIBLE
            }
            ELeaveApplicationStatus.APPROVED -> {
                requireView().findViewById<TextView>(R.id.tvStatus).text = getString(R.string.approved)
                requireView().findViewById<TextView>(R.id.tvStatus)
                    .setTextColor(mActivity.resources.getColor(R.color.color_text_green))
                requireView().findViewById<RelativeLayout>(R.id.rlStatus)
                    .setBackgroundColor(mActivity.resources.getColor(R.color.color_green_background))
                requireView().findViewById<LinearLayout>(R.id.rlSend).visibility = View.GONE
            }
            ELeaveApplicationStatus.REJECTED -> {
                requireView().findViewById<TextView>(R.id.tvStatus).text = getString(R.string.rejected)
                requireView().findViewById<TextView>(R.id.tvStatus)
                    .setTextColor(mActivity.resources.getColor(R.color.color_text_red))
                requireView().findViewById<RelativeLayout>(R.id.rlStatus)
                    .setBackgroundColor(mActivity.resources.getColor(R.color.color_red_background))
                requireView().findViewById<LinearLayout>(R.id.rlSend).visibility = View.GONE
            }
            else -> {
            }
        }


        // The apply date row appears only in viewing states; a not-sent request shows "-" because
        // it has no apply date yet.
        if (state == EntityState.VIEW || state == EntityState.VIEW_AND_DO_NOTHING) {
            requireView().findViewById<LinearLayout>(R.id.lnApplyDate).visibility = View.VISIBLE
            requireView().findViewById<TextViewWithTitle>(R.id.tvApplyDate).setContent(
                if (mLateInEarlyOut?.status == ELeaveApplicationStatus.NOT_SEND.code) "-"
                else DateTimeUtil.convertDateTime(mLateInEarlyOut?.applyDate ?: "", "dd/MM/yyyy")
            )
        } else {
            requireView().findViewById<LinearLayout>(R.id.lnApplyDate).visibility = View.GONE
        }

    }

    /**
     * Loads shifts for the record's period with type 2 and shows the selection dialog with the
     * current shift IDs. The list is copied through JSON, so the dialog cannot change listWork
     * itself.
     */
    private fun showListWorkShift(b: Int) {
        try {
            val userID: Int = userInfoCAndBResponse?.userInfo?.employeeID ?: 0
            getListWorkShift(
                userID,
                mLateInEarlyOut?.fromDate,
                mLateInEarlyOut?.toDate,
                2,
                mLateInEarlyOut?.lateInEarlyOutID ?: 0
            ) { listWorkingShiftEntity ->
                listWork.clear()
                // A null result leaves listWork cleared, and the dialog still opens with an empty
                // list.
                if (listWorkingShiftEntity != null) {
                    listWork = listWorkingShiftEntity
                }

                var accompanied = MISACommon.convertJsonToList<WorkingShiftEntity>(
                    Gson().toJson(listWork),
                    object : TypeToken<ArrayList<WorkingShiftEntity>>() {}.type
                )
                if (accompanied != null) {
                    var dialog = DialogWorkingShift.newInstance(
                        b,
                        mWorkingShiftID?.toString(),
                        accompanied,
                        WorkingShiftSelectCallback(this@AddEditLateInEarlyOutFragment))
                    dialog.show(requireFragmentManager())

                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * validate thông tin người duyệt
     */
    private fun validateApprover() {
        // Clears the approver when it is one of the affected employees. Both the record's approver
        // and the form's approver are checked, so a clash in either clears both.
        try {
            var isExist = false
            val listApproval = mLateInEarlyOut?.employeeLateInEarlyOut ?: arrayListOf()

            listApproval.forEach {
                // return@forEach only skips to the next item; the loop still visits every
                // employee, but isExist can only change to true.
                if (it.employeeID == mLateInEarlyOut?.approvalToID || it.employeeID == mApprovalID) {
                    isExist = true
                    return@forEach
                }
            }

            // the approver must not be one of the employees the application is for
            if (isExist) {
                mLateInEarlyOut?.approvalName = null
                mLateInEarlyOut?.approvalToID = null
                mApprovalID = null
                mApprovalName = null
                requireView().findViewById<TextView>(R.id.tvApproval).text = ""
                validateButtonSendNewOvertime()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * ràng buộc button gửi đơn
     */
    fun validateButtonSendNewOvertime() {
        // Applies the result of canSendNewApplication to the send, draft and save buttons
        // together, disabling them and setting them to half opacity when the form is incomplete.
        try {
            if (canSendNewApplication()) {
                requireView().findViewById<TextView>(R.id.tvSendLateInEarlyOut).isEnabled = true
                requireView().findViewById<TextView>(R.id.tvSendLateInEarlyOut).alpha = 1f
                requireView().findViewById<TextView>(R.id.tvSaveDraft).isEnabled = true
                requireView().findViewById<TextView>(R.id.tvSaveDraft).alpha = 1f
                requireView().findViewById<TextView>(R.id.tvSave).alpha = 1f
                requireView().findViewById<TextView>(R.id.tvSave).isEnabled = true

            } else {
                requireView().findViewById<TextView>(R.id.tvSendLateInEarlyOut).isEnabled = false
                requireView().findViewById<TextView>(R.id.tvSendLateInEarlyOut).alpha = 0.5f
                requireView().findViewById<TextView>(R.id.tvSaveDraft).isEnabled = false
                requireView().findViewById<TextView>(R.id.tvSaveDraft).alpha = 0.5f
                requireView().findViewById<TextView>(R.id.tvSave).alpha = 0.5f
                requireView().findViewById<TextView>(R.id.tvSave).isEnabled = false
            }
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * đổi màu hình gửi bình luận
     */
    private fun validateImageSend() {
        try {
            // Greys the note send icon while the note text is blank after trimming, and colours it
            // blue otherwise. Attached files alone do not change the colour.
            requireView().findViewById<EditText>(R.id.etNote).addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    if (s.toString().trim() == "") {
                        requireView().findViewById<ImageView>(R.id.icSendNote)
                            .setColorFilter(resources.getColor(R.color.color_send_gray))
                    } else {
                        requireView().findViewById<ImageView>(R.id.icSendNote)
                            .setColorFilter(resources.getColor(R.color.colorPrimaryBlue))
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

            })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * cập nhật ui khi đã thêm đơn xin đi muộn/về sớm thành công
     */
    override fun addNewLateInEarlyOutSuccess() {
        // After a successful save, the user options are stored on the server and in the local
        // cache so the next new form prefills. The screen pops, and ReloadDataFormEvent is posted
        // so other lists refresh.
        try {
            mPresenter.saveToUserOption(mAddEditLateInEarlyOutParam)
            addLocalCacheCnBUserOption(mAddEditLateInEarlyOutParam)
            // A type of 1 pops first and then runs the consumer; any other value runs the consumer
            // while this fragment is still on the stack.
            if (mTypeIntent != null && mTypeIntent == 1) {

                navigator.popFragment()
                consumer?.invoke()
            } else {
                consumer?.invoke()
                navigator.popFragment()
                MISACommon.hideKeyBoard(mActivity)
            }

            EventBus.getDefault().post(ReloadDataFormEvent())
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * get trạng thái và người duyệt
     */
    fun checkProcess(consumer: () -> Unit) {
        // Fetches the approval process, then runs the consumer. With isMisa() true the consumer
        // runs at once and mProcess stays null; otherwise it runs only inside the fetch callback.
        var employeeId: Int? = null
        var formDataID: Int? = null
        val typeApplication = EnumTimeKeepingType.LATE_IN_EARLY_OUT

        if (!MISACommon.isMisa()) {
            employeeId =
                if (state == EntityState.ADD) AppPreferences.cacheUserCAndB?.userInfo?.employeeID else mLateInEarlyOut?.employeeID
            formDataID = if (state == EntityState.ADD) null else mLateInEarlyOut?.lateInEarlyOutID
            // A new form asks with the current user and no form ID; an existing one asks with its
            // applicant and request ID, so the process matches the saved request.
            CnBCommon.getCnbProcess(employeeId, formDataID, typeApplication.type, typeApplication.subSystemCode) {
                mProcess = it
                consumer()
            }
        } else
            consumer()
    }

    /**
     * Uses the same date pattern as the record's dates so locally created notes sort and parse
     * like server ones.
     */
    fun convertDateToString(date: Date?): String? {
        return DateTimeUtil.convertDateToString(date, "yyyy-MM-dd'T'HH:mm:ss.SSS")
    }

    override fun deleteLateInEarlyOutFailed() {
        showMessage("${getString(R.string.ApplicationError)}")
    }


    override fun deleteLateInEarlyOutSuccess() {
        try {
            navigator.popFragment()
            EventBus.getDefault().post(ReloadDataFormEvent())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getDetailLateInEarlyOutSuccess(response: LateInEarlyOut) {
        try {
            // A response without an ID means the request no longer exists, so a toast is shown and
            // the screen closes before any field is touched.
            if (response.lateInEarlyOutID == null) {
                MISACommon.showToastError(mActivity, getString(R.string.attendance_not_exist))
                navigator.popFragment()
                return
            }

            // Only a null ofMe is resolved here. The applicant matches first, so someone who is
            // both applicant and approver is treated as the applicant. Anyone else keeps ofMe
            // null.
            if (ofMe == null) {
                var myInfo = AppPreferences.cacheUserCAndB?.userInfo
                when (myInfo?.employeeID) {

                    response.employeeID -> {
                        ofMe = false
                    }

                    response.approvalToID -> {
                        ofMe = true
                        requireView().findViewById<ConstraintLayout>(R.id.clAvatar)
                            .visibility = android.view.View.VISIBLE
                    }

                    else -> {

                    }
                }

                requireView().findViewById<ImageView>(R.id.ivOption).visibility =
                    android.view.View.GONE

                requireView().findViewById<LinearLayout>(R.id.lnNote).visibility =
                    android.view.View.GONE
            }
            // The response replaces the record passed in, so later reads of the record see the
            // server's copy.
            mLateInEarlyOut = response
            mLateInEarlyOut?.notes = mLateInEarlyOut?.notes

            // Loaded employees get employeeName from fullName and state 2, which onActivityResult
            // later uses as the baseline for additions and deletions.
            if (!mLateInEarlyOut?.employeeLateInEarlyOut.isNullOrEmpty()) {
                listLateInEarlyOutEmployeeTmp = arrayListOf()
                listLateInEarlyOutEmployeeTmp.addAll(mLateInEarlyOut?.employeeLateInEarlyOut ?: arrayListOf())
                listLateInEarlyOutEmployeeTmp.forEach {
                    it.employeeName = it.fullName
                    it.state = 2
                }
            }
            // When the response lists no employees, the list kept from the previous record is used
            // instead.
            mListEmployeeLateInEarlyOut = listLateInEarlyOutEmployeeTmp

            // Buttons and notes are set before setDataView fills the fields; the view-mode lock
            // runs only for VIEW, not for VIEW_AND_DO_NOTHING.
            displayAction()
            displayNotes()
            setDataView()

            if (state == EntityState.VIEW) {
                setUpViewWhenStateIsView()
            }
            noteFragment?.setFullNote_(mLateInEarlyOut?.notes)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * Sets up the note image row, reads configuration, wires events and the avatar. checkProcess
     * then runs the mode-specific setup, and the note fragment and layout form are created without
     * waiting for it.
     */
    override fun initView(view: View) {
        try {
            isHideKeyBroadWhenTouchOutSiteEditText = false
            initRvNoteImage()
            // Attachment icons are hidden when isMisa() is true; there notes stay text-only, and a
            // spacer takes their place.
            if (MISACommon.isMisa()) {
                requireView().findViewById<LinearLayout>(R.id.lnNoteAttact).visibility = View.GONE
                requireView().findViewById<View>(R.id.viewMarginStart).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.lnNoteAttact).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.viewMarginStart).visibility = View.GONE
            }
            checkConfigAttendance()
            initEvents()

            requireView().findViewById<AvatarView>(R.id.avLateInEarlyOut)
                .setTextAvatar(
                    AppPreferences.cacheUserCAndB?.userInfo?.fullName,
                    ContextCompat.getColor(mActivity, R.color.default_color_avatar)
                )
                .setAvatarFromId(AppPreferences.cacheUserCAndB?.userInfo?.userID.toString())

            // Everything inside runs only after the process is known, because the add path's
            // approver choice and step depend on it.
            checkProcess {
                if (state == EntityState.ADD) {
                    requireView().findViewById<TextView>(R.id.tvTitle)
                        .text = mActivity.getString(R.string.late_in_early_out_add_new_title)

                    // The shift picker stays disabled until a date range has been shown, because
                    // shift lists are asked for by period.
                    if (requireView().findViewById<TextView>(
                                R.id.tvDate
                            ).text.isNullOrEmptyOrBlankValue()
                    ) {
                        requireView().findViewById<TextView>(R.id.tvApplyShift).isEnabled = false
                        requireView().findViewById<ConstraintLayout>(
                            R.id.clApplyShift
                        ).isEnabled = false
                    } else {
                        requireView().findViewById<TextView>(R.id.tvApplyShift).isEnabled = true
                        requireView().findViewById<ConstraintLayout>(
                            R.id.clApplyShift
                        ).isEnabled = true
                    }
                    if (mProcess?.isApply == true && !MISACommon.isMisa()) {
                        val mListProcessNew = mProcess?.processApprovalStep

                        // For a new form, the computed next step is compared with the first
                        // process step.
                        val nextStep: Int = calculateNextStep()
                        if (!mListProcessNew.isNullOrEmpty()) {
                            // Vai trò tiếp theo của tôi
                            val nextStepItem = mListProcessNew[0]
                            val mStepOrderNextStep = nextStepItem.stepOrder
                            val mApproverTypeNextStep = nextStepItem.approverType
                            // When the first process step is the computed next step and its
                            // approverType is 1, the direct manager becomes the approver.
                            // Otherwise the cached approver and relaters from the last saved
                            // request are reused.
                            if (mStepOrderNextStep == nextStep && mApproverTypeNextStep == 1) {
                                this.bindDirectManager()
                                //Bind người phê duyệt là người quản lý trực tiếp

                            } else {
                                val soonlateEmployee =
                                    AppPreferences.cacheUserOptionCnb?.userOptions?.soonlateEmployee
                                if (!MISACommon.isMisa()) {
                                    // A cached approver equal to the current user is skipped, so
                                    // nobody is preselected as approver of their own request.
                                    if (AppPreferences.cacheUserCAndB?.userInfo?.employeeID != soonlateEmployee?.approvalToID) {
                                        this.mApprovalName = soonlateEmployee?.approvalName
                                        this.mApprovalID = soonlateEmployee?.approvalToID
                                    }
                                } else {
                                    this.mApprovalName = soonlateEmployee?.approvalName
                                    this.mApprovalID = soonlateEmployee?.approvalToID
                                }
                                this.mListRelaterID = soonlateEmployee?.relateIDs ?: ""
                                this.mListRelaterName = soonlateEmployee?.relateNames ?: ""
                            }
                        }


                        val mEnumTimeKeepingType =
                            EnumTimeKeepingType.LATE_IN_EARLY_OUT
                        // Checks the preselected approver against the process for the next step; a
                        // failed or unknown answer clears the approver so the user must choose
                        // one.
                        CnBCommon.checkApproval(
                            mEnumTimeKeepingType.type,
                            mEnumTimeKeepingType.subSystemCode,
                            nextStep,
                            (this.mApprovalID ?: 0),
                            AppPreferences.cacheUserCAndB?.userInfo?.employeeID ?: 0,
                            null
                        ) { isValid: Boolean? ->
                            // Clear the approver when the check fails
                            if (isValid != true) {
                                // Clearing the ID also disables sending on the next
                                // validateButtonSendNewOvertime, since an approver ID is required.
                                this.mApprovalID = null
                                this.mApprovalName = null
                                requireView().findViewById<TextView>(R.id.tvApproval).text = null
                            }
                        }

                    } else {
                        val soonlateEmployee =
                            AppPreferences.cacheUserOptionCnb?.userOptions?.soonlateEmployee
                        if (soonlateEmployee != null) {
                            if (!MISACommon.isMisa()) {
                                if (AppPreferences.cacheUserCAndB?.userInfo?.employeeID != soonlateEmployee.approvalToID) {
                                    this.mApprovalName = soonlateEmployee.approvalName
                                    this.mApprovalID = soonlateEmployee.approvalToID
                                }
                            } else {
                                this.mApprovalName = soonlateEmployee.approvalName
                                this.mApprovalID = soonlateEmployee.approvalToID
                            }
                            this.mListRelaterID = soonlateEmployee.relateIDs ?: ""
                            this.mListRelaterName = soonlateEmployee.relateNames ?: ""
                        } else {
                            this.bindDirectManager()
                        }
                    }
                    // A new form starts with the current user as the only affected employee: the
                    // name falls back to the trimmed full name and the ID is the user's employee
                    // ID as text.
                    this.mListLateInEarlyOutEmployeeName =
                        (AppPreferences.cacheUserCAndB?.userInfo?.employeeName ?: "")
                            .ifEmpty { AppPreferences.cacheUserCAndB?.userInfo?.fullName?.trim() ?: "" }
                    this.mListLateInEarlyOutEmployeeID =
                        AppPreferences.cacheUserCAndB?.userInfo?.employeeID.toString()
                    // The user is appended, not assigned, so rows already in the list stay. A
                    // missing full name is filled from employeeName so both name fields are set.
                    getEmployee(AppPreferences.cacheUserCAndB?.userInfo).also {
                        if (it != null) {
                            if (it.fullName == null) {
                                it.fullName = it.employeeName
                            }
                            it.state = EntityState.ADD
                            mListEmployeeLateInEarlyOut.add(it)
                        }
                    }

                    // The chosen values are also written into the record passed in, when there is
                    // one, so the choosers preselect them.
                    mLateInEarlyOut?.apply {
                        this.approvalName = mApprovalName
                        this.approvalToID = mApprovalID
                        this.relateIDs = this@AddEditLateInEarlyOutFragment.mListRelaterID
                        this.relateNames = this@AddEditLateInEarlyOutFragment.mListRelaterName
                        this.employeeLateInEarlyOutNames =
                            this@AddEditLateInEarlyOutFragment.mListLateInEarlyOutEmployeeName
                        this.employeeLateInEarlyOutIDs =
                            this@AddEditLateInEarlyOutFragment.mListLateInEarlyOutEmployeeID
                    }
                    requireView().findViewById<TextView>(R.id.tvApproval).text =
                        this@AddEditLateInEarlyOutFragment.mApprovalName
                    requireView().findViewById<TextView>(R.id.tvRelater).text =
                        this@AddEditLateInEarlyOutFragment.mListRelaterName
                    requireView().findViewById<TextView>(R.id.tvLateInEarlyOutEmployee).text =
                        this@AddEditLateInEarlyOutFragment.mListLateInEarlyOutEmployeeName

                } else if (state == EntityState.EDIT) {
                    // Edit mode shows the save button and hides the draft and send rows. The
                    // detail request is started, and setDataView fills the form from the record
                    // passed in until the server response refills it.
                    requireView().findViewById<TextView>(R.id.tvTitle)
                        .text = getString(R.string.late_in_early_out_title)
                    requireView().findViewById<ImageView>(R.id.ivOption).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvSave).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.rlBottomButtonLateInEarlyOut).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.rlSend).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.rlBottomAction)
                        .visibility = if (ofMe != false) View.VISIBLE else View.GONE
                    mPresenter.getDetailLateInEarlyOut(mLateInEarlyOut?.lateInEarlyOutID ?: 0)
                    this.setDataView()
                    requireView().findViewById<ConstraintLayout>(R.id.clApplyShift)
                        .setBackground(resources.getDrawable(R.drawable.view_button_selector_grey))
                } else {
                    // View modes lock the form first, fill it from the record passed in, and then
                    // ask the presenter for the fresh copy.
                    this.setUpViewWhenStateIsView()
                    this.setDataView()
                    mPresenter.getDetailLateInEarlyOut(mLateInEarlyOut?.lateInEarlyOutID ?: 0)
                    if (state == EntityState.VIEW_AND_DO_NOTHING) {
                        requireView().findViewById<ImageView>(R.id.ivOption).visibility = View.GONE
                    }

                }
                // Runs for every mode once the setup above is done, so the buttons reflect the
                // prefilled or loaded values.
                validateButtonSendNewOvertime()
                if (ofMe == true) {
                    requireView().findViewById<ConstraintLayout>(R.id.clAvatar).visibility = View.VISIBLE
                }
                checkDisplayAction()
            }


            noteFragment =
                NoteFragmentForAllApplication.newInstance(
                    this,
                    { isFromCameraActivity, mList ->
                        this.fromCameraActivity = isFromCameraActivity
                        this.onClickChooseImageComment = false
                        // Files from the pickers are appended, so several picks add up; null
                        // entries are skipped.
                        if (mList.isNotEmpty()) {
                            mList.forEach { fileModel ->
                                fileModel?.let {
                                    listNoteFileInput.add(it)
                                }
                            }
                        }
                        requireView().findViewById<RecyclerView>(R.id.rvImgNote).visibility =
                            if (listNoteFileInput.isNotEmpty()) View.VISIBLE else View.GONE
                        requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = View.VISIBLE
                        // The focus and keyboard are requested 300 ms later and skipped when the
                        // view is already gone, so a callback arriving after the screen closed
                        // does nothing.
                        Handler().postDelayed({
                            if (this@AddEditLateInEarlyOutFragment.view == null) return@postDelayed
                            requireView().findViewById<EditText>(R.id.etNote).requestFocus()
                            MISACommon.showKeyboardWithEditText(
                                requireView().findViewById(R.id.etNote)
                            )
                            noteImageInputAdapter?.notifyDataSetChanged()
                            this.fromCameraActivity = false
                        }, 300)
                    },
                    { itemNote: Note ->
                        try {
                            // An existing note was chosen for editing: it becomes editNote and its
                            // files replace the pending list.
                            this.editNote = itemNote
                            listNoteFileInput.clear()
                            Handler().postDelayed({
                                if (this@AddEditLateInEarlyOutFragment.view == null) return@postDelayed
                                requireView().findViewById<LinearLayout>(
                                    R.id.lnNote
                                ).visibility = View.VISIBLE
                                // The note's stored attachment JSON is read back; unreadable JSON
                                // gives an empty list rather than stopping the edit.
                                val fileRemoveList =
                                    try {
                                        MISACommon.convertJsonToList<UploadFileChatEntity>(
                                            itemNote.fileAttachs ?: "",
                                            object :
                                                TypeToken<ArrayList<UploadFileChatEntity>>() {}.type
                                        )
                                    } catch (ex: Exception) {
                                        MISACommon.handleException(ex)
                                        arrayListOf()
                                    }
                                requireView().findViewById<RecyclerView>(R.id.rvImgNote)
                                    .visibility = if (fileRemoveList?.isNotEmpty() == true) View.VISIBLE else View.GONE
                                listNoteFileInput.addAll(
                                    fileRemoveList?.map {
                                        // Attachments whose type contains jpg, jpeg or png become
                                        // images; anything else, including a missing type, becomes
                                        // a file.
                                        FileModel(
                                            fileCode = it.fileID,
                                            fileName = it.fileName,
                                            fileType = when {
                                                (it.fileType?.contains("jpg") == true) -> {
                                                    EFileType.IMAGE
                                                }
                                                (it.fileType?.contains("jpeg") == true) -> {
                                                    EFileType.IMAGE
                                                }
                                                (it.fileType?.contains("png") == true) -> {
                                                    EFileType.IMAGE
                                                }
                                                else -> EFileType.FILE
                                            }.code
                                        )
                                    } ?: emptyList()
                                )
                                noteImageInputAdapter?.notifyDataSetChanged()
                                requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility = View.GONE
                                requireView().findViewById<EditText>(R.id.etNote).requestFocus()
                                MISACommon.showKeyboardWithEditText(
                                    requireView().findViewById(R.id.etNote)
                                )
                                requireView().findViewById<EditText>(R.id.etNote).setText(
                                    itemNote.content
                                )
                                requireView().findViewById<EditText>(R.id.etNote).setSelection(
                                    requireView().findViewById<EditText>(R.id.etNote).text.length
                                )
                            }, 300)

                            //Ẩn ô bình luận khi lần đầu tiên khởi tạo
                            if (state == EntityState.ADD) {
                                requireView().findViewById<LinearLayout>(R.id.rlBottomButtonLateInEarlyOut)
                                    .visibility = View.GONE
                            }

                        } catch (ex: Exception) {
                            MISACommon.handleException(ex)
                        }

                    },
                    { },
                    state,
                    EnumTimeKeepingType.LATE_IN_EARLY_OUT,
                    {
                        // The fake note input is hidden while the note fragment shows its log
                        // filter, and the scroll waits for layout before moving to the bottom.
                        requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility =
                            if (noteFragment?.currentNoteFilter == NoteFragmentForAllApplication.NoteFilterEnum.LOG) View.GONE else View.VISIBLE
                        requireView().findViewById<NestedScrollView>(R.id.nested).post {
                            requireView().findViewById<NestedScrollView>(R.id.nested)
                                .fullScroll(View.FOCUS_DOWN)
                        }
                    }
                )

            // The note fragment is added without going on the back stack, so back navigation
            // leaves this screen rather than removing the notes.
            navigator
                .addFragment(
                    R.id.frameNote,
                    noteFragment!!,
                    false
                )

            // Set câú hinhf C&B

            if (!MISACommon.isMisa()) {

                // Only when isMisa() is false is the layout form fetched; its result also changes
                // the field labels to mark required entries.
                CnBCommon.getLayoutForm(
                    subSystemCode = EnumTimeKeepingType.LATE_IN_EARLY_OUT.subSystemCode
                ) {
                    this.listLayoutForm = it
                    if (listLayoutForm.isNullOrEmpty()) {

                        requireView().findViewById<TextView>(R.id.tvReasonTitle)
                            .text = Html.fromHtml(getString(R.string.late_in_early_out_reason))
                        requireView().findViewById<TextView>(R.id.tvRelaterTitle)
                            .text = getString(R.string.relater)
                    } else {

                        // A required reason gets the HTML title and an optional one gets the plain
                        // title; relaters follow the same rule through RelateNames.
                        var mIsShowReason = listLayoutForm?.firstOrNull {
                            it.fieldName == "Reason"
                        }?.isRequired == true
                        requireView().findViewById<TextView>(R.id.tvReasonTitle)
                            .text =
                            if (mIsShowReason) Html.fromHtml(getString(R.string.late_in_early_out_reason)) else getString(
                                R.string.late_in_early_out_reason_view
                            )
                        var isShowRelater = listLayoutForm?.firstOrNull {
                            it.fieldName == "RelateNames"
                        }?.isRequired == true
                        requireView().findViewById<TextView>(R.id.tvRelaterTitle)
                            .text = if (isShowRelater) Html.fromHtml(getString(R.string.relater_force)) else getString(
                            R.string.relater
                        )
                    }
                }

            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    // Handles the result of the employee chooser: it stores the chosen approver, relater or
    // late/early employees on the LateInEarlyOut model and refreshes the matching views.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // Only results carrying this fragment's request code and RESULT_OK are handled; a
            // cancelled chooser leaves every selection as it was.
            if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
                val listEmployeesJsonStr = data?.getStringExtra(MISAConstant.LIST_SELECTED_EMPLOYEE) ?: ""
                val listEMployees: ArrayList<AttendanceEmployee>? =
                    MISACommon.convertJsonToList<AttendanceEmployee>(
                        listEmployeesJsonStr,
                        object :
                            TypeToken<ArrayList<AttendanceEmployee>>() {}.type
                    )
                //get type choose employee
                val typeChooseEmployee = data?.getIntExtra("CHOOSE_EMPLOYEE_TYPE", 0)

                when (typeChooseEmployee) {
                    EChooseEmployee.APPROVER -> {
                        //show view contain name employee
                        view!!.findViewById<TextView>(R.id.tvApproval).text =
                            listEMployees?.get(0)?.employeeName ?: listEMployees?.get(0)?.fullName?.trim() ?: ""

                        // The first chosen employee becomes the approver. An empty list makes
                        // get(0) throw, the catch logs it, and the label keeps its text.
                        mApprovalName = listEMployees?.get(0)?.employeeName ?: listEMployees?.get(0)?.fullName?.trim() ?: ""
                        mApprovalID = listEMployees?.get(0)?.employeeID

                        //enable button send request
                        validateButtonSendNewOvertime()
                    }
                    EChooseEmployee.RELATER -> {
                        // Each employee is added to the strings followed by "; ", and the
                        // substring then removes the last two characters. Example: IDs 5 and 7
                        // give "5; 7; " and then "5; 7".
                        var employeeIDChoose = ""
                        var employeeNameChoose = ""
                        listEMployees?.forEach {
                            employeeIDChoose += "${it.employeeID}; "
                            employeeNameChoose += (it.employeeName ?: it.fullName?.trim()) + "; "
                        }
                        // this ID list is built but not used further
                        var listEmployeeID = ""
                        listEMployees?.forEach {
                            listEmployeeID += "${it.employeeID};"
                        }
                        // A selection without employees gives empty strings, and displayRelater
                        // then clears the relater fields.
                        mLateInEarlyOut?.relateIDs = if (employeeIDChoose.isNullOrEmptyOrBlankValue()) {""} else {
                            employeeIDChoose.substring(0, employeeIDChoose.length - 2)
                        }
                        mLateInEarlyOut?.relateNames = if (employeeNameChoose.isNullOrEmptyOrBlankValue()) {""} else {
                            employeeNameChoose.substring(0, employeeNameChoose.length - 2)
                        }
                        mListRelaterID = mLateInEarlyOut?.relateIDs ?: ""
                        mListRelaterName = mLateInEarlyOut?.relateNames ?: ""

                        //hiển thị layout relater
                        displayRelater()
                        //enable button send request
                        validateButtonSendNewOvertime()
                    }
                    EChooseEmployee.LATE_EARLY_EMPLOYEE -> {
                        var employeeIDChoose = ""
                        var employeeNameChoose = ""
                        listEMployees?.forEach {
                            employeeIDChoose += "${it.employeeID}; "
                            employeeNameChoose += (it.employeeName ?: it.fullName?.trim()) + "; "
                        }
                        // this ID list is built but not used further
                        var listEmployeeID = ""
                        listEMployees?.forEach {
                            listEmployeeID += "${it.employeeID};"
                        }
                        mLateInEarlyOut?.employeeLateInEarlyOutIDs = if(employeeIDChoose.isNullOrEmptyOrBlankValue()){""} else {employeeIDChoose.substring(0, employeeIDChoose.length - 2) }
                        mLateInEarlyOut?.employeeLateInEarlyOutNames = if(employeeNameChoose.isNullOrEmptyOrBlankValue()){""} else {employeeNameChoose.substring(0, employeeNameChoose.length - 2) }
                        mLateInEarlyOut?.employeeLateInEarlyOut = listEMployees ?: arrayListOf()

                        mListLateInEarlyOutEmployeeID = mLateInEarlyOut?.employeeLateInEarlyOutIDs ?: ""
                        mListLateInEarlyOutEmployeeName = mLateInEarlyOut?.employeeLateInEarlyOutNames ?: ""

                        // In add mode every chosen employee is marked as added, and the joined
                        // strings are rebuilt with ";" and no spaces, replacing the "; " strings
                        // written above.
                        if (state == EntityState.ADD) {
                            listEMployees?.forEach {
                                it.state = EntityState.ADD
                            }
                            listEMployees?.let { mLateInEarlyOut?.employeeLateInEarlyOut = it }
                            mLateInEarlyOut?.employeeLateInEarlyOutIDs = listEMployees?.joinToString(";") { "${it.employeeID}" }
                            mLateInEarlyOut?.employeeLateInEarlyOutCodes = listEMployees?.joinToString(";") { "${it.employeeCode}" }
                            mLateInEarlyOut?.employeeLateInEarlyOutNames = listEMployees?.joinToString(";") { "${it.employeeName ?: it.fullName?.trim()}" }
                        } else {
                            // In edit mode the new selection is merged with the loaded employees,
                            // so the server receives the kept rows, the added rows and the removed
                            // rows each with their own state.
                            if (listLateInEarlyOutEmployeeTmp.isNotEmpty()) {
                                val employeeSelected = arrayListOf<AttendanceEmployee>()
                                employeeSelected.addAll(listLateInEarlyOutEmployeeTmp)
                                listEMployees?.forEach {
                                    // Only chosen employees that come back already marked as added
                                    // are appended; rows matching loaded employees are not added
                                    // twice.
                                    if (it.state == EntityState.ADD) {
                                        it.state = EntityState.ADD
                                        employeeSelected.add(it)
                                    }
                                }
                                // Loaded employees missing from the new selection are marked
                                // deleted but stay in the list, so the server can remove them.
                                listLateInEarlyOutEmployeeTmp.forEach { employmentRelation ->
                                    if (listEMployees?.any { it.employeeID == employmentRelation.employeeID
                                        } == false
                                    ) {
                                        employmentRelation.state = EntityState.DELETE
                                    }
                                }
                                mLateInEarlyOut?.employeeLateInEarlyOut = employeeSelected
                                // Rows with state 3 are left out of the ID, code and name strings,
                                // so those strings list only the employees that remain.
                                mLateInEarlyOut?.employeeLateInEarlyOutIDs = employeeSelected.filter { it.state != 3 }.joinToString(";") { item -> item.employeeID.toString() }
                                mLateInEarlyOut?.employeeLateInEarlyOutCodes = employeeSelected.filter { it.state != 3 }.joinToString(";") { item -> item.employeeCode.toString() }
                                mLateInEarlyOut?.employeeLateInEarlyOutNames = employeeSelected.filter { it.state != 3 }.joinToString(";") { item -> (item.employeeName ?: item.fullName?.trim()).toString() }
                            } else {
                                listEMployees?.forEach {
                                    it.state = EntityState.ADD
                                }
                                listEMployees?.let { mLateInEarlyOut?.employeeLateInEarlyOut = it }
                                mLateInEarlyOut?.employeeLateInEarlyOutIDs = listEMployees?.joinToString(";") { "${it.employeeID}" }
                                mLateInEarlyOut?.employeeLateInEarlyOutCodes = listEMployees?.joinToString(";") { "${it.employeeCode}" }
                                mLateInEarlyOut?.employeeLateInEarlyOutNames = listEMployees?.joinToString(";") { "${it.employeeName ?: it.fullName?.trim()}" }
                            }
                        }
                        mListLateInEarlyOutEmployeeID = mLateInEarlyOut?.employeeLateInEarlyOutIDs ?: ""
                        mListLateInEarlyOutEmployeeName = mLateInEarlyOut?.employeeLateInEarlyOutNames ?: ""

                        mListEmployeeLateInEarlyOut = mLateInEarlyOut?.employeeLateInEarlyOut ?: arrayListOf()

                        //hiển thị danh sách nhân viên về sớm
                        displayLateEarlyEmployee()
                        //enable button send request
                        validateButtonSendNewOvertime()
                        // Runs after the new employees are stored, so an approver who is now among
                        // the affected employees is cleared right away.
                        validateApprover()
                    }
                    else -> {
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Note type 1 means a new note, which is added at the head of the list; other types only
     * refresh the image row. The displayed note with a matching ID then takes the new content and
     * files.
     */
    override fun onAddEditNoteSuccess(note: Note?, noteState: Int) {
        try {
            if (noteState == 1) {
                if (note != null) {
                    mLateInEarlyOut?.notes?.add(0, note)
                    //add new note comment
                    noteFragment?.setFullNote_(mLateInEarlyOut?.notes, true)
                    requireView().findViewById<NestedScrollView>(R.id.nested).post {
                        view?.findViewById<NestedScrollView>(R.id.nested)?.fullScroll(View.FOCUS_DOWN)
                    }
                }
            } else {
                noteImageInputAdapter?.notifyDataSetChanged()
            }
            // Notes shown by the note fragment are updated in place by note ID, so an edited note
            // shows its new text before the reload finishes.
            noteFragment?.itemDisplay?.forEach {
                if (it is Note) {
                    if (it.noteID == note?.noteID) {
                        it.content = note?.content
                        it.fileAttachs = note?.fileAttachs
                    }
                }
            }
            noteFragment?.adapter?.notifyDataSetChanged()

            // The request is reloaded after every note change, so the note list comes back in the
            // server's form through getDetailLateInEarlyOutSuccess.
            mPresenter.getDetailLateInEarlyOut(mLateInEarlyOut?.lateInEarlyOutID ?: 0)
            MISACommon.hideKeyBoard(mActivity)
            requireView().findViewById<LinearLayout>(R.id.rlBottomButtonLateInEarlyOut).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.rlBottomAction).visibility = View.VISIBLE
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Shown when the presenter rejects the chosen approver; the form stays open so the user can
     * choose another one.
     */
    override fun onInvalidApproverRequest() {
        try {
            val fragment = ModernDialogInfo.newInstance(
                getString(R.string.notification),
                getString(R.string.invalid_approver_request)
            )
            fragment.show(childFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    //show dialog option more
    fun showPopupLeaveApplicationOption(mLeaveApplicationEntity: LeaveApplicationEntity) {
        // The owner popup forwards its actions. Delete asks for confirmation first, edit reopens
        // this request in edit mode, send resubmits it, and approve and reject press the matching
        // buttons.
        val popup = OwnerLeaveApplicationOptionPopup(mActivity, object : OwnerLeaveApplicationOptionPopup.IOptionCallback {
            override fun onDelete() {
                DialogMessage.newInstance(null, getString(R.string.confirm_delete_attendance), true)
                    .apply {
                        this.onClickAccept = DialogMessage.OnClickAccept {
                            this@AddEditLateInEarlyOutFragment.mPresenter.deleteLateInEarlyOut(
                                this@AddEditLateInEarlyOutFragment.mLateInEarlyOut?.lateInEarlyOutID ?: 0
                            )
                        }
                    }
                    .show(fragmentManager!!)

            }

            // This screen is popped first, and an edit instance with the same record is pushed;
            // its consumer calls this fragment's consumer, so callers are still told about the
            // save.
            override fun onEdit() {
                navigator.popFragment()
                val navigator = navigator
                navigator.addFragment(
                    R.id.flRoot, newInstance(
                        ofMe,
                        state = EntityState.EDIT,
                        lateInEarlyOut = mLateInEarlyOut,
                        consumer = { this@AddEditLateInEarlyOutFragment.consumer?.invoke() }
                    ),
                    true,
                    0
                )
            }

            override fun onSend() {
                // Resubmits the existing request with state argument 2 and status 1, using its ID
                // so the presenter updates rather than creates.
                addNewUpdateTimeKeeper(2, 1, mLateInEarlyOut?.lateInEarlyOutID)
            }

            override fun onApprove() {
                requireView().findViewById<LinearLayout>(R.id.lnApprove).performClick()
            }

            override fun onReject() {
                requireView().findViewById<LinearLayout>(R.id.lnReject).performClick()
            }

        })
        popup.status = ELeaveApplicationStatus.enumOf(mLateInEarlyOut?.status)
        popup.suffix =
            String.format("%s/%s", EnumTimeKeepingType.LATE_IN_EARLY_OUT.subSystemCode, mLateInEarlyOut?.lateInEarlyOutID)
        popup.mLeaveApplicationEntity = mLeaveApplicationEntity

        // The same numeric-or-boolean IsProcess test used for forwarding decides whether the popup
        // treats the request as process-driven.
        popup.isProcess = arrayListOf(1, 1.0, true).contains(mLateInEarlyOut?.IsProcess)
        popup.showAsDropDown(requireView().findViewById<ImageView>(R.id.ivOption), 0, 0, Gravity.BOTTOM)
        MISACommon.dimBehind(popup)
    }

    override fun getPresenter(): IAddEditLateInEarlyOut.IAddEditLateInEarlyOutPresenter {
        // Each call builds a new presenter with its own CompositeDisposable.
        return AddEditLateInEarlyOutPresenter(this, CompositeDisposable())
    }

    private fun checkDataEnterEditText() {}

    override fun getLayoutId(): Int {
        return R.layout.fragment_add_edit_late_in_early_out
    }
}
