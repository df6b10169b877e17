/*
 * Declares the view and presenter contract for loading a paged list of job positions, where the
 * presenter takes a request parameter and reports the rows back through one view callback.
 */
package com.cyretro.amis.screen.main.dashboard.payrollreport.setting.jobposition

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.dashboard.payrollreport.JobPositionReportObject
import com.cyretro.amis.data.entities.dashboard.payrollreport.JobPositionReportParam

interface IJobPositionReport {
    interface IJobPositionReportView : IBaseView {
        /**
         * The list may be null; the fragment treats a null list like an empty one.
         */
        fun getListJobPositionReportSuccess(listData: ArrayList<JobPositionReportObject>?)
    }

    interface IJobPositionReportPresenter : IBasePresenter {
        fun getListJobPositionReport(param: JobPositionReportParam)
    }
}
