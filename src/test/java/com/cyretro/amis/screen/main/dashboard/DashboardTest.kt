package com.cyretro.amis.screen.main.dashboard

import com.cyretro.amis.AppDriver
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.newsfeed.report.ReportCacheRevenue
import com.cyretro.amis.data.entities.newsfeed.report.ReportCacheHumanResource
import com.cyretro.amis.data.entities.newsfeed.report.EViewReportRevenueBy
import com.cyretro.amis.screen.main.dashboard.payrollreport.setting.jobposition.JobPositionReportFragment
import com.cyretro.amis.screen.main.MainActivity
import androidx.recyclerview.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import com.cyretro.amis.screen.main.dashboard.humanreport.vary.HumanResourceVaryObject
import com.cyretro.amis.screen.main.dashboard.humanreport.quantity.HumanResourceQuantityObject
import com.suke.widget.SwitchButton
import com.cyretro.amis.standin.StandInBackend
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.PieChart
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PointF
import android.os.SystemClock
import android.view.MotionEvent
import com.cyretro.amis.screen.main.dashboard.payrollreport.binder.incomestructure.IncomesStructureObject
import com.cyretro.amis.screen.main.dashboard.humanreport.HumanReportFragment
import com.cyretro.amis.screen.main.dashboard.humanreport.setting.HumanResourceSettingFragment
import com.cyretro.amis.screen.main.dashboard.timesheetreport.setting.SettingTimeSheetReportFragment
import com.cyretro.amis.screen.main.dashboard.timesheetreport.viewby.CriteriaViewMoreFragment
import com.cyretro.amis.screen.main.dashboard.payrollreport.PayRollReportFragment
import com.cyretro.amis.screen.main.dashboard.timesheetreport.TimeSheetReportFragment
import com.cyretro.amis.data.entities.newsfeed.report.BestSellerInfo
import com.cyretro.amis.screen.AloneFragmentActivity
import com.cyretro.amis.screen.main.dashboard.accountant.setting.ItemAccountantSetting
import com.cyretro.amis.screen.main.dashboard.accountant.chart.ItemAccountant
import com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheFrequency
import com.cyretro.amis.screen.main.dashboard.accountant.setting.SettingAccountantFragment
import com.cyretro.amis.screen.main.dashboard.humanresource.ItemHumanReportSetting
import com.cyretro.amis.screen.main.dashboard.revenue.ItemRevenueReportSetting
import com.cyretro.amis.screen.main.dashboard.initiative.model.InitiativeSetting
import com.cyretro.amis.screen.main.dashboard.initiative.model.EViewReportInitiativeBy
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Dashboard, walked from the launcher (sign in, apps tab) against the backend stand-in (seed keys dashStaff, dashLateIns, dashSales). */
@RunWith(RobolectricTestRunner::class)
class DashboardTest {

    private fun AppDriver.dashboard(): ReportFragmentCustomer {
        tap("tvTabApps")
        settle()
        return (current as MainActivity).supportFragmentManager.fragments.first { it is ReportFragmentCustomer } as ReportFragmentCustomer
    }

    private fun signedIn(): AppDriver = AppDriver().apply {
        launch()
        settle()
        type("edtID", "an.nguyen")
        type("edtPassword", "Abc@12345")
        tap("btnLogin")
        settle()
        assertTrue(current is MainActivity)
    }

    /** Taps the dashboard's tab of [group] by its words, as a person does. */
    private fun AppDriver.group(group: EReportGroup) = tap("text=" + current.getString(group.groupName))

    /** The overview shows revenue by month and the best sellers, counted from the sales; the ideas row is headed by the default unit and this year. */
    @Test
    fun businessDashboard() {
        val app = signedIn()
        val f = app.dashboard()
        assertEquals(listOf("Mar", "Jun", "Sep", "Nov"), f.revenueChartBinder.listItem!!.map { it.xAxis }) // months in the words of the language
        assertEquals(135.0, f.revenueChartBinder.listItem!![1].totalAmount, 0.001) // in millions, as asked
        assertEquals("360 triệu", app.text("tvTotalRevenue"))
        val total = app.rowView(f) { it is ReportCacheRevenue }.findViewById<TextView>(R.id.tvTotalRevenue) // beside its label, clear of the edge
        val label = (total.parent as android.view.ViewGroup).getChildAt(0) as TextView
        assertEquals(app.current.getString(R.string.total), label.text.toString())
        assertTrue(label.left > 0 && total.left >= label.right)
        val head = app.rowView(f) { it is ItemRevenueReportSetting } // the defaults it uses: the company, by order
        assertEquals("Lotus Trading JSC" + " - " + app.current.getString(R.string.by_order), listOf(R.id.tvOrganizationName, R.id.tvViewBy).joinToString("") { head.findViewById<TextView>(it).text })
        val hr = app.rowView(f) { it is ReportCacheHumanResource }
        assertEquals("5", hr.findViewById<TextView>(R.id.tvHumanReportTotal).text.toString()) // the company's staff
        val words = ArrayList<android.view.View>().also { hr.findViewsWithText(it, app.current.getString(R.string.human_resource_quantity), android.view.View.FIND_VIEWS_WITH_TEXT) }
        assertTrue(words.any { it.isShown }) // the words saying what it counts
        assertEquals("Lotus Trading JSC", app.rowView(f) { it is BestSellerInfo }.findViewById<TextView>(R.id.tvOrganizationName).text.toString())
        assertEquals("Tran Thi Binh", f.excellentStaftBinder.listItem.first()._FullName)
        assertEquals(270000000.0, f.excellentStaftBinder.listItem.first()._Revenue!!, 0.1)
        val seller = app.rowView(f) { it is BestSellerInfo }.findViewById<RecyclerView>(R.id.rvExcellentStaff).getChildAt(0) // avatar, then name, then revenue, in a row
        assertTrue(seller.findViewById<android.view.View>(R.id.tvRevenue).left > seller.findViewById<android.view.View>(R.id.ivAvatar).right)
        assertEquals("Lotus Trading JSC - This year", app.rowView(f) { it is InitiativeSetting }.findViewById<TextView>(R.id.tvOrganizationName).text.toString())
        val accounting = app.rowView(f) { it is ItemAccountant } // this month's count of sales (the default period)
        val thisMonth = StandInBackend.store.rows("dashSales").count { it.get("Month").asInt == java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1 }
        assertEquals("$thisMonth", accounting.findViewById<TextView>(R.id.tvAccountantCount).text.toString())
        assertTrue(accounting.findViewById<TextView>(R.id.tvAccountantCount).isShown)
        assertEquals("Lotus Trading JSC", app.rowView(f) { it is ItemAccountantSetting }.findViewById<TextView>(R.id.tvOrganizationName).text.toString()) // the default unit, as the others
        val years = app.rowView(f) { it is ItemRevenueReportSetting }.findViewById<RecyclerView>(R.id.rcvYear) // last year: the seed's sales are this year's
        val cells = (0 until years.childCount).map { years.getChildAt(it) }
        cells.forEach { val y = it.findViewById<TextView>(R.id.tvYear); assertTrue(y.text.toString(), it.left + y.left + y.totalPaddingLeft + y.layout.getLineLeft(0) >= 0) } // each year whole
        cells.first { it.findViewById<TextView>(R.id.tvYear).text == "${java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1}" }.performClick()
        app.until { f.revenueChartBinder.listItem?.isEmpty() == true }
        assertTrue(f.revenueChartBinder.listItem!!.isEmpty())
        assertFalse(app.rowView(f) { it is ReportCacheRevenue }.findViewById<android.view.View>(R.id.tvTotalRevenue).isShown) // no total left from this year
        val chosen = app.rowView(f) { it is ItemRevenueReportSetting }.findViewById<RecyclerView>(R.id.rcvYear).findViewHolderForAdapterPosition(1)!!.itemView
        assertTrue(chosen.findViewById<android.view.View>(R.id.viewUnderline).run { isShown && height > 0 }) // underlined
        app.tapInRow(f, R.id.icOption) { it is ItemRevenueReportSetting } // removed from the overview: the rest stay loaded
        app.tap("text=" + app.current.getString(R.string.remove_from_overview))
        assertFalse(f.items.any { it is ReportCacheRevenue })
        assertEquals("$thisMonth", app.rowView(f) { it is ItemAccountant }.findViewById<TextView>(R.id.tvAccountantCount).text.toString())
    }

    /** The Ideas tab shows its header, the ideas chart and "Custom report" on one screen; the header's setting opens the ideas settings, titled, with labelled rows and Save. */
    @Test
    fun ideasTab() {
        val app = signedIn()
        val f = app.dashboard()
        app.group(EReportGroup.INITIATIVE)
        val list = f.requireView().findViewById<RecyclerView>(R.id.rcvReport)
        f.items.indices.forEach { assertTrue("row $it is on screen", list.findViewHolderForAdapterPosition(it)?.itemView?.let { v -> v.bottom <= list.height } == true) }
        assertTrue(app.rowView(f) { it is InitiativeSetting }.findViewById<android.widget.ImageView>(R.id.icRefresh).drawable != null)
        app.tapInRow(f, R.id.ivSetting) { it is InitiativeSetting }
        app.find("text=" + app.current.getString(R.string.dash_initiative_setting))
        assertTrue(app.find("lnUnit").height > 0)
        assertEquals("Lotus Trading JSC", app.text("tvUnit"))
        assertTrue(app.find("ivTimeRange").left > app.find("tvTimeRange").right) // "This year" clear of its arrow
        val viewBy = app.find("rvViewReportBy") as RecyclerView // its options by their words, side by side
        assertEquals(listOf(EViewReportInitiativeBy.TIME, EViewReportInitiativeBy.UNIT).map { app.current.getString(it.title) },
            (0 until viewBy.childCount).map { viewBy.getChildAt(it).findViewById<TextView>(R.id.tvContentTabDetail).text.toString() })
        assertEquals(app.current.getString(R.string.save), app.text("tvSave"))
        app.tap("tvSave")
        assertTrue(app.current is MainActivity)
    }

    /** Head count, hires / leavers of the year and the contract mix. */
    @Test
    fun hrReports() {
        val app = signedIn()
        val f = app.dashboard()
        app.group(EReportGroup.HUMAN_RESOURCE)
        val year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) // head count at each month's end, labelled by month
        assertEquals(listOf("1", "12"), listOf(f.hrQuantityBinder.listItem.first(), f.hrQuantityBinder.listItem.last()).map { it.dateTimeValue })
        assertEquals(listOf(3, 5), listOf(f.hrQuantityBinder.listItem.first(), f.hrQuantityBinder.listItem.last()).map { it.numberEmployee })
        app.showRow(f) { it is HumanResourceQuantityObject }
        val years = app.find("rcvHumanYear") as RecyclerView
        (0 until years.childCount).map { years.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tvYear).text == "${year - 1}" }.performClick()
        app.settle()
        assertEquals(3, f.hrQuantityBinder.listItem.last().numberEmployee)
        app.tap("ivSettingQuantity") // its settings page names its periods
        app.tap("text=" + app.current.getString(R.string.reporting_period_quarter)) // head count at each quarter's end
        app.tap("tvSaveReport")
        assertEquals(listOf("1", "2", "3", "4"), f.hrQuantityBinder.listItem.map { it.dateTimeValue })
        assertEquals(3, f.hrVaryBinder.listItem.sumOf { it.receiveNumber ?: 0 })
        assertEquals(1, f.hrVaryBinder.listItem.sumOf { it.terminationNumber ?: 0 })
        assertTrue(f.hrStructureBinder.mListItem.isNotEmpty())
    }

    /** Late-in / early-out list (most first), its frequency and the by-department chart. */
    @Test
    fun timesheetReports() {
        StandInBackend.start()
        StandInBackend.store.rows("attendances").forEach { it.addProperty("Status", 2) } // the leave approved
        val app = signedIn()
        val f = app.dashboard()
        app.group(EReportGroup.TIMEKEEPING)
        assertEquals(listOf("Tran Thi Binh", "Pham Quoc Dung"), f.tkDayOffBinder.listData!!.take(2).map { it.employeeName }) // days off by name, most first
        assertEquals("Pham Quoc Dung", f.tkLateInEarlyOutBinder.listData!!.first().employeeName)
        app.tap("tvViewMoreEarlyOut") // its View more opens the whole list
        assertEquals(f.tkLateInEarlyOutBinder.listData!!.size, app.rows("rcvViewMore"))
        val more = app.find("rcvViewMore") as RecyclerView // its rows clear both sides of the screen
        assertTrue(more.getChildAt(0).left > 0 && more.getChildAt(0).right < more.width)
        app.back()
        assertEquals(listOf(1, 1, 1), f.tkFrequencyBinder.listData!!.map { it.NumberOfEmployee })
        assertEquals(3.0, f.tkLIEOByDepartmentBinder.getListData()!!.first { it.organizationUnitName == "Engineering" }.totalValue!!, 0.0)
        // a frequency's row opens its people: the list fills the page under the title bar
        app.tap((app.rowView(f) { it is CacheFrequency }.findViewById<RecyclerView>(R.id.rcvDataFrequency)).getChildAt(0))
        val people = app.find("rcvFrequencyDetail") as RecyclerView
        assertEquals(1, app.rows("rcvFrequencyDetail"))
        assertTrue(people.getChildAt(0).left > 0 && people.getChildAt(0).right < people.width) // its rows clear both sides
        assertTrue(people.height > f.requireView().height / 2)
    }

    /** A report's settings, and the frequency's criteria over its settings, open as the phone turns (the screens are
     *  built anew without the report and the callback their opener hands in), leave back onto the dashboard. */
    @Test
    fun settingsCloseWhenRecreated() {
        val app = signedIn()
        val hr = app.dashboard()
        app.group(EReportGroup.HUMAN_RESOURCE)
        app.tapInRow(hr, R.id.ivSettingVary) { it is HumanResourceVaryObject }
        app.current.recreate()
        app.settle()
        assertTrue(app.allFragments().none { it is HumanResourceSettingFragment })
        val f = app.dashboard()
        app.group(EReportGroup.TIMEKEEPING)
        app.tapInRow(f, R.id.ivSettingFrequency) { it is CacheFrequency }
        app.tap("llViewSettingTimeSheet")
        app.current.recreate()
        app.settle()
        assertTrue(app.allFragments().none { it is CriteriaViewMoreFragment || it is SettingTimeSheetReportFragment })
    }

    /** The days-off settings' leave types (all by default, thirty: more than the picker shows at once): a row unticked and
     *  then left by back changes nothing; unticked and saved, the other twenty-nine stay chosen, the ones never shown too. */
    @Test
    fun dayOffLeaveTypes() {
        StandInBackend.start()
        (4..30).forEach { n -> StandInBackend.store.rows("attendanceTypes").add(com.google.gson.JsonObject().apply {
            addProperty("AttendanceTypeID", n); addProperty("AttendanceTypeName", "Leave type $n"); addProperty("AttendanceTypeName_EN", "Leave type $n")
        }) }
        val app = signedIn()
        app.dashboard()
        app.group(EReportGroup.TIMEKEEPING)
        app.tap("ivSettingDayOff")
        assertEquals(30, app.rows("rcvAttendanceTypeSelected"))
        app.tap("llAttendanceTypeTimeSheet")
        app.tap("text=Annual leave")
        app.tap("ivBack")
        assertEquals(30, app.rows("rcvAttendanceTypeSelected"))
        app.tap("llAttendanceTypeTimeSheet")
        app.tap("text=Annual leave")
        app.tap("tvSave")
        assertEquals(29, app.rows("rcvAttendanceTypeSelected"))
    }

    /** A frequency's people filling a whole page: the next page, empty, leaves them shown without the no-data words over them. */
    @Test
    fun frequencyDetailFullPage() {
        StandInBackend.start()
        (1..19).forEach { n -> StandInBackend.store.rows("dashLateIns").add(com.google.gson.JsonObject().apply {
            addProperty("LateInID", "li-x$n"); addProperty("EmployeeID", "e-x$n"); addProperty("Day", 1); addProperty("TenantID", "t-001")
        }) } // with Chi's one: twenty people late once
        val app = signedIn()
        val f = app.dashboard()
        app.group(EReportGroup.TIMEKEEPING)
        app.tap((app.rowView(f) { it is CacheFrequency }.findViewById<RecyclerView>(R.id.rcvDataFrequency)).getChildAt(0))
        (app.find("rcvFrequencyDetail") as RecyclerView).scrollToPosition(19) // to the end: the next page is asked for
        app.settle()
        assertEquals(20, app.rows("rcvFrequencyDetail"))
        assertFalse(app.showing("lnNoDataFrequency"))
    }

    /** Salary ranges, income parts and average income by unit of the working employees. */
    @Test
    fun payrollReports() {
        val app = signedIn()
        val f = app.dashboard()
        app.group(EReportGroup.PAYROLL)
        assertEquals(listOf(1, 2, 1, 1), f.prSalaryAnalysisBinder.mListItem.map { it.totalEmployee })
        assertEquals("Base salary", f.prIncomeStructureBinder.mListItem.first().name)
        assertEquals(91500000.0, f.prIncomeStructureBinder.mListItem.first().valueSalary!!, 0.1)
        assertEquals(25000000.0, f.prIncomeByUnitBinder.mListItem.first().averageSalary!!, 0.1)
        app.tap("ivSettingIncomeUnit") // Sales only
        app.tap("llPayrollSettingUnit")
        app.tap("text=Sales")
        app.tap("tvPayrollSettingSave")
        assertEquals(listOf("SAL"), f.prIncomeByUnitBinder.mListItem.map { it.shortCutName })
    }

    /** Scrolls the dashboard to the first row that matches, so that its views are laid out and shown. */
    private fun AppDriver.showRow(f: ReportFragmentCustomer, match: (Any) -> Boolean) {
        f.requireView().findViewById<RecyclerView>(R.id.rcvReport).scrollToPosition(f.items.indexOfFirst(match))
        settle()
    }

    /** The first dashboard row that matches, scrolled into view. */
    private fun AppDriver.rowView(f: ReportFragmentCustomer, match: (Any) -> Boolean): android.view.View {
        showRow(f, match)
        return f.requireView().findViewById<RecyclerView>(R.id.rcvReport).findViewHolderForAdapterPosition(f.items.indexOfFirst(match))!!.itemView
    }

    /** Taps the view [id] of the first dashboard row that matches. */
    private fun AppDriver.tapInRow(f: ReportFragmentCustomer, id: Int, match: (Any) -> Boolean) = tap(rowView(f, match).findViewById<android.view.View>(id))

    /** Each overview row's setting icon opens its settings: the accountant's (on its first use; back and saving return), the
     *  revenue settings (in billions), the best sellers' filter (a unit's sellers) and the HR summary's unit and report type. */
    @Test
    fun reportRowSettings() {
        val app = signedIn()
        val f = app.dashboard()
        app.tap("ivSetting in text=" + app.current.getString(R.string.accounting)) // the row's header named, as a person finds it
        assertTrue((app.current as AloneFragmentActivity).supportFragmentManager.fragments.any { it is SettingAccountantFragment })
        assertEquals(java.text.SimpleDateFormat("01/MM/yyyy").format(java.util.Date()), app.text("tvFromDate")) // this month's dates
        assertEquals("Lotus Trading JSC", app.text("tvUnit")) // the default unit
        app.tap("ivBack")
        assertTrue(app.current is MainActivity)
        app.tapInRow(f, R.id.ivSetting) { it is ItemAccountantSetting } // this year: all six sales
        app.tap("lnTimeRangeReport")
        app.tap("text=" + app.current.getString(R.string.this_year))
        app.tap("tvSave")
        assertEquals("6", app.rowView(f) { it is ItemAccountant }.findViewById<TextView>(R.id.tvAccountantCount).text.toString())
        app.tapInRow(f, R.id.ivSetting) { it is ItemAccountantSetting }
        app.tap("lnUnit")
        app.tap("text=Engineering")
        app.tap("tvSave")
        assertTrue(app.current is MainActivity)
        assertEquals("0", app.rowView(f) { it is ItemAccountant }.findViewById<TextView>(R.id.tvAccountantCount).text.toString()) // Engineering sold nothing

        app.tapInRow(f, R.id.ivSetting) { it is ItemRevenueReportSetting } // the revenue settings: the row then reads their filter
        app.find("text=" + app.current.getString(R.string.dash_revenue_setting))
        assertEquals(app.current.getString(R.string.unit_of_count_million), app.text("tvUnitOfAccount"))
        assertEquals(app.current.getString(R.string.analytic_by_order), app.text("tvAnalyticBy"))
        assertEquals(app.current.getString(R.string.reporting_period_month), app.text("tvReportingPeriod"))
        assertEquals("Lotus Trading JSC", app.text("tvUnit"))
        app.tap("lnUnitOfAccount")
        app.tap("text=" + app.current.getString(R.string.unit_of_count_billion))
        app.tap("lnReportingPeriod")
        app.tap("text=" + app.current.getString(R.string.reporting_period_quarter))
        app.tap("tvSave")
        assertTrue(app.current is MainActivity)
        assertEquals("0.36 tỷ", app.text("tvTotalRevenue"))
        assertEquals(listOf("Q1", "Q2", "Q3", "Q4"), f.revenueChartBinder.listItem!!.map { it.xAxis })
        assertEquals(" - " + app.current.getString(R.string.by_order), app.rowView(f) { it is ItemRevenueReportSetting }.findViewById<TextView>(R.id.tvViewBy).text.toString()) // the default kept
        val revenue = app.find("revenueBarChart") as BarChart
        revenue.draw(Canvas(Bitmap.createBitmap(revenue.width, revenue.height, Bitmap.Config.ARGB_8888)))
        assertEquals("0.05", revenue.axisLeft.valueFormatter.getAxisLabel(0.05f, revenue.axisLeft))
        assertEquals("0.12", revenue.data.dataSets[0].valueFormatter.getFormattedValue(revenue.data.dataSets[0].entries[0].y)) // Q1's bar in billions
        assertEquals(0f, revenue.xAxis.labelRotationAngle) // by time: the quarters read upright

        assertEquals(2, f.excellentStaftBinder.listItem.size)
        app.tapInRow(f, R.id.ivSettingFilterExcellentStaff) { it is BestSellerInfo }
        app.tap("llExcellentSettingUnit")
        app.tap("text=Engineering")
        app.tap("tvExcellentSettingSave")
        assertTrue(f.excellentStaftBinder.listItem.isEmpty())
        val sellers = app.rowView(f) { it is BestSellerInfo } // the old sellers are hidden with the list, the empty words shown
        assertFalse(sellers.findViewById<android.view.View>(R.id.rvExcellentStaff).isShown)
        assertTrue(sellers.findViewById<android.view.View>(R.id.lnNoData).isShown)
        assertEquals("Engineering", sellers.findViewById<TextView>(R.id.tvOrganizationName).text.toString())

        app.tapInRow(f, R.id.ivSetting) { it is ItemHumanReportSetting } // the HR summary settings: unit and report type on the header
        assertEquals(listOf(R.string.view_report_by_human_resource_time, R.string.report_type_human_resource_quantity, R.string.this_year).map { app.current.getString(it) },
            listOf("tvReportBy", "tvReportType", "tvTimeRange").map { app.text(it) }) // the defaults shown
        assertTrue(app.find("tvTitle").left > app.find("ivBack").right) // the title clear of back
        app.tap("lnUnit")
        app.tap("text=Engineering")
        assertEquals(app.current.getString(R.string.reporting_period_month), app.text("tvReportingPeriod"))
        app.tap("lnReportType")
        app.tap("text=" + app.current.getString(R.string.report_type_human_resource_vary))
        app.tap("tvSave")
        val header = app.rowView(f) { it is ItemHumanReportSetting }
        assertEquals("Engineering", header.findViewById<TextView>(R.id.tvOrganizationName).text.toString())
        assertEquals(" - " + app.current.getString(R.string.human_resource_vary), header.findViewById<TextView>(R.id.tvViewBy).text.toString())
        val changes = app.rowView(f) { it is ReportCacheHumanResource } // Engineering's changes this year: Dung hired
        assertEquals(listOf(app.current.getString(R.string.human_resource_vary), "1"), listOf(R.id.tvHumanReportLabel, R.id.tvHumanReportTotal).map { changes.findViewById<TextView>(it).text.toString() })

        app.tapInRow(f, R.id.ivSetting) { it is ItemRevenueReportSetting } // by item: the total in the unit of count
        app.tap("lnReportBy")
        app.tap("text=" + app.current.getString(EViewReportRevenueBy.ITEM.title))
        app.tap("tvSave")
        assertEquals("0.36 tỷ", app.text("tvTotalRevenue"))
        app.tapInRow(f, R.id.ivSetting) { it is ItemRevenueReportSetting } // by unit: a bar per unit of the company
        app.tap("lnReportBy")
        app.tap("text=" + app.current.getString(EViewReportRevenueBy.UNIT.title))
        app.tap("tvSave")
        assertEquals(listOf("Engineering", "Sales", "Human Resources"), f.revenueChartBinder.listItem!!.map { it.xAxis })
        assertEquals(0.36, f.revenueChartBinder.listItem!![1].totalAmount, 0.001)
        app.tapInRow(f, R.id.ivSetting) { it is ItemRevenueReportSetting } // Engineering sold nothing
        app.tap("lnUnit")
        app.tap("text=Engineering")
        app.tap("tvSave")
        app.until { f.revenueChartBinder.listItem!!.isEmpty() } // its answer may come after the app goes idle on a loaded machine
        assertTrue(f.revenueChartBinder.listItem!!.isEmpty())
    }

    /** Revenue by unit of a unit without sub-units is its one bar, drawn. */
    @Test
    fun revenueOfOneUnit() {
        val app = signedIn()
        val f = app.dashboard()
        app.tapInRow(f, R.id.ivSetting) { it is ItemRevenueReportSetting }
        app.tap("lnReportBy")
        app.tap("text=" + app.current.getString(EViewReportRevenueBy.UNIT.title))
        app.tap("lnUnit")
        app.tap("text=Sales")
        app.tap("tvSave")
        app.showRow(f) { it is ReportCacheRevenue }
        assertEquals(listOf(360), app.bars("revenueBarChart"))
    }

    /** Hiding a report of the overview (its switch), dragging it lower, and the year chosen on a report; hiding and the year hold after a restart. */
    @Test
    fun customiseHoldsAfterRestart() {
        val app = signedIn()
        var f = app.dashboard()
        assertTrue(f.items.any { it is ReportCacheRevenue })
        app.showRow(f) { it is String }
        app.tap("text=" + app.current.getString(R.string.custom_report))
        assertTrue(app.find("tvTitle").left >= app.find("ivBack").right) // the title beside back, in one bar
        app.tap("sw in text=Revenue")
        app.drag("viewReorder in text=Revenue", "text=Best sellers")
        assertEquals(3, app.allFragments().filterIsInstance<CustomizeReportFragment>().single().listData.indexOfFirst { it.eReport == EReport.REVENUE })
        app.back()
        assertFalse(f.items.any { it is ReportCacheRevenue })

        app.group(EReportGroup.HUMAN_RESOURCE)
        app.showRow(f) { it is HumanResourceVaryObject }
        val years = app.find("rcvHumanVaryYear") as RecyclerView
        (0 until years.childCount).map { years.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvYear).text == "2025" }.performClick()
        app.settle()
        assertEquals(0, f.hrVaryBinder.listItem.sumOf { it.receiveNumber ?: 0 })

        val again = AppDriver()
        again.launch()
        again.settle()
        f = again.dashboard()
        assertFalse(f.items.any { it is ReportCacheRevenue })
        again.group(EReportGroup.HUMAN_RESOURCE)
        assertEquals(2025, f.hrVaryBinder.yearSelected)
        assertEquals(0, f.hrVaryBinder.listItem.sumOf { it.receiveNumber ?: 0 })
    }

    @After
    fun resetBackend() = StandInBackend.reset()

    /** Signs in with a role that sees no business dashboard (no news-feed reports), without [dropApps] either. */
    private fun reportsOnly(vararg dropApps: String): AppDriver {
        StandInBackend.start()
        val role = StandInBackend.store.objects.getAsJsonObject("roles").getAsJsonObject("admin")
        role.getAsJsonObject("Newsfeed").addProperty("ViewReport", "")
        dropApps.forEach { role.remove(it) }
        return signedIn().apply { tap("tvTabApps") }
    }

    /** The fragment the apps tab shows. */
    private fun AppDriver.appsTab() = (current as MainActivity).supportFragmentManager.fragments.last { it.isVisible }

    /** Picks a dashboard by its title in the chooser that the report's title bar opens. */
    private fun AppDriver.choose(bar: String, title: String): List<String> {
        tap(bar)
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        val titles = (0 until dialog.listView.adapter.count).map { dialog.listView.adapter.getItem(it).toString() }
        shadowOf(dialog).clickOnItem(titles.indexOf(title))
        settle()
        return titles
    }

    private fun AppDriver.bars(chart: String) = (find(chart) as BarChart).data.dataSets[0].entries.map { it.y.toInt() }

    /** Without the business dashboard the apps tab opens the HR dashboard; its title bar switches to the timesheet one. */
    @Test
    fun chooseReportDashboard() {
        val app = reportsOnly()
        assertTrue(app.appsTab() is HumanReportFragment)
        assertEquals(5, app.bars("bcHumanResourceQuantity").last())
        val titles = app.choose("llToolbar", "Timesheet report")
        assertEquals(listOf("HR report", "Timesheet report", "Payroll report"), titles)
        assertTrue(app.appsTab() is TimeSheetReportFragment)
        app.find("text=Pham Quoc Dung")
        app.tap("ivSettingEarlyOut") // the late-in report's settings: its limit and view-by pages each show their back
        app.tap("lnDepartmentQuantity")
        assertNotNull((app.find("icBack") as ImageView).drawable)
        app.tap("icBack")
        app.tap("llViewSettingTimeSheet")
        assertNotNull((app.find("ivViewByBack") as ImageView).drawable)
    }

    /** Timesheet and payroll only: the timesheet dashboard opens, its chooser leads to payroll, whose salary analysis is set to one job position. */
    @Test
    fun payrollReportSetting() {
        val app = reportsOnly("EmployeesProfile")
        assertTrue(app.appsTab() is TimeSheetReportFragment)
        app.choose("llToolbarTimeSheet", "Payroll report")
        assertTrue(app.appsTab() is PayRollReportFragment)
        assertEquals(listOf(1, 2, 1, 1), app.bars("bcAnalysisSalary"))
        app.tap("ivSettingAnalysis")
        app.tap("llPayrollSettingJobPosition")
        assertFalse(app.allFragments().filterIsInstance<JobPositionReportFragment>().single().requireView().findViewById<android.view.View>(R.id.lnNoData).isShown) // its list, no "No data" over it
        app.tap("text=Developer")
        app.tap("tvSave")
        app.tap("tvPayrollSettingSave")
        assertEquals(listOf(0, 1, 0, 0), app.bars("bcAnalysisSalary"))
    }

    /** Taps a pie halfway down between its hole and its rim (the slice at 180 degrees from the top) and returns the centre text. */
    private fun AppDriver.tapPie(id: String): String {
        val pie = find(id) as PieChart
        pie.draw(Canvas(Bitmap.createBitmap(pie.width, pie.height, Bitmap.Config.ARGB_8888)))
        val field = { name: String -> PieChart::class.java.getDeclaredField(name).apply { isAccessible = true }.get(pie) }
        val centre = field("center") as PointF
        val y = centre.y + (field("radius") as Float) * 0.8f
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { pie.dispatchTouchEvent(MotionEvent.obtain(t, t, it, centre.x, y, 0)) }
        settle()
        return pie.centerText.toString()
    }

    /** Payroll rules: the year view of income by time spans this year and the three before; the share shown on a tapped income part is its part of the total, two decimals. */
    @Test
    fun payrollPeriodAndShare() {
        AppPreferences.setString("CACHE_REPORT_INCOME_BY_TIME", "{\"CurrentPeriod\":4}")
        val app = signedIn()
        val f = app.dashboard()
        app.group(EReportGroup.PAYROLL)
        val year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)
        assertEquals((year - 3..year).toList(), f.prIncomeByTimeBinder.mListItem.map { it.reportTime })
        app.showRow(f) { it is IncomesStructureObject }
        val income = app.tapPie("pcIncomesStructure")
        assertTrue(income, income.startsWith("Base salary") && income.contains("93.37 %"))
    }
}
