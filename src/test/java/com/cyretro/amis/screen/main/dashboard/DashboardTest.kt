package com.cyretro.amis.screen.main.dashboard

import com.cyretro.amis.AppDriver
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.newsfeed.report.ReportCacheRevenue
import com.cyretro.amis.screen.main.MainActivity
import com.google.android.material.tabs.TabLayout
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import com.cyretro.amis.screen.main.dashboard.humanreport.vary.HumanResourceVaryObject
import com.suke.widget.SwitchButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Dashboard jobs K1-K5, walked from the launcher (sign in, apps tab) against the backend stand-in (seed keys dashStaff, dashLateIns, dashSales). */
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

    private fun AppDriver.group(f: ReportFragmentCustomer, group: EReportGroup) {
        val tabs = f.requireView().findViewById<TabLayout>(R.id.tabGroup)
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.tag == group }.select()
        settle()
    }

    /** K1: the overview shows revenue by month and the best sellers, counted from the sales. */
    @Test
    fun businessDashboard() {
        val app = signedIn()
        val f = app.dashboard()
        assertEquals(listOf("T3", "T6", "T9", "T11"), f.revenueChartBinder.listItem!!.map { it.xAxis })
        assertEquals(135000000.0, f.revenueChartBinder.listItem!![1].totalAmount, 0.1)
        assertEquals("Tran Thi Binh", f.excellentStaftBinder.listItem.first()._FullName)
        assertEquals(270000000.0, f.excellentStaftBinder.listItem.first()._Revenue!!, 0.1)
    }

    /** K2: head count, hires / leavers of the year and the contract mix. */
    @Test
    fun hrReports() {
        val app = signedIn()
        val f = app.dashboard()
        app.group(f, EReportGroup.HUMAN_RESOURCE)
        assertEquals(6, f.hrQuantityBinder.listItem.first().numberEmployee)
        assertEquals(3, f.hrVaryBinder.listItem.sumOf { it.receiveNumber ?: 0 })
        assertEquals(1, f.hrVaryBinder.listItem.sumOf { it.terminationNumber ?: 0 })
        assertTrue(f.hrStructureBinder.mListItem.isNotEmpty())
    }

    /** K3: late-in / early-out list (most first), its frequency and the by-department chart. */
    @Test
    fun timesheetReports() {
        val app = signedIn()
        val f = app.dashboard()
        app.group(f, EReportGroup.TIMEKEEPING)
        assertEquals("Pham Quoc Dung", f.tkLateInEarlyOutBinder.listData!!.first().employeeName)
        assertEquals(listOf(1, 1, 1), f.tkFrequencyBinder.listData!!.map { it.NumberOfEmployee })
        assertEquals(3.0, f.tkLIEOByDepartmentBinder.getListData()!!.first { it.organizationUnitName == "Engineering" }.totalValue!!, 0.0)
    }

    /** K4: salary ranges, income parts and average income by unit of the working employees. */
    @Test
    fun payrollReports() {
        val app = signedIn()
        val f = app.dashboard()
        app.group(f, EReportGroup.PAYROLL)
        assertEquals(listOf(1, 2, 1, 1), f.prSalaryAnalysisBinder.mListItem.map { it.totalEmployee })
        assertEquals("Base salary", f.prIncomeStructureBinder.mListItem.first().name)
        assertEquals(91500000.0, f.prIncomeStructureBinder.mListItem.first().valueSalary!!, 0.1)
        assertEquals(25000000.0, f.prIncomeByUnitBinder.mListItem.first().averageSalary!!, 0.1)
    }

    /** Scrolls the dashboard to the first row that matches, so that its views are laid out and shown. */
    private fun AppDriver.showRow(f: ReportFragmentCustomer, match: (Any) -> Boolean) {
        f.requireView().findViewById<RecyclerView>(R.id.rcvReport).scrollToPosition(f.items.indexOfFirst(match))
        settle()
    }

    /** K5: hiding a report of the overview and the year chosen on a report both hold after a restart. */
    @Test
    fun customiseHoldsAfterRestart() {
        val app = signedIn()
        var f = app.dashboard()
        assertTrue(f.items.any { it is ReportCacheRevenue })
        app.showRow(f) { it is String }
        app.tap("text=" + app.current.getString(R.string.custom_report))
        (app.find("sw") as SwitchButton).isChecked = false
        app.settle()
        app.back()
        assertFalse(f.items.any { it is ReportCacheRevenue })

        app.group(f, EReportGroup.HUMAN_RESOURCE)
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
        again.group(f, EReportGroup.HUMAN_RESOURCE)
        assertEquals(2025, f.hrVaryBinder.yearSelected)
        assertEquals(0, f.hrVaryBinder.listItem.sumOf { it.receiveNumber ?: 0 })
    }
}
