/*
 * Declares the presenter contract for the timekeeping overview screen: loading timesheet summaries
 * and details, request counts, remote-timekeeping settings and shift info, and recording a punch.
 * Every method except updateIsTimeKeeping returns its result through a consumer callback rather
 * than a return value. Most callbacks take nullable values, so implementations can report a
 * missing result as null and callers must handle that case.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview

import com.cyretro.amis.data.response.base.BaseResponse
import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.data.entities.countrequest.CountRequest
import com.cyretro.amis.data.entities.timekeepremote.CustomData
import com.cyretro.amis.data.entities.timekeepremote.TimeNowParam
import com.cyretro.amis.data.entities.timekeepremote.WorkingShift
import com.cyretro.amis.data.entities.timesheet.TimeSheetData
import com.cyretro.amis.data.entities.timesheet.TimeSheetSummaryEntity
import com.cyretro.amis.data.entities.timesheet.TimeSheetSummaryParam
import java.util.ArrayList

interface ITimekeepingOverviewPresenter : IBasePresenter {
    fun getTimeSheetSummaryV2(
        consumer: (timeSheetData: TimeSheetData?) -> Unit
    )

    /**
     * The list in this callback is non-null, so callers read isSuccess to tell a failed request
     * from a successful empty one.
     */
    fun getCountRequest(
        consumer: (countRequestList: ArrayList<CountRequest>, isSuccess: Boolean) -> Unit
    )

    /**
     * Takes the same parameter type as getTimeSheetSummaryData, but yields a single TimeSheetData
     * rather than a list of summary entities.
     */
    fun getDetailTimeSheetData(
        body: TimeSheetSummaryParam,
        consumer: (timeSheetData: TimeSheetData?) -> Unit
    )

    fun getTimeSheetSummaryData(
        body: TimeSheetSummaryParam,
        consumer: (timeSheetSummaryList: ArrayList<TimeSheetSummaryEntity>?) -> Unit
    )

    fun getTimeKeepingRemote(showLoading: Boolean, consumer: (CustomData?) -> Unit)

    /**
     * Both the punch parameter and the result passed to the callback may be null.
     */
    fun timeKeepingNow(param: TimeNowParam?, customData: (CustomData?) -> Unit)

    fun getUserInfoCAndB(workingshift: (WorkingShift?) -> Unit)

    /**
     * Takes no arguments and has no callback, so the caller gets no result back.
     */
    fun updateIsTimeKeeping()

    /**
     * Sends the punch (Wi-Fi and QR data ride in param) and hands back whether it was saved.
     */
    fun saveTimeNow(param: TimeNowParam, isUsingWifi: Boolean, isUsingQr: Boolean, consumer: (BaseResponse) -> Unit)
}
