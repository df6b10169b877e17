/*
 * Chooses the last setup step from a stored flag. When CAN_VIEW_REPORT_TIME_SHEET is true, it
 * loads all attendance types first and hands setup to InitViewsAndLoadDataLoader; otherwise it
 * runs the same setup calls inline.
 */
package com.cyretro.amis.screen.main.dashboard

import android.view.View
import android.widget.FrameLayout
import com.cyretro.amis.R
import com.cyretro.amis.data.storage.sharef.AppPreferences

class ReportOrInitViewsLoader(val customer: ReportFragmentCustomer): () -> Unit {
    override fun invoke() {
            if (AppPreferences.getBoolean("CAN_VIEW_REPORT_TIME_SHEET")) {
            customer.getAllAttendanceType(InitViewsAndLoadDataLoader(customer))
        } else {
            customer.initCacheAndBinder()
            customer.initTabLayout()
            customer.initRcv()
            customer.shuffleAndAddReportToGroup()
            customer.getData()
            customer.view!!.findViewById<FrameLayout>(R.id.viewLoading).visibility = View.GONE
        }
    }
}
