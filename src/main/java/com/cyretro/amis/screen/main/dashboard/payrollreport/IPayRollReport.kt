/*
 * Declares the contract between the payroll report screen and its presenter. The presenter offers
 * one request method for each of four reports, and each takes its own parameter type. The view has
 * a matching success callback for each report that receives that report's list of binder objects,
 * so every request pairs with exactly one callback.
 */
package com.cyretro.amis.screen.main.dashboard.payrollreport

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.dashboard.payrollreport.AnalysisSalaryParam
import com.cyretro.amis.data.entities.dashboard.payrollreport.IncomeByTimeParam
import com.cyretro.amis.data.entities.dashboard.payrollreport.IncomeByUnitParam
import com.cyretro.amis.data.entities.dashboard.payrollreport.IncomeStructureParam
import com.cyretro.amis.screen.main.dashboard.payrollreport.binder.analysissalary.AnalysisSalaryObject
import com.cyretro.amis.screen.main.dashboard.payrollreport.binder.incomebytime.IncomeByTimeObject
import com.cyretro.amis.screen.main.dashboard.payrollreport.binder.incomebyunit.IncomeByUnitObject
import com.cyretro.amis.screen.main.dashboard.payrollreport.binder.incomestructure.IncomesStructureObject

import java.util.ArrayList

interface IPayRollReport {

    interface IPayRollReportPresenter: IBasePresenter{
        /**
         * The contract sets no order among the four requests; each can be made on its own.
         */
        fun getAnalysisSalaryReport(param: AnalysisSalaryParam)
        fun getIncomeByUnitReport(param: IncomeByUnitParam)
        fun getIncomeStructureReport(param: IncomeStructureParam)
        fun getIncomeByTimeReport(param: IncomeByTimeParam)
    }

    interface IPayRollReportView: IBaseView{
        /**
         * All four lists are nullable, so an implementation must handle a null result as well as
         * an empty one.
         */
        fun getAnalysisSalaryReportSuccess(listItem: ArrayList<AnalysisSalaryObject>?)
        fun getIncomeByUnitReportSuccess(listItem: ArrayList<IncomeByUnitObject>?)
        fun getIncomeStructureReportSuccess(listItem: ArrayList<IncomesStructureObject>?)
        fun getIncomeByTimeReportSuccess(listItem: ArrayList<IncomeByTimeObject>?)
    }
}
