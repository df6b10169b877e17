/*
 * Builds and sends the dashboard's report requests, then hands each result to the dashboard view
 * or to a callback supplied by the caller. Each method turns a report's cache or param object into
 * a request body. That often means choosing defaults, shaping date ranges and picking a unit. The
 * request goes through model.async, using either a NewFeedAPIClient built per call or the
 * inherited apiService. The only shared state is the "DEFAULT_UNIT" preference: getAllOU and
 * getOrganization write it, and getRevenueSaleReport and getRevenueAnalysisReport read it for some
 * roles, so a unit list must load before those reports. The isMisa() check switches endpoints and
 * parameter shapes in several methods.
 */
package com.cyretro.amis.screen.main.dashboard

import android.content.Context
import com.google.gson.JsonObject
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.TimeFilterEnum
import com.cyretro.amis.data.entities.ItemChartInitiative
import com.cyretro.amis.data.entities.ObjectPopup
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
import com.cyretro.amis.data.entities.newsfeed.report.BestSellerBodyRequest
import com.cyretro.amis.data.entities.newsfeed.report.BestSellerForCustomerParam
import com.cyretro.amis.data.entities.newsfeed.report.BestSellerInfo
import com.cyretro.amis.data.entities.newsfeed.report.BestSellerSettingValue
import com.cyretro.amis.data.entities.newsfeed.report.DateData
import com.cyretro.amis.data.entities.newsfeed.report.EAnalyticBy
import com.cyretro.amis.data.entities.newsfeed.report.EFilterQuantity
import com.cyretro.amis.data.entities.newsfeed.report.EFilterRevenueBy
import com.cyretro.amis.data.entities.newsfeed.report.EReportingPeriod
import com.cyretro.amis.data.entities.newsfeed.report.EUnitOfCount
import com.cyretro.amis.data.entities.newsfeed.report.EViewReportRevenueBy
import com.cyretro.amis.data.entities.newsfeed.report.EViewRevenueBy
import com.cyretro.amis.data.entities.newsfeed.report.ReportCacheExcellentStaff
import com.cyretro.amis.data.entities.newsfeed.report.ReportCacheHumanResource
import com.cyretro.amis.data.entities.newsfeed.report.ReportCacheRevenue
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.AttendanceTypeParam
import com.cyretro.amis.data.entities.report.HumanReportItem
import com.cyretro.amis.data.entities.report.HumanReportParam
import com.cyretro.amis.data.entities.report.RevenueReportItem
import com.cyretro.amis.data.entities.report.RevenueReportParam
import com.cyretro.amis.data.param.GetChartInitiativeParam
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.dashboard.accountant.AccountantReportData
import com.cyretro.amis.screen.main.dashboard.accountant.AccountantReportParam
import com.cyretro.amis.screen.main.dashboard.accountant.CacheAccountant
import com.cyretro.amis.screen.main.dashboard.customertimekeepingreport.AttendanceByTimeItem
import com.cyretro.amis.screen.main.dashboard.customertimekeepingreport.CacheAttendanceByTime
import com.cyretro.amis.screen.main.dashboard.customertimekeepingreport.ContractAnalysisItem
import com.cyretro.amis.screen.main.dashboard.humanreport.quantity.HumanResourceQuantityObject
import com.cyretro.amis.screen.main.dashboard.humanreport.structure.HumanResourceStructureObject
import com.cyretro.amis.screen.main.dashboard.humanreport.vary.HumanResourceVaryObject
import com.cyretro.amis.screen.main.dashboard.humanresource.CacheHrContractAnalysis
import com.cyretro.amis.screen.main.dashboard.initiative.model.CacheInitiative
import com.cyretro.amis.screen.main.dashboard.initiative.model.EViewReportInitiativeBy
import com.cyretro.amis.screen.main.dashboard.payrollreport.binder.analysissalary.AnalysisSalaryObject
import com.cyretro.amis.screen.main.dashboard.payrollreport.binder.incomebytime.IncomeByTimeObject
import com.cyretro.amis.screen.main.dashboard.payrollreport.binder.incomebyunit.IncomeByUnitObject
import com.cyretro.amis.screen.main.dashboard.payrollreport.binder.incomestructure.IncomesStructureObject
import com.cyretro.amis.screen.main.dashboard.revenueanalysis.CacheRevenueAnalysis
import com.cyretro.amis.screen.main.dashboard.revenueanalysis.EReportRole
import com.cyretro.amis.screen.main.dashboard.revenueanalysis.RevenueAnalysisParam
import com.cyretro.amis.screen.main.dashboard.revenueanalysis.SettingValue
import com.cyretro.amis.screen.main.dashboard.revenuesale.CacheRevenueSale
import com.cyretro.amis.screen.main.dashboard.revenuesale.EReportTypeByRole
import com.cyretro.amis.screen.main.dashboard.revenuesale.ItemRevenueSaleReport
import com.cyretro.amis.screen.main.dashboard.revenuesale.RevenueSaleParam
import com.cyretro.amis.services.newfeed.NewFeedAPIClient
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar
import java.util.Date

/**
 * Presenter bound to the dashboard view and a CompositeDisposable passed to BasePresenter. Every
 * request in this class goes through model?.async, so while model is null nothing is sent and no
 * view method, consumer or callback is invoked. Each request-building body is wrapped in try/catch
 * with MISACommon.handleException, and methods differ in whether the caller is still notified
 * after a build-time exception. Some methods fall back to null, some to an empty list, and some do
 * not call back at all.
 */
class DashboardPresenter(
    view: IDashboardContract.IDashboardView,
    disposable: CompositeDisposable
) :
    BasePresenter<IDashboardContract.IDashboardView, BaseModel>(view, disposable),
    IDashboardContract.IDashboardPresenter {

    /**
     * Supplies a plain BaseModel created with no arguments; nothing about the model is configured
     * here.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }
    /**
     * Requests the best-seller ranking. A null filter or any null field inside it falls back to
     * defaults. When isMisa() is true, the BestSellerBodyRequest is sent with local-time dates.
     * Otherwise its already-defaulted settingValue is copied into a BestSellerForCustomerParam
     * with shifted dates and a report type derived from revenueOf. Both paths report failure to
     * the view as an empty list, so getBestSellerSuccess never receives null from this method.
     */
    override fun getBestSeller(filterBestSeller: ReportCacheExcellentStaff?) {
        try {
            val request = BestSellerBodyRequest()

            // settingValue is assigned before the apply block so the safe-call block below always
            // runs and fills every field.
            request.settingValue = BestSellerSettingValue()

            request.settingValue?.apply {
                // Defaults when no filter is given: revenue by ORDER, quantity TEN, the all-zero
                // organization ID and an empty organization name.
                revenueOf = filterBestSeller?.currentRevenueBy?.code ?: EFilterRevenueBy.ORDER.code
                fromDate = DateTimeUtil.convertDateToString(
                    filterBestSeller?.fromDate?.time,
                    "yyyy-MM-dd'T'HH:mm:ss"
                )
                endDate = DateTimeUtil.convertDateToString(
                    filterBestSeller?.toDate?.time,
                    "yyyy-MM-dd'T'HH:mm:ss"
                )
                quantityCRM2 = filterBestSeller?.currentQuantity?.code ?: EFilterQuantity.TEN.code
                organizationID = filterBestSeller?.currentUnit?.organizationUnitID
                    ?: "00000000-0000-0000-0000-000000000000"
                organizationName = filterBestSeller?.currentUnit?.organizationUnitName ?: ""
                // companyCode is a fixed literal set on every request, whatever the filter says.
                companyCode = "misajsc"
            }

            // The two branches call different getBestSeller overloads, one taking the request
            // object and one taking the customer param, but both deliver the same BestSellerInfo
            // list type.
            if (MISACommon.isMisa()) {
                model?.async(this, NewFeedAPIClient.newInstance().getBestSeller(request),
                    object : ICallbackResponse<ArrayList<BestSellerInfo>> {
                        override fun onFail(error: String?) {
                            // Failure is delivered as an empty list rather than null, so the view
                            // shows an empty ranking instead of an error state.
                            view.getBestSellerSuccess(arrayListOf())
                        }

                        override fun onSuccess(items: ArrayList<BestSellerInfo>?) {
                            view.getBestSellerSuccess(items ?: arrayListOf())
                        }

                    })
            } else {
                // A missing filter or date falls back to epoch millis 0, so after the shift below
                // that bound becomes 25,200,000 ms before the epoch.
                val fromDate = filterBestSeller?.fromDate?.time?.time ?: 0L
                val toDate = filterBestSeller?.toDate?.time?.time ?: 0L
                // fixed 7-hour offset in milliseconds
                val offsetHours = 7 * 60 * 60 * 1000
                // Subtracting 25,200,000 ms moves the wall-clock reading back seven hours. For
                // example, a fromDate of 10:00 becomes 03:00 on the same day before it is
                // formatted with a literal 'Z' suffix.
                val fromDateData = fromDate - offsetHours
                val toDateData = toDate - offsetHours
                val fromDateCal = Calendar.getInstance()
                val toDateCal = Calendar.getInstance()
                fromDateCal.timeInMillis = fromDateData
                toDateCal.timeInMillis = toDateData
                val fromDateStr = DateTimeUtil.convertDateToString(
                    fromDateCal.time,
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                )
                val toDateStr = DateTimeUtil.convertDateToString(
                    toDateCal.time,
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                )

                // Values come from request.settingValue rather than the filter, so the defaults
                // applied above (ORDER, TEN, the all-zero ID) also reach this path.
                val param = BestSellerForCustomerParam()
                param.unitID = request.settingValue?.organizationID
                param.displayCount = request.settingValue?.quantityCRM2
                param.dateData = DateData(fromDateStr, toDateStr)
                param.revenueOf = request.settingValue?.revenueOf

                // revenueOf 1 gives reportType 1 with no statisticalType, 2 gives reportType 2 and
                // statisticalType 1, and 3 gives reportType 3 and statisticalType 2. Any other
                // code leaves both fields at whatever BestSellerForCustomerParam initialises them
                // to.
                when (param.revenueOf) {
                    1 -> {
                        param.reportType = 1
                        param.statisticalType = null
                    }

                    2 -> {
                        param.reportType = 2
                        param.statisticalType = 1
                    }

                    3 -> {
                        param.reportType = 3
                        param.statisticalType = 2
                    }
                }
                model?.async(this, NewFeedAPIClient.newInstance().getBestSeller(param),
                    object : ICallbackResponse<ArrayList<BestSellerInfo>> {
                        override fun onFail(error: String?) {
                            view.getBestSellerSuccess(arrayListOf())
                        }

                        override fun onSuccess(items: ArrayList<BestSellerInfo>?) {
                            view.getBestSellerSuccess(items ?: arrayListOf())
                        }
                    })
            }

        } catch (ex: Exception) {
            // A build-time exception is only logged; getBestSellerSuccess is not called, so the
            // view gets no result for this request.
            MISACommon.handleException(ex)
        }
    }
    /**
     * Builds the revenue-sale report request. The organization and date range depend on the role
     * in the cache: board roles take the stored default unit, office-director and center-director
     * roles take the current unit, and some roles get a whole-year range instead of the cache
     * dates. The date strings are then re-expressed with a numeric zone offset before sending.
     * Failure and empty responses both reach onLoadRevenueSaleSuccess, with failure as null.
     */
    override fun getRevenueSaleReport(cacheRevenueSale: CacheRevenueSale) {
        try {
            val param = RevenueSaleParam()
            // Fully qualified because the SettingValue imported at the top belongs to the
            // revenue-analysis package, not this one.
            param.settingValue = com.cyretro.amis.screen.main.dashboard.revenuesale.SettingValue()
            param.settingValue?.reportType = cacheRevenueSale.reportRole.code
            // These four roles share the year-range branch. Within it, BY_CHILD later replaces the
            // year range with the cache's own dates.
            if (cacheRevenueSale.reportRole == EReportTypeByRole.BOD_FINANCE_REPORT || cacheRevenueSale.reportRole == EReportTypeByRole.BOD_SALE_REVENUE
                || cacheRevenueSale.reportRole == EReportTypeByRole.OFFICE_DIRECTOR_ALL || cacheRevenueSale.reportRole == EReportTypeByRole.OFFICE_DIRECTOR_BY_CHILD
            ) {
                // Reads the unit that getAllOU or getOrganization stored. If neither has succeeded
                // yet in this install, the key holds nothing useful, so the unit list must be
                // loaded first.
                val savedDefaultUnit = AppPreferences.getString("DEFAULT_UNIT")
                val defaultUnit = MISACommon.convertJsonToObject<OrganizationEntity>(
                    savedDefaultUnit ?: "" , OrganizationEntity::class.java)
                // The two board roles always report on the stored default unit and ignore the unit
                // picked in the cache; the office-director roles use the cache's current unit.
                if (cacheRevenueSale.reportRole == EReportTypeByRole.BOD_FINANCE_REPORT || cacheRevenueSale.reportRole == EReportTypeByRole.BOD_SALE_REVENUE) {
                    param.settingValue?.organizationID = defaultUnit.organizationUnitID
                    param.settingValue?.organizationName = defaultUnit.organizationUnitName
                } else {
                    param.settingValue?.organizationID =
                        cacheRevenueSale.currentUnit?.organizationUnitID
                    param.settingValue?.organizationName =
                        cacheRevenueSale.currentUnit?.organizationUnitName
                }
                // For year Y the range starts on the last day of Y-1 at 17:00:00.000. DAY_OF_YEAR
                // is set to the actual maximum after the year change, so it resolves to 31
                // December in both 365- and 366-day years.
                val fromDate = Calendar.getInstance()
                val toDate = Calendar.getInstance()
                fromDate.set(Calendar.YEAR, cacheRevenueSale.year - 1)
                fromDate.set(Calendar.DAY_OF_YEAR, fromDate.getActualMaximum(Calendar.DAY_OF_YEAR))
                fromDate.set(Calendar.HOUR_OF_DAY, 17)
                fromDate.set(Calendar.MINUTE, fromDate.getActualMinimum(Calendar.MINUTE))
                fromDate.set(Calendar.SECOND, fromDate.getActualMinimum(Calendar.SECOND))
                fromDate.set(Calendar.MILLISECOND, fromDate.getActualMinimum(Calendar.MILLISECOND))

                // For year Y the range ends on the last day of Y at 16:59:59.000. Minute and
                // second take their maxima, but milliseconds take the minimum, so the end has .000
                // rather than .999.
                toDate.set(Calendar.YEAR, cacheRevenueSale.year)
                toDate.set(Calendar.DAY_OF_YEAR, toDate.getActualMaximum(Calendar.DAY_OF_YEAR))
                toDate.set(Calendar.HOUR_OF_DAY, 16)
                toDate.set(Calendar.MINUTE, toDate.getActualMaximum(Calendar.MINUTE))
                toDate.set(Calendar.SECOND, toDate.getActualMaximum(Calendar.SECOND))
                toDate.set(Calendar.MILLISECOND, toDate.getActualMinimum(Calendar.MILLISECOND))

                param.settingValue?.fromDate = DateTimeUtil.convertDateToString(
                    fromDate.time,
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                )
                param.settingValue?.toDate =
                    DateTimeUtil.convertDateToString(toDate.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                // BY_CHILD keeps the unit chosen above but discards the year range in favour of
                // the cache's explicit from/to dates.
                if (cacheRevenueSale.reportRole == EReportTypeByRole.OFFICE_DIRECTOR_BY_CHILD) {
                    param.settingValue?.fromDate = DateTimeUtil.convertDateToString(
                        cacheRevenueSale.fromDate?.time,
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                    )
                    param.settingValue?.toDate = DateTimeUtil.convertDateToString(
                        cacheRevenueSale.toDate?.time,
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                    )
                }
            } else if (cacheRevenueSale.reportRole == EReportTypeByRole.CENTER_DIRECTOR && cacheRevenueSale.viewBy == EReportingPeriod.YEAR) {
                // Center directors viewing by YEAR get the same Y-1 17:00 to Y 16:59:59 range as
                // the board branch, with the cache's current unit.
                val fromDate = Calendar.getInstance()
                val toDate = Calendar.getInstance()
                fromDate.set(Calendar.YEAR, cacheRevenueSale.year - 1)
                fromDate.set(Calendar.DAY_OF_YEAR, fromDate.getActualMaximum(Calendar.DAY_OF_YEAR))
                fromDate.set(Calendar.HOUR_OF_DAY, 17)
                fromDate.set(Calendar.MINUTE, fromDate.getActualMinimum(Calendar.MINUTE))
                fromDate.set(Calendar.SECOND, fromDate.getActualMinimum(Calendar.SECOND))
                fromDate.set(Calendar.MILLISECOND, fromDate.getActualMinimum(Calendar.MILLISECOND))

                toDate.set(Calendar.YEAR, cacheRevenueSale.year)
                toDate.set(Calendar.DAY_OF_YEAR, toDate.getActualMaximum(Calendar.DAY_OF_YEAR))
                toDate.set(Calendar.HOUR_OF_DAY, 16)
                toDate.set(Calendar.MINUTE, toDate.getActualMaximum(Calendar.MINUTE))
                toDate.set(Calendar.SECOND, toDate.getActualMaximum(Calendar.SECOND))
                toDate.set(Calendar.MILLISECOND, toDate.getActualMinimum(Calendar.MILLISECOND))

                param.settingValue?.fromDate = DateTimeUtil.convertDateToString(
                    fromDate.time,
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                )
                param.settingValue?.toDate =
                    DateTimeUtil.convertDateToString(toDate.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")

                param.settingValue?.organizationID =
                    cacheRevenueSale.currentUnit?.organizationUnitID
                param.settingValue?.organizationName =
                    cacheRevenueSale.currentUnit?.organizationUnitName
            } else {
                // Every other role/view combination sends the cache dates unchanged, with no day
                // shift or hour clamping, unlike getRevenueAnalysisReport.
                param.settingValue?.fromDate = DateTimeUtil.convertDateToString(
                    cacheRevenueSale.fromDate?.time,
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                )
                param.settingValue?.toDate = DateTimeUtil.convertDateToString(
                    cacheRevenueSale.toDate?.time,
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                )
                param.settingValue?.organizationID =
                    cacheRevenueSale.currentUnit?.organizationUnitID
                param.settingValue?.organizationName =
                    cacheRevenueSale.currentUnit?.organizationUnitName
            }
            // The view-by enum code is sent one lower; for example, a viewBy code of 1 is sent as
            // watch 0.
            param.settingValue?.watch = cacheRevenueSale.viewBy.code - 1
            // year is sent for every role, even when the range was taken from cache dates.
            param.settingValue?.year = cacheRevenueSale.year
            val period =
                TimeFilterEnum.getStringPeriod(cacheRevenueSale.timeRangeReport.code) //Mã kiểu thời gian xem báo cáo
            // If the period's string form is numeric it is sent as an Int, so a period of "3" goes
            // out as 3. Non-numeric periods are sent as returned by getStringPeriod.
            if (period.toString().toIntOrNull() != null) {
                param.settingValue?.period = period.toString().toInt()
            } else {
                param.settingValue?.period = period
            }
            // Parses the just-built string with the literal-'Z' pattern and formats it again with
            // a numeric zone-offset pattern. Every branch above must therefore produce strings in
            // the 'Z' pattern, or this reparse will not match.
            param.settingValue?.fromDate = DateTimeUtil.convertDateToString(
                DateTimeUtil.convertStringToDate(
                    param.settingValue?.fromDate ?: "",
                    null,
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                ), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
            )
            param.settingValue?.toDate = DateTimeUtil.convertDateToString(
                DateTimeUtil.convertStringToDate(
                    param.settingValue?.toDate ?: "",
                    null,
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                ), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
            )

            model?.async(
                this,
                NewFeedAPIClient.newInstance().getRevenueSaleReport(param),
                object :
                    ICallbackResponse<ArrayList<ItemRevenueSaleReport>> {

                    override fun onSuccess(items: ArrayList<ItemRevenueSaleReport>?) {
                        view.onLoadRevenueSaleSuccess(items)
                    }

                    override fun onFail(error: String?) {
                        // Failure reaches the same view method as success, with null rather than
                        // an empty list.
                        view.onLoadRevenueSaleSuccess(null)
                    }

                })
        } catch (e: Exception) {
            // A build-time exception is only logged; onLoadRevenueSaleSuccess is not called.
            MISACommon.handleException(e)
        }
    }


    /**
     * Builds the revenue-analysis request. It localises the period title, picks a unit by role,
     * widens the cache dates by one day on the start side, and adds the market code. The result or
     * a null failure goes to onloadRevenueAnalysis.
     */
    override fun getRevenueAnalysisReport(cacheRevenueAnalysis: CacheRevenueAnalysis) {
        try {
            val param = RevenueAnalysisParam()
            param.settingValue = SettingValue()
            // The period label is resolved from the application instance's resources, so it
            // follows the app's current locale rather than any caller Context.
            param.settingValue?.periodText = AMISApplication.mInstance.getString(
                TimeFilterEnum.enumOf(cacheRevenueAnalysis.timeRangeReport.code).title
            )
            param.settingValue?.reportType = cacheRevenueAnalysis.role.code
            // These two roles ignore the cache's unit and use the stored "DEFAULT_UNIT", so a unit
            // list must have been loaded beforehand. Other roles use the cache's current unit,
            // which may be null.
            if (cacheRevenueAnalysis.role == EReportRole.AdministrativeCouncil || cacheRevenueAnalysis.role == EReportRole.RevenueAsMarket) {
                val savedDefaultUnit = AppPreferences.getString("DEFAULT_UNIT")
                val defaultUnit = MISACommon.convertJsonToObject<OrganizationEntity>(
                    savedDefaultUnit ?: "", OrganizationEntity::class.java
                )
                param.settingValue?.organizationID = defaultUnit.organizationUnitID
                param.settingValue?.organizationName = defaultUnit.organizationUnitName

            } else {
                param.settingValue?.organizationID =
                    cacheRevenueAnalysis.currentUnit?.organizationUnitID
                param.settingValue?.organizationName =
                    cacheRevenueAnalysis.currentUnit?.organizationUnitName
            }

            val fromDate = Calendar.getInstance()
            val toDate = Calendar.getInstance()
            // A null cache date falls back to the current moment, so a missing fromDate starts the
            // range at 17:00 yesterday.
            fromDate.time = cacheRevenueAnalysis.fromDate?.time ?: Calendar.getInstance().time
            // The start moves back one calendar day and is pinned to 17:00:00.000. For example, a
            // fromDate on day D becomes day D-1 at 17:00:00.000.
            fromDate.add(Calendar.DATE, -1)
            fromDate.set(Calendar.HOUR_OF_DAY, 17)

            fromDate.set(Calendar.MINUTE, fromDate.getActualMinimum(Calendar.MINUTE))
            fromDate.set(Calendar.SECOND, fromDate.getActualMinimum(Calendar.SECOND))
            fromDate.set(Calendar.MILLISECOND, fromDate.getActualMinimum(Calendar.MILLISECOND))

            // The end stays on the cache's toDate day, pinned to 16:59:59.000. With the shifted
            // start, one selected day spans from 17:00 the day before to 16:59:59 on that day.
            toDate.time = cacheRevenueAnalysis.toDate?.time ?: Calendar.getInstance().time
            toDate.set(Calendar.HOUR_OF_DAY, 16)
            toDate.set(Calendar.MINUTE, toDate.getActualMaximum(Calendar.MINUTE))
            toDate.set(Calendar.SECOND, toDate.getActualMaximum(Calendar.SECOND))
            toDate.set(Calendar.MILLISECOND, toDate.getActualMinimum(Calendar.MILLISECOND))

            param.settingValue?.fromDate =
                DateTimeUtil.convertDateToString(fromDate.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            param.settingValue?.toDate =
                DateTimeUtil.convertDateToString(toDate.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")

            val period =
                TimeFilterEnum.getStringPeriod(cacheRevenueAnalysis.timeRangeReport.code) //Mã kiểu thời gian xem báo cáo
            // Same numeric conversion as the revenue-sale report: a numeric period string is sent
            // as an Int, anything else is sent unchanged.
            if (period.toString().toIntOrNull() != null) {
                param.settingValue?.period = period.toString().toInt()
            } else {
                param.settingValue?.period = period
            }
            // market is sent for every role, including those that use the default unit.
            param.settingValue?.market = cacheRevenueAnalysis.market.code
            model?.async(this,
                NewFeedAPIClient.newInstance().getRevenueAnalysisReport(param),
                object : ICallbackResponse<ArrayList<ItemRevenueSaleReport>> {
                    override fun onSuccess(data: ArrayList<ItemRevenueSaleReport>?) {
                        view.onloadRevenueAnalysis(data)
                    }

                    override fun onFail(error: String?) {
                        // Failure is reported as null through the success method; there is no
                        // separate error callback here.
                        view.onloadRevenueAnalysis(null)
                    }
                })
        } catch (e: Exception) {
            // A build-time exception is only logged and onloadRevenueAnalysis is not called.
            MISACommon.handleException(e)
        }
    }

    /**
     * Sends a hand-built JSON body for contract analysis through apiService. The unit and
     * statistic type come from the cache, and the other flags are fixed. Results go only to the
     * supplied consumer, never to the view.
     */
    override fun getContractAnalysis(
        cache: CacheHrContractAnalysis,
        consumer: (ArrayList<ContractAnalysisItem>?) -> Unit
    ) {
        try {
            model?.async(
                this,
                apiService.getContractAnalysis(
                    JsonObject().apply {
                        // The property names are the server's field names; renaming any of them
                        // changes what the server receives.
                        addProperty("OrganizationUnitID", cache.organizationUnitId)
                        addProperty("OrganizationUnitName", cache.organizationUnitName)
                        // IsReload, IsSaveUserOption, InActive, DisplayType and DisplayValue are
                        // sent as the same fixed values on every call, whatever the cache holds.
                        addProperty("IsReload", true)
                        addProperty("IsSaveUserOption", true)
                        addProperty("StatisticType", cache.statisticType)
                        addProperty("InActive", false)
                        addProperty("DisplayType", 1)
                        addProperty("DisplayValue", 5)
                        // StatisticValue is always the moment of the call, so the cache carries no
                        // date for this report.
                        addProperty(
                            "StatisticValue",
                            DateTimeUtil.convertDateToString(Date(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                        )
                    }
                ),
                object : ICallbackResponse<ArrayList<ContractAnalysisItem>> {
                    override fun onFail(error: String?) {
                        // Failure and a null response are both turned into an empty list, so the
                        // consumer never receives null from the callbacks.
                        consumer(ArrayList())
                    }

                    override fun onSuccess(response: ArrayList<ContractAnalysisItem>?) {
                        consumer(response ?: ArrayList())
                    }
                }
            )
        } catch (e: Exception) {
            // A build-time exception is only logged; unlike getAttendanceByTime, the consumer is
            // not called here.
            MISACommon.handleException(e)
        }
    }

    /**
     * Turns the cache's time filter into a from/to pair through DateTimeUtil.getTimeFilterByEnum,
     * then sends the attendance-by-time request from inside that callback. The consumer receives
     * an empty list on failure or on a null response.
     */
    override fun getAttendanceByTime(
        cache: CacheAttendanceByTime,
        consumer: (ArrayList<AttendanceByTimeItem>?) -> Unit
    ) {
        try {
            DateTimeUtil.getTimeFilterByEnum(cache.timeFilterEnum) { fromDate, toDate ->
                model?.async(
                    this,
                    apiService.getAttendanceByTime(
                        JsonObject().apply {
                            // Only the calendar day is sent; the time-of-day part of both bounds
                            // is dropped by the yyyy-MM-dd pattern.
                            addProperty(
                                "FromDate",
                                DateTimeUtil.convertDateToString(
                                    fromDate.time,
                                    "yyyy-MM-dd"
                                )
                            )
                            addProperty(
                                "ToDate",
                                DateTimeUtil.convertDateToString(
                                    toDate.time,
                                    "yyyy-MM-dd"
                                )
                            )
                            addProperty("Inactive", false)
                            // Type carries the cache's reportBy value and AttendanceType carries
                            // its attendance type; both are passed through unchanged.
                            addProperty("Type", cache.reportBy)
                            addProperty("AttendanceType", cache.attendanceType)
                            addProperty("OrganizationUnitID", cache.organizationUnitId)
                            addProperty("OrganizationUnitName", cache.organizationUnitName)
                            addProperty("IsReload", true)
                        }
                    ),
                    object : ICallbackResponse<ArrayList<AttendanceByTimeItem>> {
                        override fun onFail(error: String?) {
                            consumer(ArrayList())
                        }

                        override fun onSuccess(response: ArrayList<AttendanceByTimeItem>?) {
                            consumer(response ?: ArrayList())
                        }
                    }
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
            // Unlike most methods here, a build-time exception still notifies the consumer with an
            // empty list.
            consumer(ArrayList())
        }
    }

    /**
     * Builds the human-resource report filter from an optional cache and sends it wrapped under a
     * "Filter" key. A null cache produces report type 0, the all-zero unit ID, view type 0, period
     * type 1 and the current year.
     */
    override fun getHumanReport(reportCacheHumanResource: ReportCacheHumanResource?) {
        try {

            val reportType = reportCacheHumanResource?.currentReportType?.code ?: 0
            val unit = reportCacheHumanResource?.currentUnit?.organizationUnitID
                ?: "00000000-0000-0000-0000-000000000000"
            val viewType = reportCacheHumanResource?.currentViewReportBy?.code ?: 0
            val periodType = reportCacheHumanResource?.currentReportingPeriod?.code ?: 1
            // The year falls back to the device's current calendar year when no year filter is
            // stored.
            val year = reportCacheHumanResource?.currentYearFilter ?: Calendar.getInstance().get(
                Calendar.YEAR
            )
            val period =
                TimeFilterEnum.getStringPeriod(reportCacheHumanResource?.currentTimeRangeFilter?.code)


            // HumanReportParam is built positionally, so this argument order must match its
            // constructor.
            val param = HumanReportParam(
                reportType, viewType, periodType, year, unit, period
            )

            // The body is a one-entry map whose "Filter" key holds the param, so the param object
            // itself is not the top-level body.
            model?.async(
                this,
                NewFeedAPIClient.newInstance().getHumanReport(hashMapOf("Filter" to param)),
                object : ICallbackResponse<ArrayList<HumanReportItem>> {
                    override fun onSuccess(response: ArrayList<HumanReportItem>?) {
                        view.onLoadHumanReportSuccess(response)
                    }

                    override fun onFail(error: String?) {
                        // Failure reaches onLoadHumanReportSuccess as null; callers must treat
                        // null as failure.
                        view.onLoadHumanReportSuccess(null)
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Builds the revenue report filter from an optional cache with enum defaults. When isMisa() is
     * false it also forces draft contracts off and adds explicit from/to dates from the time
     * filter. It also overrides onError, so a Throwable still reaches the view as null.
     */
    override fun getRevenueReport(reportCacheRevenue: ReportCacheRevenue?) {
        try {
            // The unit name has no fallback and may be null, while the unit ID falls back to the
            // all-zero ID.
            val unit = reportCacheRevenue?.currentUnit?.organizationUnitName
            val isIncludeDraftContract = reportCacheRevenue?.isIncludeDraftContract ?: false
            val viewRevenueBy = reportCacheRevenue?.currentViewRevenueBy?.code
                ?: EViewRevenueBy.ORDER.code
            val analyticBy = reportCacheRevenue?.currentAnalyticBy?.code ?: EAnalyticBy.ORDER.code
            val unitId = reportCacheRevenue?.currentUnit?.organizationUnitID
                ?: "00000000-0000-0000-0000-000000000000"
            val viewReportBy = reportCacheRevenue?.currentViewReportBy?.code
                ?: EViewReportRevenueBy.TIME.code
            val period = TimeFilterEnum.getStringPeriod(
                reportCacheRevenue?.currentTimeRangeFilter?.code
            )

            val periodType = reportCacheRevenue?.currentReportingPeriod?.code
                ?: EReportingPeriod.MONTH.code
            val year =
                reportCacheRevenue?.currentYearFilter ?: Calendar.getInstance().get(Calendar.YEAR)
            val unitOfCount = reportCacheRevenue?.currentUnitOfAccount?.code
                ?: EUnitOfCount.MILLION.code

            // Positional construction: the order here must match RevenueReportParam's constructor
            // parameters.
            val param = RevenueReportParam(
                isIncludeDraftContract,
                viewRevenueBy,
                analyticBy,
                unitId,
                unit,
                period,
                viewReportBy,
                periodType,
                year,
                unitOfCount
            )


            if (MISACommon.isMisa().not()) {
                // Outside isMisa(), includeDraft is always false, whatever isIncludeDraftContract
                // held in the cache.
                param.includeDraft = false
                // The dates are written into the param from inside this callback, before the
                // request below is built.
                DateTimeUtil.getTimeFilterByEnum(
                    TimeFilterEnum.enumOf(reportCacheRevenue?.currentTimeRangeFilter?.code)
                ) { fromDate, toDate ->
                    param.fromDate =
                        DateTimeUtil.convertDateToString(
                            fromDate.time,
                            "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                        )
                    param.toDate = DateTimeUtil.convertDateToString(toDate.time, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")
                }
            }

            model?.async(
                this,
                NewFeedAPIClient.newInstance().getRevenueReport(hashMapOf("Filter" to param)),
                object : ICallbackResponse<ArrayList<RevenueReportItem>> {
                    override fun onSuccess(response: ArrayList<RevenueReportItem>?) {
                        view.onLoadRevenueReportSuccess(response)
                    }

                    override fun onFail(error: String?) {
                        view.onLoadRevenueReportSuccess(null)
                    }

                    // This is one of only two requests here that handle onError; a thrown error is
                    // reported like a failure, as null.
                    override fun onError(e: Throwable) {
                        view.onLoadRevenueReportSuccess(null)
                    }
                }
            )
        } catch (e: Exception) {
            // A build-time exception is only logged; onLoadRevenueReportSuccess is not called.
            MISACommon.handleException(e)
        }
    }


    /**
     * Sends the caller-built param unchanged. Success goes to getHumanResourceQuantitySuccess,
     * possibly with null, and failure to view.onFailed().
     */
    override fun getHumanResourceQuantity(param: HumanResourceParam) {
        try {
            model?.async(
                this,
                apiService.getHumanResourceQuantity(param),
                object : ICallbackResponse<ArrayList<HumanResourceQuantityObject>> {
                    override fun onFail(error: String?) {
                        // onFailed carries no information about which of the three human-resource
                        // requests failed, because quantity, structure and vary all call it.
                        view.onFailed()
                    }

                    override fun onSuccess(response: ArrayList<HumanResourceQuantityObject>?) {
                        view.getHumanResourceQuantitySuccess(response)
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Same flow as the quantity request, using the structure endpoint and the view's
     * getHumanResourceStructure method.
     */
    override fun getHumanResourceStructure(param: HumanResourceParam) {
        try {
            model?.async(
                this,
                apiService.getHumanResourceStructure(param),
                object : ICallbackResponse<ArrayList<HumanResourceStructureObject>> {
                    override fun onFail(error: String?) {
                        view.onFailed()
                    }

                    override fun onSuccess(response: ArrayList<HumanResourceStructureObject>?) {
                        view.getHumanResourceStructure(response)
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Same flow as the quantity request, using the vary endpoint and getHumanResourceVarySuccess.
     */
    override fun getHumanResourceVary(param: HumanResourceParam) {
        try {
            model?.async(
                this,
                apiService.getHumanResourceVary(param),
                object : ICallbackResponse<ArrayList<HumanResourceVaryObject>> {
                    override fun onFail(error: String?) {
                        view.onFailed()
                    }

                    override fun onSuccess(response: ArrayList<HumanResourceVaryObject>?) {
                        view.getHumanResourceVarySuccess(response)
                    }

                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Builds the initiative chart request. Viewing by TIME produces whole-year bounds computed
     * here, and any other view takes its bounds from the selected time filter. Dates use a slash
     * pattern with no zone. The consumer receives the response, or null on failure or on a
     * build-time exception.
     */
    override fun getChartInitiative(
        cacheInitiative: CacheInitiative,
        successConsumer: (ArrayList<ItemChartInitiative>?) -> Unit
    ) {
        try {
            val param = GetChartInitiativeParam()
            param.organizationName = cacheInitiative.currentUnit?.organizationUnitName
            param.organizationUnitID = cacheInitiative.currentUnit?.organizationUnitID
            // viewReportAs and sessionReport fall back to UNIT and MONTH when the cache holds no
            // choice.
            param.viewReportAs = cacheInitiative.currentViewReportBy?.code ?: EViewReportInitiativeBy.UNIT.code
            param.sessionReport = cacheInitiative.currentReportingPeriod?.code ?: EReportingPeriod.MONTH.code
            param.period =
                TimeFilterEnum.getStringPeriod(cacheInitiative.currentTimeRangeFilter?.code)
            // The branch tests the cache's own view code, not the defaulted viewReportAs. A null
            // view choice therefore sends UNIT but takes the time-filter branch below.
            if (cacheInitiative.currentViewReportBy?.code == EViewReportInitiativeBy.TIME.code) {
                // param.year stays null when no year filter is stored; only the local date
                // calculation falls back to the current year.
                param.year = cacheInitiative.currentYearFilter
                val fromDate = Calendar.getInstance()
                val year = param.year ?: Calendar.getInstance().get(Calendar.YEAR)
                fromDate.set(
                    Calendar.YEAR,
                    year
                )
                // A YEAR session widens the range to three calendar years. For a year filter Y the
                // start moves to Y-2, giving 1 January of Y-2 through 31 December of Y.
                if (param.sessionReport == EReportingPeriod.YEAR.code) {
                    val year = param.year ?: Calendar.getInstance().get(Calendar.YEAR)
                    fromDate.set(
                        Calendar.YEAR,
                        (year - 2)
                    )
                }
                // The start is the first day of the chosen year at 00:00:00.
                fromDate.set(
                    Calendar.DAY_OF_YEAR,
                    fromDate.getActualMinimum(Calendar.DAY_OF_YEAR)
                )
                fromDate.set(
                    Calendar.HOUR_OF_DAY, 0
                )
                fromDate.set(
                    Calendar.MINUTE, 0
                )
                // Milliseconds keep the current clock's value, but the output pattern has no
                // millisecond field, so they never reach the request.
                fromDate.set(
                    Calendar.SECOND, 0
                )

                // The end always uses Y itself, even for YEAR sessions, and is pinned to 23:59:59
                // on the year's last day.
                val toDate = Calendar.getInstance()
                toDate.set(
                    Calendar.YEAR,
                    param.year ?: Calendar.getInstance().get(Calendar.YEAR)
                )
                toDate.set(
                    Calendar.DAY_OF_YEAR,
                    toDate.getActualMaximum(Calendar.DAY_OF_YEAR)
                )
                toDate.set(
                    Calendar.HOUR_OF_DAY, 23
                )
                toDate.set(
                    Calendar.MINUTE, 59
                )
                toDate.set(
                    Calendar.SECOND, 59
                )

                // This report uses the yyyy/MM/dd HH:mm:ss form with no zone suffix, unlike the
                // ISO-like strings used by the other reports.
                param.fromDate = DateTimeUtil.convertDateToString(
                    fromDate.time,
                    "yyyy/MM/dd HH:mm:ss"
                )
                param.toDate = DateTimeUtil.convertDateToString(
                    toDate.time,
                    "yyyy/MM/dd HH:mm:ss"
                )
            } else {
                // Non-TIME views take both bounds from the selected time filter's enum, formatted
                // the same way.
                DateTimeUtil.getTimeFilterByEnum(
                    TimeFilterEnum.enumOf(cacheInitiative.currentTimeRangeFilter?.code),
                    consumer = { fDate, tDate ->
                        param.fromDate =
                            DateTimeUtil.convertDateToString(
                                fDate.time,
                                "yyyy/MM/dd HH:mm:ss"
                            )
                        param.toDate = DateTimeUtil.convertDateToString(
                            tDate.time,
                            "yyyy/MM/dd HH:mm:ss"
                        )
                    }
                )
            }


            model?.async(this, NewFeedAPIClient.newInstance().getChartInitiative(param),
                object :
                    ICallbackResponse<ArrayList<ItemChartInitiative>> {
                    override fun onSuccess(response: ArrayList<ItemChartInitiative>?) {
                        successConsumer(response)
                    }

                    override fun onFail(error: String?) {
                        // Failure is reported as null through the same consumer as success.
                        successConsumer(null)
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
            // A build-time exception also calls the consumer with null, so the caller always hears
            // back.
            successConsumer(null)
        }
    }

    /**
     * Loads all organization units behind a loading dialog. When the list is non-empty, it stores
     * one unit as "DEFAULT_UNIT" for the role-based revenue reports, then passes the full list to
     * the consumer. Failures and errors pass null.
     */
    override fun getAllOU(consumer: (ArrayList<OrganizationEntity>?) -> Unit) {
        try {
            // The dialog is shown before the request; every outcome below hides it, and onFinish
            // hides it again, so hideDialogLoading must tolerate being called more than once.
            view.showDialogLoading()
            model?.async(
                this,
                NewFeedAPIClient.newInstance().getAllOU(),
                object : ICallbackResponse<ArrayList<OrganizationEntity>> {
                    override fun onSuccess(response: ArrayList<OrganizationEntity>?) {
                        view.hideDialogLoading()
                        // A null or empty response leaves any previously stored default unit in
                        // place.
                        if (!response.isNullOrEmpty()) {
                            // prefer the root unit (no parent) as the default unit
                            var defaultUnit = response.firstOrNull {
                                // A unit counts as root when its parentID is null, empty or the
                                // all-zero ID. When no unit qualifies, the first one in the list
                                // is used.
                                it.parentID.isNullOrEmpty() || it.parentID == "00000000-0000-0000-0000-000000000000"
                            } ?: response[0]

                            // This overwrites whatever getOrganization may have stored under the
                            // same key; whichever call succeeds last decides the default unit.
                            AppPreferences.setString(
                                "DEFAULT_UNIT",
                                MISACommon.convertObjectToJson(defaultUnit)
                            )
                        }
                        // The consumer receives the response as returned, including an empty list
                        // or null.
                        consumer.invoke(response)
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        consumer.invoke(null)
                    }

                    override fun onError(e: Throwable) {
                        view.hideDialogLoading()
                        consumer.invoke(null)
                    }

                    override fun onFinish() {
                        super.onFinish()
                        // Hiding again in onFinish covers completion paths that reach neither
                        // onSuccess nor onFail/onError.
                        view.hideDialogLoading()
                    }

                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
            // A build-time exception hides the dialog but does not call the consumer.
            view.hideDialogLoading()
        }
    }

    /**
     * Loads the news-feed organization list. It stores the first entry as "DEFAULT_UNIT" whenever
     * the list is non-empty, then passes the list to the consumer, or null on failure.
     */
    override fun getOrganization(successConsumer: (ArrayList<OrganizationEntity>?) -> Unit) {
        try {
            model?.async(
                this,
                NewFeedAPIClient.newInstance().getOrganizationNewsFeed(),
                object : ICallbackResponse<ArrayList<OrganizationEntity>> {
                    override fun onSuccess(response: ArrayList<OrganizationEntity>?) {
                        // The dialog is hidden even though this method never shows it; a dialog
                        // shown by the caller will be closed here.
                        view.hideDialogLoading()
                        // Unlike getAllOU, there is no search for a root unit: the first entry
                        // always becomes the default, overwriting any earlier value.
                        if (response?.isNotEmpty() == true) {
                            AppPreferences.setString(
                                "DEFAULT_UNIT",
                                MISACommon.convertObjectToJson(response[0])
                            )
                        }
                        successConsumer(response)
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        successConsumer(null)
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
            // A build-time exception calls the consumer with null, but the dialog is not hidden on
            // this path.
            successConsumer(null)
        }
    }

    /**
     * Sends the param unchanged; DashboardPresenterIncomeByTimeReportCallback decides what the
     * consumer receives. A build-time exception is only logged, and the consumer is not called.
     */
    override fun getIncomeByTimeReport(
        param: IncomeByTimeParam,
        consumer: (ArrayList<IncomeByTimeObject>?) -> Unit
    ) {
        try {
            model?.async(
                this,
                apiService.getIncomeByTime(param),
                DashboardPresenterIncomeByTimeReportCallback(consumer)
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Adjusts the caller's param object in place before sending it, so the caller's object keeps
     * these changes after the call.
     */
    override fun getIncomeStructureReport(
        param: IncomeStructureParam,
        consumer: (ArrayList<IncomesStructureObject>?) -> Unit
    ) {
        try {
            // isRefresh is true outside isMisa() and null under it.
            param.isRefresh = if(!MISACommon.isMisa()) true else null
            // The single unit ID is copied into organizationUnitIDs, then cleared again under
            // isMisa(), so only the non-isMisa request carries it.
            param.organizationUnitIDs = param.organizationUnitID
            if(MISACommon.isMisa()) {
                param.organizationUnitIDs = null
            }
            model?.async(
                this,
                apiService.getIncomeStructure(param),
                DashboardPresenterIncomeStructureReportCallback(consumer)
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Same in-place param adjustment as the income-structure report, sent to the by-unit endpoint;
     * a build-time exception does not reach the consumer.
     */
    override fun getIncomeByUnitReport(
        param: IncomeByUnitParam,
        consumer: (ArrayList<IncomeByUnitObject>?) -> Unit
    ) {
        try {
            param.isRefresh = if(!MISACommon.isMisa()) true else null
            param.organizationUnitIDs = param.organizationUnitID
            if(MISACommon.isMisa()) {
                param.organizationUnitIDs = null
            }
            model?.async(
                this,
                apiService.getIncomeByUnit(param),
                DashboardPresenterIncomeByUnitReportCallback(consumer)
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Sends the param unchanged; AnalysisSalaryReportCallback handles delivery. A build-time
     * exception is only logged, and the consumer is not called.
     */
    override fun getAnalysisSalaryReport(
        param: AnalysisSalaryParam,
        consumer: (ArrayList<AnalysisSalaryObject>?) -> Unit
    ) {
        try {
            model?.async(this, apiService.getAnalysisSalary(param), AnalysisSalaryReportCallback(consumer))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Builds the accountant report param from the cache. It uses the same date shaping as the
     * revenue analysis: the start is the day before fromDate at 17:00:00.000 and the end is
     * toDate's day at 16:59:59.000. The endpoint is chosen by isMisa().
     */
    override fun getAccountantReport(
        cacheAccountant: CacheAccountant,
        consumer: (AccountantReportData?) -> Unit
    ) {
        try {
            val param = AccountantReportParam()
            param.includeRevenue = cacheAccountant.includeRevenue
            param.organizationName = cacheAccountant.currentUnit?.organizationUnitName
            param.organizationID = cacheAccountant.currentUnit?.organizationUnitID
            param.period = TimeFilterEnum.getStringPeriod(cacheAccountant.timeRangeReport.code)

            val fromDate = Calendar.getInstance()
            // A null cache date falls back to now before the one-day shift, as in
            // getRevenueAnalysisReport.
            fromDate.time = cacheAccountant.fromDate?.time ?: Calendar.getInstance().time
            fromDate.add(Calendar.DATE, -1)
            fromDate.set(Calendar.HOUR_OF_DAY, 17)

            fromDate.set(Calendar.MINUTE, fromDate.getActualMinimum(Calendar.MINUTE))
            fromDate.set(Calendar.SECOND, fromDate.getActualMinimum(Calendar.SECOND))
            fromDate.set(Calendar.MILLISECOND, fromDate.getActualMinimum(Calendar.MILLISECOND))

            val toDate = Calendar.getInstance()
            toDate.time = cacheAccountant.toDate?.time ?: Calendar.getInstance().time
            toDate.set(Calendar.HOUR_OF_DAY, 16)
            toDate.set(Calendar.MINUTE, toDate.getActualMaximum(Calendar.MINUTE))
            toDate.set(Calendar.SECOND, toDate.getActualMaximum(Calendar.SECOND))
            toDate.set(Calendar.MILLISECOND, toDate.getActualMinimum(Calendar.MILLISECOND))

            // Both bounds use the literal-'Z' pattern. Unlike the revenue-sale report, they are
            // not re-expressed with a numeric offset.
            param.toDate = DateTimeUtil.convertDateToString(toDate.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            param.fromDate = DateTimeUtil.convertDateToString(fromDate.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")

            // isMisa() uses the news-feed client; otherwise the V2 apiService endpoint is called
            // with its second argument fixed to false.
            val observable = if (MISACommon.isMisa()) {
                NewFeedAPIClient.newInstance().getAccountantReport(param)
            } else {
                apiService.getAccountantReportV2(param, false)
            }

            // The callback receives this presenter as well as the consumer, so its handling can
            // reach back into the presenter.
            model?.async(
                this,
                observable,
                AccountantReportCallback(consumer, this)
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Loads timesheet organizations through DashboardPresenterOrganizationTimekeepingCallback. A
     * build-time exception passes null to the consumer.
     */
    override fun getOrganizationTimekeeping(consumer: (ArrayList<OrganizationTimeSheetEntity>?) -> Unit) {
        try {
            model?.async(
                this,
                apiService.getOrgnizationTimesheet(),
                DashboardPresenterOrganizationTimekeepingCallback(consumer)
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
            consumer.invoke(null)
        }
    }

    /**
     * Passes the leave-by-department param through unchanged; a build-time exception is only
     * logged, and the consumer is not called.
     */
    override fun getReportLeaveByDepartment(
        param: ReportLeaveByDepartmentParam,
        consumer: (ArrayList<LeaveInDepartmentResponse>?) -> Unit
    ) {
        try {
            model?.async(
                this,
                apiService.getReportLeaveByDepartment(param),
                ReportLeaveByDepartmentCallback(consumer)
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * A build-time exception passes an empty list to the consumer, not null.
     */
    override fun getReportLateInEarlyOutByDepartment(
        param: ReportLateInEarlyOutByDepartmentParam,
        consumer: (ArrayList<LateInEarlyOutByDepartmentObject>?) -> Unit
    ) {
        try {
            model?.async(
                this,
                apiService.getReportLateInEarlyOutByDepartment(param),
                ReportLateInEarlyOutByDepartmentCallback(consumer)
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
            consumer(ArrayList())
        }
    }

    /**
     * Day-off report: the callback handles results, and a build-time exception passes null.
     */
    override fun getReportDayOff(
        param: ReportDayOffParam,
        consumer: (ArrayList<ReportDayOffObject>?) -> Unit
    ) {
        try {
            model?.async(
                this,
                apiService.getReportDayOff(param),
                DashboardPresenterDayOffReportCallback(consumer)
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
            consumer(null)
        }
    }

    /**
     * Late-in/early-out report: a build-time exception passes null.
     */
    override fun getReportLateInEarlyOut(
        param: ReportLateInEarlyOutParam,
        consumer: (ArrayList<ReportLateInEarlyOutObject>?) -> Unit
    ) {
        try {
            model?.async(
                this,
                apiService.getReportLateInEarlyOUt(param),
                ReportLateInEarlyOutCallback(consumer)
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
            consumer(null)
        }
    }

    /**
     * Uses the same ReportLateInEarlyOutParam type as the late-in/early-out report but calls the
     * frequency endpoint; a build-time exception passes an empty list.
     */
    override fun getReportFrequency(
        param: ReportLateInEarlyOutParam,
        consumer: (ArrayList<ReportFrequencyObject>?) -> Unit
    ) {
        try {
            model?.async(
                this,
                apiService.getReportFrequency(param),
                ReportFrequencyCallback(consumer)
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
            consumer(arrayListOf())
        }
    }

    /**
     * Leave-type analysis; a build-time exception is only logged, and the consumer is not called.
     */
    override fun getReportAnalysisLeaveType(
        param: ReportAnalysisLeaveTypeParam,
        consumer: (ArrayList<AnalysisLeaveTypeReport>?) -> Unit
    ) {
        try {
            model?.async(
                this,
                apiService.getReportAnalysisLeaveType(param),
                DashboardPresenterLeaveTypeReportCallback(consumer)
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Always requests with a freshly constructed default AttendanceTypeParam, so callers cannot
     * filter the list. A build-time exception passes null.
     */
    override fun getAllAttendanceType(consumer: (ArrayList<AttendanceType>?) -> Unit) {
        try {
            model?.async(
                this,
                apiService.getAttendanceType(AttendanceTypeParam()),
                AttendanceTypeCallback(consumer)
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
            consumer(null)
        }
    }

    /**
     * Employee organization list; a build-time exception passes null.
     */
    override fun getEmployeeOrganization(consumer: (ArrayList<OrganizationEntity>?) -> Unit) {
        try {
            model?.async(this, apiService.getEmployeeOrganization(), DashboardPresenterEmployeeOrganizationCallback(consumer))
        } catch (e: Exception) {
            MISACommon.handleException(e)
            consumer(null)
        }
    }

    /**
     * The consumer takes no data, so results are handled inside
     * DashboardPresenterOrganizationPayrollCallback. A build-time exception does not call the
     * consumer.
     */
    override fun getOrganizationPayroll(consumer: () -> Unit) {
        try {
            model?.async(this, apiService.getOrganizationPayroll(), DashboardPresenterOrganizationPayrollCallback(consumer))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Reads user data and lets HrmAppVersionCallback report access and local-data flags. A
     * build-time exception reports both as false.
     */
    override fun checkHrmAppVersion(consumer: (canAccess: Boolean, isLocalData: Boolean) -> Unit) {
        try {
            model?.async(this, apiService.getUserData(), HrmAppVersionCallback(consumer))
        } catch (e: Exception) {
            MISACommon.handleException(e)
            consumer(false, false)
        }
    }

    /**
     * Returns eight picker entries: this week, month, quarter and year, followed by last week,
     * month, quarter and year. Each entry holds the enum code and a title resolved from the given
     * Context, so the names follow that Context's locale.
     */
    fun getTimeOptions(context: Context): ArrayList<ObjectPopup> {
        return arrayListOf(
            ObjectPopup(
                code = TimeFilterEnum.THIS_WEEK.code,
                name = context.getString(TimeFilterEnum.THIS_WEEK.title)
            ),
            ObjectPopup(
                code = TimeFilterEnum.THIS_MONTH.code,
                name = context.getString(TimeFilterEnum.THIS_MONTH.title)
            ),
            ObjectPopup(
                code = TimeFilterEnum.THIS_QUARTER.code,
                name = context.getString(TimeFilterEnum.THIS_QUARTER.title)
            ),
            ObjectPopup(
                code = TimeFilterEnum.THIS_YEAR.code,
                name = context.getString(TimeFilterEnum.THIS_YEAR.title)
            ),
            ObjectPopup(
                code = TimeFilterEnum.LAST_WEEK.code,
                name = context.getString(TimeFilterEnum.LAST_WEEK.title)
            ),
            ObjectPopup(
                code = TimeFilterEnum.LAST_MONTH.code,
                name = context.getString(TimeFilterEnum.LAST_MONTH.title)
            ),
            ObjectPopup(
                code = TimeFilterEnum.LAST_QUARTER.code,
                name = context.getString(TimeFilterEnum.LAST_QUARTER.title)
            ),
            ObjectPopup(
                code = TimeFilterEnum.LAST_YEAR.code,
                name = context.getString(TimeFilterEnum.LAST_YEAR.title)
            )
        )
    }
}
