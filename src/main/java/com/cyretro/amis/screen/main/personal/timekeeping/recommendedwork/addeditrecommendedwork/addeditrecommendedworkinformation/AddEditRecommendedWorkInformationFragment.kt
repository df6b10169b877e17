/*
 * Drives the information form of a mission allowance request in four modes (ADD, EDIT, VIEW,
 * VIEW_AND_DO_NOTHING) and serves as the view for AddEditRecommendedWorkInformationPresenter.
 * initView reads remote config and layout-form rules, sets field visibility, wires listeners and
 * adds the note child fragment. checkProcess loads the approval process into mProcess before
 * setupView runs. setupView either fills defaults for a new request or asks the presenter for the
 * detail; that detail comes back in onSuccessDetailMissionAllowance, which replaces
 * detailRecommendedWork and redraws the fields. detailRecommendedWork is the shared working copy
 * that the employee pickers, time chooser, note composer, step calculation and save path all read
 * and write. Readiness to submit goes to the host through callBackValid, and finished actions
 * close the screen, call callBackData and post ReloadDataFormEvent.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.addeditrecommendedworkinformation

import android.text.Editable
import android.text.TextWatcher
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
import com.cyretro.amis.data.entities.recommededwork.DetailRecommendedWorkEntity
import com.cyretro.amis.data.entities.recommededwork.EmployeeMissionAllowancesEntity
import com.cyretro.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.entities.timesheet.ProcessApprovalStep
import com.cyretro.amis.data.entities.timesheet.TimeSheetConfig
import com.cyretro.amis.data.entities.timesheet.WorkAddressData
import com.cyretro.amis.data.enums.ELeaveApplicationState
import com.cyretro.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import java.util.ArrayList
import java.util.Date
import android.view.View
import android.widget.LinearLayout
import com.google.gson.Gson
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.recommededwork.UpdateRequestParam
import com.cyretro.amis.data.entities.timesheet.EConditionType
import com.cyretro.amis.data.entities.timesheet.EOperatorType
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState
import org.json.JSONObject
import android.content.Intent
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.EChooseEmployee
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.ChooseEmployeeActivity
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.processapproval.ChooseProcessApprovalFragment
import android.widget.EditText
import android.widget.ImageView
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.customview.TextViewWithTitle
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.visible
import org.joda.time.DateTime
import android.os.Handler
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.keyboard.KeyboardVisibilityEvent
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.absenttime.AbsentTimeFragment
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.dialog.ForwardRecommendedWorkDialog
import java.util.Calendar
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.cyretro.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.ENoteType
import kotlinx.android.synthetic.main.fragment_add_edit_recommended_work_information.*
import java.util.Collections
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.newsfeed.timekeeping.UserInfoCAndB
import com.cyretro.amis.data.entities.recommededwork.PaymentAdvanceEntity
import android.text.Html
import androidx.appcompat.widget.AppCompatTextView
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.file.EFileType
import com.cyretro.amis.screen.chat.entity.UploadFileChatEntity
import android.app.Activity
import com.cyretro.amis.data.response.base.DuplicateApplication
import com.cyretro.amis.events.ReloadDataFormEvent
import org.greenrobot.eventbus.EventBus
import android.util.Log
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.AddEditRecommendedWorkFragment
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.dialog.RejectRecommendedWorkDialog
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.dialog.ChooseListWorkAddressDialog

/**
 * Create instances through newInstance. It writes state, recommendedWorkEntity, ofMe and both host
 * callbacks directly into plain fields, so an instance built any other way starts with all of them
 * null. The fragment also expects its parent fragment to be AddEditRecommendedWorkFragment,
 * because onSuccessDetailMissionAllowance casts parentFragment to that type to hand over the
 * advance payments.
 */
class AddEditRecommendedWorkInformationFragment :BaseFragment<AddEditRecommendedWorkInformationPresenter>(),
    IAddEditRecommendedWorkInformationContact.IAddEditRecommendedWorkInformationView {
    /**
     * nội dung công việc entity
     */
    // xử lí đề xuất trả lại
    private var recommendedWorkEntity: RecommendedWorkEntity?=null

    // note tạm để lưu các ảnh được chọn
// endregion
// region Biến
    private var editNote: Note? = null

    /**
     * class xử lý entity chi tiết
     */
    var detailRecommendedWork: DetailRecommendedWorkEntity = DetailRecommendedWorkEntity()

    // check xem có ở camera activity hay không ?
    private var fromCameraActivity: Boolean =false

    // kiểm tra xem có đang chọn hình ảnh comment
    private var onClickChooseImageComment: Boolean = false

    // danh sách các layout nhập
    private var listLayoutForm: ArrayList<CnbLayOutForm>? = null

    // thông tin trạng thái ở bước tiếp theo
    private var mProcess: ApplicationProcessApproval? = null

    /**
     * Work address picked in showDialogChooseWorkPlace. On save, its businessLocationID and
     * businessLocationName become locationID and location, but only when the config says locations
     * are chosen from a list.
     */
    private var currentWorkAddress:WorkAddressData? = null

    /**
     * Note list child fragment, added into frameNote at the end of initView. sendNote uploads
     * staged files through it and pushes the local note list back through fullNote. onDestroy
     * clears it after a short delay.
     */
    private var noteFragment: NoteFragmentForAllApplication? = null

    /**
     * Adapter for the strip of staged attachments. It is built over listNoteFileInput itself, so
     * changes to that list appear only after notifyDataSetChanged is called.
     */
    private var noteImageInputAdapter: NoteInputImageAdapter? = null

    /**
     * Host callback that reports whether the form may be submitted. validateAddRecommendedWork
     * calls it with true or false after each relevant change.
     */
    private var callBackValid:((Boolean)->Unit)?=null

    /**
     * Host callback run after a save, delete, status update, forward or reject, so the caller can
     * reload its list.
     */
    private var callBackData:(()->Unit)?=null

    // danh sách các đối tượng chi phí có ở phát sinh ngoài giờ
    private var listOtEmployeeTemp = ArrayList<EmployeeMissionAllowancesEntity>()

    // arr list file chưa upload lên để lưu
    private var listNoteFileInput: ArrayList<FileModel> = ArrayList()

    /**
     * Config delivered to getConfigMissionAllowanceSuccess. When configValue is non-null and is
     * not "true" (case-insensitive), the location is chosen from a list instead of typed. This
     * changes which view is shown, which value is validated and which value is saved.
     */
    private var timeSheetConfig: TimeSheetConfig? = null

    /**
     * Start of the range handed to AbsentTimeFragment. It is parsed from
     * detailRecommendedWork.fromDate, or defaults to today at 08:00 when that is blank.
     */
    private var fromDate: Date? = null

    /**
     * End of the range handed to AbsentTimeFragment. It is parsed from
     * detailRecommendedWork.toDate, or defaults to today at 17:30 when that is blank.
     */
    private var toDate: Date? = null

    /**
     * Screen mode as an EntityState code, set once by newInstance. Many methods branch on it,
     * including setupView, calculateNextStep, sendNote, onActivityResult and the save path.
     */
    private var state: Int? = null

    // biến request code image
    private var requestCode = 1504

    /**
     * Whether the request belongs to the current user. When it is null or true, checkDisplayAction
     * hides the bottom action bar. When it is false, the requester's avatar row is shown. If it
     * arrives as null, onSuccessDetailMissionAllowance fills it in from the loaded detail.
     */
    private var ofMe :Boolean? = null

    // list nhân viên được chọn
    private var selectedSingeEmployee: ArrayList<AttendanceEmployee>? = ArrayList()

    /**
     * Set from the AllowRequestForOther configs in initView. When true, several employees may be
     * on the trip, so the exclusion lists sent to pickers and dialogs list all trip employees
     * instead of the requester alone. It is null until the config answers and stays null when
     * MISACommon.isMisa() is true.
     */
    private var mShowEmployeeAllowance: Boolean? = null

    /**
     * A single watcher shared by the location, reason and support-request inputs, so a change in
     * any of them re-runs validateAddRecommendedWork and updates callBackValid.
     */
    private var validateTextWatcher: TextWatcher = object:TextWatcher{
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            try {
                validateAddRecommendedWork()

            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }
    }

    /**
     * Lưu người duyệt, người hỗ trợ, người liên quan vào cache
     */
    private fun addLocalCacheCnBUserOption(detailRecommendedWork: DetailRecommendedWorkEntity) {
        // Reads the cached user-option wrapper, or builds new objects when nothing is cached. It
        // then replaces only the missionAllowanceEmployee entry with the saved approver,
        // supporters and relaters. cacheDisplay reads this entry back to prefill the next new
        // request.
        val listPairCache =
            AppPreferences.cacheUserOptionCnb
        val userOptionMission =
            listPairCache?.userOptions ?: CnBUserOptionObject()
        // The ChildApplication argument order follows its constructor: approver ID and name, two
        // null slots, support IDs and names, relation IDs and names, and two more null slots.
        userOptionMission.missionAllowanceEmployee =
            ChildApplication(
                detailRecommendedWork.approvalToID,
                detailRecommendedWork.approvalName, null, null,
                detailRecommendedWork.supportIDs, detailRecommendedWork.supportNames,
                detailRecommendedWork.relationShipIDs, detailRecommendedWork.relationShipNames, null, null
            )
        // Reuses the wrapper that was read so that its other user options survive, and falls back
        // to a new CnBUserOption when none was cached.
        val cnBUserOption = listPairCache ?: CnBUserOption()
        cnBUserOption.userOptions = userOptionMission
        AppPreferences.cacheUserOptionCnB = cnBUserOption
    }

    /**
     * Approval from this screen sends the APPROVED state code with the default empty reason.
     */
    private  fun approveApplication(){
        callServiceApprove(ELeaveApplicationState.APPROVED.code)
    }

    /**
     * bind data từ cache
     */
    private fun bindDataFromCache(listPairCache: ChildApplication) {
        // Supporters and relaters are copied from the cache unconditionally. Only the approver
        // depends on the branches below.
        detailRecommendedWork.apply {
            supportNames = listPairCache.supportNames
            supportIDs = listPairCache.supportIDs
            relationShipNames = listPairCache.relationShipNames
            relationShipIDs = listPairCache.relationShipIDs
        }
        // When MISACommon.isMisa() is true, the cached approver is taken as it is.
        if (MISACommon.isMisa()) {
            detailRecommendedWork.approvalName = listPairCache.approvalName
            detailRecommendedWork.approvalToID = listPairCache.approvalToID
        } else {
            // With an applied process, the cached approver is not copied. Instead, the approver
            // already on the detail is checked by CnBCommon.checkApproval against the step from
            // calculateNextStep, using the requester's employeeID, with 0 when either ID is null.
            if (mProcess?.isApply == true) {
                val detail = detailRecommendedWork
                CnBCommon.checkApproval(
                    EnumTimeKeepingType.MISSION_ALLOWANCE.type,
                    EnumTimeKeepingType.MISSION_ALLOWANCE.subSystemCode,
                    calculateNextStep(),
                    detail.approvalToID ?: 0,
                    detail.employeeID ?: 0,
                    null
                ) { isValid ->
                    // Bỏ người duyệt nếu không hợp lệ
                    if (isValid != true) {
                        // This runs inside the checkApproval callback and does not redraw
                        // anything, so the cleared approver appears only the next time
                        // displayApprover runs.
                        detail.approvalName = null
                        detail.approvalToID = null
                    }
                }

            } else {
                detailRecommendedWork.approvalName = listPairCache.approvalName
                detailRecommendedWork.approvalToID = listPairCache.approvalToID
            }
        }

        // Outside MISACommon.isMisa(), if the cached approver is the current employee, the
        // approver is cleared afterwards, whichever branch above set it.
        if (!MISACommon.isMisa()) {
            if (listPairCache.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                detailRecommendedWork.approvalName = null
                detailRecommendedWork.approvalToID = null
            }
        }
    }

    /**
     * Sets the direct manager as approver only when directManageID is positive. If the user info
     * is missing or the ID is 0, the approver fields stay untouched and nothing is redrawn.
     */
    private fun bindDirectManager() {
        val userInfo = AppPreferences.cacheUserCAndB?.userInfo
        if ((userInfo?.directManageID ?: 0) > 0) {
            detailRecommendedWork.approvalName = userInfo?.directManageName
            detailRecommendedWork.approvalToID = userInfo?.directManageID
            displayApprover()
        }
    }

    /**
     * Presets approver, supporters and relaters for a new request. With an applied process that
     * has steps, the direct manager is used when the first step's stepOrder equals the computed
     * next step and its approverType is 1; otherwise the cache is used. Without an applied
     * process, the cache is used when present, else the direct manager. An applied process with an
     * empty step list binds nothing but still redraws.
     */
    private fun cacheDisplay() {
        try {
            val listCache = AppPreferences.cacheUserOptionCnb?.userOptions?.missionAllowanceEmployee
            var listApproval: ArrayList<ProcessApprovalStep>? = null
            if (mProcess?.isApply == true) {
                listApproval = mProcess?.processApprovalStep
                val currentStep = calculateNextStep()
                if (listApproval?.isNotEmpty() == true) {
                    // Example: for a new request the next step is usually 2, so a first step with
                    // stepOrder 2 and approverType 1 takes the direct manager, while a first step
                    // with stepOrder 1 falls back to the cache.
                    if (listApproval[0].stepOrder == currentStep && listApproval[0].approverType == 1) {//trùng người duyệt trực tiếp khi tạo phep quản lý
                        bindDirectManager()
                    } else {
                        listCache?.let {
                            bindDataFromCache(it)
                        }
                    }
                }
            } else {
                // Lấy người duyệt theo thông tin cũ
                if (listCache == null) {
                    // With no process and nothing cached, the direct manager is the only preset.
                    // bindDirectManager already draws the approver.
                    bindDirectManager()
                    // Returning here skips displayRelater and displayHelper. Nothing was cached
                    // for them, so their views keep whatever they already show.
                    return
                } else {
                    bindDataFromCache(listCache)
                }
            }
            // The views are redrawn after binding so they show the values just chosen, including
            // an approver cleared by bindDataFromCache.
            displayRelater()
            displayApprover()
            displayHelper()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    /**
     * Works out the next approval step by evaluating the condition groups of the current step
     * of the approval process against the request's fields.
     */
    private fun calculateNextStep(): Int {
        // Outside MISACommon.isMisa(), when someone other than the requester edits the request,
        // the stored step is returned unchanged and no conditions are evaluated. step must be
        // non-null on this path, and this return sits outside the try below.
        if (!MISACommon.isMisa() && state == EntityState.EDIT && detailRecommendedWork.employeeID != AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
            return detailRecommendedWork.step!!
        }
        // Sets the step whose conditions are evaluated. It is 1 for ADD, for a requester editing
        // their own request outside MISACommon.isMisa(), and for unknown states. Otherwise the
        // stored step is used, or 2 when none is stored. Example: VIEW with step 3 evaluates step
        // 3.
        var nextStep = when (state) {
            EntityState.ADD -> 1
            EntityState.EDIT -> if (!MISACommon.isMisa() && detailRecommendedWork.employeeID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) 1
            else detailRecommendedWork.step ?: 2
            EntityState.VIEW -> detailRecommendedWork.step ?: 2
            else -> 1
        }
        try {
            // Flags left by an earlier call are cleared first. The group check below counts
            // isValid values, so stale true values would satisfy groups the current data does not
            // meet.
            mProcess?.processApprovalStep?.forEach { step ->
                step.stepDetails?.forEach {
                    it.isValid = false
                }
            }

            // The detail is serialized with Gson and reparsed as a JSONObject, so each condition's
            // conditionFieldName can look up a field by its JSON name. A missing field name
            // throws, and the inner catch then falls back to getStepDefault.
            val responseObj = JSONObject(Gson().toJson(detailRecommendedWork))
            val listStep = mProcess?.processApprovalStep
            if (!listStep.isNullOrEmpty()) {
                try {
                    // Steps are 1-based, so step n is read from index n-1. Example: nextStep 2
                    // evaluates processApprovalStep[1]. An index past the end throws and ends in
                    // getStepDefault.
                    val process = listStep[nextStep - 1]
                    // Collects each distinct conditionGroupID. The groups are tried below in the
                    // set's iteration order, not in the order they appear in stepDetails.
                    val setGroupCondition = HashSet<Any>()
                    if (!process.stepDetails.isNullOrEmpty()) {
                        process.stepDetails!!.forEach { condition ->
                            setGroupCondition.add(condition.conditionGroupID)
                            val fieldValue = responseObj[condition.conditionFieldName]

                            when (EConditionType.enumOf(condition.conditionType)) {
                                EConditionType.CHOOSE_MANY,
                                EConditionType.CHOOSE_ORGANIZATION -> {
                                    // conditionValueID holds ';'-separated integer IDs, so "3;7"
                                    // becomes [3, 7]. contains compares the raw JSON value against
                                    // these Ints, so the condition matches only when that value
                                    // equals one of them. A part that is not an integer throws.
                                    val arrValueID = condition.conditionValueID?.split(";")?.map { it.toInt() }
                                    if (!arrValueID.isNullOrEmpty()) {
                                        when (EOperatorType.enumOf(condition.operatorType)) {
                                            EOperatorType.EQUAL -> {
                                                if (arrValueID.contains(fieldValue))
                                                    condition.isValid = true
                                            }
                                            EOperatorType.DIFFERENT -> {
                                                if (!arrValueID.contains(fieldValue))
                                                    condition.isValid = true
                                            }
                                            else -> {
                                            }
                                        }
                                    }
                                }
                                // NUMBER conditions cast the field value to Double. A value of
                                // another type throws and falls back to getStepDefault. Apart from
                                // IN_RANGE, the value is truncated to Int before comparing, so 2.9
                                // EQUAL 2 holds and 2.9 BIGGER 2 does not.
                                EConditionType.NUMBER -> {
                                    when (EOperatorType.enumOf(condition.operatorType)) {
                                        EOperatorType.EQUAL -> {
                                            if ((fieldValue as Double).toInt() == condition.conditionValue)
                                                condition.isValid = true
                                        }
                                        EOperatorType.DIFFERENT -> {
                                            if ((fieldValue as Double).toInt() != condition.conditionValue)
                                                condition.isValid = true
                                        }
                                        EOperatorType.SMALLER -> {
                                            if ((fieldValue as Double).toInt() < condition.conditionValue)
                                                condition.isValid = true
                                        }
                                        // IN_RANGE compares the untruncated value and is inclusive
                                        // at both ends. Example: with a range of 1 to 3, the value
                                        // 3.0 passes and 3.5 fails.
                                        EOperatorType.IN_RANGE -> {
                                            val conditionValue = fieldValue as Double
                                            if (condition.conditionValueFrom <= conditionValue
                                                && conditionValue <= condition.conditionValueTo
                                            ) condition.isValid = true
                                        }
                                        EOperatorType.BIGGER -> {
                                            if ((fieldValue as Double).toInt() > condition.conditionValue)
                                                condition.isValid = true
                                        }
                                        EOperatorType.SMALLER_OR_EQUAL -> {
                                            if ((fieldValue as Double).toInt() <= condition.conditionValue)
                                                condition.isValid = true
                                        }
                                        EOperatorType.BIGGER_OR_EQUAL -> {
                                            if ((fieldValue as Double).toInt() >= condition.conditionValue)
                                                condition.isValid = true
                                        }
                                        else -> {
                                        }
                                    }
                                }
                                else -> {
                                }
                            }
                        }
                    }
                    // A step with no condition details has no groups, so the default step applies.
                    if (setGroupCondition.size <= 0) {
                        return getStepDefault(nextStep)
                    }
                    // The first group whose conditions are all satisfied decides the next step
                    for (value in setGroupCondition.toTypedArray()) {
                        // A group counts only if all of its details are valid. Example: a group
                        // with two conditions where only one is valid gives 1 != 2 and is skipped.
                        val arrFilter = process.stepDetails?.filter { it.conditionGroupID == value }
                        if (!arrFilter.isNullOrEmpty()) {
                            val valueTrue = arrFilter.count { it.isValid == true }
                            if (valueTrue == arrFilter.size) {
                                // The first fully valid group's conditionActionStep is returned.
                                // If that is null, the step after the evaluated one is used.
                                // Example: evaluating step 2 with conditionActionStep null returns
                                // 3.
                                nextStep = arrFilter[0].conditionActionStep ?: nextStep.plus(1)
                                return nextStep
                            }
                        }
                    }
                } catch (ex: Exception) {
                    MISACommon.handleException(ex)
                    // Any failure while evaluating the step, such as a bad cast, a missing field
                    // or an index past the end, yields the default step instead of propagating.
                    return getStepDefault(nextStep)
                }
            }
            // Reached when there is no step list, or when no group has all of its conditions
            // valid.
            return getStepDefault(nextStep)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            return getStepDefault(nextStep)
        }
    }

    /**
     * Sends a status change for recommendedWorkEntity through updateRequestMissionAllowance with
     * the given state code and reason. The presenter reports success back through
     * onSuccessUpdateRequestMissionAllowance.
     */
    private fun callServiceApprove(state: Int?, reason: String? = "") {
        try {
            // The ID is converted with toString on a nullable value, so without an entity it
            // becomes the text "null".
            val param = UpdateRequestParam(recommendedWorkEntity?.missionAllowanceID.toString(), state, reason)
            mPresenter.updateRequestMissionAllowance(param, false)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Decides whether the bottom bar with approve, transfer and reject is shown. The bar is hidden
     * unless ofMe is false, the mode is neither ADD nor EDIT, and the current employee is the
     * approver. When those hold, outside MISACommon.isMisa() and for a processed request under an
     * applied process, the approval position decides whether approve or transfer is offered.
     */
    private fun checkDisplayAction() {
        // A null ofMe, meaning ownership is not yet known, hides the bar the same way as the
        // user's own request does.
        if (ofMe == null) {
            requireView().findViewById<LinearLayout>(R.id.rlBottomAction)?.visibility = View.GONE
        } else when (ofMe) {
            true -> requireView().findViewById<LinearLayout>(R.id.rlBottomAction)?.visibility = View.GONE
            else -> when (state) {
                EntityState.EDIT, EntityState.ADD -> {
                    requireView().findViewById<LinearLayout>(R.id.rlBottomAction)?.visibility = View.GONE
                }
                else -> {
                    // A user who is not the approver never gets the bar in these modes.
                    if (detailRecommendedWork.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                        requireView().findViewById<LinearLayout>(R.id.rlBottomAction)?.visibility = View.VISIBLE
                        if (!MISACommon.isMisa()
                            && mProcess?.isApply == true
                            && detailRecommendedWork.IsProcess == true
                        ) {
                            // Approve is offered on the last step of the process, otherwise the request is transferred
                            if (detailRecommendedWork.nextStep == 0 || detailRecommendedWork.step == mProcess?.processApprovalStep?.size) {
                                // On the last step, or when nextStep is 0, approve is offered
                                // unless the request is already approved, and transfer is hidden.
                                // Example: with three process steps and step 3, approve shows.
                                requireView().findViewById<LinearLayout>(R.id.lnApprove)?.visibility =
                                    if (ELeaveApplicationStatus.enumOf(detailRecommendedWork.status) == ELeaveApplicationStatus.APPROVED) View.GONE else View.VISIBLE

                                requireView().findViewById<LinearLayout>(R.id.lnTransfer)?.visibility =
                                    View.GONE
                            } else {
                                requireView().findViewById<LinearLayout>(R.id.lnApprove)?.visibility =
                                    View.GONE

                                // Before the last step, approve is hidden and transfer is offered
                                // unless the request was rejected.
                                requireView().findViewById<LinearLayout>(R.id.lnTransfer)?.visibility =
                                    if (ELeaveApplicationStatus.enumOf(detailRecommendedWork.status) == ELeaveApplicationStatus.REJECTED) View.GONE else View.VISIBLE
                            }
                        }

                        // If approve, transfer and reject all ended up hidden, the bar is hidden
                        // too, so no empty strip remains.
                        if (requireView().findViewById<LinearLayout>(R.id.lnApprove)?.visibility == View.GONE &&
                            requireView().findViewById<LinearLayout>(R.id.lnTransfer)?.visibility == View.GONE &&
                            requireView().findViewById<LinearLayout>(R.id.lnReject)?.visibility == View.GONE
                        )
                            requireView().findViewById<LinearLayout>(R.id.rlBottomAction)?.visibility = View.GONE
                    } else requireView().findViewById<LinearLayout>(R.id.rlBottomAction)?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Opens an employee picker for one role. Outside MISACommon.isMisa(), an approver pick under
     * an applied process goes to ChooseProcessApprovalFragment and comes back through
     * ApproverSelectionHandler. Every other case starts ChooseEmployeeActivity with the current
     * choice preloaded and comes back through onActivityResult. canChooseNone and singleChooseMode
     * go to the activity as extras.
     */
    private fun chooseEmployee(
        title: String,
        singleChooseMode: Boolean = true,
        type: Int,
        canChooseNone: Boolean = false
    ) {
        // Only the approver is preloaded through this list. The relater, helper and trip-employee
        // branches below overwrite the selection extra with their own list.
        selectedSingeEmployee?.clear()
        if (detailRecommendedWork.approvalToID != null && type == EChooseEmployee.APPROVER) {
            var approverRegister = AttendanceEmployee()
            approverRegister.apply {
                employeeID =
                    detailRecommendedWork.approvalToID
                employeeName =
                    detailRecommendedWork.approvalName
                isSelected = true
            }
            selectedSingeEmployee?.add(approverRegister)
        }
        val intent = Intent(context, ChooseEmployeeActivity::class.java)
        intent.putExtra(
            MISAConstant.CAN_CHOOSE_NONE,
            canChooseNone
        )
        intent.putExtra(
            MISAConstant.SCREEN_TITLE,
            title
        )

        // Sends an empty string rather than a JSON array when there is nothing to preselect.
        intent.putExtra(
            MISAConstant.LIST_SELECTED_EMPLOYEE,
            if (selectedSingeEmployee.isNullOrEmpty()) {
                ""
            } else {
                Gson().toJson(selectedSingeEmployee)
            }
        )
        intent.putExtra(
            MISAConstant.SINGLE_CHOOSE_MODE,
            singleChooseMode
        )
        intent.putExtra(
            "CHOOSE_EMPLOYEE_TYPE",
            type
        )
        // IDs the picker should leave out, joined with ';'. When several employees may be on the
        // trip, this is every trip employee; otherwise it is the requester alone. Example: trip
        // employees 5 and 9 give "5;9".
        intent.putExtra(
            "excludeEmployeeId", if (mShowEmployeeAllowance == true) {
                detailRecommendedWork.employeeMissionAllowances?.map { it.employeeID }?.joinToString(";")
            }
            else
                detailRecommendedWork.employeeID.toString()
        )
        // The process picker gets the same exclusion string, the requester, the current approver
        // and the step from calculateNextStep, so it can offer the approvers that belong to that
        // step.
        if (!MISACommon.isMisa() && mProcess?.isApply == true && type == EChooseEmployee.APPROVER) {
            navigator.addFragment(
                R.id.frApproval, ChooseProcessApprovalFragment
                    .newInstance(
                        if (mShowEmployeeAllowance == true) {
                            detailRecommendedWork.employeeMissionAllowances?.map { it.employeeID }
                                ?.joinToString(";")
                        }
                        else
                            detailRecommendedWork.employeeID.toString(),
                        null,
                        employeeId = detailRecommendedWork.employeeID,
                        prefix = "MissionAllowance",
                        selectedEmployee = if (detailRecommendedWork.approvalToID != null) AttendanceEmployee(
                            employeeID = detailRecommendedWork.approvalToID,
                            employeeName = detailRecommendedWork.approvalName
                        ) else null,
                        title = getString(R.string.approver),
                        step = calculateNextStep(),
                        clickConsumer = ApproverSelectionHandler()
                    )
            )
            // Returning here skips startActivityForResult, so the choice arrives only through
            // ApproverSelectionHandler.
            return
        }
        // Relaters are stored as two parallel ';'-separated strings of IDs and names, and are
        // paired back up by position.
        if (type == EChooseEmployee.RELATER && !detailRecommendedWork.relationShipIDs.isNullOrEmptyOrBlankValue()) {
            val eIDs = detailRecommendedWork.relationShipIDs?.split(";")
            val eNames = detailRecommendedWork.relationShipNames?.split(";")
            val employees = ArrayList<AttendanceEmployee>()
            if (!eIDs.isNullOrEmpty() && !eNames.isNullOrEmpty()) {
                var index = 0
                eIDs.forEach {
                    // IDs that do not parse as integers are skipped, but index still advances so
                    // names stay aligned with their IDs. Example: "4;x;6" with "A;B;C" yields 4
                    // with A and 6 with C.
                    val eID = it.trim().toIntOrNull()
                    if (eID != null) {
                        employees.add(
                            AttendanceEmployee(
                                employeeID = eID,
                                employeeName = eNames[index].trim(),
                                fullName = eNames[index].trim()
                            )
                        )
                    }
                    index++
                }
            }
            intent.putExtra(
                MISAConstant.LIST_SELECTED_EMPLOYEE,
                Gson().toJson(employees)
            )
        } else if (type == EChooseEmployee.HELPER && !detailRecommendedWork.supportIDs.isNullOrEmptyOrBlankValue()) {
            val eIDs = detailRecommendedWork.supportIDs?.split(";")
            val eNames = detailRecommendedWork.supportNames?.split(";")
            val employees = ArrayList<AttendanceEmployee>()
            if (!eIDs.isNullOrEmpty() && !eNames.isNullOrEmpty()) {
                var index = 0
                eIDs.forEach {
                    val eID = it.trim().toIntOrNull()
                    if (eID != null) {
                        employees.add(
                            AttendanceEmployee(
                                employeeID = eID,
                                employeeName = eNames[index].trim(),
                                fullName = eNames[index].trim()
                            )
                        )
                    }
                    index++
                }
            }
            intent.putExtra(
                MISAConstant.LIST_SELECTED_EMPLOYEE,
                Gson().toJson(employees)
            )
        } else if (type == EChooseEmployee.EMPLOYEES_ON_BUSINESS_TRIP) {
            if (!detailRecommendedWork.employeeMissionAllowances.isNullOrEmpty()) {
                val mutableList = arrayListOf<AttendanceEmployee>()
                detailRecommendedWork.employeeMissionAllowances?.forEach {
                    mutableList.add(
                        AttendanceEmployee(
                            employeeID = it.employeeID,
                            employeeCode = it.employeeCode,
                            employeeName = it.employeeName,
                            fullName = it.employeeName,
                            jobPositionName = it.jobPositionName,
                            jobPositionID = it.jobPositionID,
                            organizationUnitID = it.organizationUnitID,
                            organizationUnitName = it.organizationUnitName,
                        )
                    )
                }
                intent.putExtra(
                    MISAConstant.LIST_SELECTED_EMPLOYEE,
                    Gson().toJson(mutableList)
                )
            }
        }

        // The returned intent is expected to carry CHOOSE_EMPLOYEE_TYPE, which onActivityResult
        // uses to decide which field the selection fills.
        startActivityForResult(intent, requestCode)
    }

    /**
     * Callback given to ChooseProcessApprovalFragment. As an inner class it can write the chosen
     * employee into this fragment's detail as approver, redraw it and revalidate.
     */
    inner class ApproverSelectionHandler : (AttendanceEmployee) -> Unit {
        override fun invoke(employee: AttendanceEmployee) {
            detailRecommendedWork.approvalName =
                employee.employeeName
            detailRecommendedWork.approvalToID =
                employee.employeeID
            displayApprover()
            validateAddRecommendedWork()
        }
    }


    /**
     * Shows an empty string when there is no approver. validateAddRecommendedWork reads this
     * view's content, so an empty approver makes the form invalid.
     */
    private fun displayApprover() {
        requireView().findViewById<TextViewWithTitle>(R.id.tvApproval)
            .setContent(detailRecommendedWork.approvalName ?: "")
    }

    /**
     * Fills the trip employee name, code and position inputs from the entries not marked DELETE,
     * joining names and codes with "; ". Any exception is handled inside, leaving the fields as
     * they were.
     */
    private fun displayEmployeesOnBusinessTrip() {
        try {
            val stEmployeeName = StringBuffer()
            val stEmployeeCode = StringBuffer()
            val stEmpPosition = StringBuffer()
            // filter builds an ArrayList, so the cast succeeds. A null source list gives null, and
            // the joined text is then empty.
            val lstCheckDelete = detailRecommendedWork.employeeMissionAllowances?.filter {
                it.state != EntityState.DELETE
            } as ArrayList<EmployeeMissionAllowancesEntity>?

            lstCheckDelete?.forEachIndexed { index, it ->
                stEmployeeName.append(it.employeeName)
                stEmployeeCode.append(it.employeeCode)
                stEmpPosition.append(it.jobPositionName)
                // Separators are added between entries only. Example: An and Binh give "An; Binh"
                // with nothing trailing.
                if (index != lstCheckDelete.size - 1) {
                    stEmpPosition.append("; ")
                    stEmployeeName.append("; ")
                    stEmployeeCode.append("; ")
                }
            }

            // With exactly one allowance entry, counting deleted ones, the joined names are shown
            // as they are. Otherwise a trailing ';' would be cut, and text without one is shown
            // unchanged.
            requireView().findViewById<EditText>(R.id.edEmployeeWork).setText(
                if (detailRecommendedWork.employeeMissionAllowances?.size == 1) {
                    stEmployeeName.trim()
                } else if (stEmployeeName.trim()
                        .endsWith(";")
                ) stEmployeeName.trim()
                    .subSequence(0, stEmployeeName.length - 2).toString() else {
                    stEmployeeName.trim()
                }
            )
            requireView().findViewById<EditText>(R.id.edEmployeeWorkId).setText(
                if (detailRecommendedWork.employeeMissionAllowances?.size == 1) {
                    stEmployeeCode.trim()
                } else if (stEmployeeCode.trim()
                        .endsWith(";")
                ) stEmployeeCode.trim()
                    .subSequence(0, stEmployeeCode.length - 2).toString() else {
                    stEmployeeCode.trim()
                }
            )
            // Only the first remaining entry's position is shown. An empty remaining list makes
            // it[0] throw, which the catch below handles.
            requireView().findViewById<EditText>(R.id.edEmployeePosition).setText(
                lstCheckDelete?.let {
                    it[0].jobPositionName
                } ?: ""
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Normalizes supportNames to a trimmed, non-null string and writes it back into the detail. It
     * then shows the text without one trailing ';'. Example: "An;Binh;" shows as "An;Binh", and
     * null becomes "" and shows blank.
     */
    private fun displayHelper() {
        try {
            detailRecommendedWork.supportNames = detailRecommendedWork.supportNames?.trim() ?: ""
            if (!detailRecommendedWork.supportNames.isNullOrEmptyOrBlankValue()) {
                // The pattern matches only when ';' is the last character after trimming. Only
                // that one character is dropped.
                if (detailRecommendedWork.supportNames!!.matches(".*;$".toRegex())) {
                    requireView().findViewById<TextViewWithTitle>(R.id.tvSupporter)
                        .setContent(detailRecommendedWork.supportNames!!.dropLast(1))
                } else {
                    requireView().findViewById<TextViewWithTitle>(R.id.tvSupporter)
                        .setContent(detailRecommendedWork.supportNames!!)
                }
            } else {
                requireView().findViewById<TextViewWithTitle>(R.id.tvSupporter).setContent("")
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }


    }

    /**
     * Applies the same normalization as displayHelper to relationShipNames. A null value is stored
     * back as an empty string, and "A;B;" is shown as "A;B".
     */
    private fun displayRelater() {
        try {
            detailRecommendedWork.relationShipNames =
                detailRecommendedWork.relationShipNames?.trim() ?: ""
            if (!detailRecommendedWork.relationShipNames.isNullOrEmptyOrBlankValue()) {

                if (detailRecommendedWork.relationShipNames
                        !!.matches(".*;$".toRegex())
                ) {
                    requireView().findViewById<TextViewWithTitle>(R.id.tvRelater)
                        .setContent(detailRecommendedWork.relationShipNames!!.dropLast(1))
                } else {
                    requireView().findViewById<TextViewWithTitle>(R.id.tvRelater)
                        .setContent(detailRecommendedWork.relationShipNames!!)
                }
            } else {
                requireView().findViewById<TextViewWithTitle>(R.id.tvRelater).setContent("")
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Shows the range as "dd/MM/yyyy HH:mm - dd/MM/yyyy HH:mm". When the detail has no date for an
     * end, it falls back to today at 08:00 for the start and today at 17:30 for the end.
     */
    private fun displayTime() {
        try {
            var nowTime = DateTime.now().toDate()
            var tillTime = DateTime.now().toDate()
            // The Date setters change only the hour and minute of the current time, so its seconds
            // and milliseconds carry into the fallback string.
            nowTime.hours = 8
            nowTime.minutes = 0
            tillTime.hours = 17
            tillTime.minutes = 30
            requireView().findViewById<TextViewWithTitle>(R.id.tvTime).setContent(
                String.format(
                    "%s - %s", DateTimeUtil.convertDateTime(
                        detailRecommendedWork.fromDate
                            ?: DateTimeUtil.convertDateToString(
                                nowTime,
                                "yyyy-MM-dd'T'HH:mm:ss.SSS"
                            ) ?: "",
                        "dd/MM/yyyy HH:mm"
                    ),
                    DateTimeUtil.convertDateTime(
                        detailRecommendedWork.toDate
                            ?: DateTimeUtil.convertDateToString(
                                tillTime,
                                "yyyy-MM-dd'T'HH:mm:ss.SSS"
                            ) ?: "",
                        "dd/MM/yyyy HH:mm"
                    )
                )
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The result arrives in getConfigMissionAllowanceSuccess, which switches between typed and
     * listed locations.
     */
    private fun getConfigMissionAllowance() {
        try {
            mPresenter.getConfigMissionAllowance()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Sets the visibility of approve, reject and transfer from the request status. In VIEW mode it
     * then calls checkDisplayAction, which can hide parts or all of what was set here.
     */
    private fun displayAction() {
        when (ELeaveApplicationStatus.enumOf(detailRecommendedWork.status)) {
            ELeaveApplicationStatus.WAITING_APPROVE -> { //chờ duyệt
                requireView().findViewById<LinearLayout>(R.id.lnReject)?.visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnApprove)?.visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnTransfer)?.visibility = View.VISIBLE
            }
            // For an approved request, reject stays visible outside MISACommon.isMisa(). Inside
            // it, reject is hidden and the option icon is shown only when the current employee is
            // the approver.
            ELeaveApplicationStatus.APPROVED -> {//đã duyệt
                if (MISACommon.isMisa()) {
                    requireView().findViewById<LinearLayout>(R.id.lnReject)?.visibility = View.GONE
                    if (recommendedWorkEntity?.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                        requireView().findViewById<ImageView>(R.id.ivOption).visible()
                    } else {
                        requireView().findViewById<ImageView>(R.id.ivOption).gone()
                    }
                } else {
                    if (recommendedWorkEntity?.IsProcess == true) {
                    }
                    requireView().findViewById<LinearLayout>(R.id.lnReject)?.visibility = View.VISIBLE
                }

                requireView().findViewById<LinearLayout>(R.id.lnApprove)?.visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.lnTransfer)?.visibility = View.GONE

                // After approve and transfer are hidden, the bar disappears only if reject was
                // hidden too, which happens in the MISACommon.isMisa() case.
                if (requireView().findViewById<LinearLayout>(R.id.lnApprove)?.visibility == View.GONE
                    && requireView().findViewById<LinearLayout>(R.id.lnTransfer)?.visibility == View.GONE
                    && requireView().findViewById<LinearLayout>(R.id.lnReject)?.visibility == View.GONE
                ) {
                    requireView().findViewById<LinearLayout>(R.id.rlBottomAction)?.visibility = View.GONE
                }


            }
            // For a rejected request, the lines after this branch end with approve shown and
            // reject and transfer hidden in both cases. The branch itself only decides the option
            // icon inside MISACommon.isMisa().
            ELeaveApplicationStatus.REJECTED -> {//từ chối
                if (MISACommon.isMisa()) {
                    requireView().findViewById<LinearLayout>(R.id.lnApprove)?.visibility = View.GONE
                    if (recommendedWorkEntity?.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                        requireView().findViewById<ImageView>(R.id.ivOption).visible()
                    } else {
                        requireView().findViewById<ImageView>(R.id.ivOption).gone()
                    }
                } else {
                    requireView().findViewById<LinearLayout>(R.id.lnApprove)?.visibility = View.VISIBLE
                    if (recommendedWorkEntity?.IsProcess == true) {
                    }

                }
                requireView().findViewById<LinearLayout>(R.id.lnReject)?.visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.lnApprove)?.visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnTransfer)?.visibility = View.GONE

                if (requireView().findViewById<LinearLayout>(R.id.lnApprove)?.visibility == View.GONE
                    && requireView().findViewById<LinearLayout>(R.id.lnTransfer)?.visibility == View.GONE
                    && requireView().findViewById<LinearLayout>(R.id.lnReject)?.visibility == View.GONE
                ) {
                    requireView().findViewById<LinearLayout>(R.id.rlBottomAction)?.visibility = View.GONE
                }


            }
            else -> {
            }
        }
        // In VIEW mode checkDisplayAction runs last, so ownership, approver and process step have
        // the final say over the buttons.
        if (state != null && state == EntityState.VIEW) {
            checkDisplayAction()
        }
    }

    /**
     * Fallback when no condition group decides the step: the step after currentStep. Example:
     * currentStep 2 gives 3. The exception is an EDIT by someone other than the requester with a
     * stored nextStep that is neither null nor 0; that stored value is kept.
     */
    private fun getStepDefault(currentStep: Int): Int {
        if (state != null && state == EntityState.EDIT) {
            if (detailRecommendedWork.employeeID != AppPreferences.cacheUserCAndB?.userInfo?.employeeID && detailRecommendedWork.nextStep != null && detailRecommendedWork.nextStep != 0) {
                return detailRecommendedWork.nextStep!!
            }
        }
        return currentStep + 1
    }

    // Wires the click, scroll, focus and text listeners of the recommended work form.

    private fun initListener() {
        // Wires the note attachment buttons, action buttons, scroll and focus handling, amount
        // formatting, keyboard events, employee pickers, the time chooser, validation watchers and
        // the work-place picker. A failure while wiring is handled once here, so listeners after
        // the failing line stay unset.
        try {
            // Each attachment button sets onClickChooseImageComment before delegating to
            // noteFragment. When the picker opens and the keyboard closes, the keyboard handler
            // then keeps the draft.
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

            // tvSend2 moves the request straight to waiting for approval through processSendTop,
            // without saving form edits.
            requireView().findViewById<TextView>(R.id.tvSend2).setOnClickListener {
                processSendTop()
            }

            // Reject, approve and transfer act on recommendedWorkEntity. Approve first runs the
            // overdue check in onLnApproveClick outside MISACommon.isMisa().
            requireView().findViewById<LinearLayout>(R.id.lnReject).setOnClickListener {
                processReject()
            }

            requireView().findViewById<LinearLayout>(R.id.lnApprove).setOnClickListener {
                try {
                    onLnApproveClick()
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }

            requireView().findViewById<LinearLayout>(R.id.lnTransfer).setOnClickListener {
                processTransfer()
            }

            requireView().findViewById<ImageView>(R.id.icSendNote).setOnClickListener {
                sendNote()
            }

            requireView().findViewById<TextView>(R.id.tvNote).setOnClickListener {
                requireView().findViewById<EditText>(R.id.etNote).requestFocus()
            }

            // Any scroll hides the keyboard 500 ms later unless the note field has focus. The view
            // is looked up again inside the delayed block because the fragment may be gone by
            // then.
            requireView().findViewById<NestedScrollView>(R.id.nsvRecommendedWork).setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, _, _, _ ->
                Handler().postDelayed({
                    // the page may have closed in the meantime (the request sent)
                    val etNote = view?.findViewById<EditText>(R.id.etNote) ?: return@postDelayed
                    if (!etNote.isFocused) {
                        MISACommon.hideSoftKeyboard(mActivity, etNote, null)
                    }
                }, 500)
            })

            // Reformats the typed amount with thousands separators
            requireView().findViewById<EditText>(R.id.edMoneyAdvance).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                // Reformats the advance amount with '.' grouping, the separator the Vietnamese
                // locale uses. Example: "1234567" becomes "1.234.567". Dots are removed before
                // parsing, and text that still fails to parse, including values beyond Long range,
                // becomes 0. Blank text becomes "".
                override fun afterTextChanged(s: Editable?) {
                    try {
                        var payment = ""
                        if (!s.toString().isNullOrEmptyOrBlankValue()) {
                            // A new formatter is built on each change. "#,###" gives grouping with
                            // no decimals.
                            val myFormatter = DecimalFormat("#,###", DecimalFormatSymbols(Locale("vi")))
                            val fmtMoney = myFormatter.format(
                                s.toString()
                                    .replace(".", "", false).toLongOrNull() ?: 0L
                            )

                            payment = fmtMoney
                        }

                        // The watcher removes itself before setText and adds itself back
                        // afterwards. Otherwise setText would call afterTextChanged again without
                        // end. The cursor is then moved to the end of the new text.
                        requireView().findViewById<EditText>(R.id.edMoneyAdvance).removeTextChangedListener(this)
                        requireView().findViewById<EditText>(R.id.edMoneyAdvance).setText(payment)
                        requireView().findViewById<EditText>(R.id.edMoneyAdvance).setSelection(requireView().findViewById<EditText>(R.id.edMoneyAdvance).length())
                        requireView().findViewById<EditText>(R.id.edMoneyAdvance).addTextChangedListener(this)
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                }

            })

            // Applies the same formatting to the already-advanced amount field, with the same
            // self-removal around setText.
            requireView().findViewById<EditText>(R.id.edMoneyAdvanced).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    try {
                        var payment = ""
                        if (!s.toString().isNullOrEmptyOrBlankValue()) {
                            val myFormatter = DecimalFormat("#,###", DecimalFormatSymbols(Locale("vi")))
                            val fmtMoney = myFormatter.format(
                                s.toString()
                                    .replace(".", "", false).toLongOrNull() ?: 0L
                            )

                            payment = fmtMoney
                        }

                        requireView().findViewById<EditText>(R.id.edMoneyAdvanced).removeTextChangedListener(this)
                        requireView().findViewById<EditText>(R.id.edMoneyAdvanced).setText(payment)
                        requireView().findViewById<EditText>(R.id.edMoneyAdvanced).setSelection(requireView().findViewById<EditText>(R.id.edMoneyAdvanced).length())
                        requireView().findViewById<EditText>(R.id.edMoneyAdvanced).addTextChangedListener(this)
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                }

            })

            // Focus on the note field hides the bottom frame and opens the full composer and file
            // strip. Losing focus restores the placeholder row and the bottom frame.
            requireView().findViewById<EditText>(R.id.etNote).setOnFocusChangeListener { view, b ->
                if (b) {
                    requireView().findViewById<FrameLayout>(R.id.frmBottom)?.visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.lnNote)?.visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.rvImgNote)?.visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.lnFakeNote)?.visibility = View.GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.lnNote)?.visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.rvImgNote)?.visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.lnFakeNote)?.visibility = View.VISIBLE
                    requireView().findViewById<FrameLayout>(R.id.frmBottom)?.visibility = View.VISIBLE
                }
            }

            // Acts on keyboard open or close only when location, reason and support-request all
            // lack focus. Typing in those fields therefore leaves the note composer alone.
            KeyboardVisibilityEvent.setEventListener(mActivity, viewLifecycleOwner) { isOpen ->
                try {

                    if (requireView().findViewById<EditText>(R.id.edLocation) != null && !requireView().findViewById<EditText>(R.id.edLocation).isFocused) {

                        if (requireView().findViewById<EditText>(R.id.edReason) != null && !requireView().findViewById<EditText>(R.id.edReason).isFocused) {

                            if (requireView().findViewById<EditText>(R.id.etRequireToBeSupported) != null && !requireView().findViewById<EditText>(R.id.etRequireToBeSupported).isFocused) {

                                // When the keyboard closes, the draft text, the edited note and
                                // the staged files are wiped, unless a picker or a camera return
                                // caused the close.
                                if (!isOpen) {
                                    if (!onClickChooseImageComment && !fromCameraActivity) {
                                        requireView().findViewById<EditText>(R.id.etNote).setText("")
                                        editNote = null
                                        listNoteFileInput.clear()
                                        noteImageInputAdapter?.notifyDataSetChanged()
                                    }

                                    // After a camera return the composer stays open, so the
                                    // onSendMessageNote callback can focus the note field.
                                    if (!fromCameraActivity) {
                                        requireView().findViewById<LinearLayout>(R.id.lnNote)?.visibility = View.GONE
                                        requireView().findViewById<RecyclerView>(R.id.rvImgNote)?.visibility = View.GONE
                                        requireView().findViewById<LinearLayout>(R.id.lnFakeNote)?.visibility = View.VISIBLE
                                    }
                                } else {
                                    // When the keyboard opens, the scroll to the bottom and the
                                    // refocus of the note field are posted, so they run after the
                                    // current layout pass.
                                    requireView().findViewById<NestedScrollView>(R.id.nsvRecommendedWork).post {
                                        requireView().findViewById<NestedScrollView>(R.id.nsvRecommendedWork).fullScroll(View.FOCUS_DOWN)
                                        requireView().findViewById<EditText>(R.id.etNote)?.requestFocus()
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }

            // Supporters and relaters allow several choices or none. The approver is a single,
            // required choice. Trip employees allow several choices or none.
            requireView().findViewById<FrameLayout>(R.id.frmSupporter).setOnClickListener{
                chooseEmployee(getString(R.string.supporter), false, EChooseEmployee.HELPER, true)
            }

            requireView().findViewById<FrameLayout>(R.id.frmRelater).setOnClickListener {
                chooseEmployee(getString(R.string.relater), false, EChooseEmployee.RELATER, true)
            }

            // This click goes to the process approver picker when a process applies outside
            // MISACommon.isMisa(); otherwise it opens the activity.
            requireView().findViewById<FrameLayout>(R.id.frmApproval).setOnClickListener {
                chooseEmployee(getString(R.string.approver), true, EChooseEmployee.APPROVER, false)
            }

            requireView().findViewById<LinearLayout>(R.id.lnEmployeeWork).setOnClickListener {
                chooseEmployee(getString(R.string.employees_on_business_trips), false, EChooseEmployee.EMPLOYEES_ON_BUSINESS_TRIP, true)
            }

            requireView().findViewById<EditText>(R.id.edEmployeeWork).setOnClickListener {
                chooseEmployee(getString(R.string.employees_on_business_trips), false, EChooseEmployee.EMPLOYEES_ON_BUSINESS_TRIP, true)
            }

            requireView().findViewById<FrameLayout>(R.id.frmChooseTime).setOnClickListener {
                processChooseTime()
            }

            // These three inputs share validateTextWatcher, so editing any of them updates
            // callBackValid.
            requireView().findViewById<EditText>(R.id.edLocation).addTextChangedListener(validateTextWatcher)
            requireView().findViewById<EditText>(R.id.edReason).addTextChangedListener(validateTextWatcher)
            requireView().findViewById<EditText>(R.id.etRequireToBeSupported).addTextChangedListener(validateTextWatcher)

            // This frame is visible only when locations come from a list, as set in
            // getConfigMissionAllowanceSuccess.
            requireView().findViewById<FrameLayout>(R.id.frmTitleChooseLocation).setOnClickListener {
                showDialogChooseWorkPlace()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }


    /**
     * Sets up a horizontal strip for staged note files. The adapter holds listNoteFileInput
     * itself, so later additions only need notifyDataSetChanged.
     */
    private fun initRvNoteImage() {
        try {
            noteImageInputAdapter = NoteInputImageAdapter(listNoteFileInput)
            view!!.findViewById<RecyclerView>(R.id.rvImgNote).layoutManager =
                LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            view!!.findViewById<RecyclerView>(R.id.rvImgNote).adapter = noteImageInputAdapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun scrollToBottom() {
        view!!.findViewById<NestedScrollView>(R.id.nsvRecommendedWork).fullScroll(View.FOCUS_DOWN)
    }

    private fun hideKeyboardOnDestroy() {
        MISACommon.hideSoftKeyboard(mActivity)
    }

    private fun showNoteInput(view: View) {
        this.view!!.findViewById<RecyclerView>(R.id.rvImgNote)?.isVisible = listNoteFileInput.isNotEmpty()
        noteImageInputAdapter?.notifyDataSetChanged()
        this.view!!.findViewById<LinearLayout>(R.id.lnNote)?.isVisible = true
        this.view!!.findViewById<LinearLayout>(R.id.lnFakeNote)?.isVisible = false
        MISACommon.showKeyboardWithEditText(this.view!!.findViewById<EditText>(R.id.etNote))
        this.view!!.findViewById<EditText>(R.id.etNote).requestFocus()
    }

    /**
     * Opens AbsentTimeFragment seeded with the stored range, or today from 08:00 to 17:30. When
     * done, it writes both ends back in the yyyy-MM-dd'T'HH:mm:ss.SSS format, redraws the range
     * and revalidates. Outside MISACommon.isMisa() it also asks the presenter to recalculate the
     * leave days.
     */
    private fun processChooseTime() {
        try {
            var timeCurrentFrom = DateTime.now().toDate()
            var timeCurrentTo = DateTime.now().toDate()
            timeCurrentFrom.hours = 8
            timeCurrentFrom.minutes = 0
            timeCurrentTo.hours = 17
            timeCurrentTo.minutes = 30

            // A stored string replaces the default only when it is non-blank, so a new request
            // opens on the times that setupView stored.
            if (!detailRecommendedWork.fromDate.isNullOrEmptyOrBlankValue()) {
                timeCurrentFrom = DateTimeUtil.convertStringToDate(
                    detailRecommendedWork.fromDate ?: "",
                    format = "yyyy-MM-dd'T'HH:mm:ss.SSS"
                )
            }

            this.fromDate = timeCurrentFrom

            if (!detailRecommendedWork.toDate.isNullOrEmptyOrBlankValue()) {
                timeCurrentTo = DateTimeUtil.convertStringToDate(
                    detailRecommendedWork.toDate ?: "",
                    format = "yyyy-MM-dd'T'HH:mm:ss.SSS"
                )
            }

            this.toDate = timeCurrentTo

            // The picker is added over flRoot. The listener's onDone is the only path back.
            navigator.addFragment(
                R.id.flRoot,
                AbsentTimeFragment.newInstance(
                    this.fromDate ?: DateTime.now().toDate(),
                    this.toDate ?: DateTime.now().toDate(),
                    true,
                    object :
                        AbsentTimeFragment.IAbsentTimeListener {
                        override fun onDone(fromTime: Calendar?, toTime: Calendar?) {
                            // A null Calendar gives a null time, which is passed to the formatter
                            // as it is.
                            detailRecommendedWork.fromDate = DateTimeUtil.convertDateToString(
                                fromTime?.time,
                                "yyyy-MM-dd'T'HH:mm:ss.SSS"
                            )

                            detailRecommendedWork.toDate = DateTimeUtil.convertDateToString(
                                toTime?.time,
                                "yyyy-MM-dd'T'HH:mm:ss.SSS"
                            )

                            displayTime()
                            validateAddRecommendedWork()
                            if (!MISACommon.isMisa())
                                mPresenter.calculateLeaveDay(
                                    detailRecommendedWork.fromDate ?: "",
                                    detailRecommendedWork.toDate ?: "",
                                    detailRecommendedWork.employeeID ?: 0
                                ) { }
                        }
                    })
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Opens ForwardRecommendedWorkDialog for the current entity alone. Under an applied process
     * outside MISACommon.isMisa(), a processed request first checks for a changed process and then
     * passes the creator and the next step. Every other case passes no creator and nextStep -99.
     * On success the screen closes and callBackData runs.
     */
    private fun processTransfer() {
        try {

            // The process path applies only outside MISACommon.isMisa() and when the loaded
            // process has isApply set.
            if (!MISACommon.isMisa() && mProcess != null && mProcess!!.isApply) {

                if (recommendedWorkEntity?.IsProcess == true
                    || ((state == EntityState.VIEW) && detailRecommendedWork.IsProcess == true)
                ) {

                    val processChange = if (recommendedWorkEntity != null) {
                        // A list entity whose nextStep is -1 is treated as a changed process. A
                        // dialog is shown instead of the forward dialog. Without an entity this
                        // check does not apply.
                        recommendedWorkEntity!!.nextStep == -1
                    } else {
                        false
                    }

                    if (processChange) {
                        ModernDialogInfo.newInstance(
                            getString(R.string.notification),
                            getString(R.string.process_changed)
                        ).show(childFragmentManager)
                        return
                    }

                    // The entity is marked selected before it goes into the dialog's list.
                    recommendedWorkEntity?.isSelect = true

                    val filteredProcesses = ArrayList<RecommendedWorkEntity>()
                    if (recommendedWorkEntity != null) {
                        filteredProcesses.add(recommendedWorkEntity!!)
                    }
                    // Without a fragment manager the transfer stops here without a message.
                    val fragmentManager = fragmentManager ?: return
                    val employeeMissionStr = if (mShowEmployeeAllowance == true) {
                        detailRecommendedWork.employeeMissionAllowances?.joinToString(";") {
                            it.employeeID.toString()
                        }
                    } else {
                        detailRecommendedWork.employeeID.toString()
                    }

                    ForwardRecommendedWorkDialog(
                        excludeEmployeeId = employeeMissionStr,
                        creatorEmployeeId = recommendedWorkEntity?.employeeID,
                        nextStep = if (recommendedWorkEntity?.nextStep != null) {
                            recommendedWorkEntity?.nextStep
                        } else detailRecommendedWork.nextStep,
                        listRecommendedWork = filteredProcesses,
                        callBackSuccess = {
                            navigator.popFragment()
                            callBackData?.invoke()
                        }
                    ).show(fragmentManager)
                } else {

                    // For a request that is not processed, the dialog gets the same exclusion
                    // string, with the creator null and nextStep -99.
                    recommendedWorkEntity?.isSelect = true
                    val filteredProcesses = ArrayList<RecommendedWorkEntity>()
                    if (recommendedWorkEntity != null) {
                        filteredProcesses.add(recommendedWorkEntity!!)
                    }
                    fragmentManager?.let {
                        ForwardRecommendedWorkDialog(
                            excludeEmployeeId = if (mShowEmployeeAllowance == true) {
                                detailRecommendedWork.employeeMissionAllowances?.joinToString(";") {
                                    it.employeeID.toString()
                                }
                            } else {
                                detailRecommendedWork.employeeID.toString()
                            },
                            creatorEmployeeId = null,
                            nextStep = -99,
                            listRecommendedWork = filteredProcesses,
                            callBackSuccess = {
                                navigator.popFragment()
                                callBackData?.invoke()
                            }
                        ).show(it)
                    }
                }
            } else {

                // When MISACommon.isMisa() is true or no process applies, the same dialog is used
                // with nextStep -99.
                recommendedWorkEntity?.isSelect = true

                val filteredProcesses = ArrayList<RecommendedWorkEntity>()
                if (recommendedWorkEntity != null) {
                    filteredProcesses.add(recommendedWorkEntity!!)
                }

                fragmentManager?.let {
                    ForwardRecommendedWorkDialog(
                        excludeEmployeeId = if (mShowEmployeeAllowance == true) {
                            detailRecommendedWork.employeeMissionAllowances?.joinToString(";") {
                                it.employeeID.toString()
                            }
                        } else {
                            detailRecommendedWork.employeeID.toString()
                        },
                        creatorEmployeeId = null,
                        nextStep = -99,
                        listRecommendedWork = filteredProcesses,
                        callBackSuccess = {
                            navigator.popFragment()
                            callBackData?.invoke()
                        }
                    ).show(it)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


// region Hằng
    companion object {

        /**
         * khoi tạo
         */
        fun newInstance(
            stateScreen: Int?,
            recommendedWorkEntity: RecommendedWorkEntity? = null,
            ofMe: Boolean?,
            callBackData: (() -> Unit)? = null,
            callBackValid: ((Boolean) -> Unit)? = null
        ): AddEditRecommendedWorkInformationFragment {
            // Each argument is written directly into a field instead of a Bundle, so these values
            // live only in this instance.
            val fragment = AddEditRecommendedWorkInformationFragment()
            fragment.state = stateScreen
            fragment.recommendedWorkEntity = recommendedWorkEntity
            fragment.ofMe = ofMe
            fragment.callBackData = callBackData
            fragment.callBackValid = callBackValid
            return fragment
        }
    }

// endregion
    private fun sendNote() {
        // Routes the composed note by two facts: whether an existing note is being edited
        // (editNote) and whether the request is new (ADD). For a saved request, the note goes to
        // the presenter's addAndEditNote. For a new request, it is kept in
        // detailRecommendedWork.notes and pushed to the note fragment. Staged files without a
        // fileId are uploaded through noteFragment first.
        try {
            val userInfo = AppPreferences.cacheUserCAndB?.userInfo
            // Nothing is sent when the text is blank and no files are staged. The composer still
            // collapses at the end.
            if (!etNote?.text.isNullOrEmptyOrBlankValue() || listNoteFileInput.isNotEmpty()) {
                // có dữ liệu gửi
                if (editNote == null && state != EntityState.ADD) {
                    // không có edit note và đang là trạng thái khách => Thêm mới bản ghi
                    if (listNoteFileInput.isNotEmpty()) {
                        // có ảnh
                        showDialogLoading()
                        // The loading dialog is closed in the upload callback. The uploaded file
                        // list becomes the note's fileAttachs as JSON, and true is passed as the
                        // add flag.
                        noteFragment?.uploadImage(
                            listNoteFileInput
                        ) {
                            hideDialogLoading()
                            mPresenter.addAndEditNote(
                                Note(
                                    content = etNote.text.toString(),
                                    type = ENoteType.MISSION_ALLOWANCE.value,
                                    objectID = recommendedWorkEntity?.missionAllowanceID,
                                    createdBy = userInfo?.userID,
                                    createdName = userInfo?.fullName,
                                    tenantID = userInfo?.tenantID,
                                    createdDate = DateTimeUtil.convertDateToString(
                                        Calendar.getInstance().time,
                                        "yyyy-MM-dd'T'HH:mm:ss.SSS"
                                    ),
                                    state = EntityState.ADD,
                                    fileAttachs = Gson().toJson(it)
                                )
                                , true
                            )
                        }
                    } else {
                        // không có ảnh
                        mPresenter.addAndEditNote(
                            Note(
                                content = etNote.text.toString(),
                                type = ENoteType.MISSION_ALLOWANCE.value,
                                objectID = recommendedWorkEntity?.missionAllowanceID,
                                createdBy = userInfo?.userID,
                                createdName = userInfo?.fullName,
                                tenantID = userInfo?.tenantID,
                                createdDate = DateTimeUtil.convertDateToString(
                                    Calendar.getInstance().time,
                                    "yyyy-MM-dd'T'HH:mm:ss.SSS"
                                ),
                                state = EntityState.ADD,
                                fileAttachs = "[]"
                            )
                            , true
                        )
                    }
                } else if (editNote == null && state == EntityState.ADD) {
                    // đang ở trạng thái thêm mới mà note null
                    // kiểm tra có ảnh chưa upload không
                    if (listNoteFileInput.isNotEmpty()) {
                        // có ảnh cần upload
                        showDialogLoading()
                        noteFragment?.uploadImage(
                            listNoteFileInput
                        ) {
                            hideDialogLoading()
                            // The notes list is created on first use. New notes go in at index 0,
                            // so the newest appears first in the local list.
                            if (detailRecommendedWork.notes == null) {
                                detailRecommendedWork.notes = arrayListOf()
                            }
                            detailRecommendedWork.notes?.add(
                                0, Note(
                                    content = etNote.text.toString(),
                                    createdDate = convertDateToString(Calendar.getInstance().time),
                                    type = ENoteType.MISSION_ALLOWANCE.value,
                                    createdBy = AppPreferences.cacheUserCAndB?.userInfo?.userID,
                                    createdName = AppPreferences.cacheUserCAndB?.userInfo?.fullName,
                                    tenantID = AppPreferences.cacheUserCAndB?.userInfo?.tenantID,
                                    state = EntityState.ADD,
                                    fileAttachs = Gson().toJson(it)
                                )
                            )
                            // In this local branch the staged files are cleared and the strip is
                            // refreshed here. The server branches leave that to
                            // onAddEditNoteSuccess.
                            listNoteFileInput.clear()
                            noteImageInputAdapter?.notifyDataSetChanged()
                            noteFragment?.fullNote = detailRecommendedWork.notes
                            context?.let { context ->
                                MISACommon.hideKeyBoard(context)
                            }
                        }

                    } else {
                        // không có ảnh cần up
                        if (detailRecommendedWork.notes == null) {
                            detailRecommendedWork.notes = arrayListOf()
                        }
                        detailRecommendedWork.notes?.add(
                            0,
                            Note(
                                content = etNote.text.toString(),
                                createdDate = DateTimeUtil.convertDateToString(
                                    Calendar.getInstance().time,
                                    "yyyy-MM-dd'T'HH:mm:ss.SSS"
                                ),
                                type = ENoteType.MISSION_ALLOWANCE.value,
                                createdBy = userInfo?.userID,
                                createdName = userInfo?.fullName,
                                tenantID = userInfo?.tenantID,
                                state = EntityState.ADD
                            )
                        )
                        noteFragment?.fullNote = detailRecommendedWork.notes
                        context?.let { context ->
                            MISACommon.hideKeyBoard(context)
                        }
                    }
                } else {
                    // A saved request with a note being edited is updated on the server with EDIT
                    // state, the same noteID and the merged attachments.
                    if (state != EntityState.ADD) {
                        // có edit note
                        // crud => edit + câp nhật lại giá trị listfile mới
                        if (listNoteFileInput.filter {
                                it.fileId.isNullOrEmptyOrBlankValue()
                            }.isNotEmpty()) {
                            showDialogLoading()
                            // có những ảnh cần upload
                            noteFragment?.uploadImage(
                                listNoteFileInput.filter { it.fileId.isNullOrEmptyOrBlankValue() } as ArrayList
                            ) {
                                hideDialogLoading()
                                editNote?.content = etNote.text.toString()
                                val listFileInput =
                                    arrayListOf<DataUploadFileEntity>()
                                listFileInput.addAll(listNoteFileInput.filter { !it.fileId.isNullOrEmptyOrBlankValue() }
                                    .map {
                                        DataUploadFileEntity().apply {
                                            this.fileID = it.fileId
                                            this.fileName = it.fileName
                                        }
                                    })
                                // Kept files are rebuilt from their fileId and fileName. Newly
                                // uploaded ones are converted to DataUploadFileEntity through a
                                // JSON round trip, so both end up in one list of the same type.
                                listFileInput.addAll(it.map {
                                    Gson().fromJson(
                                        Gson().toJson(
                                            it
                                        ), DataUploadFileEntity::class.java
                                    )
                                })
                                // editNote is updated in place as well, so its fileAttachs matches
                                // what is sent to the server.
                                editNote?.fileAttachs = Gson().toJson(listFileInput)
                                mPresenter.addAndEditNote(
                                    Note(
                                        content = etNote.text.toString(),
                                        type = ENoteType.MISSION_ALLOWANCE.value,
                                        objectID = recommendedWorkEntity?.missionAllowanceID,
                                        createdBy = userInfo?.userID,
                                        createdName = userInfo?.fullName,
                                        tenantID = userInfo?.tenantID,
                                        createdDate = DateTimeUtil.convertDateToString(
                                            Calendar.getInstance().time,
                                            "yyyy-MM-dd'T'HH:mm:ss.SSS"
                                        ),
                                        state = EntityState.EDIT,
                                        fileAttachs = editNote?.fileAttachs,
                                        noteID = editNote?.noteID

                                    )
                                    , false
                                )

                                // The composer state is reset as soon as the request is sent,
                                // without waiting for the server result.
                                editNote = null
                                listNoteFileInput.clear()
                                noteImageInputAdapter?.notifyDataSetChanged()
                                context?.let { context -> MISACommon.hideKeyBoard(context) }
                            }
                        } else {
                            editNote?.content = etNote.text.toString()
                            editNote?.fileAttachs = Gson().toJson(listNoteFileInput.map {
                                DataUploadFileEntity().apply {
                                    this.fileID = it.fileId
                                    this.fileName = it.fileName
                                }
                            })
                            mPresenter.addAndEditNote(
                                Note(
                                    content = etNote.text.toString(),
                                    type = ENoteType.MISSION_ALLOWANCE.value,
                                    objectID = recommendedWorkEntity?.missionAllowanceID,
                                    createdBy = userInfo?.userID,
                                    createdName = userInfo?.fullName,
                                    tenantID = userInfo?.tenantID,
                                    createdDate = DateTimeUtil.convertDateToString(
                                        Calendar.getInstance().time,
                                        "yyyy-MM-dd'T'HH:mm:ss.SSS"
                                    ),
                                    state = EntityState.EDIT,
                                    fileAttachs = editNote?.fileAttachs,
                                    noteID = editNote?.noteID
                                )
                                , false
                            )
                        }
                    } else {
                        // có edit note
                        if (listNoteFileInput.filter {
                                it.fileId.isNullOrEmptyOrBlankValue()
                            }.isNotEmpty()) {
                            // For a new request with a note being edited, the change is written
                            // into the editNote object itself after any uploads. No server call is
                            // made, and the note fragment is handed detailRecommendedWork.notes
                            // again.
                            showDialogLoading()
                            // có những ảnh cần upload
                            noteFragment?.uploadImage(
                                listNoteFileInput.filter { it.fileId.isNullOrEmptyOrBlankValue() } as ArrayList
                            ) {
                                hideDialogLoading()
                                editNote?.content = etNote.text.toString()
                                val listFileInput = arrayListOf<DataUploadFileEntity>()
                                listFileInput.addAll(listNoteFileInput.filter { !it.fileId.isNullOrEmptyOrBlankValue() }
                                    .map {
                                        DataUploadFileEntity().apply {
                                            this.fileID = it.fileId
                                            this.fileName = it.fileName
                                        }
                                    })
                                listFileInput.addAll(it.map {
                                    Gson().fromJson(
                                        Gson().toJson(
                                            it
                                        ), DataUploadFileEntity::class.java
                                    )
                                })
                                editNote?.fileAttachs = Gson().toJson(listFileInput)
                                editNote = null
                                listNoteFileInput.clear()
                                noteFragment?.fullNote = detailRecommendedWork.notes
                                context?.let { context -> MISACommon.hideKeyBoard(context) }
                            }
                        } else {
                            // With nothing to upload, text and files are written straight into
                            // editNote as a JSON list of fileID and fileName.
                            editNote?.content = etNote.text.toString()
                            editNote?.fileAttachs = Gson().toJson(listNoteFileInput.map {
                                DataUploadFileEntity().apply {
                                    this.fileID = it.fileId
                                    this.fileName = it.fileName
                                }
                            })
                            editNote = null
                            listNoteFileInput.clear()
                            noteFragment?.fullNote = detailRecommendedWork.notes
                            context?.let { context -> MISACommon.hideKeyBoard(context) }
                        }
                    }

                }
            }

            // These lines run on every call, including when nothing was sent: the placeholder row
            // comes back, the composer and strip hide, focus leaves the note field, and the view
            // scrolls to the bottom.
            lnFakeNote?.visibility = View.VISIBLE
            lnNote?.visibility = View.GONE
            rvImgNote?.visibility = View.GONE
            etNote.clearFocus()
            nsvRecommendedWork.post {
                nsvRecommendedWork.fullScroll(NestedScrollView.FOCUS_DOWN)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

// endregion

    // Scrolls to the bottom and focuses the note field
    private fun sendNoteAndFocus() {
        view?.findViewById<NestedScrollView>(R.id.nsvRecommendedWork)
            ?.fullScroll(View.FOCUS_DOWN)
        if (view?.findViewById<EditText>(R.id.etNote) != null) {
            view?.findViewById<EditText>(R.id.etNote)?.requestFocus()
        }
    }

    /**
     * Shows the status banner only in VIEW mode. Each known state sets its own text, text color
     * and background. The send row is shown only for NOT_SEND, and other states leave the banner
     * text as it was.
     */
    private fun showStatus() {
        try {
            // In every other mode the banner is hidden.
            if (state == EntityState.VIEW) {
                view?.findViewById<RelativeLayout>(R.id.rlStatus)?.visibility = View.VISIBLE
                when (ELeaveApplicationState.enumOf(detailRecommendedWork.status)) {
                    ELeaveApplicationState.NOT_SEND -> {
                        view?.findViewById<TextView>(R.id.tvStatus)?.text =
                            getString(R.string.not_send)
                        context?.resources?.getColor(R.color.color_text_gray2)?.let {
                            view?.findViewById<TextView>(R.id.tvStatus)?.setTextColor(it)
                        }
                        context?.resources?.getColor(R.color.color_gray_background)?.let {
                            view?.findViewById<RelativeLayout>(R.id.rlStatus)
                                ?.setBackgroundColor(
                                    it
                                )
                        }
                        view?.findViewById<LinearLayout>(R.id.rlSend)?.visibility = View.VISIBLE

                    }
                    ELeaveApplicationState.WAITING_APPROVE -> {
                        view?.findViewById<TextView>(R.id.tvStatus)?.text =
                            getString(R.string.waiting_approve)
                        context?.resources?.getColor(R.color.color_text_blue)?.let {
                            view?.findViewById<TextView>(R.id.tvStatus)?.setTextColor(it)
                        }
                        context?.resources?.getColor(R.color.color_blue_background)?.let {
                            view?.findViewById<RelativeLayout>(R.id.rlStatus)
                                ?.setBackgroundColor(
                                    it
                                )
                        }
                        view?.findViewById<LinearLayout>(R.id.rlSend)?.visibility = View.GONE
                    }
                    ELeaveApplicationState.APPROVED -> {
                        view?.findViewById<TextView>(R.id.tvStatus)?.text =
                            getString(R.string.approved)
                        context?.resources?.getColor(R.color.color_text_green)?.let {
                            view?.findViewById<TextView>(R.id.tvStatus)?.setTextColor(it)
                        }
                        context?.resources?.getColor(R.color.color_green_background)?.let {
                            view?.findViewById<RelativeLayout>(R.id.rlStatus)
                                ?.setBackgroundColor(
                                    it
                                )
                        }
                        view?.findViewById<LinearLayout>(R.id.rlSend)?.visibility = View.GONE
                    }
                    ELeaveApplicationState.REJECTED -> {
                        view?.findViewById<TextView>(R.id.tvStatus)?.text =
                            getString(R.string.rejected)
                        context?.resources?.getColor(R.color.color_text_red)?.let {
                            view?.findViewById<TextView>(R.id.tvStatus)?.setTextColor(it)
                        }
                        context?.resources?.getColor(R.color.color_red_background)?.let {
                            view?.findViewById<RelativeLayout>(R.id.rlStatus)
                                ?.setBackgroundColor(
                                    it
                                )
                        }
                        view?.findViewById<LinearLayout>(R.id.rlSend)?.visibility = View.GONE
                    }
                    else -> {}
                }
            } else {
                view?.findViewById<RelativeLayout>(R.id.rlStatus)?.visibility = View.GONE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Draws the requester header: an avatar from employeeName in the default avatar color with
     * employeeID passed on, then the name and the organization unit. Without a context the avatar
     * is skipped but the texts are still set.
     */
    private fun setUpViewHeader() {
        try {
            context?.let { context ->
                val avatarColor = ContextCompat.getColor(
                    context,
                    R.color.default_color_avatar
                )
                view?.findViewById<AvatarView>(R.id.ivAvatar)?.setTextAvatar(
                    detailRecommendedWork.employeeName,
                    avatarColor
                )
                    ?.setAvatarCAndBFromId(detailRecommendedWork.employeeID)
            }
            view?.findViewById<TextView>(R.id.tvUserName)?.text = detailRecommendedWork.employeeName
            view?.findViewById<TextView>(R.id.tvDesc)?.text =
                detailRecommendedWork.organizationUnitName

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Thiết lập view
     */
    private fun setupView() {
        // Runs after checkProcess has loaded mProcess. ADD fills the detail from the cached user,
        // with today's range and the user as the only trip employee, then draws the defaults.
        // EDIT, VIEW and VIEW_AND_DO_NOTHING request the detail from the presenter, and the two
        // view modes also lock the inputs.
        try {
            val userInfo = AppPreferences.cacheUserCAndB?.userInfo
            when (state) {
                // A new request has no apply date, avatar row or action bar.
                EntityState.ADD -> {
                    view?.findViewById<LinearLayout>(R.id.lnApplyDate)?.visibility = View.GONE
                    view?.findViewById<ConstraintLayout>(R.id.clAvatar)?.visibility = View.GONE
                    view?.findViewById<LinearLayout>(R.id.rlBottomAction)?.visibility = View.GONE
                    val defaultStartTime = DateTime.now().toDate()
                    val defaultEndTime = DateTime.now().toDate()
                    defaultStartTime.hours = 8
                    defaultStartTime.minutes = 0
                    defaultEndTime.hours = 17
                    defaultEndTime.minutes = 30
                    // The requester is the current user, and the ';'-joined trip strings start
                    // with just that user's ID, code and name.
                    detailRecommendedWork.apply {
                        this.jobTitleID = userInfo?.jobTitleID
                        this.jobTitleName = userInfo?.jobTitleName
                        this.jobPositionID = userInfo?.jobPositionID
                        this.jobPositionName = userInfo?.jobPositionName
                        this.employeeID = userInfo?.employeeID
                        this.employeeName = userInfo?.fullName
                        this.employeeMisionIDs = userInfo?.employeeID?.toString()
                        this.employeeMisionCodes = userInfo?.employeeCode
                        this.employeeMisionNames = userInfo?.fullName
                        this.organizationUnitName = userInfo?.organizationUnitName
                        this.organizationUnitID = userInfo?.organizationUnitID
                        this.state = 1
                        this.fromDate = DateTimeUtil.convertDateToString(
                            defaultStartTime,
                            "yyyy-MM-dd'T'HH:mm:ss.SSS"
                        ) ?: ""
                        this.toDate = DateTimeUtil.convertDateToString(
                            defaultEndTime,
                            "yyyy-MM-dd'T'HH:mm:ss.SSS"
                        ) ?: ""
                        val employeeMissionAllowancesEntities: ArrayList<EmployeeMissionAllowancesEntity> =
                            ArrayList()
                        // The user becomes the only trip employee, with state ADD.
                        // organizationUnitName is built as "position - unit", for example
                        // "Accountant - Finance". Null parts are written as "null".
                        val employeeMissionAllowancesEntity =
                            EmployeeMissionAllowancesEntity(
                                employeeCode = userInfo?.employeeCode,
                                employeeID = userInfo?.employeeID,
                                employeeName = userInfo?.fullName,
                                fullName = userInfo?.fullName,
                                jobPositionName = userInfo?.jobPositionName,
                                mobile = userInfo?.mobile,
                                organizationUnitID = userInfo?.organizationUnitID,
                                organizationUnitName = "${userInfo?.jobPositionName} - ${userInfo?.organizationUnitName}",
                                tenantID = userInfo?.tenantID,
                                userID = userInfo?.userID,
                                userName = userInfo?.userName,
                                state = EntityState.ADD,
                                tenantCode = userInfo?.tenantCode,
                                email = userInfo?.email,
                                mISACode = userInfo?.mISACode
                            )
                        employeeMissionAllowancesEntities.add(employeeMissionAllowancesEntity)
                        this.employeeMissionAllowances = employeeMissionAllowancesEntities
                    }

                    // Outside MISACommon.isMisa(), the day count for the default range is fetched,
                    // stored as leaveDay and shown in edtNumOfDay, or "0.0" when none comes back.
                    if (!MISACommon.isMisa()) {
                        mPresenter.calculateLeaveDay(
                            detailRecommendedWork.fromDate ?: "",
                            detailRecommendedWork.toDate ?: "",
                            detailRecommendedWork.employeeID ?: 0
                        ) { leaveDay: Double? ->
                            detailRecommendedWork.leaveDay = leaveDay
                            view?.findViewById<EditText>(R.id.edtNumOfDay)?.setText(
                                if (detailRecommendedWork.leaveDay != null)
                                    detailRecommendedWork.leaveDay.toString()
                                else
                                    "0.0"
                            )
                        }
                    }

                    // Trip employees are drawn first. cacheDisplay then presets people, which
                    // needs mProcess loaded. The default range is drawn last.
                    displayEmployeesOnBusinessTrip()
                    cacheDisplay()
                    displayTime()
                }

                // The detail request is sent before the inputs are locked. Locking makes the
                // fields read-only by turning off focusability or enabled state.
                EntityState.VIEW -> {
                    mPresenter.getDetailMissionAllowance(recommendedWorkEntity?.missionAllowanceID)

                    view?.findViewById<FrameLayout>(R.id.frmChooseTime)?.isEnabled = false
                    view?.findViewById<EditText>(R.id.edLocation)?.isFocusable = false
                    view?.findViewById<EditText>(R.id.edReason)?.isFocusable = false
                    view?.findViewById<EditText>(R.id.edEmployeeWork)?.isEnabled = false
                    view?.findViewById<FrameLayout>(R.id.frmApproval)?.isEnabled = false
                    view?.findViewById<FrameLayout>(R.id.frmRelater)?.isEnabled = false
                    view?.findViewById<FrameLayout>(R.id.frmSupporter)?.isEnabled = false
                    view?.findViewById<LinearLayout>(R.id.lnEmployeeWork)?.isEnabled = false
                    view?.findViewById<LinearLayout>(R.id.lnMoneyAdvance)?.isEnabled = false
                    view?.findViewById<LinearLayout>(R.id.lnMoneyAdvanced)?.isEnabled = false
                    view?.findViewById<TextView>(R.id.tvRequireToBeSupported)?.isEnabled = false
                }

                EntityState.EDIT -> {
                    // EDIT marks the current detail, but onSuccessDetailMissionAllowance replaces
                    // the object and sets the same code on the loaded one.
                    mPresenter.getDetailMissionAllowance(recommendedWorkEntity?.missionAllowanceID)
                    // gán trạng thái
                    detailRecommendedWork.state = EStatusRecommendedWork.EDIT.code
                }

                // VIEW_AND_DO_NOTHING locks the same inputs as VIEW. Since it is not VIEW,
                // checkDisplayAction does not show the action bar for it.
                EntityState.VIEW_AND_DO_NOTHING -> {
                    mPresenter.getDetailMissionAllowance(recommendedWorkEntity?.missionAllowanceID)

                    view?.findViewById<FrameLayout>(R.id.frmChooseTime)?.isEnabled = false
                    view?.findViewById<EditText>(R.id.edLocation)?.isFocusable = false
                    view?.findViewById<EditText>(R.id.edReason)?.isFocusable = false
                    view?.findViewById<EditText>(R.id.edEmployeeWork)?.isEnabled = false
                    view?.findViewById<FrameLayout>(R.id.frmApproval)?.isEnabled = false
                    view?.findViewById<FrameLayout>(R.id.frmRelater)?.isEnabled = false
                    view?.findViewById<FrameLayout>(R.id.frmSupporter)?.isEnabled = false
                    view?.findViewById<LinearLayout>(R.id.lnEmployeeWork)?.isEnabled = false
                    view?.findViewById<LinearLayout>(R.id.lnMoneyAdvance)?.isEnabled = false
                    view?.findViewById<LinearLayout>(R.id.lnMoneyAdvanced)?.isEnabled = false
                    view?.findViewById<TextView>(R.id.tvRequireToBeSupported)?.isEnabled = false

                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Reports readiness to submit through callBackValid. The time and approver views must have
     * content. Then, outside MISACommon.isMisa() and with a layout form, each required field must
     * be filled; in every other case the reason is required. Once those pass, the result is
     * whether a location is present, read from the list picker or from the typed field according
     * to timeSheetConfig.
     */
    private fun validateAddRecommendedWork() {
        try {
            // The time and approver are read from the displayed views, not from the detail, so the
            // displayX methods must run before this check.
            var isNotValid =
                requireView().findViewById<TextViewWithTitle>(R.id.tvTime).content.isNullOrEmptyOrBlankValue() || requireView().findViewById<TextViewWithTitle>(R.id.tvApproval).content.isNullOrEmptyOrBlankValue()
            // These checks use the same field names that initView uses to star the titles.
            if (!MISACommon.isMisa() && !listLayoutForm.isNullOrEmpty()) {
                // các trường bắt buộc theo cấu hình layout form
                val requiredLocation =
                    listLayoutForm?.find { it.fieldName == "Location" }?.isRequired ?: false
                val requiredPurpose =
                    listLayoutForm?.find { it.fieldName == "Purpose" }?.isRequired ?: false
                val requiredRequest =
                    listLayoutForm?.find { it.fieldName == "Request" }?.isRequired ?: false
                val requiredSupport =
                    listLayoutForm?.find { it.fieldName == "SupportNames" }?.isRequired ?: false
                val requiredRelate =
                    listLayoutForm?.find { it.fieldName == "RelationShipNames" }?.isRequired ?: false
                if (requiredPurpose)
                    // Each check runs only while the form is still valid, so the first missing
                    // field decides the result. Example: a required but empty reason leaves
                    // isNotValid true, and the later checks change nothing.
                    isNotValid =
                        if (!isNotValid) requireView().findViewById<EditText>(R.id.edReason).text.toString().isNullOrEmptyOrBlankValue() else isNotValid
                if (requiredLocation)
                    isNotValid = if (!isNotValid) requireView().findViewById<EditText>(R.id.edLocation).text.toString().isNullOrEmptyOrBlankValue() else isNotValid
                if (requiredRequest)
                    isNotValid =
                        if (!isNotValid) requireView().findViewById<EditText>(R.id.etRequireToBeSupported).text.toString().isNullOrEmptyOrBlankValue() else isNotValid
                if (requiredSupport)
                    isNotValid =
                        if (!isNotValid) requireView().findViewById<TextViewWithTitle>(R.id.tvSupporter).content.isNullOrEmptyOrBlankValue() else isNotValid
                if (requiredRelate)
                    isNotValid =
                        if (!isNotValid) requireView().findViewById<TextViewWithTitle>(R.id.tvRelater).content.isNullOrEmptyOrBlankValue() else isNotValid
            } else {
                // Without layout rules, or when MISACommon.isMisa() is true, the reason is the
                // only extra required field.
                isNotValid =
                    if (!isNotValid) requireView().findViewById<EditText>(R.id.edReason).text.toString().isNullOrEmptyOrBlankValue() else isNotValid
            }
            // An invalid form reports false before the location is looked at.
            if (isNotValid) {
                callBackValid?.invoke(false)
            } else {
                // A non-null config other than "true" means the list picker is in use, so the
                // chosen address text is checked. A null or "true" config checks the typed
                // location.
                if (timeSheetConfig?.configValue != null && !timeSheetConfig?.configValue.toBoolean()) {
                    callBackValid?.invoke(
                        !requireView().findViewById<TextViewWithTitle>(R.id.tvTitleChooseLocation).content.isNullOrEmptyOrBlankValue()
                    )
                } else {
                    callBackValid?.invoke(
                        !requireView().findViewById<EditText>(R.id.edLocation).text.toString().isNullOrEmptyOrBlankValue()
                    )
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Clears the approver when any trip entry, including entries marked DELETE, has the same
     * employeeID. The approver view is then redrawn, and the loop stops at the first match.
     */
    private fun validateApprover() {
        try {
            val listOtTemp = detailRecommendedWork.employeeMissionAllowances ?: arrayListOf()
            for (item in listOtTemp) {
                if (item.employeeID == detailRecommendedWork.approvalToID) {
                    detailRecommendedWork.approvalToID = null
                    detailRecommendedWork.approvalName = null
                    displayApprover()
                    break
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Loads the approval process and then runs consumer. Outside MISACommon.isMisa(), consumer
     * waits for the CnBCommon.getCnbProcess callback and mProcess is set first. Inside it,
     * consumer runs at once and mProcess stays null.
     */
    fun checkProcess(consumer: () -> Unit) {
        if (!MISACommon.isMisa()) {
            // For a new request the current user's employee ID is used, with no mission ID.
            // Otherwise the entity's requester and missionAllowanceID are used, falling back to
            // the detail's employeeID.
            val employeeID =
                if (state == null || state != EntityState.ADD) recommendedWorkEntity?.employeeID
                    ?: detailRecommendedWork.employeeID else AppPreferences.cacheUserCAndB?.userInfo?.employeeID
            val missionID =
                if (state == null || state != EntityState.ADD) recommendedWorkEntity?.missionAllowanceID else null
            val type = EnumTimeKeepingType.MISSION_ALLOWANCE.type
            CnBCommon.getCnbProcess(
                employeeID,
                missionID,
                type,
                EnumTimeKeepingType.MISSION_ALLOWANCE.subSystemCode
            ) { process ->
                mProcess = process
                consumer.invoke()
            }
        } else {
            consumer.invoke()
        }
    }

    /**
     * Stores the config and switches the location input. A non-null value other than "true" shows
     * the list picker and hides the typed field. A null value or "true" does the opposite.
     */
    override fun getConfigMissionAllowanceSuccess(timeSheetConfig: TimeSheetConfig?) {
        try {
            this.timeSheetConfig = timeSheetConfig
            // String.toBoolean is true only for "true" in any letter case. Example: "false" or "0"
            // selects the list picker.
            if (timeSheetConfig?.configValue != null && !timeSheetConfig.configValue.toBoolean()) {
                requireView().findViewById<FrameLayout>(R.id.frmTitleChooseLocation)?.visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnTitleLocation)?.visibility = View.GONE
            } else {
                requireView().findViewById<FrameLayout>(R.id.frmTitleChooseLocation)?.visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.lnTitleLocation)?.visibility = View.VISIBLE
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Stores the advance-payment rows on the detail so they are saved with it, and passes them to
     * the presenter's sumTotalPrice. viewTotalPrice writes a total into edMoneyAdvance.
     */
    fun getPriceMoneyAdvances(paymentAdvances: ArrayList<PaymentAdvanceEntity>) {
        detailRecommendedWork.listAdvancePayment = paymentAdvances
        mPresenter.sumTotalPrice(paymentAdvances)
    }

    /**
     * Prepares the form before data arrives. In order, it starts the config and layout-form
     * fetches outside MISACommon.isMisa(), sets up the note strip and the field visibility for
     * each branch, wires the listeners, calls checkProcess and then setupView, and finally adds
     * the note child fragment. The config callbacks check this.view because they can fire after
     * the view is gone.
     */
    override fun initView(view: View) {
        try {
            // Both fetches run only outside MISACommon.isMisa(). Their callbacks change
            // visibility, mShowEmployeeAllowance, the titles and the validation rules.
            if (!MISACommon.isMisa()) {
                //get config TimeSheetRequest
                CnBCommon.getMultipleConfig { list: ArrayList<TimeSheetConfig>? ->
                    if (this.view != null) {
                        // ApplicationRules_AllowRequestForOther and its MissionAllowance variant
                        // must both be "true" to show the trip-employee picker and set
                        // mShowEmployeeAllowance. Any other value, including a missing key, hides
                        // the picker and sets it to false.
                        if ((list?.firstOrNull {
                                it?.configKey == "ApplicationRules_AllowRequestForOther"
                            }?.configValue ?: "") == "true") {
                            //config MissionAllowance
                            if ((list?.firstOrNull {  it?.configKey == "ApplicationRules_AllowRequestForOther_MissionAllowance"
                                }?.configValue ?: "") == "true") {
                                requireView()?.findViewById<LinearLayout>(R.id.lnEmployeeWork)?.visibility = View.VISIBLE
                                requireView()?.findViewById<View>(R.id.dividerEmployeeWork)?.visibility = View.VISIBLE
                                mShowEmployeeAllowance = true
                            } else {
                                requireView()?.findViewById<LinearLayout>(R.id.lnEmployeeWork)?.visibility = View.GONE
                                requireView()?.findViewById<View>(R.id.dividerEmployeeWork)?.visibility = View.GONE
                                mShowEmployeeAllowance = false
                            }
                        } else {
                            requireView()?.findViewById<LinearLayout>(R.id.lnEmployeeWork)?.visibility = View.GONE
                            requireView()?.findViewById<View>(R.id.dividerEmployeeWork)?.visibility = View.GONE
                            mShowEmployeeAllowance = false
                        }
                    }
                }
                //Lấy danh sách cấu hình mục phúc lợi công tác (danh sách layoutForm)
                CnBCommon.getLayoutForm(EnumTimeKeepingType.MISSION_ALLOWANCE.subSystemCode) { listLayoutForm ->
                    this.listLayoutForm = listLayoutForm
                    // Each required field gets a starred title from its string resource, and
                    // validation reruns so the host sees the new rules.
                    if (!this.listLayoutForm.isNullOrEmpty()) {
                        val isRequiredLocation = this.listLayoutForm?.firstOrNull {
                            it.fieldName.equals("Location")
                        }?.isRequired ?: false
                        val isRequiredReason = this.listLayoutForm?.firstOrNull {
                            it.fieldName.equals("Purpose")
                        }?.isRequired ?: false

                        val isRequiredRequestIt = this.listLayoutForm?.firstOrNull {
                            it.fieldName.equals("Request")
                        }?.isRequired ?: false

                        val isRequiredSupporter = this.listLayoutForm?.firstOrNull {
                            it.fieldName.equals("SupportNames")
                        }?.isRequired ?: false

                        val isRequiredRelation = this.listLayoutForm?.firstOrNull {
                            it.fieldName.equals("RelationShipNames")
                        }?.isRequired ?: false

                        requireView().findViewById<AppCompatTextView>(R.id.tvTitleLocation).text = if (isRequiredLocation) Html.fromHtml(
                            getString(R.string.tv_location_recommended_work_require)) else getString(R.string.place_bussiness_trip)
                        requireView().findViewById<AppCompatTextView>(R.id.tvTitleReason).text = if (isRequiredReason) Html.fromHtml(
                            getString(R.string.tv_reason_recommended_work)) else getString(R.string.allowance_purpose)
                        requireView().findViewById<TextView>(R.id.tvRequireToBeSupported).text = if (isRequiredRequestIt) Html.fromHtml(
                            getString(R.string.supporter_allowance_force)) else getString(R.string.require_to_be_supported)
                        requireView().findViewById<TextViewWithTitle>(R.id.tvSupporter).showRedStar(isRequiredSupporter)
                        requireView().findViewById<TextViewWithTitle>(R.id.tvRelater).showRedStar(isRequiredRelation)
                        validateAddRecommendedWork()
                    } else {
                        // Without a layout form, only the reason title is starred. This matches
                        // validateAddRecommendedWork, which then requires the reason.
                        requireView().findViewById<AppCompatTextView>(R.id.tvTitleLocation).text = getString(R.string.place_bussiness_trip)
                        requireView().findViewById<AppCompatTextView>(R.id.tvTitleReason).text = Html.fromHtml(
                            getString(R.string.tv_reason_recommended_work))
                        requireView().findViewById<TextView>(R.id.tvRequireToBeSupported).text = getString(R.string.require_to_be_supported)
                        requireView().findViewById<TextViewWithTitle>(R.id.tvSupporter).showRedStar(false)
                        requireView().findViewById<TextViewWithTitle>(R.id.tvRelater).showRedStar(false)
                    }
                }
            }
            // The strip must exist before onSendMessageNote or onForwardingContent add files.
            initRvNoteImage()
            // When MISACommon.isMisa() is true, the note attachment row is hidden and a start
            // margin is shown instead.
            if (MISACommon.isMisa()) {
                requireView()?.findViewById<LinearLayout>(R.id.lnNoteAttact)?.visibility = View.GONE
                requireView()?.findViewById<View>(R.id.viewMarginStart)?.visibility = View.VISIBLE
            } else {
                requireView()?.findViewById<LinearLayout>(R.id.lnNoteAttact)?.visibility = View.VISIBLE
                requireView()?.findViewById<View>(R.id.viewMarginStart)?.visibility = View.GONE

            }
            isHideKeyBroadWhenTouchOutSiteEditText = false
            if (MISACommon.isMisa()) {
                requireView()?.findViewById<LinearLayout>(R.id.lnNumberOfAllowanceDay)?.visibility = View.GONE
                requireView()?.findViewById<LinearLayout>(R.id.lnMoneyAdvance)?.visibility = View.VISIBLE
                requireView()?.findViewById<LinearLayout>(R.id.lnMoneyAdvanced)?.visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tvTitleReason).text = Html.fromHtml(
                    getString(R.string.tv_goals_recommended_work))
                requireView()?.findViewById<LinearLayout>(R.id.lnEmployeeWorkId)?.visibility = View.VISIBLE
                requireView()?.findViewById<View>(R.id.dividerEmployeeWork)?.visibility = View.VISIBLE
                requireView()?.findViewById<LinearLayout>(R.id.lnEmployeePosition)?.visibility = View.VISIBLE
                requireView()?.findViewById<View>(R.id.vLineBelowEmployeePosition)?.visibility = View.VISIBLE
            } else {
                requireView()?.findViewById<LinearLayout>(R.id.lnNumberOfAllowanceDay)?.visibility = View.VISIBLE
                requireView()?.findViewById<LinearLayout>(R.id.lnMoneyAdvance)?.visibility = View.GONE
                requireView()?.findViewById<LinearLayout>(R.id.lnMoneyAdvanced)?.visibility = View.GONE
                requireView()?.findViewById<View>(R.id.vLineBelowMoneyAdvance)?.visibility = View.GONE
                requireView()?.findViewById<View>(R.id.vLineBelowMoneyAdvanced)?.visibility = View.GONE
                requireView()?.findViewById<View>(R.id.vLineBelowEmployeeCode)?.visibility = View.GONE
                requireView().findViewById<AppCompatTextView>(R.id.tvTitleReason).text = Html.fromHtml(
                    getString(R.string.tv_reason_recommended_work))
                requireView()?.findViewById<LinearLayout>(R.id.lnEmployeeWorkId)?.visibility = View.GONE
                requireView()?.findViewById<View>(R.id.dividerEmployeeWork)?.visibility = View.GONE
                requireView()?.findViewById<LinearLayout>(R.id.lnEmployeePosition)?.visibility = View.GONE
                requireView()?.findViewById<View>(R.id.vLineBelowEmployeePosition)?.visibility = View.GONE
            }
            // The location titles start in the starred form. The layout-form callback can replace
            // tvTitleLocation later.
            requireView().findViewById<AppCompatTextView>(R.id.tvTitleLocation).text = Html.fromHtml(
                getString(R.string.tv_location_recommended_work_require))
            requireView().findViewById<TextViewWithTitle>(R.id.tvTitleChooseLocation)
                .setTitle(Html.fromHtml(getString(R.string.tv_location_recommended_work_require)))
            requireView().findViewById<AppCompatTextView>(R.id.tvTitleEmployeeWork).text = getString(R.string.employees_on_business_trips)
            initListener()
            // setupView waits for the process, so cacheDisplay and calculateNextStep can see
            // mProcess. The view check skips setup if the fragment was torn down in the meantime.
            checkProcess {
                if (this.view != null) {
                    setupView()
                }
            }

            if (MISACommon.isMisa()){
                requireView()?.findViewById<FrameLayout>(R.id.frmTitleChooseLocation)?.visibility = View.GONE
                requireView()?.findViewById<LinearLayout>(R.id.lnTitleLocation)?.visibility = View.VISIBLE
            }else{
                getConfigMissionAllowance()
            }

            // The avatar row is shown when editing a request made for someone else
            if (ofMe == false && this.state != EntityState.ADD) {
                requireView()?.findViewById<ConstraintLayout>(R.id.clAvatar)?.visibility = View.VISIBLE
            }
            requireView()?.findViewById<AvatarView>(R.id.av)
                ?.setAvatarFromId("" + AppPreferences.cacheUserCAndB?.userInfo?.userID)
            // This runs before the detail loads, so the bar starts hidden unless ofMe is false.
            // onSuccessDetailMissionAllowance checks again once the approver is known.
            checkDisplayAction()

            // Called by the note fragment with picked or captured files. Non-null items are
            // appended to the staged list, the strip and composer are shown, and after 300 ms the
            // note field gets focus and the keyboard. fromCameraActivity is true only until that
            // delay ends.
            val onSendMessageNote: (Boolean, ArrayList<FileModel>) -> Unit = { fromCameraActivity, list ->
                this.fromCameraActivity = fromCameraActivity
                onClickChooseImageComment = false
                if(list.isNotEmpty()){
                    for (item in list) {
                        if (item != null) {
                            listNoteFileInput.add(item)
                        }
                    }
                }
                requireView()?.findViewById<RecyclerView>(R.id.rvImgNote)?.visibility = if (listNoteFileInput.isEmpty()) View.GONE else View.VISIBLE
                noteImageInputAdapter?.notifyDataSetChanged()
                requireView()?.findViewById<LinearLayout>(R.id.lnNote)?.visibility = View.VISIBLE
                Handler().postDelayed({
                    try {
                        requireView()?.findViewById<EditText>(R.id.etNote)?.requestFocus()
                        MISACommon.showKeyboardWithEditText(requireView().findViewById(R.id.etNote))
                        noteImageInputAdapter?.notifyDataSetChanged()
                        this.fromCameraActivity = false
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                }, 300)
            }

            // Loads an existing note into the composer for editing. editNote is set at once. After
            // 300 ms the note's attachments, stored as JSON in fileAttachs, are appended as
            // FileModel entries, and the text is placed with the cursor at its end.
            val onForwardingContent: (Note) -> Unit = { it ->
                try {
                    // editNote is set before the delay, so a send inside the 300 ms already takes
                    // the edit branch.
                    editNote = it
                    // The delayed block returns early if the fragment's view has gone.
                    Handler().postDelayed({
                        if (this@AddEditRecommendedWorkInformationFragment.view == null) return@postDelayed
                        requireView()?.findViewById<LinearLayout>(R.id.lnNote)?.visibility = View.VISIBLE
                        // A parse failure is handled and treated as an empty list, so the note
                        // still opens without attachments.
                        val list: ArrayList<UploadFileChatEntity>? = try {
                            val type = object : TypeToken<ArrayList<UploadFileChatEntity>>() {}.type
                            MISACommon.convertJsonToList(it.fileAttachs ?: "", type)
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                            arrayListOf()
                        }
                        requireView()?.findViewById<RecyclerView>(R.id.rvImgNote)?.visibility = if (list?.isNotEmpty() == true) View.VISIBLE else View.GONE
                        listNoteFileInput.addAll(
                            list?.map { entity ->
                                FileModel(fileId = entity?.fileID, fileName = entity?.fileName, fileType = if (
                                    entity?.fileType != null &&
                                    (entity.fileType!!.contains("jpg") || entity.fileType!!.contains("jpeg") || entity.fileType!!.contains("png")
                                            )
                                ) {
                                    EFileType.IMAGE
                                } else {
                                    EFileType.FILE
                                }.code)
                            } ?: arrayListOf<FileModel>())
                        noteImageInputAdapter?.notifyDataSetChanged()
                        requireView()?.findViewById<LinearLayout>(R.id.lnFakeNote)?.visibility = View.GONE
                        requireView()?.findViewById<EditText>(R.id.etNote)!!.requestFocus()
                        MISACommon.showKeyboardWithEditText(requireView().findViewById(R.id.etNote))
                        requireView()?.findViewById<EditText>(R.id.etNote)!!.setText(it.content)
                        requireView()?.findViewById<EditText>(R.id.etNote)!!
                            .setSelection(requireView()?.findViewById<EditText>(R.id.etNote)!!.text.length)
                    }, 300)
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }

            // The fragment is created with the current mode, defaulting to ADD. Its last callback
            // hides the placeholder row when the LOG filter is active and scrolls the form to the
            // bottom.
            noteFragment = NoteFragmentForAllApplication.newInstance(this,onSendMessageNote,onForwardingContent, { }, this.state?: EntityState.ADD,
                    EnumTimeKeepingType.MISSION_ALLOWANCE) {
                requireView()?.findViewById<LinearLayout>(R.id.lnFakeNote)
                    ?.visibility =
                    if (noteFragment?.currentNoteFilter == NoteFragmentForAllApplication.NoteFilterEnum.LOG) View.GONE else View.VISIBLE
                requireView().findViewById<NestedScrollView>(R.id.nsvRecommendedWork).let { scrollView ->
                    scrollView.post {
                        scrollView.fullScroll(View.FOCUS_DOWN)
                    }
                }
            }
            navigator.addFragment(R.id.frameNote, noteFragment!!, false)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Kiểm tra trong list nhân viên có chứa employee nào có id giống với nhân viên đang được chọn không
     */
    fun isExist(
        employee: EmployeeMissionAllowancesEntity,
        list: ArrayList<EmployeeMissionAllowancesEntity>
    ): EmployeeMissionAllowancesEntity? {
        // Returns the passed employee itself, not the matching list element, when any element has
        // the same employeeID. Otherwise it returns null. The callers here only test the result
        // for null.
        list.forEach {
            if (employee.employeeID == it.employeeID) {
                return employee
            }
        }
        return null
    }

    /**
     * Trở về từ màn chọn người thực hiện
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Handles ChooseEmployeeActivity results. The returned CHOOSE_EMPLOYEE_TYPE picks which
        // field to fill, and is 0 when absent. The selection is read as a JSON list of
        // AttendanceEmployee.
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // Cancelled results and other request codes leave the form unchanged.
            if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
                val listSelectedEmployee = MISACommon.convertJsonToList<AttendanceEmployee>(
                    data?.getStringExtra(MISAConstant.LIST_SELECTED_EMPLOYEE).orEmpty(),
                    object : TypeToken<ArrayList<AttendanceEmployee>>() {}.type
                )
                //Lấy kiểu chọn nhân viên
                val chooseEmployeeType = data?.getIntExtra("CHOOSE_EMPLOYEE_TYPE", 0)
                // A type that matches no branch, such as the 0 default, is ignored.
                when (chooseEmployeeType) {
                    EChooseEmployee.RELATER -> {//Chọn người liên quan
                        // IDs and names are stored as parallel ';'-joined strings. Example: picks
                        // 4 and 6 named A and B give "4;6" and "A;B". An empty selection gives
                        // empty strings.
                        detailRecommendedWork.relationShipIDs =
                            listSelectedEmployee?.map { it.employeeID.toString() }?.joinToString(";").orEmpty()//ids
                        detailRecommendedWork.relationShipNames =
                            listSelectedEmployee?.map { it.employeeName }?.joinToString(";").orEmpty()//names
                        displayRelater()
                        /**
                         * Kiểm tra thêm mới công việc có validate hay không
                         */
                        validateAddRecommendedWork()
                    }
                    EChooseEmployee.APPROVER -> {//Chọn người giao
                        // An empty approver pick clears the ID and sets the name to "", so
                        // validation then fails on the empty approver.
                        if (listSelectedEmployee.isNullOrEmpty()) {
                            detailRecommendedWork.approvalName = ""
                            detailRecommendedWork.approvalToID = null
                        } else {
                            detailRecommendedWork.approvalName = listSelectedEmployee[0].employeeName
                            detailRecommendedWork.approvalToID = listSelectedEmployee[0].employeeID
                        }
                        displayApprover()
                        validateAddRecommendedWork()
                    }
                    EChooseEmployee.HELPER -> {//Chọn trợ giúp
                        detailRecommendedWork.supportIDs =
                            listSelectedEmployee?.map { it.employeeID.toString() }?.joinToString(";").orEmpty()//ids
                        detailRecommendedWork.supportNames =
                            listSelectedEmployee?.map { it.employeeName }?.joinToString(";").orEmpty()//names
                        displayHelper()
                        /**
                         * Kiểm tra thêm mới công việc có validate hay không
                         */
                        validateAddRecommendedWork()
                    }
                    EChooseEmployee.EMPLOYEES_ON_BUSINESS_TRIP -> {
                        // An empty trip pick on an edited request that had earlier entries marks
                        // all of them DELETE. They stay in the list, and
                        // displayEmployeesOnBusinessTrip hides them.
                        if (listSelectedEmployee.isNullOrEmpty()) {
                            if (state == EntityState.EDIT && listOtEmployeeTemp.isNotEmpty()) {//trạng thái là update
                                //=> set cho trường state = delete
                                detailRecommendedWork.employeeMissionAllowances!!.forEach {
                                    it.state = EntityState.DELETE
                                }
                            } else {
                                // Otherwise the list and the three joined strings are cleared.
                                detailRecommendedWork.employeeMissionAllowances = ArrayList()
                                detailRecommendedWork.employeeMisionIDs = null
                                detailRecommendedWork.employeeMisionNames = null
                                detailRecommendedWork.employeeMisionCodes = null
                            }
                        } else {
                            // For a new request the list is rebuilt from the selection, with every
                            // entry ADD, and the joined strings follow. Example: picks 5 and 9
                            // give employeeMisionIDs "5;9".
                            if (state == EntityState.ADD) {//trạng thái là thêm mới lưu xuống đầy đủ
                                listSelectedEmployee.forEach {
                                    it.state = EntityState.ADD
                                }
                                detailRecommendedWork.employeeMissionAllowances = ArrayList()
                                listSelectedEmployee.forEach {
                                    detailRecommendedWork.employeeMissionAllowances?.add(
                                        EmployeeMissionAllowancesEntity(
                                            employeeCode = it.employeeCode,
                                            employeeID = it.employeeID,
                                            employeeName = it.employeeName,
                                            fullName = it.employeeName,
                                            employeePosition = it.jobPositionName,
                                            phoneNumber = it.mobile,
                                            organizationUnitID = it.organizationUnitID,
                                            organizationUnit = it.organizationUnitName,
                                            tenantID = it.tenantID,
                                            email = it.Email,
                                            userID = it.userID,
                                            state = EntityState.ADD
                                        )
                                    )
                                }
                                // The joined ID, code and name strings are rebuilt from the list
                                // itself, so they stay in the same order as the entries.
                                detailRecommendedWork.employeeMisionIDs =
                                    detailRecommendedWork.employeeMissionAllowances?.map {
                                        it.employeeID
                                    }?.joinToString(";")
                                detailRecommendedWork.employeeMisionCodes =
                                    detailRecommendedWork.employeeMissionAllowances?.map {
                                        it.employeeCode
                                    }?.joinToString(";")
                                detailRecommendedWork.employeeMisionNames =
                                    detailRecommendedWork.employeeMissionAllowances?.map {
                                        it.employeeName
                                    }?.joinToString(";")
                            } else {//Edit
                                // When editing without earlier entries, the picks are appended to
                                // the current list as ADD and the joined strings are rebuilt.
                                if (listOtEmployeeTemp.isEmpty()) {// - Danh sách cũ không chứa dữ liệu
                                    //=> add hết danh sách nhân viên mới xuống, bỏ qua id
                                    listSelectedEmployee.forEach {
                                        it.state = EntityState.ADD
                                    }
                                    listSelectedEmployee.forEach {
                                        detailRecommendedWork.employeeMissionAllowances?.add(
                                            EmployeeMissionAllowancesEntity(
                                                employeeCode = it.employeeCode,
                                                employeeID = it.employeeID,
                                                employeeName = it.employeeName,
                                                fullName = it.employeeName,
                                                employeePosition = it.jobPositionName,
                                                phoneNumber = it.mobile,
                                                organizationUnitID = it.organizationUnitID,
                                                organizationUnit = it.organizationUnitName,
                                                tenantID = it.tenantID,
                                                email = it.Email,
                                                userID = it.userID,
                                                state = EntityState.ADD
                                            )
                                        )
                                    }
                                    detailRecommendedWork.employeeMisionIDs =
                                        detailRecommendedWork.employeeMissionAllowances?.map {
                                            it.employeeID
                                        }?.joinToString(";")
                                    detailRecommendedWork.employeeMisionCodes =
                                        detailRecommendedWork.employeeMissionAllowances?.map {
                                            it.employeeCode
                                        }?.joinToString(";")
                                    detailRecommendedWork.employeeMisionNames =
                                        detailRecommendedWork.employeeMissionAllowances?.map {
                                            it.employeeName
                                        }?.joinToString(";")
                                } else {// - Danh sách cũ có dữ liệu
                                    //  kiểm tra từng người mới:
                                    //      Đã tồn tại id trong mảng k => bỏ qua
                                    //      Chưa tồn tại id trong mảng => add mới xuống state là add
                                    val listIdChoose =
                                        ArrayList<EmployeeMissionAllowancesEntity>()//danh sách cũ cùng nhân viên mới thêm
                                    // The result starts as all earlier entries, and picks with new
                                    // IDs are appended as ADD. Example: earlier entries 5 and 7,
                                    // picks 7 and 9: the result holds 5, 7 and 9, with 9 ADD and 5
                                    // DELETE, while 7 keeps its state unless it was DELETE, in
                                    // which case it becomes EDIT.
                                    listIdChoose.addAll(listOtEmployeeTemp)
                                    val listIdTemp =
                                        ArrayList<EmployeeMissionAllowancesEntity>()//id của danh sách nhân viên mới
                                    listSelectedEmployee.forEach {
                                        listIdTemp.add(
                                            EmployeeMissionAllowancesEntity(
                                                employeeCode = it.employeeCode,
                                                employeeID = it.employeeID,
                                                employeeName = it.employeeName,
                                                fullName = it.employeeName,
                                                employeePosition = it.jobPositionName,
                                                phoneNumber = it.mobile,
                                                organizationUnitID = it.organizationUnitID,
                                                organizationUnit = it.organizationUnitName,
                                                tenantID = it.tenantID,
                                                email = it.Email,
                                                userID = it.userID,
                                                state = EntityState.ADD,
                                            )
                                        )
                                    }
                                    // Picks whose ID is not among the earlier entries are the new
                                    // ones to add.
                                    listIdTemp.forEach {
                                        if (isExist(it, listOtEmployeeTemp) == null) {
                                            it.state = EntityState.ADD
                                            listIdChoose.add(it)
                                        }
                                    }
                                    // Earlier entries that are missing from the pick become
                                    // DELETE. An entry picked again after being marked DELETE is
                                    // restored as EDIT. listIdChoose holds these same objects, so
                                    // the changes carry into the saved list.
                                    listOtEmployeeTemp.forEach {
                                        if (isExist(it, listIdTemp) == null) {
                                            it.state = EntityState.DELETE
                                        } else if (it.state == EntityState.DELETE) {
                                            it.state = EntityState.EDIT
                                        }
                                    }
                                    // The joined strings also include the entries marked DELETE.
                                    detailRecommendedWork.employeeMissionAllowances = listIdChoose
                                    detailRecommendedWork.employeeMisionIDs =
                                        listIdChoose.map { it.employeeID }.joinToString(";")
                                    detailRecommendedWork.employeeMisionNames =
                                        listIdChoose.map { it.employeeName }.joinToString(";")
                                    detailRecommendedWork.employeeMisionCodes =
                                        listIdChoose.map { it.employeeCode }.joinToString(";")
                                }
                            }
                        }
                        // The trip fields are redrawn, and then the approver is checked against
                        // the new trip list.
                        displayEmployeesOnBusinessTrip()
                        validateApprover()
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Form that shows and manages a recommended work application: notes,
    // duplicate and limit dialogs, approval with overdue checks, and the
    // callbacks after saving or deleting the mission allowance.

    override fun onAddEditNoteSuccess(note: Note?, isAdd: Boolean?) {
        // Resets the composer after the server accepts a note. For ADD, or a new note, the note is
        // appended to the local list, which is pushed to the note fragment, and the view scrolls
        // to it. For an edit, the displayed note with the same noteID is updated in place.
        // ReloadDataFormEvent is then posted for listeners to refresh.
        try {
            requireView().findViewById<EditText>(R.id.etNote).setText("")
            listNoteFileInput.clear()
            noteImageInputAdapter?.notifyDataSetChanged()
            editNote = null
            // A new note is appended at the end here, unlike sendNote's local path, which inserts
            // at index 0.
            if (state == EntityState.ADD || isAdd == true) {
                if (detailRecommendedWork.notes == null || detailRecommendedWork.notes?.isEmpty() == true) {
                    detailRecommendedWork.notes = arrayListOf()
                }
                note?.let { detailRecommendedWork.notes?.add(it) }
                noteFragment?.setFullNote_(detailRecommendedWork.notes, true)

                // The scroll is posted so it runs after the new note is laid out. It targets the
                // bottom of the scroll view's last child, or 0 when there is none.
                requireView().findViewById<NestedScrollView>(R.id.nsvRecommendedWork).post {
                    val scrollView = view?.findViewById<NestedScrollView>(R.id.nsvRecommendedWork)
                    val lastChild = scrollView?.getChildAt(scrollView.childCount - 1)
                    val bottom = lastChild?.bottom ?: 0
                    scrollView?.smoothScrollTo(0, bottom)
                }
            } else {
                // Only the content and fileAttachs of the matching note are replaced. The adapter
                // is then told to redraw.
                noteFragment?.itemDisplay?.let { infos ->
                    infos.forEach {
                        if (it is Note && it.noteID == note?.noteID) {
                            it.content = note?.content
                            it.fileAttachs = note?.fileAttachs
                        }
                    }
                }
                noteFragment?.adapter?.notifyDataSetChanged()
            }
            requireView().findViewById<LinearLayout>(R.id.lnFakeNote)?.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.lnNote)?.visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvImgNote)?.visibility = View.GONE
            context?.let { MISACommon.hideKeyBoard(it) }
            EventBus.getDefault().post(ReloadDataFormEvent())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // noteFragment is cleared in a delayed block, so callbacks posted shortly before
        // destruction can still reach it.
        Handler().postDelayed({
            noteFragment = null
        }, 100)
    }

    /**
     * Shows the duplicate warning with this request's range and the clashing one, all formatted as
     * dd/MM/yyyy HH:mm. A null item shows nothing.
     */
    override fun onDuplicateApplication(item: DuplicateApplication?) {
        if (item != null) {
            try {
                val title = getString(R.string.notification)
                val content = kotlin.String.format(
                    getString(R.string.duplicate_application),
                    DateTimeUtil.convertDateTime(detailRecommendedWork.fromDate ?: "", "dd/MM/yyyy HH:mm"),
                    DateTimeUtil.convertDateTime(detailRecommendedWork.toDate ?: "", "dd/MM/yyyy HH:mm"),
                    getString(R.string.view_recommended_work),
                    DateTimeUtil.convertDateTime(item.fromDate ?: "", "dd/MM/yyyy HH:mm"),
                    DateTimeUtil.convertDateTime(item.toDate ?: "", "dd/MM/yyyy HH:mm")
                )
                ModernDialogInfo.newInstance(title, content)
                    .show(childFragmentManager)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    /**
     * Drops the note being edited and the staged files before showing the error, so the next send
     * starts from an empty composer.
     */
    override fun onFail(error: String?) {
        try {
            editNote = null
            listNoteFileInput.clear()
            error?.let { showMessage(it) }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onInvalidApproverRequest() {
        try {
            ModernDialogInfo.newInstance(getString(R.string.notification), getString(R.string.invalid_approver_request))
                .show(childFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Shows the monthly sending limit. The value arrives untyped: a Double is truncated to Int,
     * and any other type shows 0. Example: 3.0 shows 3.
     */
    override fun onLimitSend(limit: Any?) {
        limit?.let {
            try {
                // A null limit skips the dialog completely.
                val monthLimit = if (it is Double) it.toInt() else 0

                val title = getString(R.string.notification)
                val content = kotlin.String.format(getString(R.string.toast_limit_send_recomended_work), monthLimit)
                ModernDialogInfo.newInstance(title, content)
                    .show(childFragmentManager)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    /**
     * Outside MISACommon.isMisa(), the overdue check runs first. If all items are valid, the
     * request is approved, unless it is processed and its nextStep is -1, which shows the
     * changed-process dialog. If all are expired, the overdue dialog is shown. A null result shows
     * an error toast. Any other mix does nothing.
     */
    fun onLnApproveClick() {
        if (!MISACommon.isMisa()) {
            // The check is keyed by the entity's missionAllowanceID as text.
            mPresenter.checkOverDue(
                recommendedWorkEntity?.missionAllowanceID.toString()
            ) { result ->
                if (result != null) {
                    if (result.isAllValid == true) {
                        // This is the same changed-process condition used by processTransfer,
                        // checked on the list entity.
                        if (recommendedWorkEntity?.IsProcess == true && recommendedWorkEntity?.nextStep == -1) {
                            ModernDialogInfo.newInstance(getString(R.string.notification), getString(R.string.process_changed))
                                .show(childFragmentManager)
                        } else {
                            approveApplication()
                        }
                    } else if (result.isAllExpired == true) {
                        ModernDialogInfo.newInstance(getString(R.string.notification), getString(R.string.application_approve_overdue))
                            .show(childFragmentManager)
                    }
                } else {
                    MISACommon.showToastError(requireContext(), getString(R.string.ApplicationError))
                }
            }
        } else {
            approveApplication()
        }
    }

    /**
     * After a save, the chosen people go to the presenter's saveToUserOption and to the local
     * cache, so the next new request is prefilled. The host then refreshes, the screen closes and
     * the reload event is posted.
     */
    override fun onSuccessAddAndEditMissionAllowance() {
        try {
            // Must run before popFragment, while detailRecommendedWork still holds the saved
            // approver, supporters and relaters.
            mPresenter.saveToUserOption(detailRecommendedWork)
            addLocalCacheCnBUserOption(detailRecommendedWork)
            callBackData?.invoke()
            navigator.popFragment()
            EventBus.getDefault().post(ReloadDataFormEvent())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * A deletion closes the screen after the host callback and posts the reload event.
     */
    override fun onSuccessDeleteMissionAllowance() {
        try {
            callBackData?.invoke()
            navigator.popFragment()
            EventBus.getDefault().post(ReloadDataFormEvent())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Makes the loaded detail the working copy and redraws the form from it: trip employees,
     * people, time, text fields, amounts, status, header, notes, advance payments and actions. The
     * apply date is shown only in the view modes.
     */
    override fun onSuccessDetailMissionAllowance(detail: DetailRecommendedWorkEntity?) {
        try {
            detail?.let {
                // When ownership was unknown, being the approver sets ofMe to false and being the
                // requester sets it to true. The approver test runs first, so a user who is both
                // gets false.
                if (ofMe == null) {
                    if (detail.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                        ofMe = false
                    } else if (detail.employeeID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                        ofMe = true
                    }
                }
                if (ofMe == false) {
                    if (state != EntityState.ADD) {
                        requireView().findViewById<ConstraintLayout>(R.id.clAvatar)?.visibility =
                            View.VISIBLE
                    }
                }
                // The working copy is replaced before any redraw, because the display methods read
                // detailRecommendedWork.
                this.detailRecommendedWork = it
                // This is the same list object as the detail's, not a copy. State changes made
                // later on its items show in both places.
                listOtEmployeeTemp = it.employeeMissionAllowances ?: arrayListOf()

                if (!MISACommon.isMisa()) {
                    requireView().findViewById<EditText>(R.id.edtNumOfDay).setText(if (detailRecommendedWork.leaveDay != null) detailRecommendedWork.leaveDay.toString() else "0.0")
                }

                displayEmployeesOnBusinessTrip()
                displayHelper()
                displayApprover()
                displayTime()
                displayRelater()
                requireView().findViewById<EditText>(R.id.edReason)
                    .setText(detailRecommendedWork.purpose)
                requireView().findViewById<EditText>(R.id.etRequireToBeSupported)
                    .setText(detailRecommendedWork.request)
                requireView().findViewById<EditText>(R.id.edLocation)
                    .setText(detailRecommendedWork.location)
                requireView().findViewById<TextViewWithTitle>(R.id.tvTitleChooseLocation)
                    .setContent(detailRecommendedWork.location ?: "")
                // Amounts use the same '.' grouping as typing, and a null amount shows 0. The
                // amount watchers reformat this text and get the same result.
                requireView().findViewById<EditText>(R.id.edMoneyAdvance)
                    .setText(
                        DecimalFormat("#,###", DecimalFormatSymbols(Locale("vi"))).format(
                            detailRecommendedWork.requestsAdvanceAmount ?: 0L
                        )
                    )
                requireView().findViewById<EditText>(R.id.edMoneyAdvanced)
                    .setText(
                        DecimalFormat("#,###", DecimalFormatSymbols(Locale("vi"))).format(
                            detailRecommendedWork.advanceAmount ?: 0L
                        )
                    )
                showStatus()
                setUpViewHeader()
                // Notes go to the note fragment. The parent fragment, cast to
                // AddEditRecommendedWorkFragment, receives the advance payments, or an empty list.
                noteFragment?.fullNote = it.notes
                detailRecommendedWork.state = EStatusRecommendedWork.EDIT.code
                //init payment advance item
                (parentFragment as AddEditRecommendedWorkFragment).mMoneyAdvanceFragment?.setPaymentAdvances(
                    detailRecommendedWork.listAdvancePayment ?: arrayListOf()
                )
                (parentFragment as AddEditRecommendedWorkFragment).mMoneyAdvanceFragment?.moneyAdvanceAdapter?.notifyDataSetChanged()
                // The buttons are set by status first. In VIEW mode checkDisplayAction then
                // applies the ownership and process rules.
                displayAction()
                if (state == EntityState.VIEW) checkDisplayAction()
                // In the view modes the apply date row appears. For a request that was not sent,
                // "-" is passed to the formatter instead of requestDate.
                if (state == EntityState.VIEW || state == EntityState.VIEW_AND_DO_NOTHING) {
                    requireView().findViewById<LinearLayout>(R.id.lnApplyDate)?.visibility =
                        View.VISIBLE
                    requireView().findViewById<AppCompatTextView>(R.id.tvApplyDate).text =
                        DateTimeUtil.convertDateTime(
                            if (detailRecommendedWork.status == ELeaveApplicationStatus.NOT_SEND.code) "-" else detailRecommendedWork.requestDate
                                ?: "", "dd/MM/yyyy"
                        )
                } else {
                    requireView().findViewById<LinearLayout>(R.id.lnApplyDate)?.visibility =
                        View.GONE
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onSuccessUpdateRequestMissionAllowance(sendTop: Boolean?) {
        try {
            // sendTop is not read. Any successful update closes the screen, refreshes the host and
            // posts the reload event.
            navigator.popFragment()
            callBackData?.invoke()
            EventBus.getDefault().post(ReloadDataFormEvent())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Opens the reject dialog for the current entity alone, marked selected. On success the screen
     * closes and callBackData runs. Without a fragment manager nothing opens.
     */
    fun processReject() {
        try {
            recommendedWorkEntity?.isSelect = true
            val listRecommendedWorkEntity = ArrayList<RecommendedWorkEntity>()
            recommendedWorkEntity?.let { listRecommendedWorkEntity.add(it) }
            val fragmentManager = fragmentManager
            fragmentManager?.let {
                RejectRecommendedWorkDialog.newInstance(listRecommendedWorkEntity) {
                    navigator.popFragment()
                    callBackData?.invoke()
                }.show(
                    it
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Copies the form into detailRecommendedWork and saves it through the presenter. status is an
     * EStatusRecommendedWork code. DRAFT sets isDraft. EDIT keeps the current status, except that
     * a rejected request returns to waiting for approval. Any other code becomes the status. Under
     * an applied process outside MISACommon.isMisa(), the step fields are computed, and an edit
     * rechecks the approver before saving.
     */
    fun processSendAndSaveDraft(status: Int?) {
        try {
            Log.e("testSave","save 2")
            val user = AppPreferences.cacheUserCAndB?.userInfo
            detailRecommendedWork.apply {
                // business location
                if (timeSheetConfig?.configValue != null) {
                    if (timeSheetConfig?.configValue.toBoolean()) {
                        location = requireView().findViewById<EditText>(R.id.edLocation).text.toString()
                    } else {
                        currentWorkAddress?.let { address ->
                            locationID = address.businessLocationID
                            location = address.businessLocationName
                        }

                    }
                } else {
                    location = requireView().findViewById<EditText>(R.id.edLocation).text.toString()
                }
                request = requireView().findViewById<EditText>(R.id.etRequireToBeSupported).text.toString()
                // requestDate is set to the current time with a zone offset, unlike fromDate and
                // toDate, which are stored without one.
                requestDate =
                    DateTimeUtil.convertDateToString(
                        DateTime.now().toDate(),
                        "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                    )
                state = this@AddEditRecommendedWorkInformationFragment.state
                purpose = requireView().findViewById<EditText>(R.id.edReason).text.toString()
                isDraft = status == EStatusRecommendedWork.DRAFT.code
                // Grouping dots are removed before parsing, so "1.500.000" becomes 1500000. Empty
                // or unparseable text is stored as null.
                requestsAdvanceAmount =
                    requireView().findViewById<EditText>(R.id.edMoneyAdvance).text.toString().replace(".","").toLongOrNull()

                advanceAmount =
                    requireView().findViewById<EditText>(R.id.edMoneyAdvanced).text.toString().replace(".","").toLongOrNull()

                // The requester's identity fields are refilled from the current user only for a
                // new request. An edit keeps the loaded requester.
                if (this@AddEditRecommendedWorkInformationFragment.state == EntityState.ADD) {
                    jobTitleID = user?.jobTitleID
                    jobTitleName = user?.jobTitleName
                    jobPositionID = user?.jobPositionID
                    jobPositionName = user?.jobPositionName
                    employeeCode = user?.employeeCode
                    employeeID = user?.employeeID
                }
                // Example: saving with the EDIT code a request whose status is REJECTED sets it to
                // WAITING_APPROVE, while a request waiting for approval keeps its status.
                if (status != EStatusRecommendedWork.EDIT.code) {
                    detailRecommendedWork.status = status
                } else if (detailRecommendedWork.status == ELeaveApplicationStatus.REJECTED.code) {
                    detailRecommendedWork.status = ELeaveApplicationStatus.WAITING_APPROVE.code
                }

                // The trip-employee setting is stored only on new requests.
                if (this@AddEditRecommendedWorkInformationFragment.state == EntityState.ADD) detailRecommendedWork.showEmployeeMissionAllowance =
                    mShowEmployeeAllowance
            }
            if (!MISACommon.isMisa()) {
                // A process is applied only outside MISACommon.isMisa() and when mProcess has
                // isApply set.
                if (mProcess?.isApply == true) {
                    detailRecommendedWork.IsProcess = true
                    // A draft stays at step 1. A sent request takes the computed step, and
                    // nextStep is set from another call to calculateNextStep on the updated
                    // detail.
                    detailRecommendedWork.step =
                        if (status == EStatusRecommendedWork.DRAFT.code) 1 else calculateNextStep()
                    detailRecommendedWork.nextStep = calculateNextStep()
                    if (this.state == EntityState.EDIT) {
                        // On an edit, the approver must still pass CnBCommon.checkApproval for the
                        // computed step. If it fails, a fixed message asks for another approver
                        // and nothing is saved.
                        CnBCommon.checkApproval(
                            EnumTimeKeepingType.MISSION_ALLOWANCE.type,
                            EnumTimeKeepingType.MISSION_ALLOWANCE.subSystemCode,
                            calculateNextStep(),
                            detailRecommendedWork.approvalToID ?: 0,
                            detailRecommendedWork.employeeID ?: 0,
                            null
                        ) {
                            if (it == true) {
                                mPresenter.addAndEditMissionAllowance(detailRecommendedWork)
                            } else {
                                ModernDialogInfo.newInstance(
                                    "",
                                    "Người duyệt đơn đã thay đổi theo qui trình. Vui lòng chọn lại người duyệt khác. "
                                ).show(childFragmentManager)
                            }
                        }
                    } else {
                        mPresenter.addAndEditMissionAllowance(detailRecommendedWork)
                    }
                    // The return keeps the save below, which has no process, from also running.
                    return
                }
            }
            // Without an applied process, the request is saved with IsProcess set to false and its
            // step fields left unchanged.
            detailRecommendedWork.IsProcess = false
            mPresenter.addAndEditMissionAllowance(detailRecommendedWork)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * gửi lên cấp trên
     */
    fun processSendTop() {
        // Moves the request to waiting for approval with an empty reason. The presenter call
        // leaves its second argument at the default, and success arrives in
        // onSuccessUpdateRequestMissionAllowance.
        try {
            mPresenter.updateRequestMissionAllowance(
                UpdateRequestParam(
                    (recommendedWorkEntity?.missionAllowanceID).toString(),
                    ELeaveApplicationStatus.WAITING_APPROVE.code,
                    ""
                )
            )

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * hiển thị dialog để người dùng chọn địa điểm làm việc
     */
    fun showDialogChooseWorkPlace() {
        // The dialog opens on the current address. The choice is stored for saving, shown in the
        // picker field, and validation reruns, since the list picker's content decides location
        // validity.
        try {
            val listWorkAddress = ChooseListWorkAddressDialog.newInstance(
                currentWorkAddress
            ) {
                currentWorkAddress = it
                requireView().findViewById<TextViewWithTitle>(R.id.tvTitleChooseLocation).setContent(
                    currentWorkAddress?.businessLocationName ?: ""
                )
                validateAddRecommendedWork()
            }
            listWorkAddress.show(parentFragmentManager)
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * hiển thị tổng tiền
     */
    override fun viewTotalPrice(amount:Int, totalPrice: Long) {
        // Shows the total with '.' grouping, so 2500000 appears as "2.500.000". The amount watcher
        // reformats it to the same text.
        val df = DecimalFormat("#,###", DecimalFormatSymbols(Locale("vi")))
        requireView().findViewById<EditText>(R.id.edMoneyAdvance).setText(df.format(totalPrice))
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_add_edit_recommended_work_information
    }

    /**
     * Uses the same pattern as the other stored dates, without a zone offset. A null date is
     * passed to the formatter as it is.
     */
    fun convertDateToString(date: Date?): String? {
        return DateTimeUtil.convertDateToString(date, "yyyy-MM-dd'T'HH:mm:ss.SSS")
    }

    /**
     * Builds the presenter with this view and the shared compositeDisposable.
     */
    override fun getPresenter(): AddEditRecommendedWorkInformationPresenter {
        return AddEditRecommendedWorkInformationPresenter(this, this.compositeDisposable)
    }
}
