/*
 * Middle step of the permission refresh. It saves the time sheet report flag, then requests the
 * payroll permission. It hands on the four flags captured before the refresh so
 * PayrollPermissionCallback can detect a change.
 */
package com.cyretro.amis.screen.main

import com.cyretro.amis.data.storage.sharef.AppPreferences

/**
 * Stores the time sheet report permission, then requests the payroll permission.
 */
class TimeSheetPermissionCallback (private val activity: MainActivity,
        private val canViewDashBroad: Boolean,
                                   private val canViewHumanResource : Boolean,
                                    private val canViewReportTimeSheet: Boolean,
                                    private val canViewReportPayroll: Boolean): (Boolean) -> Unit {
    override fun invoke(canView: Boolean) {
        AppPreferences.setBoolean("CAN_VIEW_REPORT_TIME_SHEET", canView)
        // The argument order differs from this constructor's: activity goes last.
        activity.getPayrollPermission(PayrollPermissionCallback(
            canViewDashBroad,
            canViewHumanResource,
            canViewReportTimeSheet,
            canViewReportPayroll,
            activity
        ))
    }
}
