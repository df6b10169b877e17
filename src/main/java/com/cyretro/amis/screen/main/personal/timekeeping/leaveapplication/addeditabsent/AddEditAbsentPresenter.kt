/*
 * Drives the screen that creates, edits, deletes and submits an employee's absence request, and
 * also handles its notes, day-off and rounding figures, working shift and approval routing. Most
 * methods follow one path: build a request parameter, often show the loading dialog, then hand the
 * call to model.async with an ICallbackResponse whose handlers hide the dialog and pass the result
 * to the view or to a caller-supplied lambda. The signed-in user cached in AppPreferences supplies
 * employee, tenant, organization and manager ids, and MISACommon.isMisa() switches several rules.
 * calculateNextStep works purely in memory, evaluating the approval process's conditions against
 * the request to choose its next step.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.content.Context

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.ChildApplication
import com.cyretro.amis.data.entities.CnBUserOption
import com.cyretro.amis.data.entities.CnBUserOptionObject
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.newsfeed.timekeeping.ApproveRejectAttendanceParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceInfo
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceResponse
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.amis.data.entities.newsfeed.timekeeping.CalculateDayOffResponse
import com.cyretro.amis.data.entities.newsfeed.timekeeping.CalculateRoundingResponse
import com.cyretro.amis.data.entities.newsfeed.timekeeping.ENoteOption
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.AttendanceInfoParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.AttendanceTypeParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.CalculateParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.NoteInsertUpdateParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.WorkingShiftParam
import com.cyretro.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.entities.timesheet.EConditionActionType
import com.cyretro.amis.data.entities.timesheet.EConditionType
import com.cyretro.amis.data.entities.timesheet.EOperatorType
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.data.response.base.DuplicateApplication
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent

import io.reactivex.disposables.CompositeDisposable

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Each request is started with model.async(this, ...), except sendAttendance, which passes
 * compositeDisposable; the view is reached only through nullable calls in every method except
 * checkOverDue.
 */
class AddEditAbsentPresenter constructor(
    view: IAddEditAbsentContract.IAddEditAttendanceView,
    disposable: CompositeDisposable
) : BasePresenter<IAddEditAbsentContract.IAddEditAttendanceView, BaseModel>(
    view,
    disposable
),
    IAddEditAbsentContract.IAddEditAttendancePresenter {

    /**
     * Holds the last response delivered by getInfoAttendance's success handler; it stays null
     * until then and is not cleared when a later call fails.
     */
    var mAttendanceInfo: AttendanceInfo? = null

    /**
     * The presenter needs only the plain BaseModel, whose async helper runs every request here.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Returns exactly two popup entries, EDIT first and DELETE second, with titles resolved from
     * string resources through the given context.
     */
    override fun getNoteOptions(context: Context): ArrayList<ObjectPopup> {
        return arrayListOf(
            ObjectPopup(
                code = ENoteOption.EDIT.code,
                name = context.getString(ENoteOption.EDIT.title)
            ),
            ObjectPopup(
                code = ENoteOption.DELETE.code,
                name = context.getString(ENoteOption.DELETE.title)
            )
        )
    }

    /**
     * One call serves several note actions: noteId and noteState go to the server as they are, and
     * noteState is handed back to the view on success.
     */
    override fun addEditNote(content: String, attendanceId: Int, noteState: Int, noteId: Int?, fileAttach: String?) {
        try {
            view?.showDialogLoading()
            // When no user is cached, tenantID, userID and userName are sent as null rather than
            // the call being skipped.
            val userInfo = AppPreferences.cacheUserCAndB?.userInfo

            // The note is tied to the attendance through parentID, with a fixed noteType of 1.
            model?.async(this, apiService.insertUpdateNote(
                NoteInsertUpdateParam(
                    noteID = noteId,
                    content = content,
                    noteType = 1,
                    parentID = attendanceId,
                    state = noteState,
                    tenantID = userInfo?.tenantID,
                    userID = userInfo?.userID,
                    userName = userInfo?.fullName,
                    fileAttachs = fileAttach
                )
            ), object : ICallbackResponse<Note?> {
                // Only success reaches the view; on failure the loading dialog is hidden and the
                // error text is dropped.
                override fun onSuccess(response: Note?) {
                    view?.onAddEditNoteSuccess(response, noteState)
                    view?.hideDialogLoading()
                }

                override fun onFail(error: String?) {
                    view?.hideDialogLoading()
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Every server outcome handled below hides the loading dialog before forwarding its own case
     * to the view, so the dialog does not stay up whichever way the request ends.
     */
    override fun addEditAttendance(attendance: Attendance) {
        try {
            view?.showDialogLoading()
            // The request timestamp is written into the caller's Attendance object itself, using
            // the device's current time in the same pattern as the other dates sent here.
            attendance.requestDate =
                DateTimeUtil.convertDateToString(
                    Calendar.getInstance().time,
                    "yyyy-MM-dd'T'HH:mm:ss.SSS"
                )
            // The flag is always forced to true here, whatever the caller set.
            attendance.isEmployeeApp = true
            model?.async(this, apiService.addEditAttendance(attendance),
                object : ICallbackResponse<AttendanceResponse> {
                    override fun onSuccess(response: AttendanceResponse?) {
                        view?.onAddEditAttendanceSuccess()
                        view?.hideDialogLoading()
                    }

                    override fun onFail(error: String?) {
                        view?.hideDialogLoading()
                    }

                    // Runs the base behaviour first, then hides the dialog and passes the warning
                    // text to the view.
                    override fun onWarningDuplicateAttendace(error: String?) {
                        super.onWarningDuplicateAttendace(error)
                        view?.hideDialogLoading()
                        view?.warningDuplicateAttendance(error)
                    }

                    override fun onNotExistApprovalName(errorMessage: String) {
                        view?.hideDialogLoading()
                        view?.onNotExistApprovalName(errorMessage)
                    }

                    override fun onApproverNotMatchWhenEdit() {
                        view?.hideDialogLoading()
                        view?.onApproverNotMatchWhenEdit()
                    }

                    override fun onInvalidApproverRequest() {
                        view?.hideDialogLoading()
                        view?.onInvalidApproverRequest()
                    }

                    override fun onOverLimitSend(message: Any?) {
                        view?.hideDialogLoading()
                        view?.onLimitSend(message)
                    }

                    override fun onHandleAdditionInfo(additionalInfo: Int?) {
                        view?.hideDialogLoading()
                        view?.onOverSubmitTimeRequest(additionalInfo)
                    }

                    override fun outOfAttendanceLeaveDay(errorMessage: String?) {
                        view?.hideDialogLoading()
                        view?.outOfAttendanceLeaveDay(errorMessage)
                    }

                    /**
                     * Xử lý hiển thị khi nhân viên tạo đơn trùng với đơn có trong ngày
                     **/
                    override fun onDuplicateApplication(item: DuplicateApplication?) {
                        view?.hideDialogLoading()
                        // When isMisa() is false the duplicate details are not shown; the dialog
                        // is only hidden.
                        if (MISACommon.isMisa()) {
                            view?.onDuplicateApplication(item)
                        }
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * No loading dialog is shown for this lookup, and the view gets a callback on both success and
     * failure.
     */
    override fun getInfoAttendance(
        employeeId: Int,
        fromDate: Date,
        attendanceTypeId: Int,
        isAttendance: Boolean
    ) {
        try {
            model?.async(this, apiService.getInfoAttendance(
                AttendanceInfoParam(
                    employeeId = employeeId,
                    fromDate = DateTimeUtil.convertDateToString(
                        fromDate,
                        "yyyy-MM-dd'T'HH:mm:ss.SSS"
                    ),
                    attendanceTypeId = attendanceTypeId,
                    isAttendance = isAttendance
                )
            ),
                object : ICallbackResponse<AttendanceInfo?> {
                    // Cache the response before notifying the view so that code the view runs can
                    // already read mAttendanceInfo.
                    override fun onSuccess(response: AttendanceInfo?) {
                        mAttendanceInfo = response
                        view?.onGetInfoAttendanceSuccess(response)
                    }

                    // A failed lookup reaches the view through the same success method with null,
                    // so the view handles both cases in one place.
                    override fun onFail(error: String?) {
                        view?.onGetInfoAttendanceSuccess(null)
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The response is handled by DetailAttendanceCallback, which is given the consumer.
     */
    override fun detailAttendance(
        attendanceId: Int,
        consumer: (AttendanceResponse) -> Unit
    ) {
        try {
            model?.async(
                this,
                apiService.getDetailAttendance(attendanceId),
                DetailAttendanceCallback(consumer)
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
            // If building or starting the request throws, the consumer still gets a response,
            // filled with nulls and a count of 0, so the caller is not left waiting.
            consumer(AttendanceResponse(null, null, null, null, 0))
        }
    }

    /**
     * The loading dialog is shown before the request, but only the failure handler here hides it.
     */
    override fun getAttendanceType() {
        try {
            val params = AttendanceTypeParam()
            // A fixed encoded customFilter is added only when isMisa() is false; otherwise the
            // default AttendanceTypeParam is sent unchanged.
            if (!MISACommon.isMisa()) {
                params.customFilter = "W1snSXNBY3RpdmUnLCAnPScsICdUcnVlJyBdXQ=="
            }
            view?.showDialogLoading()
            model?.async(this, apiService.getAttendanceType(
                params
            ), object : ICallbackResponse<BaseListResponse<AttendanceType>?> {
                // Only the pageData list is passed on, and it is null when the response itself is
                // null.
                override fun onSuccess(response: BaseListResponse<AttendanceType>?) {
                    view?.onGetAttendanceTypeSuccess(
                        response?.pageData
                    )
                }

                override fun onFail(error: String?) {
                    view?.hideDialogLoading()
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Copies the approver, relationship and substitute fields into a new user option object and
     * sends it to the server; addLocalCacheCnBUserOption keeps the same six fields on the device.
     */
    override fun saveToUserOption(mAttendance: Attendance) {
        try {
            val cnBUserOptionObject = CnBUserOptionObject()

            cnBUserOptionObject.attendanceEmployee = ChildApplication(
                approvalToID = mAttendance.approvalToID,
                approvalName = mAttendance.approvalName,
                relationShipIDs = mAttendance.relationShipIDs,
                relationShipNames = mAttendance.relationShipNames,
                substituteName = mAttendance.substituteName,
                substituteID = mAttendance.substituteID
            )
            // No callback is passed, so the result of this save is not reported back to the view.
            model?.async(this, apiService.saveCnBUserOption(cnBUserOptionObject))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The result goes to onGetDayOffSuccess, not the view, and only on success; on failure only
     * the loading dialog is hidden and the lambda is not called.
     */
    override fun calculateDayOff(
        attendanceTypeDicKey: Int?,
        attendanceTypeId: Int?,
        fromDate: Date,
        toDate: Date,
        employeeId: Int,
        onGetDayOffSuccess: (leaveDay: Double?, numberOfHourLeave: Double?) -> Unit
    ) {
        try {
            view?.showDialogLoading()
            /**
             * Với MISA, gửi kèm attendanceTypeID khi loại nghỉ có dicKey = 7
             **/
            val params = CalculateParam(
                fromDate = DateTimeUtil.convertDateToString(
                    fromDate,
                    "yyyy-MM-dd'T'HH:mm:ss.SSS"
                ),
                toDate = DateTimeUtil.convertDateToString(toDate, "yyyy-MM-dd'T'HH:mm:ss.SSS"),
                employeeID = employeeId
            )
            // The type id is attached only when all three conditions hold, so for other types, or
            // when isMisa() is false, the server gets dates and employee only.
            if (MISACommon.isMisa() && attendanceTypeDicKey != null && attendanceTypeDicKey == 7) {
                params.attendanceTypeID = attendanceTypeId
            }
            model?.async(this, apiService.calculate(
                params
            ), object : ICallbackResponse<CalculateDayOffResponse> {
                override fun onSuccess(response: CalculateDayOffResponse?) {
                    view?.hideDialogLoading()
                    // When isMisa() is false the rounded value is preferred. Example: rounding 1.0
                    // and leaveDay 1.5 give 1.0, and rounding null with leaveDay 1.5 gives 1.5.
                    // When isMisa() is true, leaveDay is used and rounding is ignored.
                    var result: Double? =
                        if (MISACommon.isMisa()) {
                            response?.leaveDay
                        } else {
                            response?.rounding ?: response?.leaveDay
                        }
                    onGetDayOffSuccess(result, response?.numberOfHourLeave)
                }

                override fun onFail(error: String?) {
                    view?.hideDialogLoading()
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The consumer is invoked exactly once on each path shown: the response on success, and null
     * on failure or on an exception while starting the call.
     */
    override fun calculateRounding(
        leaveDay: Double?,
        consumer: (result: CalculateRoundingResponse?) -> Unit
    ) {
        try {
            view?.showDialogLoading()
            val param = JsonObject()
            // A null leave day is sent as 0.0, and a missing cached organization unit id is added
            // as a JSON null property.
            param.addProperty("LeaveDay", leaveDay ?: 0.0)
            param.addProperty(
                "OrganizationUnitID",
                AppPreferences.cacheUserCAndB?.userInfo?.organizationUnitID
            )
            model?.async(this, apiService.roundingCalculator(param),
                object : ICallbackResponse<CalculateRoundingResponse> {
                    override fun onSuccess(response: CalculateRoundingResponse?) {
                        view?.hideDialogLoading()
                        consumer.invoke(response)
                    }

                    override fun onFail(error: String?) {
                        view?.hideDialogLoading()
                        consumer.invoke(null)
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
            view?.hideDialogLoading()
            consumer.invoke(null)
        }
    }

    /**
     * Sends the same date range and employee parameter as calculateDayOff, but to the over-balance
     * endpoint.
     */
    override fun getOverBalance(
        fromDate: Date,
        toDate: Date,
        employeeId: Int,
        overBalance: (overBalance: Double) -> Unit
    ) {
        try {
            view?.showDialogLoading()
            val params = CalculateParam(
                fromDate = DateTimeUtil.convertDateToString(
                    fromDate,
                    "yyyy-MM-dd'T'HH:mm:ss.SSS"
                ),
                toDate = DateTimeUtil.convertDateToString(toDate, "yyyy-MM-dd'T'HH:mm:ss.SSS"),
                employeeID = employeeId
            )
            model?.async(
                this,
                apiService.getOverBalance(params),
                object : ICallbackResponse<Double?> {
                    override fun onSuccess(response: Double?) {
                        view?.hideDialogLoading()
                        // A null response and a failed call both report 0.0, so the caller always
                        // gets a number once the request completes.
                        response?.let {
                            overBalance.invoke(it)
                        } ?: run { overBalance.invoke(0.0) }
                    }

                    override fun onFail(error: String?) {
                        view?.hideDialogLoading()
                        overBalance.invoke(0.0)
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Both outcomes reach onDeleteAttendance; failure passes null, so the view separates the cases
     * by nullness.
     */
    override fun deleteAttendance(attendanceID: Int) {
        try {
            model?.async(
                this, apiService.deleteAttendance(attendanceID),
                object : ICallbackResponse<AttendanceResponse?> {
                    // The dialog is shown when the request actually starts, in the callback,
                    // rather than before model.async is called.
                    override fun onStart() {
                        super.onStart()
                        view?.showDialogLoading()
                    }

                    override fun onSuccess(response: AttendanceResponse?) {
                        view?.hideDialogLoading()
                        view?.onDeleteAttendance(response)
                    }

                    override fun onFail(error: String?) {
                        view?.hideDialogLoading()
                        view?.onDeleteAttendance(null)
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Asks for the current user's shift on today's date only; page 0 with size 1 limits the answer
     * to a single item.
     */
    override fun getListWorkingShift(consumer: (shiftCode: String?, employeeShiftId: String?, result: Boolean?) -> Unit) {
        try {
            val currentDate = Calendar.getInstance()
            // Both dates use the same device calendar value formatted as "yyyy-MM-dd", so the
            // range covers one day. WorkingShiftCallback receives the consumer and this presenter.
            model?.async(
                this, apiService.getMyWorkShiftByDate(
                    WorkingShiftParam(
                        fromDate =
                        DateTimeUtil.convertDateToString(
                            currentDate.time,
                            "yyyy-MM-dd"
                        ),
                        toDate = DateTimeUtil.convertDateToString(
                            currentDate.time,
                            "yyyy-MM-dd"
                        ),
                        page = 0, size = 1
                    )
                ), WorkingShiftCallback(consumer, this)
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
            // When the call cannot be started, the consumer gets nulls and false, so the caller
            // still gets an answer.
            consumer.invoke(null, null, false)
        }
    }

    /**
     * Bước mặc định: khi sửa đơn của người khác thì dùng nextStep của đơn (nếu có),
     * ngược lại là bước hiện tại + 1
     **/
    private fun getStepDefault(state: Int, mAttendance: Attendance?, currentStep: Int): Int {
        // Example: editing another employee's request whose nextStep is 4 returns 4. Editing one's
        // own request, editing with nextStep null, or adding, with currentStep 2, returns 3.
        return if (state == EntityState.EDIT) {
            if (mAttendance?.employeeID != AppPreferences.cacheUserCAndB?.userInfo?.employeeID
                && mAttendance?.nextStep != null
            ) {
                mAttendance.nextStep!!
            } else {
                currentStep + 1
            }
        } else {
            currentStep + 1
        }
    }

    /**
     * Tính bước duyệt tiếp theo của đơn theo điều kiện của quy trình phê duyệt
     **/
    fun calculateNextStep(
        state: Int,
        mAttendance: Attendance?,
        mProcess: ApplicationProcessApproval?
    ): Int {
        // When isMisa() is false and someone other than the owner edits, a known step is returned
        // at once and the approval conditions are not evaluated.
        if (!MISACommon.isMisa()) {
            if (state == EntityState.EDIT && mAttendance?.employeeID != AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                mAttendance?.step?.let { return it }
            }
        }

        // Starting step: ADD gives 1, EDIT gives 1 for the owner or the request's step (default 2)
        // for anyone else, VIEW gives the step (default 2), and any other state stays 1.
        var nextStep = 1
        if (state == EntityState.ADD) {
            nextStep = 1
        } else if (state == EntityState.EDIT) {
            nextStep =
                if (mAttendance?.employeeID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                    1
                } else {
                    (mAttendance?.step ?: 2)
                }
        } else if (state == EntityState.VIEW) {
            nextStep = (mAttendance?.step ?: 2)
        }

        try {
            // Clears every isValid flag in the whole process first, because the flags are set on
            // the shared mProcess objects and would otherwise carry over from an earlier
            // evaluation.
            mProcess?.processApprovalStep?.forEach { it.stepDetails?.forEach { it.isValid = false } }

            // The request is serialized with Gson and reparsed so that each condition can read a
            // field by its conditionFieldName.
            val jsonObject = JSONObject(Gson().toJson(mAttendance))

            mProcess?.processApprovalStep?.let {
                if (it.isNotEmpty()) {
                    try {
                        // Steps are numbered from 1, so step n is at index n - 1. An index outside
                        // the list throws, and the catch below then returns getStepDefault.
                        val currentStep = it[nextStep - 1]
                        // Collects the distinct condition group ids; a HashSet does not keep the
                        // order of stepDetails, so groups are checked below in no fixed order.
                        val hsKey = HashSet<Int>()
                        currentStep.stepDetails?.let { detail ->
                            if (detail.isNotEmpty()) {
                                detail.forEach {
                                    hsKey.add(it.conditionGroupID)
                                    // Reading a field that the serialized request lacks throws,
                                    // which also ends in the getStepDefault fallback below.
                                    val fieldValue = jsonObject.get(it.conditionFieldName)
                                    val conditionType: EConditionType? =
                                        EConditionType.enumOf(it.conditionType)
                                    when (conditionType) {
                                        EConditionType.CHOOSE_ONE -> {

                                        }
                                        // conditionValueID is a semicolon-separated list of ints,
                                        // for example "3;5" becomes [3, 5]; DIFFERENT and any
                                        // unmatched operator mark the detail valid when the field
                                        // is not in the list, and EQUAL when it is.
                                        EConditionType.CHOOSE_MANY -> {
                                            it.conditionValueID?.split(";")?.map { it.toInt() }
                                                ?.let { condition ->
                                                    if (condition.isNotEmpty()) {
                                                        when (EOperatorType.enumOf(it.operatorType)) {
                                                            EOperatorType.DIFFERENT -> {
                                                                if (!condition.contains(fieldValue)) {
                                                                    it.isValid = true
                                                                }
                                                            }
                                                            EOperatorType.EQUAL -> {
                                                                if (condition.contains(fieldValue)) {
                                                                    it.isValid = true
                                                                }
                                                            }
                                                            else -> {
                                                                if (!condition.contains(fieldValue)) {
                                                                    it.isValid = true
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                        }
                                        EConditionType.CHOOSE_ORGANIZATION -> {
                                            it.conditionValueID?.split(";")?.map { it.toInt() }
                                                ?.let { condition ->
                                                    if (condition.isNotEmpty()) {
                                                        when (EOperatorType.enumOf(it.operatorType)) {
                                                            EOperatorType.DIFFERENT -> {
                                                                if (!condition.contains(fieldValue)) {
                                                                    it.isValid = true
                                                                }
                                                            }
                                                            EOperatorType.EQUAL -> {
                                                                if (condition.contains(fieldValue)) {
                                                                    it.isValid = true
                                                                }
                                                            }
                                                            else -> {

                                                            }
                                                        }
                                                    }
                                                }
                                        }
                                        // Numeric comparisons truncate the field to an Int before
                                        // comparing with conditionValue. Example: field 2.7 with
                                        // BIGGER and ruleValue 2 gives 2 > 2, which is false, so
                                        // the detail stays invalid.
                                        EConditionType.NUMBER -> {
                                            val ruleValue: Int = it.conditionValue

                                            when (EOperatorType.enumOf(it.operatorType)) {
                                                EOperatorType.DIFFERENT -> {
                                                    if ((fieldValue as Double).toInt() != ruleValue) {
                                                        it.isValid = true
                                                    }
                                                }
                                                EOperatorType.EQUAL -> {
                                                    if ((fieldValue as Double).toInt() == ruleValue) {
                                                        it.isValid = true
                                                    }
                                                }
                                                EOperatorType.BIGGER -> {
                                                    if ((fieldValue as Double).toInt() > ruleValue) {
                                                        it.isValid = true
                                                    }
                                                }
                                                EOperatorType.SMALLER -> {
                                                    if ((fieldValue as Double).toInt() < ruleValue) {
                                                        it.isValid = true
                                                    }
                                                }
                                                // IN_RANGE compares the untruncated Double, both
                                                // ends included: 2.7 is in range for from 2 and to
                                                // 3.
                                                EOperatorType.IN_RANGE -> {
                                                    val inputValue: Double = fieldValue as Double
                                                    if (inputValue >= it.conditionValueFrom
                                                        && inputValue <= it.conditionValueTo
                                                    ) {
                                                        it.isValid = true
                                                    }
                                                }
                                                EOperatorType.BIGGER_OR_EQUAL -> {
                                                    if ((fieldValue as Double).toInt() >= ruleValue) {
                                                        it.isValid = true
                                                    }
                                                }
                                                EOperatorType.SMALLER_OR_EQUAL -> {
                                                    if ((fieldValue as Double).toInt() <= ruleValue) {
                                                        it.isValid = true
                                                    }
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
                        }

                        // An empty set, from a step with no details, skips this block and falls
                        // through to the getStepDefault return after it.
                        if (hsKey.size > 0) {
                            for (item in hsKey) {
                                currentStep.stepDetails?.filter { it.conditionGroupID == item }
                                    ?.let { group ->
                                        if (group.isNotEmpty()) {
                                            val invalidGroup =
                                                group.filter { it.isValid }
                                            // A group matches only when every one of its details
                                            // was marked valid; one failing detail means this
                                            // group does not decide the step.
                                            if (invalidGroup.count() == group.size) {
                                                // When isMisa() is true and the matched group's
                                                // action is not JUMP_TO_STEP, the request stays on
                                                // the current step. Otherwise it jumps to the
                                                // group's conditionActionStep, or to the next step
                                                // when that is null.
                                                if (MISACommon.isMisa()
                                                    && !(group.get(0).ConditionActionType == EConditionActionType.JUMP_TO_STEP.value)
                                                ) {
                                                    return nextStep
                                                } else {
                                                    return group.get(0).conditionActionStep
                                                        ?: (nextStep + 1)
                                                }
                                            }
                                        }
                                    }
                            }

                            // Reached when no group fully matched. With isMisa() true and an
                            // exceptActionStep set, exceptActionType 1 returns exceptActionStep,
                            // type 2 keeps the current step, and any other type uses
                            // getStepDefault.
                            return if (MISACommon.isMisa() && currentStep.exceptActionStep != null
                            ) {
                                if (currentStep.exceptActionType == 1) {
                                    currentStep.exceptActionStep ?: (
                                            if (state == EntityState.EDIT && mAttendance?.nextStep != null) {
                                                mAttendance.nextStep!!
                                            } else {
                                                nextStep + 1
                                            })
                                } else if (currentStep.exceptActionType == 2) {
                                    nextStep
                                } else {
                                    getStepDefault(state, mAttendance, nextStep)
                                }
                            } else {
                                getStepDefault(state, mAttendance, nextStep)
                            }
                        }
                    } catch (e: Exception) {
                        // Any failure while evaluating the step is logged, and the default step is
                        // returned so the caller always gets a number.
                        MISACommon.handleException(e)
                        return getStepDefault(state, mAttendance, nextStep)
                    }
                }

                // Reached when the process has an empty step list, or when the current step has no
                // condition details.
                return getStepDefault(state, mAttendance, nextStep)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
            return getStepDefault(state, mAttendance, nextStep)
        }
        // Reached when the process or its step list is null.
        return getStepDefault(state, mAttendance, nextStep)
    }

    /**
     * The loading dialog is hidden and the consumer called on both outcomes, with null on failure.
     * A null requestID is added as a JSON null property.
     */
    override fun checkOverDue(requestID: String?, SubSystemCode: String, consumer: (result: OverdueResponse?) -> Unit) {
        view.showDialogLoading()
        val param = JsonObject()
        param.addProperty("ListRequestID", requestID)
        param.addProperty("SubSystemCode", SubSystemCode)
        model?.async(this, apiService.checkOverdue(param), object: ICallbackResponse<OverdueResponse>{
            override fun onSuccess(response: OverdueResponse?) {
                view.hideDialogLoading()
                consumer.invoke(response)
            }

            override fun onFail(error: String?) {
                view.hideDialogLoading()
                consumer.invoke(null)
            }
        })
    }

    /**
     * Both strings are parsed with the "HH:mm:ss" pattern onto the same base date, so only the
     * time of day is compared. A null or unparsable string throws here, and this method does not
     * catch it.
     */
    fun isOverDayShift(startTimeStr: String?, endTimeStr: String?): Boolean {
        val startTime = Calendar.getInstance()
        val simpleDateFormat = SimpleDateFormat("HH:mm:ss")
        startTime.time = simpleDateFormat.parse(startTimeStr)

        val endTime = Calendar.getInstance()
        endTime.time = simpleDateFormat.parse(endTimeStr)

        // Example: start "22:00:00" and end "06:00:00" give true because the end is earlier; equal
        // times give false.
        return endTime.before(startTime)
    }

    /**
     * Copies a cached approver, relationship and substitute selection onto the request; a null
     * request leaves nothing changed.
     */
    fun bindDataFromCache(cache: ChildApplication, data: Attendance?) {
        data?.relationShipIDs = cache.relationShipIDs
        data?.relationShipNames = cache.relationShipNames
        data?.substituteName = cache.substituteName
        data?.substituteID = cache.substituteID

        // When isMisa() is false and the cached approver is the current user, the approver is
        // cleared instead of copied, so the user is not set as approver of their own request.
        if (!MISACommon.isMisa()) {
            if (AppPreferences.cacheUserCAndB?.userInfo?.employeeID == cache.approvalToID) {
                data?.approvalName = null
                data?.approvalToID = null
            } else {
                data?.approvalName = cache.approvalName
                data?.approvalToID = cache.approvalToID
            }
        } else {
            data?.approvalName = cache.approvalName
            data?.approvalToID = cache.approvalToID
        }
    }

    /**
     * Formats with the same pattern as the request dates sent by the other methods; whether a null
     * date gives null depends on DateTimeUtil.
     */
    fun convertDateToString(date: Date?): String? {
        return DateTimeUtil.convertDateToString(date, "yyyy-MM-dd'T'HH:mm:ss.SSS")
    }

    /**
     * Nothing changes when directManageID is null or not positive. When isMisa() is false and the
     * user is their own direct manager, the request keeps its current approver.
     */
    fun bindDirectManager(data: Attendance?) {
        if ((AppPreferences.cacheUserCAndB?.userInfo?.directManageID ?: 0) > 0) {
            if (!MISACommon.isMisa()) {
                if (AppPreferences.cacheUserCAndB?.userInfo?.directManageID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                    return
                }
            }

            data?.approvalToID = AppPreferences.cacheUserCAndB?.userInfo?.directManageID
            data?.approvalName = AppPreferences.cacheUserCAndB?.userInfo?.directManageName
        }
    }

    /**
     * Presets the request to today from 08:00 to 17:30 on the device clock, with the minutes of
     * the start left at zero by the reset.
     */
    fun setDefaulStartTimeEndTime(data: Attendance?) {
        val calFrom = Calendar.getInstance()
        calFrom.time = Calendar.getInstance().time
        DateTimeUtil.resetTimeInDayToStart(calFrom)
        calFrom.set(Calendar.HOUR_OF_DAY, 8)

        data?.fromDate = convertDateToString(calFrom.time)

        val calTo = Calendar.getInstance()
        calTo.time = Calendar.getInstance().time
        DateTimeUtil.resetTimeInDayToStart(calTo)
        calTo.set(Calendar.HOUR_OF_DAY, 17)
        calTo.set(Calendar.MINUTE, 30)

        data?.toDate = convertDateToString(calTo.time)
        // The fixed 9.5 matches the span set above: 17:30 minus 08:00 is 9.5 hours.
        data?.numberOfHourLeave = 9.5
    }

    /**
     * Writes the same six fields as saveToUserOption into the locally cached user options, keeping
     * any other options already stored there.
     */
    fun addLocalCacheCnBUserOption(attendance: Attendance) {
        val cacheCnB = AppPreferences.cacheUserOptionCnb
        var cacheUserOptionObject = cacheCnB?.userOptions
        cacheUserOptionObject = cacheUserOptionObject ?: CnBUserOptionObject()
        cacheUserOptionObject.attendanceEmployee = ChildApplication(
            approvalToID = attendance.approvalToID,
            approvalName = attendance.approvalName,
            relationShipIDs = attendance.relationShipIDs,
            relationShipNames = attendance.relationShipNames,
            substituteName = attendance.substituteName,
            substituteID = attendance.substituteID
        )

        // When nothing is cached yet, a new CnBUserOption wraps the new object; otherwise the
        // existing cached instance is updated and saved back.
        val cacheUserOption = cacheCnB ?: CnBUserOption()
        cacheUserOption.userOptions = cacheUserOptionObject
        AppPreferences.setCacheUserOptionCnB(cacheUserOption)
    }

    /**
     * Submits an existing request by setting its status to WAITING_APPROVE; a null attendanceID is
     * sent as "0".
     */
    override fun sendAttendance(attendance: Attendance) {
        try {
            model?.async(
                compositeDisposable,
                apiService.approveOrRejectAttendance(
                    ApproveRejectAttendanceParam(
                        "${attendance.attendanceID ?: 0}",
                        status = ELeaveApplicationStatus.WAITING_APPROVE.code
                    )
                ),
                object : ICallbackResponse<Boolean?> {
                    // The dialog is shown when the request starts and hidden in onFinish, and each
                    // outcome handler below also hides it.
                    override fun onStart() {
                        super.onStart()
                        view?.showDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view?.hideDialogLoading()
                    }

                    // Posts UpdateCountRequestEvent on the default EventBus so subscribers can
                    // refresh their request counts, then reports success through the same view
                    // method as addEditAttendance.
                    override fun onSuccess(response: Boolean?) {
                        EventBus.getDefault().post(UpdateCountRequestEvent())
                        view?.hideDialogLoading()
                        view?.onAddEditAttendanceSuccess()
                    }

                    override fun onFail(error: String?) {
                        view?.hideDialogLoading()
                    }

                    override fun outOfAttendanceLeaveDay(errorMessage: String?) {
                        view?.hideDialogLoading()
                        view?.outOfAttendanceLeaveDay(errorMessage)
                    }

                    override fun onInvalidApproverRequest() {
                        view?.hideDialogLoading()
                        view?.onInvalidApproverRequest()
                    }

                    override fun onOverLimitSend(message: Any?) {
                        view?.hideDialogLoading()
                        view?.onLimitSend(message)
                    }

                    override fun onHandleAdditionInfo(additionalInfo: Int?) {
                        view?.hideDialogLoading()
                        view?.onOverSubmitTimeRequest(additionalInfo)
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
