/*
 * Fetches attendance types and several timesheet reports for a dashboard view and hands each
 * result to that view. Every public method follows the same path: it builds a request with
 * apiService, passes it with this presenter and an anonymous ICallbackResponse to model?.async,
 * and routes the callback into one view method. On failure the presenter calls that same success
 * method with an empty list, so the view cannot tell a failed request from an empty report.
 * Exceptions thrown while the request is being set up are caught and passed to
 * MISACommon.handleException rather than reaching the caller.
 */
package com.cyretro.amis.screen.main.dashboard.timesheetreport

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.dashboard.timesheetreport.LateInEarlyOutByDepartmentObject
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportDayOffObject
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportDayOffParam
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportFrequencyObject
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportLateInEarlyOutByDepartmentParam
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportLateInEarlyOutObject
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportLateInEarlyOutParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.AttendanceTypeParam
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse

import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList

class TimeSheetReportPresenter(
    view: ITimeSheetReport.ITimeSheetReportView,
    disposable: CompositeDisposable
) :
    BasePresenter<ITimeSheetReport.ITimeSheetReportView, BaseModel>(view, disposable),
    ITimeSheetReport.ITimeSheetReportPresenter {
    /**
     * Returns a new BaseModel on each call. The methods below reach it through the nullable model
     * property, so when model is null the ?. call skips the request entirely and the view is never
     * notified.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Function get all attendance types
     */
    override fun getAllAttendance() {
        try {
            val attendanceTypeParam = AttendanceTypeParam()
            // The custom filter is set only when MISACommon.isMisa() is false; otherwise the param
            // is sent as constructed.
            if (!MISACommon.isMisa()) {
                // A fixed encoded filter string, sent unchanged; nothing here builds or checks its
                // content.
                attendanceTypeParam.customFilter = "W1snSXNBY3RpdmUnLCAnPScsICdUcnVlJyBdXQ=="
            }
            this.model?.async(
                this,
                apiService.getAttendanceType(attendanceTypeParam), object :
                    ICallbackResponse<BaseListResponse<AttendanceType>> {
                    override fun onSuccess(
                        response: BaseListResponse<AttendanceType>?
                    ) {
                        // response?.pageData is null whenever response is null, so the view method
                        // must accept a null list.
                        view?.getAllAttendanceSuccess(response?.pageData)
                    }

                    override fun onFail(error: String?) {
                        // A failure is reported as an empty list through the success method, not
                        // as an error. onError is not overridden here, so what the view receives
                        // on a thrown error depends on ICallbackResponse's default.
                        view?.getAllAttendanceSuccess(arrayListOf())
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Function get Data reportDayOff
     */
    override fun getReportDayOff(param: ReportDayOffParam) {
        try {
            this.model?.async(
                this,
                apiService.getReportDayOff(param), object :
                    ICallbackResponse<BaseListResponse<ReportDayOffObject>> {
                    override fun onSuccess(
                        response: BaseListResponse<ReportDayOffObject>?
                    ) {
                        view?.getReportDayOffSuccess(response?.pageData)
                    }

                    override fun onFail(error: String?) {
                        view?.getReportDayOffSuccess(arrayListOf())
                    }

                    // Unlike getAllAttendance, this callback also overrides onError. super.onError
                    // runs first, and then the view gets an empty list, so a thrown error also
                    // ends in an empty report.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view?.getReportDayOffSuccess(arrayListOf())
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Function get Data ReportFrequency
     */
    override fun getReportFrequency(param: ReportLateInEarlyOutParam) {
        try {
            this.model?.async(
                this,
                apiService.getReportFrequency(param), object :
                    ICallbackResponse<ArrayList<ReportFrequencyObject>> {
                    override fun onSuccess(
                        response: ArrayList<ReportFrequencyObject>?
                    ) {
                        // This endpoint returns a plain ArrayList rather than a BaseListResponse,
                        // so the list, which may be null, is passed straight through.
                        view?.getReportFrequencySuccess(response)
                    }

                    // There is no onError override here, so a thrown error gets only the
                    // interface's default handling.
                    override fun onFail(error: String?) {
                        view?.getReportFrequencySuccess(arrayListOf())
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Function get report late in early out
     */
    override fun getReportLateInEarlyOut(param: ReportLateInEarlyOutParam) {
        try {
            this.model?.async(
                this,
                apiService.getReportLateInEarlyOUt(param), object :
                    ICallbackResponse<BaseListResponse<ReportLateInEarlyOutObject>> {
                    override fun onSuccess(
                        response: BaseListResponse<ReportLateInEarlyOutObject>?
                    ) {
                        view?.getReportLateInEarlyOutSuccess(response?.pageData)
                    }

                    override fun onFail(error: String?) {
                        view?.getReportLateInEarlyOutSuccess(arrayListOf())
                    }

                    // This handles errors the same way as getReportDayOff: the default handling
                    // runs through super, and then the view receives an empty list.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view?.getReportLateInEarlyOutSuccess(arrayListOf())
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Function get report late in early out by department
     */
    override fun getReportLateInEarlyOutByDepartment(param: ReportLateInEarlyOutByDepartmentParam) {
        try {
            this.model?.async(
                this,
                apiService.getReportLateInEarlyOutByDepartment(param), object :
                    ICallbackResponse<ArrayList<LateInEarlyOutByDepartmentObject>> {
                    override fun onSuccess(
                        response: ArrayList<LateInEarlyOutByDepartmentObject>?
                    ) {
                        // As in getReportFrequency, the result is a raw ArrayList and reaches the
                        // view unchanged.
                        view?.getReportLateInEarlyOutByDepartmentSuccess(response)
                    }

                    override fun onFail(error: String?) {
                        view?.getReportLateInEarlyOutByDepartmentSuccess(arrayListOf())
                    }

                    // The error path keeps the view's contract of always receiving a list, here an
                    // empty one, after the default handling.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view?.getReportLateInEarlyOutByDepartmentSuccess(arrayListOf())
                    }
                }
            )
        } catch (e: Exception) {
            // This catches only exceptions thrown while this method runs, such as during request
            // creation; anything reported later arrives through the callback instead.
            MISACommon.handleException(e)
        }
    }
}
