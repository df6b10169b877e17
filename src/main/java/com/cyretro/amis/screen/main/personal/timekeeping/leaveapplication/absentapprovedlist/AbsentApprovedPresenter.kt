/*
 * Loads pages of leave applications for one year and one status, turns them into display entities
 * for the view, and keeps the server's total for each status so the status filter labels can show
 * counts. A successful getAttendance call for a status must happen before getStringOptionDisplay
 * or getWaitingApprovalCount reports a non-zero number for it, because those counts live only in
 * this presenter's fields. The remaining API methods each send one request and pass the result, or
 * null on failure, to a callback. checkSameApprover and checkOverDue also show a loading dialog
 * while their request runs. The year and status options are built locally, with no request.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist

import android.content.Context

import com.google.gson.JsonObject
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceFilterParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.CustomParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse

import io.reactivex.disposables.CompositeDisposable

import java.util.Calendar

class AbsentApprovedPresenter(view: IAPL.IAPLView, disposable: CompositeDisposable) :
    BasePresenter<IAPL.IAPLView, BaseModel>(view,disposable), IAPL.IAPLPresenter {

    /**
     * Per-status totals taken from the last successful fetch for that status. Each starts at 0 and
     * is left unchanged when a request fails.
     */
    private var allCount = 0
    private var waitingApproveCount = 0
    private var approvedCount = 0
    private var rejectCount = 0


    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Any exception while mapping discards the whole list and returns an empty one, so one record
     * that cannot be converted loses the entire page.
     */
    private fun convertItemDisplay(listAttendance: ArrayList<Attendance>?): ArrayList<LeaveApplicationEntity> {
        try {
            // A null or empty page gives an empty list directly, without going through the mapping
            // loop.
            return if (listAttendance.isNullOrEmpty()) {
                arrayListOf()
            } else {
                arrayListOf<LeaveApplicationEntity>().also { list ->
                    for (attendance in listAttendance)
                        // A null fromDate or toDate is replaced by an empty string before it is
                        // parsed with the ISO-like millisecond format.
                        with(attendance) {
                            list.add(
                                LeaveApplicationEntity(
                                    employeeID = employeeID,
                                    fullName = employeeName,
                                    organizationUnitName = organizationUnitName,
                                    jobPositionName = jobPositionName,
                                    approvalName = approvalName,
                                    attendanceTypeName = attendanceTypeName,
                                    requestDate = requestDate,
                                    fromDate = DateTimeUtil.convertStringToDate(
                                        fromDate ?: "",
                                        format = "yyyy-MM-dd'T'HH:mm:ss.SSS"
                                    ),
                                    toDate = DateTimeUtil.convertStringToDate(
                                        toDate ?: "",
                                        format = "yyyy-MM-dd'T'HH:mm:ss.SSS"
                                    ),
                                    leaveDay = leaveDay,
                                    reason = reason,
                                    Status = status,
                                    attendance = attendance
                                )
                            )
                        }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return arrayListOf()
    }

    /**
     * The page size is 100 when MISACommon.isMisa() is true and 25 otherwise, and isAdminRole is
     * always sent as true.
     */
    override fun getAttendance(pageIndex: Int, employeeID: Int?, currentYearFilter:Int, status: Int) {
        val param = AttendanceFilterParam(
            pageSize = if (MISACommon.isMisa()) 100 else 25,
            pageIndex = pageIndex,
            customParam = CustomParam(
                year = currentYearFilter,
                isAdminRole = true,
                status = status
            )
        )
        // If model is null, the ?. skips the call entirely and the view is never notified.
        model?.async(this,apiService.getAttendance(param), object : ICallbackResponse<BaseListResponse<Attendance>> {
            override fun onFail(error: String?) {
                // A failure passes null rather than an empty list, so the view can tell a failed
                // request from an empty page.
                view.getAttendanceSuccess(null)
            }

            override fun onSuccess(response: BaseListResponse<Attendance>?) {
                // The count is stored before the list is delivered, so a view that rebuilds its
                // filter labels inside getAttendanceSuccess already sees the new total. The count
                // is the server's overall total, not the page length. For example, a total of 137
                // with pageSize 25 stores 137.
                setItemCount(response, status)
                view.getAttendanceSuccess(convertItemDisplay(response?.pageData))
            }
        })
    }

    /**
     * The consumer receives null both when the request fails and when building the request throws.
     */
    override fun getAttendanceProcessSetting(consumer: (ApplicationProcessApproval?)-> Unit) {
        try {
            model?.async(this,apiService.getAttendanceProcess(), object : ICallbackResponse<ApplicationProcessApproval> {
                override fun onFail(error: String?) {
                    consumer(null)
                }

                override fun onSuccess(response: ApplicationProcessApproval?) {
                    consumer(response)
                }
            })
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
            consumer(null)
        }
    }

    /**
     * The options are ordered waiting, approved, rejected. When isMisa() is true, "all" is
     * inserted at index 0 so it comes first. The rejected label uses R.string.rejected_ instead of
     * the enum title, which getStringOptionDisplay repeats.
     */
    override fun getStateOptions(context: Context): ArrayList<ObjectPopup> {
        val list = ArrayList<ObjectPopup>()
        list.add(ObjectPopup(code = ELeaveApplicationStatus.WAITING_APPROVE.code, name = context.getString(
            ELeaveApplicationStatus.WAITING_APPROVE.title)))
        list.add(ObjectPopup(code = ELeaveApplicationStatus.APPROVED.code, name = context.getString(
            ELeaveApplicationStatus.APPROVED.title)))
        list.add(ObjectPopup(code = ELeaveApplicationStatus.REJECTED.code, name = context.getString(
            R.string.rejected_)))
        if (MISACommon.isMisa())
            list.add(0,ObjectPopup(code = ELeaveApplicationStatus.ALL.code, name = context.getString(
                R.string.all)))
        return list
    }

    /**
     * Only the four listed statuses store a count. Any other status code is ignored, and a null
     * response or null total stores 0.
     */
    private fun setItemCount(response: BaseListResponse<Attendance>?, status: Int) {
        try {
            val count = response?.total ?: 0
            when(ELeaveApplicationStatus.enumOf(status)){
                ELeaveApplicationStatus.WAITING_APPROVE -> waitingApproveCount = count
                ELeaveApplicationStatus.APPROVED -> approvedCount = count
                ELeaveApplicationStatus.REJECTED -> rejectCount = count
                ELeaveApplicationStatus.ALL -> allCount = count
                else -> {}
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Builds a label such as "<title> (12)" from the stored count. Statuses outside the four
     * handled ones fall back to the NOT_SEND title with a count of 0. It returns an empty string
     * if the resource lookup or formatting throws.
     */
    override fun getStringOptionDisplay(status: ELeaveApplicationStatus, context: Context): String {
        try {
            var count = 0
            var title = ELeaveApplicationStatus.NOT_SEND.title
            when(status){
                ELeaveApplicationStatus.WAITING_APPROVE -> {
                    count = waitingApproveCount
                    title = ELeaveApplicationStatus.WAITING_APPROVE.title
                }
                ELeaveApplicationStatus.APPROVED -> {
                    count = approvedCount
                    title = ELeaveApplicationStatus.APPROVED.title
                }
                ELeaveApplicationStatus.REJECTED -> {
                    count = rejectCount
                    title = R.string.rejected_
                }
                ELeaveApplicationStatus.ALL -> {
                    count = allCount
                    title = R.string.all
                }
                else -> {}
            }
            // String.format without a locale uses the default locale to render the count.
            return String.format("%s (%d)",context.getString(title),count)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return ""
    }

    /**
     * This is 0 until a successful fetch with the waiting-approve status.
     */
    override fun getWaitingApprovalCount(): Int {
        return waitingApproveCount
    }

    /**
     * For current year Y, this returns Y-1, Y and Y+1 in that order, each with the year number as
     * both name and code.
     */
    override fun getYearOptions(): ArrayList<ObjectPopup> {
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        return arrayListOf(
            ObjectPopup(name=(currentYear - 1).toString(),code = currentYear - 1),
            ObjectPopup(name=currentYear.toString(),code = currentYear),
            ObjectPopup(name=(currentYear + 1).toString(),code = currentYear + 1),
        )
    }

    /**
     * The selected application IDs arrive as a single string and are sent unchanged, with
     * SubSystemCode fixed to "Attendance". The loading dialog is hidden on every path, and the
     * callback receives the server's Int or null.
     */
    override fun checkSameApprover(status: Int, listId: String, sameApprover: (Int?) -> Unit) {
        try {
            view.showDialogLoading()
            model?.async(this,apiService.checkSameApprover(JsonObject().apply {
                addProperty("ApplicationIDs",listId)
                addProperty("Status",status)
                addProperty("SubSystemCode","Attendance")
            }),object : ICallbackResponse<Int> {
                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    sameApprover.invoke(null)
                }

                override fun onSuccess(response: Int?) {
                    view.hideDialogLoading()
                    sameApprover.invoke(response)
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
            // Here the callback runs before the dialog is hidden, which is the reverse of the
            // order in the response handlers.
            sameApprover.invoke(null)
            view.hideDialogLoading()
        }
    }

    /**
     * Unlike checkSameApprover, there is no try/catch here, and the caller supplies the subsystem
     * code. A null ID list or code is added to the JSON as a JSON null.
     */
    override fun checkOverDue(listRequestId: String?, subSystemCode: String?,consumer: (OverdueResponse?)-> Unit) {
        view.showDialogLoading()
        model?.async(this,apiService.checkOverdue(JsonObject().apply {
            addProperty("ListRequestID",listRequestId)
            addProperty("SubSystemCode",subSystemCode)
        }),object : ICallbackResponse<OverdueResponse> {
            override fun onFail(error: String?) {
                view.hideDialogLoading()
                consumer(null)
            }

            override fun onSuccess(response: OverdueResponse?) {
                view.hideDialogLoading()
                consumer(response)
            }
        })
    }
}
