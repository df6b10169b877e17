/*
 * Loads leave applications for one year and status, turns them into display entities, and submits
 * or deletes single applications, passing each result to the view. Every network call goes through
 * model?.async with a callback object. getAttendance numbers its requests so that only the newest
 * reply reaches the view. A successful load also stores the page total into the counter for its
 * status, and getStringOptionDisplay later formats that counter as "title (count)". The year and
 * status filter choices are built locally, and a successful submit also posts an
 * UpdateCountRequestEvent.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.ofme

import android.content.Context
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceFilterParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceResponse
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceStatistic
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceStatisticParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.CustomParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.data.response.base.DuplicateApplication
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayList
import java.util.Calendar
import org.greenrobot.eventbus.EventBus

class LeaveApplicationOfMePresenter constructor(
        view: ILeaveApplicationOfMeContract.ILeaveApplicationOfMeView,
        disposable: CompositeDisposable
) : BasePresenter<ILeaveApplicationOfMeContract.ILeaveApplicationOfMeView, BaseModel>(view, disposable),
        ILeaveApplicationOfMeContract.ILeaveApplicationOfMePresenter {

    /**
     * Per-status totals, each overwritten by setItemCount when a list reply for that status
     * succeeds. They start at 0, so a status not loaded yet is labelled with "(0)".
     */
    private var notSendCount: Int = 0
    private var waitingApproveCount: Int = 0
    private var rejectCount: Int = 0
    private var approvedCount: Int = 0
    private var allCount = 0
    /**
     * Written only by getAttendanceProcessSetting's success callback; a failed fetch leaves the
     * previous value in place.
     */
    private var mProcess: ApplicationProcessApproval? = null

    /** Counts the list requests: the reply to one that a later one has replaced is dropped. */
    private var attendanceRequest = 0

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun deleteAttendance(item: LeaveApplicationEntity) {
        try {
            // An entity without an attendance falls back to ID 0, and the call is still made with
            // that ID.
            model?.async(this, apiService.deleteAttendance(item.attendance?.attendanceID
                    ?: 0),
                    object : ICallbackResponse<AttendanceResponse> {
                        override fun onStart() {
                            super.onStart()
                            // The loading dialog opens in onStart, and both onFail and onSuccess
                            // close it.
                            view.showDialogLoading()
                        }

                        override fun onFail(error: String?) {
                            view.hideDialogLoading()
                            view.deleteAttendanceFailed()
                        }

                        override fun onSuccess(response: AttendanceResponse?) {
                            view.hideDialogLoading()
                            // A null reply is reported as a failed delete even though the call
                            // itself returned.
                            if (null != response)
                                view.deleteAttendanceSuccess(item)
                            else view.deleteAttendanceFailed()
                        }

                    })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Maps each Attendance to a LeaveApplicationEntity. Dates are parsed with the pattern
     * yyyy-MM-dd'T'HH:mm:ss.SSS, and a null date is parsed as "". The source Attendance is kept in
     * attendance, which deleteAttendance and sendAttendance later read. A null list, an empty list
     * and any exception all give an empty list, so the caller cannot tell a failed conversion from
     * no data.
     */
    private fun convertItemDisplay(listAttendance: ArrayList<Attendance>?): ArrayList<LeaveApplicationEntity> {
        return try {
            if (!listAttendance.isNullOrEmpty()) {
                val timeSheetActionEntities: ArrayList<LeaveApplicationEntity> = ArrayList()
                listAttendance.forEach {
                    val approvalName = it.approvalName
                    val attendanceTypeName = it.attendanceTypeName
                    val requestDate = it.requestDate

                    timeSheetActionEntities.add(LeaveApplicationEntity(
                            approvalName = approvalName,
                            attendanceTypeName = attendanceTypeName,
                            requestDate = requestDate,
                            fromDate = DateTimeUtil.convertStringToDate(it.fromDate
                                    ?: "", null, "yyyy-MM-dd'T'HH:mm:ss.SSS"),
                            toDate = DateTimeUtil.convertStringToDate(it.toDate
                                    ?: "", null, "yyyy-MM-dd'T'HH:mm:ss.SSS"),
                            leaveDay = it.leaveDay,
                            reason = it.reason,
                            Status = it.status,
                            attendance = it
                    ))
                }
                return timeSheetActionEntities
            }
            return ArrayList()
        } catch (e: Exception) {
            MISACommon.handleException(e)
            ArrayList()
        }
    }

    override fun getAttendance(pageIndex: Int, employeeID: Int?, currentYearFilter: Int, status: Int) {
        // Pre-increment, so the first request gets 1. Example: a call gets 1 and a refresh then
        // gets 2. When reply 1 arrives, 1 != 2, so it is ignored.
        val request = ++attendanceRequest
        // The filter holds only the page index, year, status and isAdminRole false.
        val attendanceFilterParam = AttendanceFilterParam(pageIndex = pageIndex, customParam = CustomParam(
                year = currentYearFilter,
                isAdminRole = false,
                status = status
        ))
        model?.async(this,
                apiService.getAttendance(attendanceFilterParam),
                object : ICallbackResponse<BaseListResponse<Attendance>> {
                    // A failed load reaches the view as a null list, while a successful empty page
                    // arrives as an empty list. The counters are left unchanged. A later request
                    // (another filter, a refresh) makes this one's reply stale: it is dropped.
                    override fun onFail(error: String?) {
                        if (request == attendanceRequest) view.getAttendanceSuccess(null)
                    }

                    override fun onSuccess(response: BaseListResponse<Attendance>?) {
                        if (request != attendanceRequest) return
                        // Updates the status counter before notifying the view, so labels built
                        // after this reply already show the new total.
                        setItemCount(response, status)
                        view.getAttendanceSuccess(convertItemDisplay(response?.pageData))
                    }

                })
    }

    /**
     * Stores the server total, or 0 when the response or its total is null, in the counter
     * matching status. Example: a REJECTED load with total 7 sets rejectCount to 7. Codes outside
     * the five handled statuses change nothing, and exceptions go to handleException.
     */
    private fun setItemCount(response: BaseListResponse<Attendance>?, status: Int) {
        try {
            val total = response?.total ?: 0
            when (ELeaveApplicationStatus.enumOf(status)) {
                ELeaveApplicationStatus.NOT_SEND -> notSendCount = total
                ELeaveApplicationStatus.WAITING_APPROVE -> waitingApproveCount = total
                ELeaveApplicationStatus.APPROVED -> approvedCount = total
                ELeaveApplicationStatus.REJECTED -> rejectCount = total
                ELeaveApplicationStatus.ALL -> {
                    allCount = total
                }
                else -> {
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Nothing is sent to the view, and a failure is ignored.
     */
    override fun getAttendanceProcessSetting() {
        try {
            model?.async(this, apiService.getAttendanceProcess(), object : ICallbackResponse<ApplicationProcessApproval> {
                override fun onSuccess(response: ApplicationProcessApproval?) {
                    mProcess = response
                }

                override fun onFail(error: String?) {
                    //nothing
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Uses the device clock's current year and the cached user's employeeID, or 0 if none is
     * cached. A failure or a null reply leaves the view untouched.
     */
    override fun getAttendanceStatistic() {
        model?.async(this,
                apiService.getAttendanceStatistic(AttendanceStatisticParam(
                        year = Calendar.getInstance()[Calendar.YEAR],
                        employeeID = AppPreferences.cacheUserCAndB?.userInfo?.employeeID
                                ?: 0
                )),
                object : ICallbackResponse<AttendanceStatistic> {
                    override fun onFail(error: String?) {
                        //nothing
                    }

                    override fun onSuccess(response: AttendanceStatistic?) {
                        if (null != response)
                            view.getAttendanceStatisticSuccess(response)
                    }

                })
    }

    /**
     * This offers exactly three years centred on now. For current year Y the codes are Y-1, Y and
     * Y+1, and each display value is the same number as text.
     */
    override fun getYearOptions(): ArrayList<ObjectPopup> {
        // Reads the clock on each call, so the three codes move forward when the year changes.
        val currentYear: Int = Calendar.getInstance()[Calendar.YEAR]
        return arrayListOf(
                ObjectPopup(
                        code = (currentYear - 1), value = (currentYear - 1).toString()),
                ObjectPopup(code = (currentYear), value = (currentYear).toString()),
                ObjectPopup(code = (currentYear + 1), value = (currentYear + 1).toString()),
        )
    }

    /**
     * Builds four fixed statuses in this order. ALL is inserted at index 0 only when
     * MISACommon.isMisa() is true, which gives five entries.
     */
    override fun getStateOptions(context: Context): ArrayList<ObjectPopup> {
        val listState = arrayListOf(
                ObjectPopup(code = ELeaveApplicationStatus.NOT_SEND.code, value = context.getString(ELeaveApplicationStatus.NOT_SEND.title)),
                ObjectPopup(code = ELeaveApplicationStatus.WAITING_APPROVE.code, value = context.getString(ELeaveApplicationStatus.WAITING_APPROVE.title)),
                ObjectPopup(code = ELeaveApplicationStatus.APPROVED.code, value = context.getString(ELeaveApplicationStatus.APPROVED.title)),
                ObjectPopup(code = ELeaveApplicationStatus.REJECTED.code, value = context.getString(ELeaveApplicationStatus.REJECTED.title)))
        if (MISACommon.isMisa()) {
            listState.add(0, ObjectPopup(code = ELeaveApplicationStatus.ALL.code, value = context.getString(ELeaveApplicationStatus.ALL.title)))
        }
        return listState
    }

    /**
     * Pairs the status with its title and stored counter. Example: REJECTED with rejectCount 3
     * gives the rejected title followed by " (3)". A status with no branch keeps the NOT_SEND
     * title with count 0, and any exception yields "".
     */
    override fun getStringOptionDisplay(status: ELeaveApplicationStatus, context: Context): String {
        return try {
            var title = ELeaveApplicationStatus.NOT_SEND.title
            val count = when (status) {
                ELeaveApplicationStatus.ALL -> {
                    title = ELeaveApplicationStatus.ALL.title
                    allCount
                }
                ELeaveApplicationStatus.NOT_SEND -> {
                    title = ELeaveApplicationStatus.NOT_SEND.title
                    notSendCount
                }
                ELeaveApplicationStatus.WAITING_APPROVE -> {
                    title = ELeaveApplicationStatus.WAITING_APPROVE.title
                    waitingApproveCount
                }
                ELeaveApplicationStatus.APPROVED -> {
                    title = ELeaveApplicationStatus.APPROVED.title
                    approvedCount
                }
                ELeaveApplicationStatus.REJECTED -> {
                    title = ELeaveApplicationStatus.REJECTED.title
                    rejectCount
                }
                else -> 0
            }
            String.format("%s (%d)", context.getString(title), count)
        } catch (e: Exception) {
            MISACommon.handleException(e)
            ""
        }
    }

    /**
     * Gửi duyệt đơn
     */
    override fun sendAttendance(item: LeaveApplicationEntity) {
        // The passed item's attendance is changed before the call is made. So even if sending
        // fails, the item already reads WAITING_APPROVE in state EDIT.
        try {
            item.attendance?.status = ELeaveApplicationStatus.WAITING_APPROVE.code
            item.attendance?.state = EntityState.EDIT
            // For a process-based application, the step also moves to nextStep before sending.
            if (item.attendance?.IsProcess == true) {
                item.attendance?.step = item.attendance?.nextStep
            }
            // With a null attendance the lines above are skipped, the !! throws, and the catch
            // below handles it, so no request is sent.
            model?.async(this, apiService.addEditAttendance(item.attendance!!), object : ICallbackResponse<AttendanceResponse> {
                // Closes the dialog on finish, in addition to the outcome-specific handlers below
                // that also close it.
                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }

                // These three server outcomes each close the dialog and hand their extra data to a
                // matching view method instead of a plain failure.
                override fun onHandleAdditionInfo(additionalInfo: Int?) {
                    view.hideDialogLoading()
                    view.onOverSubmitTimeRequest(additionalInfo)
                }

                override fun onOverLimitSend(limit: Any?) {
                    view.hideDialogLoading()
                    view.onLimitSend(limit)
                }

                override fun onInvalidApproverRequest() {
                    view.hideDialogLoading()
                    view.onInvalidApproverRequest()
                }

                override fun onFail(error: String?) {
                    view.sendAttendanceFailed()
                    view.hideDialogLoading()
                }

                override fun onSuccess(response: AttendanceResponse?) {
                    // Posts to the default EventBus before telling the view, so subscribers can
                    // refresh request counts.
                    EventBus.getDefault().post(UpdateCountRequestEvent())
                    view.hideDialogLoading()
                    view.sendAttendanceSuccess(item)
                }

                // These handlers are empty, so these outcomes produce no result callback to the
                // view from here.
                override fun onApproverNotMatchWhenEdit() {
                }

                override fun onDuplicateApplication(item: DuplicateApplication?) {
                }

                override fun onNotExistApprovalName(s: String) {
                }

                override fun onWarningDuplicateAttendace(error: String?) {
                }

                override fun outOfAttendanceLeaveDay(errorMessage: String?) {
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
