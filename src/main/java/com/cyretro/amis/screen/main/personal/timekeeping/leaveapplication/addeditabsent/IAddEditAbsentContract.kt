/*
 * Declares the contract between the add/edit leave application screen and its presenter. The
 * presenter loads leave types, employee attendance info, day-off counts, rounding, over-balance,
 * working shifts and overdue checks. It also saves, sends or deletes the application and its
 * notes. Some presenter methods return their result through a consumer lambda passed in, while
 * others report back through the view's on… callbacks, so an implementer of the view must handle
 * both paths.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import android.content.Context
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceInfo
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceResponse
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.amis.data.entities.newsfeed.timekeeping.CalculateRoundingResponse
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.amis.data.response.base.DuplicateApplication
import java.util.ArrayList
import java.util.Date

/**
 * What the screen and its presenter call on each other.
 */
interface IAddEditAbsentContract {
    interface IAddEditAttendanceView : IBaseView {
        fun onAddEditAttendanceSuccess()
        fun onAddEditNoteSuccess(note: Note?, noteState: Int)
        fun onDuplicateApplication(item: DuplicateApplication?)
        fun onApproverNotMatchWhenEdit()
        fun onDeleteAttendance(attendance: AttendanceResponse?)
        fun onGetAttendanceTypeSuccess(list: List<AttendanceType>?)
        fun onGetInfoAttendanceSuccess(attendanceInfo: AttendanceInfo?)
        fun onLimitSend(errorCode: Any?)
        fun onInvalidApproverRequest()
        fun onNotExistApprovalName(s: String)
        fun outOfAttendanceLeaveDay(message: String?)
        fun onOverSubmitTimeRequest(additionalInformation:Int?)
        fun warningDuplicateAttendance(message:String?)
    }

    interface IAddEditAttendancePresenter : IBasePresenter {
        fun getNoteOptions(context: Context): ArrayList<ObjectPopup>
        fun addEditNote(content: String, attendanceId: Int, noteState: Int, noteId: Int?, fileAttach: String?)
        fun addEditAttendance(attendance: Attendance)
        fun getInfoAttendance(employeeId: Int, fromDate: Date, attendanceTypeId: Int, isAttendance: Boolean)
        /**
         * Unlike addEditAttendance or getAttendanceType, the detail comes back through the
         * consumer, not through a view callback.
         */
        fun detailAttendance(attendanceId: Int, consumer: (AttendanceResponse) -> Unit)
        fun getAttendanceType()
        fun saveToUserOption(mAttendance: Attendance)
        /**
         * Reports both the day count and the hour count through the one callback, and either may
         * be null.
         */
        fun calculateDayOff(attendanceTypeDicKey: Int?, attendanceTypeId: Int?, fromDate: Date, toDate: Date, employeeId: Int, onGetDayOffSuccess: (leaveDay: Double?, numberOfHourLeave: Double?) -> Unit)
        fun calculateRounding(leaveDay: Double?, consumer: (result: CalculateRoundingResponse?) -> Unit)
        fun getOverBalance(fromDate: Date, toDate: Date, employeeId: Int, overBalance: (overBalance: Double) -> Unit)
        fun deleteAttendance(attendanceID: Int)
        fun getListWorkingShift(consumer: (shiftCode: String?, employeeShiftId: String?, result: Boolean?) -> Unit)
        /**
         * SubSystemCode defaults to "Attendance", so callers may omit it and pass only the request
         * id and consumer.
         */
        fun checkOverDue(requestID: String?, SubSystemCode: String = "Attendance", consumer: (result: OverdueResponse?) -> Unit)
        fun sendAttendance(attendance: Attendance)
    }
}
