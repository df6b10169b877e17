/*
 * Declares the view and presenter pair for this detail screen: the presenter takes a
 * FrequencyDetailParam query, and the view receives the resulting page of FrequencyDetailObject
 * rows, which may be null, through getEmployeesLateInEarlyOutSuccess.
 */
package com.cyretro.amis.screen.main.dashboard.timesheetreport.frequencydetail

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.dashboard.timesheetreport.frequencydetail.FrequencyDetailObject
import com.cyretro.amis.data.entities.dashboard.timesheetreport.frequencydetail.FrequencyDetailParam

import java.util.ArrayList

interface IReportFrequencyDetail {
    interface IReportFrequencyDetailView : IBaseView {
        fun getEmployeesLateInEarlyOutSuccess(listData: ArrayList<FrequencyDetailObject>?)
    }
    interface IReportFrequencyDetailPresenter : IBasePresenter {
        fun getEmployeesLateInEarlyOut(param: FrequencyDetailParam)
    }
}
