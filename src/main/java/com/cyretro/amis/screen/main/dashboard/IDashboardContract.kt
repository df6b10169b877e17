/*
 * Declares the dashboard's view and presenter contract. Presenter methods take a report's settings
 * or parameter object and either hand the result to a consumer they are given, or take no callback
 * and return nothing. Many members have empty default bodies, so an implementer that skips them
 * compiles but does nothing, and a caller passing a consumer to such a default never hears back.
 * Most result lists are nullable, so consumers must cope with null.
 */
package com.cyretro.amis.screen.main.dashboard

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.ItemChartInitiative
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.dashboard.payrollreport.AnalysisSalaryParam
import com.cyretro.amis.data.entities.dashboard.payrollreport.IncomeByTimeParam
import com.cyretro.amis.data.entities.dashboard.payrollreport.IncomeByUnitParam
import com.cyretro.amis.data.entities.dashboard.payrollreport.IncomeStructureParam
import com.cyretro.amis.data.entities.dashboard.timesheetreport.AnalysisLeaveTypeReport
import com.cyretro.amis.data.entities.dashboard.timesheetreport.LateInEarlyOutByDepartmentObject
import com.cyretro.amis.data.entities.dashboard.timesheetreport.LeaveInDepartmentResponse
import com.cyretro.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportAnalysisLeaveTypeParam
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportDayOffObject
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportDayOffParam
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportFrequencyObject
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportLateInEarlyOutByDepartmentParam
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportLateInEarlyOutObject
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportLateInEarlyOutParam
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportLeaveByDepartmentParam
import com.cyretro.amis.data.entities.humanreportsetting.HumanResourceParam
import com.cyretro.amis.data.entities.newsfeed.report.BestSellerInfo
import com.cyretro.amis.data.entities.newsfeed.report.ReportCacheExcellentStaff
import com.cyretro.amis.data.entities.newsfeed.report.ReportCacheHumanResource
import com.cyretro.amis.data.entities.newsfeed.report.ReportCacheRevenue
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.amis.data.entities.report.HumanReportItem
import com.cyretro.amis.data.entities.report.RevenueReportItem
import com.cyretro.amis.screen.main.dashboard.accountant.AccountantReportData
import com.cyretro.amis.screen.main.dashboard.accountant.CacheAccountant
import com.cyretro.amis.screen.main.dashboard.customertimekeepingreport.AttendanceByTimeItem
import com.cyretro.amis.screen.main.dashboard.customertimekeepingreport.CacheAttendanceByTime
import com.cyretro.amis.screen.main.dashboard.customertimekeepingreport.ContractAnalysisItem
import com.cyretro.amis.screen.main.dashboard.humanreport.quantity.HumanResourceQuantityObject
import com.cyretro.amis.screen.main.dashboard.humanreport.structure.HumanResourceStructureObject
import com.cyretro.amis.screen.main.dashboard.humanreport.vary.HumanResourceVaryObject
import com.cyretro.amis.screen.main.dashboard.humanresource.CacheHrContractAnalysis
import com.cyretro.amis.screen.main.dashboard.initiative.model.CacheInitiative
import com.cyretro.amis.screen.main.dashboard.payrollreport.binder.analysissalary.AnalysisSalaryObject
import com.cyretro.amis.screen.main.dashboard.payrollreport.binder.incomebytime.IncomeByTimeObject
import com.cyretro.amis.screen.main.dashboard.payrollreport.binder.incomebyunit.IncomeByUnitObject
import com.cyretro.amis.screen.main.dashboard.payrollreport.binder.incomestructure.IncomesStructureObject
import com.cyretro.amis.screen.main.dashboard.revenueanalysis.CacheRevenueAnalysis
import com.cyretro.amis.screen.main.dashboard.revenuesale.CacheRevenueSale
import com.cyretro.amis.screen.main.dashboard.revenuesale.ItemRevenueSaleReport

import java.util.ArrayList

interface IDashboardContract {

    /**
     * Screen-side callbacks. The first four are abstract and must be implemented; every later
     * member has a default body.
     */
    interface IDashboardView : IBaseView {

        fun onLoadRevenueReportSuccess(listItem: ArrayList<RevenueReportItem>?)

        fun onLoadHumanReportSuccess(listItem: ArrayList<HumanReportItem>?)

        fun hideAccountantReport()

        /**
         * Unlike the other result callbacks, this list is non-null, so implementations may use it
         * without a null check and callers must pass an empty list rather than null.
         */
        fun getBestSellerSuccess(list: ArrayList<BestSellerInfo>)

        fun getHumanResourceQuantitySuccess(listQuantity: ArrayList<HumanResourceQuantityObject>?) {

        }

        fun onLoadRevenueSaleSuccess(listItem: ArrayList<ItemRevenueSaleReport>?) {

        }

        fun getHumanResourceVarySuccess(listVary: ArrayList<HumanResourceVaryObject>?) {

        }

        fun getHumanResourceStructure(listStructure: ArrayList<HumanResourceStructureObject>?) {

        }

        fun onloadRevenueAnalysis(listItem: ArrayList<ItemRevenueSaleReport>?) {

        }

        fun onFailed() {

        }

        /**
         * These overrides only delegate to the IBaseView defaults, so behaviour is exactly the
         * parent's and removing them changes nothing.
         */
        override fun showShimer() {
            super.showShimer()
        }

        override fun hideShimer() {
            super.hideShimer()
        }
    }

    /**
     * Data-loading side. Abstract members must be implemented by every presenter. Those with empty
     * bodies are optional, and if they are not overridden they never invoke their consumer.
     */
    interface IDashboardPresenter : IBasePresenter {
        fun getOrganization(successConsumer: (ArrayList<OrganizationEntity>?) -> Unit)

        /**
         * Takes only a nullable cache object and no callback, so nothing comes back through this
         * call. Implementations must also handle a null argument.
         */
        fun getRevenueReport(reportCacheRevenue: ReportCacheRevenue?)

        fun getHumanReport(reportCacheHumanResource: ReportCacheHumanResource?)

        fun getAccountantReport(
            cacheAccountant: CacheAccountant,
            consumer: (AccountantReportData?) -> Unit
        )

        fun getRevenueSaleReport(cacheRevenueSale: CacheRevenueSale)

        fun getRevenueAnalysisReport(cacheRevenueAnalysis: CacheRevenueAnalysis)


        /**
         * Answers through consumer with two Boolean values instead of a return value, so the check
         * may complete after the call returns.
         */
        fun checkHrmAppVersion(consumer: (Boolean, Boolean) -> Unit)

        /**
         * The empty default drops consumer, so a presenter that does not override this leaves the
         * caller without organizations.
         */
        fun getEmployeeOrganization(consumer: ((ArrayList<OrganizationEntity>?) -> Unit)) {

        }

        /**
         * Nullable filter and no callback. The view's getBestSellerSuccess, by contrast, takes a
         * non-null list.
         */
        fun getBestSeller(filterBestSeller: ReportCacheExcellentStaff?)

        /**
         * The consumer takes no arguments, so it signals completion only and passes no data.
         */
        fun getOrganizationPayroll(consumer: () -> Unit)

        override fun getData() {
            super.getData()
        }

        fun getChartInitiative(
            cacheInitiative: CacheInitiative,
            successConsumer: (ArrayList<ItemChartInitiative>?) -> Unit
        )

        /**
         * Unlike getAllOU just below, this has a no-op default. Only presenters that override it
         * ever answer, and both methods report nullable lists.
         */
        fun getOrganizationTimekeeping(consumer: (ArrayList<OrganizationTimeSheetEntity>?) -> Unit) {}
        fun getAllOU(consumer: (ArrayList<OrganizationEntity>?) -> Unit)

        /**
         * Each timekeeping fetcher takes a typed parameter object and answers through consumer.
         * This one and the next three default to no-ops, so a presenter must override each one it
         * serves.
         */
        fun getReportDayOff(
            param: ReportDayOffParam,
            consumer: ((ArrayList<ReportDayOffObject>?) -> Unit)
        ) {
        }

        fun getReportLateInEarlyOut(
            param: ReportLateInEarlyOutParam,
            consumer: ((ArrayList<ReportLateInEarlyOutObject>?) -> Unit)
        ) {

        }

        /**
         * Shares ReportLateInEarlyOutParam with getReportLateInEarlyOut, so one parameter object
         * can drive both; only the result element type differs.
         */
        fun getReportFrequency(
            param: ReportLateInEarlyOutParam,
            consumer: ((ArrayList<ReportFrequencyObject>?) -> Unit)
        ) {

        }

        fun getReportLateInEarlyOutByDepartment(
            param: ReportLateInEarlyOutByDepartmentParam,
            consumer: ((ArrayList<LateInEarlyOutByDepartmentObject>?) -> Unit)
        ) {

        }

        /**
         * Abstract, unlike the four above, so every presenter must supply it.
         */
        fun getReportAnalysisLeaveType(
            param: ReportAnalysisLeaveTypeParam,
            consumer: ((ArrayList<AnalysisLeaveTypeReport>?) -> Unit)
        )

        fun getReportLeaveByDepartment(
            param: ReportLeaveByDepartmentParam,
            consumer: ((ArrayList<LeaveInDepartmentResponse>?) -> Unit)
        )

        /**
         * Takes a cache object rather than a param object, like getContractAnalysis below. The
         * default ignores both arguments.
         */
        fun getAttendanceByTime(
            cache: CacheAttendanceByTime,
            consumer: ((ArrayList<AttendanceByTimeItem>?) -> Unit)
        ) {
        }

        /**
         * The three human-resource fetchers share HumanResourceParam, take no callback and default
         * to no-ops. The view declares optional callbacks for quantity, vary and structure lists.
         */
        fun getHumanResourceQuantity(param: HumanResourceParam) {

        }

        fun getHumanResourceVary(param: HumanResourceParam) {

        }

        fun getHumanResourceStructure(param: HumanResourceParam) {

        }

        fun getAllAttendanceType(consumer: ((ArrayList<AttendanceType>?) -> Unit)) {

        }

        fun getContractAnalysis(
            cache: CacheHrContractAnalysis,
            consumer: ((ArrayList<ContractAnalysisItem>?) -> Unit)
        ) {

        }


        /**
         * The four payroll fetchers are abstract. Each pairs its own param type with its own
         * nullable result list, so every presenter must implement all of them.
         */
        fun getAnalysisSalaryReport(
            param: AnalysisSalaryParam,
            consumer: ((ArrayList<AnalysisSalaryObject>?) -> Unit)
        )

        fun getIncomeStructureReport(
            param: IncomeStructureParam,
            consumer: ((ArrayList<IncomesStructureObject>?) -> Unit)
        )

        fun getIncomeByTimeReport(
            param: IncomeByTimeParam,
            consumer: ((ArrayList<IncomeByTimeObject>?) -> Unit)
        )

        fun getIncomeByUnitReport(
            param: IncomeByUnitParam,
            consumer: ((ArrayList<IncomeByUnitObject>?) -> Unit)
        )

    }
}
