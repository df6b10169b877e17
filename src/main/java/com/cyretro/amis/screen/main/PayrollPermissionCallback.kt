/*
 * Last step of a chained permission refresh. It saves the payroll report flag and posts
 * ELoadDashBroad on the default EventBus. It then compares the four flags captured before the
 * refresh with the stored preferences, and restarts the activity's own intent at the root when any
 * of them changed.
 */
package com.cyretro.amis.screen.main

import com.cyretro.amis.R
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.events.ELoadDashBroad
import org.greenrobot.eventbus.EventBus

/**
 * Stores the payroll report permission and restarts the activity when any
 * permission differs from the values it was started with.
 */
class PayrollPermissionCallback(private val canViewDashBroad: Boolean,
private val canViewHumanResource : Boolean,
private val canViewReportTimeSheet: Boolean,
private val canViewReportPayroll: Boolean,
private val activity: MainActivity): (Boolean) -> Unit {
    override fun invoke(canView: Boolean) {
        AppPreferences.setBoolean("CAN_VIEW_REPORT_PAYROLL", canView)
        EventBus.getDefault().post(ELoadDashBroad())
        // The payroll test compares against the value just written, so a captured false with
        // canView true always restarts.
        if (canViewDashBroad != AppPreferences.getBoolean("CAN_VIEW_DASH_BROAD")
            || canViewHumanResource != AppPreferences.getBoolean("CAN_VIEW_HUMAN_RESOURCE")
            || canViewReportTimeSheet != AppPreferences.getBoolean("CAN_VIEW_REPORT_TIME_SHEET")
            || canViewReportPayroll != AppPreferences.getBoolean("CAN_VIEW_REPORT_PAYROLL"))
            {
                activity.navigator.startActivityAtRoot(activity.intent)
                activity.overridePendingTransition(R.anim.translate_none, R.anim.translate_none)
            }
    }
}
