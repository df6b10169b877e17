/*
 * Handles adding, editing, deleting, approving and sending overtime applications, plus the lookups
 * the overtime form needs. Each method builds a request from apiService and runs it through
 * model?.async with an ICallbackResponse. Most handlers hide the loading dialog and pass the
 * result to the view or to a consumer lambda from the caller. The break and total-hour fields are
 * shared state: the view fills them, and addEditOvertime copies them into the request when
 * isMisa() is true.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.addedit

import com.google.gson.JsonObject
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.ChildApplication
import com.cyretro.amis.data.entities.CnBUserOptionObject
import com.cyretro.amis.data.entities.newsfeed.timekeeping.ApproveRejectAttendanceParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.NoteInsertUpdateParam
import com.cyretro.amis.data.entities.overtime.OverTime
import com.cyretro.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.param.CustomParamCAB
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.data.response.base.DuplicateApplication
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.personal.timekeeping.RefreshEvent
import com.cyretro.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar
import org.greenrobot.eventbus.EventBus

/**
 * Gives the view and CompositeDisposable to BasePresenter; createModel supplies the plain
 * BaseModel that runs every request.
 */
class AddEditOvertimePresenter (view: IAddEditOvertime.IView,
                                disposable: CompositeDisposable) : BasePresenter<IAddEditOvertime.IView, BaseModel>(view, disposable),
                                        IAddEditOvertime.IPresenter {

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Fills in fields according to overtime.state before posting. ADD marks every
     * overTimeEmployees item as ADD and stamps the cached user's organisation, job and employee
     * fields plus applyDate. EDIT only turns a REJECTED status back into WAITING_APPROVE, so the
     * edited application goes for approval again. Any other state is sent unchanged.
     */
    override fun addEditOvertime(overtime: OverTime) {
        view.showDialogLoading()

        if (overtime.state == EntityState.ADD) {
            for (overtimeItem in overtime.overTimeEmployees) {
                overtimeItem.state = EntityState.ADD
            }
            // getCacheUserCAndB may yield null; then each copied user field becomes null instead
            // of throwing.
            val userInfo = AppPreferences.getCacheUserCAndB()?.userInfo
            overtime.organizationUnitID = userInfo?.organizationUnitID
            overtime.tenantID = userInfo?.tenantID
            overtime.organizationUnitName = userInfo?.organizationUnitName
            overtime.jobPositionID = userInfo?.jobPositionID
            overtime.jobPositionName = userInfo?.jobPositionName
            // The pattern writes the device's local time to the millisecond, with a literal T
            // between date and time and no zone offset.
            overtime.applyDate = DateTimeUtil.convertDateToString(
                Calendar.getInstance().time, "yyyy-MM-dd'T'HH:mm:ss.SSS"
            )
            overtime.employeeCode = userInfo?.employeeCode
            overtime.employeeName = userInfo?.employeeName
            overtime.employeeID = userInfo?.employeeID
        } else if (overtime.state == EntityState.EDIT) {
            if (overtime.status == ELeaveApplicationStatus.REJECTED.code) {
                overtime.status = ELeaveApplicationStatus.WAITING_APPROVE.code
            }
        }
        // Only here do the presenter's totalHour, breakHour and mHasBreak reach the
        // request. The view must set them before this call, or the defaults (null and false) are
        // sent.
        if(MISACommon.isMisa()){
            overtime.totalHour = totalHour
            overtime.hasBreak =mHasBreak
            overtime.breakHour = breakHour

            // Each employee row gets the same break values as the header, so rows never carry
            // their own break when isMisa() is true.
            for(item in overtime.overTimeEmployees){
                item.hasBreak = mHasBreak
                item.breakHour = breakHour
            }
        }

        // Every handler hides the dialog shown at the top. onFail tells the view nothing more.
        // onDuplicateApplication forwards the item only when isMisa() is true.
        model?.async(this, apiService.addEditOvertime(overtime),
            object : ICallbackResponse<OverTime> {
                override fun onSuccess(response: OverTime?) {
                    view.hideDialogLoading()
                    view.onAddEditOvertimeSuccess()
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()

                }

                override fun onInvalidApproverRequest() {
                    view.hideDialogLoading()
                    view.onInvalidApproverRequest()
                }

                override fun onNotExistApprovalName(userName: String) {
                    view.hideDialogLoading()
                    view.onNotExistApprovalName(userName)
                }

                override fun onOverLimitSend(limitDay:Any?) {
                    view.hideDialogLoading()
                    view.onLimitSend(limitDay)
                }

                override fun onDuplicateApplication(item: DuplicateApplication?) {
                    view.hideDialogLoading()
                    if(MISACommon.isMisa()){
                        view.onDuplicateApplication(item)
                    }
                }
            })
    }

    /**
     * On success the view gets onDeleteOvertimeSuccess. The try only catches exceptions thrown
     * while building or subscribing the request, and these go to MISACommon.handleException.
     */
    override fun deleteOvertime(id: Int) {
        try {
            view.showDialogLoading()
            model?.async(this, apiService.deleteOvertime(id),
                object : ICallbackResponse<OverTime> {
                    override fun onSuccess(response: OverTime?) {
                        view.hideDialogLoading()
                        view.onDeleteOvertimeSuccess()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getDetailOvertime(overtimeId: Int?) {
        try {
            view.showDialogLoading()
            // A null overtimeId is sent as 0.
            model?.async(this, apiService.getDetailOvertime(overtimeId ?: 0),
                object : ICallbackResponse<OverTime> {
                    override fun onSuccess(response: OverTime?) {
                        view.hideDialogLoading()
                        // A null success body leaves the view untouched apart from the hidden
                        // dialog.
                        if (response != null) {
                            view.onGetDetailOvertimeSuccess(response)
                        }
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        // On failure the view still gets an empty OverTime(), so it takes the same
                        // path as success but with default fields.
                        view.onGetDetailOvertimeSuccess(OverTime())
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Saves the chosen approver (approvalToID, approvalName) as the user's overtime option. No
     * callback is passed, so no dialog is shown and the result never reaches the view.
     */
    override fun saveToUserOption(mOvertime: OverTime) {
        try {
            var body = CnBUserOptionObject()
            body.run {
                overtimeEmployee = ChildApplication(mOvertime.approvalToID, mOvertime.approvalName)
            }
            model?.async(this, apiService.saveCnBUserOption(body))
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Hides the loading dialog in both handlers but never shows it, so showing it is left to the
     * caller. On success the Double, which may be null, goes straight to the view.
     */
    override fun getDataCalculatorOverTimePart(paramOvertime: CustomParamCAB) {
        try {
            model?.async(this,
                apiService.getDataCalculatorOverTimePart(paramOvertime), object :
                    ICallbackResponse<Double> {
                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                    }

                    override fun onSuccess(response: Double?) {
                        view.hideDialogLoading()
                        view.onCalculatorOverTimePartSuccess(response)
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    /**
     * Requests working shifts with a fixed Sort value and the caller's Filter. The consumer gets
     * pageData on success, or null if the response is null. It also gets null on failure and after
     * a caught exception.
     */
    override fun getOvertimeWorkingShift(filter: String, consumer: (ArrayList<WorkingShiftEntity>?) -> Unit) {
        try {
            val json = JsonObject()
            // The Sort value is sent as this exact string.
            json.addProperty("Sort", "W3sic2VsZWN0b3IiOiJXb3JraW5nU2hpZnRDb2RlIiwiZGVzYyI6IGZhbHNlfV0=")

            json.addProperty("Filter", filter)
            view.showDialogLoading()
            model?.async(this,
                apiService.getOvertimeShift(json),
                object : ICallbackResponse<BaseListResponse<WorkingShiftEntity>> {
                    override fun onSuccess(response: BaseListResponse<WorkingShiftEntity>?) {
                        view.hideDialogLoading()
                        consumer(response?.pageData)
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        consumer(null)
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            view.hideDialogLoading()
            consumer(null)
        }
    }

    /**
     * Set by the view. A value stays in place across addEditOvertime calls until it is reassigned.
     */
    var mHasBreak: Boolean = false
    var breakHour: Double? = null
    var totalHour: Double? = null

    /**
     * Returns textViewBreakTimeSheet minus editBreakTimeSheet, or textViewBreakTimeSheet alone
     * when the edit value is null. For example, 8.0 and 1.5 give 6.5, and 8.0 and null give 8.0.
     * Nothing clamps the result, so 1.0 and 2.0 give -1.0.
     */
    override fun calculateBreakTimeSheet(editBreakTimeSheet: Double?, textViewBreakTimeSheet: Double): Double{

        var inBreakTimeSheet = 0.0

        if (editBreakTimeSheet != null) {

            inBreakTimeSheet = textViewBreakTimeSheet.minus(editBreakTimeSheet)

        }else{
            inBreakTimeSheet = textViewBreakTimeSheet
        }

        return inBreakTimeSheet

    }

    /**
     * Joins each overTimeID, using 0 for null, into one semicolon-separated string. For example,
     * IDs 12, null and 7 become "12;0;7". All of them go out in a single APPROVED request, and an
     * empty list sends an empty string.
     */
    override fun approve(listOvertime: ArrayList<OverTime>, callBackSuccess: () -> Unit) {
        try {
            var listOvertimeID = ""
            for (item in listOvertime) {
                listOvertimeID += "${item.overTimeID ?: 0};"
            }

            // cắt bỏ dấu ; cuối
            if (listOvertimeID.length > 0) listOvertimeID = listOvertimeID.dropLast(1)
            // Passes compositeDisposable instead of this. It does not show the dialog up front;
            // onStart shows it and onFinish hides it.
            model?.async(compositeDisposable,
                apiService.approveOrRejectOvertime(
                    ApproveRejectAttendanceParam(
                        listOvertimeID,
                        ELeaveApplicationStatus.APPROVED.code
                    )
                ),
                object : ICallbackResponse<Boolean> {
                    // UpdateCountRequestEvent and RefreshEvent are posted on the default EventBus
                    // before callBackSuccess runs.
                    override fun onSuccess(response: Boolean?) {
                        EventBus.getDefault().post(UpdateCountRequestEvent())
                        EventBus.getDefault().post(RefreshEvent())
                        callBackSuccess()
                    }

                    // Shows the ApplicationError string, not the server's error text.
                    override fun onFail(error: String?) {
                        view.showMessage(mContext.getString(R.string.ApplicationError))
                        view.hideDialogLoading()
                    }

                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                    // Neither this handler nor onOverLimitSend hides the dialog itself.
                    override fun onInvalidApproverRequest() {
                        view.onInvalidApprover()
                    }

                    override fun onOverLimitSend(limitDay: Any?) {
                        view.onLimitSend(limitDay)
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    /**
     * Sends noteId, content, the constant 4, attendanceId and state. It adds the cached user's
     * tenantID, userID and fullName, which are null when no user is cached. The same state comes
     * back through onAddEditNoteSuccess, so the view knows which operation finished.
     */
    override fun addEditNote(
        content: String,
        attendanceId: Int,
        state: Int,
        noteId: Int?,
        fileAttach: String?
    ) {
        try {
            view.showDialogLoading()
            val userInfo = AppPreferences.getCacheUserCAndB()?.userInfo
            model?.async(this,
                apiService.insertUpdateNote(
                    NoteInsertUpdateParam(
                        noteId,
                        content,
                        4,
                        attendanceId,
                        state,
                        userInfo?.tenantID,
                        userInfo?.userID,
                        userInfo?.fullName,
                        fileAttach
                    )
                ),
                object : ICallbackResponse<Note?> {
                    override fun onSuccess(item: Note?) {
                        // Here the view is updated before the dialog is hidden, the reverse of the
                        // other handlers.
                        view.onAddEditNoteSuccess(item, state)
                        view.hideDialogLoading()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Posts ListRequestID and SubSystemCode as a JSON body and gives the result to consumer, or
     * null on failure. It never shows the dialog but hides it in both handlers. It has no
     * try/catch, unlike most methods here.
     */
    override fun checkOverDue(
        listRequestId: String?,
        SubSystemCode: String,
        consumer: (OverdueResponse?) -> Unit
    ) {
        model?.async(this, apiService.checkOverdue(JsonObject().apply {
            // Gson stores a null listRequestId as a JSON null.
            addProperty("ListRequestID", listRequestId)
            addProperty("SubSystemCode", SubSystemCode)
        }),
            object : ICallbackResponse<OverdueResponse?> {
                override fun onSuccess(item: OverdueResponse?) {
                    view.hideDialogLoading()
                    consumer(item)
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    consumer(null)
                }
            })
    }

    /**
     * Submits a saved application by setting its status to WAITING_APPROVE. It uses the same
     * approve/reject endpoint as approve, with this application's single ID as the list.
     */
    override fun sendOvertimeDraft(overtime: OverTime) {
        view.showDialogLoading()
        model?.async(compositeDisposable,
            apiService.approveOrRejectOvertime(
                ApproveRejectAttendanceParam(
                    overtime.overTimeID.toString(),
                    ELeaveApplicationStatus.WAITING_APPROVE.code
                )
            ),
            object : ICallbackResponse<Boolean> {
                // Unlike approve, success here posts no EventBus events and only notifies the
                // view.
                override fun onSuccess(response: Boolean?) {
                    view.hideDialogLoading()
                    view.onSendOvertimeSuccess()
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                }

                // Invalid-approver and over-limit results each hide the dialog, then go to their
                // own view callbacks.
                override fun onInvalidApproverRequest() {
                    view.hideDialogLoading()
                    view.onInvalidApproverRequest()
                }

                override fun onOverLimitSend(limitDay: Any?) {
                    view.hideDialogLoading()
                    view.onLimitSend(limitDay)
                }
            })
    }
}
