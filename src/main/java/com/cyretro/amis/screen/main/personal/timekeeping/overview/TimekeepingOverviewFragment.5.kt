package com.cyretro.amis.screen.main.personal.timekeeping.overview

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.timesheet.DetailTimeSheetEntity
import com.cyretro.amis.data.entities.timesheet.LeaveDetailEntity
import com.cyretro.amis.data.entities.timesheet.TimeSheetSummaryEntity
import com.cyretro.amis.data.enums.ETimeSheetSummaryType
import com.cyretro.amis.screen.main.personal.timekeeping.timesheets.dialog.ETypeDialog
import java.text.DecimalFormat

class TimekeepingOverviewFragment : BaseFragment<TimekeepingOverviewPresenter>() {

    private var detailTimeSheetEntity : DetailTimeSheetEntity? = null
    private var timeSheetSummaryEntity: TimeSheetSummaryEntity? = null

    // Fills the overview header (totals and labels) and wires the clicks that open the detail dialogs.
    fun setupViewHeader(response: DetailTimeSheetEntity?) {
        // Any exception, including requireView() throwing when no view is attached, goes to
        // handleException. Views not yet written keep their previous values.
        try {
            detailTimeSheetEntity = response
            // Leave is 0 when leaveDetail is null, empty or the literal JSON "[]". Otherwise the
            // entries' totalLeave values are summed, with null counting as 0. Entries of 1.5 and
            // 0.5 give 2.0, shown as "2".
            val totalLeave : Double = if (response?.leaveDetail.isNullOrEmpty()
                || "[]" == detailTimeSheetEntity?.leaveDetail) {
                0.0
            } else {
                val detailLeave = MISACommon.convertJsonToList<LeaveDetailEntity>(
                    detailTimeSheetEntity?.leaveDetail ?: "", object : TypeToken<ArrayList<LeaveDetailEntity>>() {}.type
                ) ?: ArrayList<LeaveDetailEntity>()

                var leave = 0.0
                for (i in detailLeave){
                    leave += i.totalLeave?.toDouble() ?: 0.0
                }
                leave
            }

            val type1_ : Double = detailTimeSheetEntity?.workingWeekDay?.toDouble() ?: 0.0
            val type2_ : Double = detailTimeSheetEntity?.workingWeekEnd?.toDouble() ?: 0.0
            val type3_ : Double = detailTimeSheetEntity?.workingHoliday?.toDouble() ?: 0.0

            if (MISACommon.isMisa()) {
                // Under isMisa, a null total shows "0" and the workCalculator rule is not applied.
                if (detailTimeSheetEntity?.totalWorking == null) {
                    requireView().findViewById<TextView>(R.id.tvTotalWorking).text = "0"
                } else {
                    requireView().findViewById<TextView>(R.id.tvTotalWorking).text =
                        DecimalFormat("#.##")
                            .format(detailTimeSheetEntity?.totalWorking ?: 0.0).toString()
                            .replace(".0", "")
                }
                // Only 1 and 0 set the title. Any other value, including null, keeps the current
                // title.
                if (timeSheetSummaryEntity?.isTimeSheetsSummary == 1){
                    requireView().findViewById<TextView>(R.id.tvTitleTotalSalary).text = getString(R.string.total_wages_paid)
                }else if (timeSheetSummaryEntity?.isTimeSheetsSummary == 0){
                    requireView().findViewById<TextView>(R.id.tvTitleTotalSalary).text = getString(R.string.actual_total_work)
                }
            } else {
                // When the sheet is not a summary (isTimeSheetsSummary != 1) and workCalculator is
                // 1, the total is shown as "--" and the nav arrow is hidden. A null
                // timeSheetSummaryEntity goes to the else branch.
                if (timeSheetSummaryEntity?.isTimeSheetsSummary != 1 && timeSheetSummaryEntity?.workCalculator == 1) {
                    requireView().findViewById<TextView>(R.id.tvTotalWorking).text = "--"
                    requireView().findViewById<ImageView>(R.id.ivNav).visibility = View.INVISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.tvTotalWorking).text =
                        DecimalFormat("#.##")
                            .format(detailTimeSheetEntity?.totalWorking ?: 0.0).toString()
                            .replace(".0", "")
                    requireView().findViewById<ImageView>(R.id.ivNav).visibility = View.VISIBLE
                }

                // A null or unknown summary type falls back to the days-off label.
                val String = when (timeSheetSummaryEntity?.timeSheetSummaryType) {
                    ETimeSheetSummaryType.DAY.code -> {
                        getString(R.string.total_days_off)
                    }

                    ETimeSheetSummaryType.SHIFT.code -> {
                        getString(R.string.total_shift_off)
                    }

                    ETimeSheetSummaryType.HOUR.code -> {
                        getString(R.string.total_hour_off)
                    }

                    else -> {
                        getString(R.string.total_days_off)
                    }
                }
                requireView().findViewById<TextView>(R.id.tvOffByDayByShiftOrByHour).text = String
            }
        
            // Taxable overtime and compensation are added, each null taken as 0. Any comma in the
            // formatted text becomes a dot, so 100.5 + 50 shows "150.5".
            val totalOTSalary : String = DecimalFormat("#.##").format((detailTimeSheetEntity?.totalOTSalaryTaxable ?: 0.0) + (detailTimeSheetEntity?.totalOTCompensation ?: 0.0)).replace(".0" ,"").replace(",",".").replace(".0","")
            requireView().findViewById<TextView>(R.id.tvTotalOTSalary).text = totalOTSalary
            // This uses Double.toString, not DecimalFormat, so 3.0 is shown as "3".
            requireView().findViewById<TextView>(R.id.tvTotalLateOutEarly).text =  (detailTimeSheetEntity?.totalLateOutEarly ?: 0.0).toString().replace(".0", "")

            requireView().findViewById<TextView>(R.id.tvTotalLeave).text =  DecimalFormat("#.##").format(totalLeave).toString().replace(".0" , "")

                requireView().findViewById<LinearLayout>(R.id.lnTotalWagesPaid).setOnClickListener {
                    MISACommon.disableView(it)
                    // The same rule is checked again on each tap, so it uses
                    // timeSheetSummaryEntity as it is at that moment. When it holds, no dialog
                    // opens.
                    if (timeSheetSummaryEntity?.isTimeSheetsSummary != 1 && timeSheetSummaryEntity?.workCalculator == 1) {
                        return@setOnClickListener
                    }
                    showDialog(ETypeDialog.TOTAL_WAGES_PAID)
                }

            requireView().findViewById<LinearLayout>(R.id.lnTotalOvertime).setOnClickListener {
                MISACommon.disableView(it)
                showDialog(ETypeDialog.TOTAL_OVERTIME)
            }
            requireView().findViewById<LinearLayout>(R.id.lnLaterGoEarly).setOnClickListener {
                MISACommon.disableView(it)
                showDialog(ETypeDialog.TOTAL_NUMBER_OF_LATE_GO_EARLY)
            }
            requireView().findViewById<LinearLayout>(R.id.lnTotalDaysOff).setOnClickListener {
                MISACommon.disableView(it)
                showDialog(ETypeDialog.TOTAL_DAYS_OFF)
            }           
            // The header is written again here, after the listeners are attached.
            if (MISACommon.isMisa()) {
                if (detailTimeSheetEntity?.totalWorking == null) {
                    requireView().findViewById<TextView>(R.id.tvTotalWorking).text = "0"
                } else {
                    requireView().findViewById<TextView>(R.id.tvTotalWorking).text =
                        DecimalFormat("#.##").format(detailTimeSheetEntity?.totalWorking ?: 0.0).toString()
                            .replace(".0", "")
                }
                if (timeSheetSummaryEntity?.isTimeSheetsSummary == 1){
                    requireView().findViewById<TextView>(R.id.tvTitleTotalSalary).text = getString(R.string.total_wages_paid)
                }else if (timeSheetSummaryEntity?.isTimeSheetsSummary == 0){
                    requireView().findViewById<TextView>(R.id.tvTitleTotalSalary).text = getString(R.string.actual_total_work)
                }
            } else {
                if (timeSheetSummaryEntity?.isTimeSheetsSummary != 1 &&
                    timeSheetSummaryEntity?.workCalculator == 1
                ) {
                    requireView().findViewById<TextView>(R.id.tvTotalWorking).text = "--"
                    requireView().findViewById<ImageView>(R.id.ivNav).visibility = View.INVISIBLE
                    // Returning here leaves the listeners above in place, so all four rows stay
                    // clickable.
                    return
                }
                requireView().findViewById<TextView>(R.id.tvTotalWorking).text =
                    DecimalFormat("#.##").format(detailTimeSheetEntity?.totalWorking ?: 0.0).toString()
                        .replace(".0", "")
                requireView().findViewById<ImageView>(R.id.ivNav).visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
