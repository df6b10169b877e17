/*
 * Contract between a leave-application list view and its presenter. The presenter loads pages of
 * leave applications filtered by employee, year and status, and the view receives them through
 * getAttendanceSuccess. Other presenter calls supply filter options and a waiting-approval count.
 * The asynchronous checks answer through callbacks instead of return values.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist

import android.content.Context

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.enums.ELeaveApplicationStatus

interface IAPL {
	interface IAPLView : IBaseView {
		fun getAttendanceSuccess(listItem: ArrayList<LeaveApplicationEntity>?)
	}

	interface IAPLPresenter : IBasePresenter {

		fun getAttendance(pageIndex: Int, employeeID: Int?, currentYearFilter: Int, status: Int)

		fun getWaitingApprovalCount(): Int
		fun getStateOptions(context: Context): ArrayList<ObjectPopup>
		fun getYearOptions(): ArrayList<ObjectPopup>
		fun getStringOptionDisplay(status: ELeaveApplicationStatus, context: Context): String
		fun getAttendanceProcessSetting(consumer: (ApplicationProcessApproval?) -> Unit)
		fun checkSameApprover(status: Int, listId: String, sameApprover: (Int?) -> Unit)
		/**
		 * When callers omit module, "Attendance" is used.
		 */
		fun checkOverDue(
			employeeId: String?,
			module: String? = "Attendance",
			consumer: (OverdueResponse?) -> Unit
		)

	}
}
