/*
 * Shows one timesheet total broken into labelled rows, with the combined value and a caption
 * beneath them. newInstance stores the mode, summary type and detail entity on the instance.
 * initView then builds the rows in one of two ways: it fills getData's fixed placeholder rows by
 * index from entity fields, or it parses a JSON detail list into rows. It then drops rows that
 * read as zero, binds the list to a MultiTypeAdapter and writes the total and the getStringTotal
 * caption. These inputs are plain fields, not fragment arguments, so they exist only on the
 * instance newInstance built and must be set before initView runs.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.timesheets.dialog

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.common.CacheLanguage
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.data.entities.timesheet.DetailTimeSheetEntity
import com.cyretro.amis.data.entities.timesheet.DialogTimeSheetEntity
import com.cyretro.amis.data.entities.timesheet.LeaveDetailEntity
import com.cyretro.amis.data.enums.ETimeSheetSummaryType
import com.cyretro.amis.screen.main.personal.timekeeping.timesheets.adapter.DialogDetailTimeSheetViewHolder
import java.text.DecimalFormat

class DialogDetailTimeSheet : BaseDialogFragment() {

    /**
     * Source of every value shown; when null, each total falls back to 0.0 and no JSON detail rows
     * are parsed.
     */
    var detailTimeSheetEntity: DetailTimeSheetEntity? = null
    /**
     * Selects which rows, total and caption are built; when null, initView's when builds no rows
     * and leaves the total text untouched, while getStringTotal still gives the days-off caption.
     */
    var typeDialog: ETypeDialog? = null
    /**
     * Registered with the row view holder and given items inside initView.
     */
    val adapter = MultiTypeAdapter()
    /**
     * Days-off mode appends parsed rows to this initial empty list; the other modes replace it
     * with getData's result before any detail rows are appended.
     */
    var items: ArrayList<DialogTimeSheetEntity> = arrayListOf()
    /**
     * Read only by getStringTotal, and only when isMisa is false, to pick a days, shifts or hours
     * caption.
     */
    var timeSheetSummaryType: Int? = ETimeSheetSummaryType.DAY.code
    /**
     * Each row starts with the value "0". initView writes entity fields into these rows by
     * position, so reordering or inserting a label here changes which value lands under which
     * label. The days-off list is never used by initView, which parses JSON for that mode instead.
     */
    private fun getData(): ArrayList<DialogTimeSheetEntity> {
        return when (typeDialog) {
            ETypeDialog.TOTAL_WAGES_PAID -> {
                arrayListOf(
                    DialogTimeSheetEntity(getString(R.string.normal_day_work), "0"),
                    DialogTimeSheetEntity(getString(R.string.public_days_off), "0"),
                    DialogTimeSheetEntity(getString(R.string.public_holidays), "0"),
                    DialogTimeSheetEntity(getString(R.string.total_mission_allowance), "0"),
                    DialogTimeSheetEntity(getString(R.string.working_off_holiday), "0"),
                    DialogTimeSheetEntity(getString(R.string.working_hire), "0"),
                    DialogTimeSheetEntity(getString(R.string.working_offical), "0")
                )
            }
            ETypeDialog.TOTAL_OVERTIME -> {
                arrayListOf(
                    DialogTimeSheetEntity(getString(R.string.salary_overtime), "0"),
                    DialogTimeSheetEntity(getString(R.string.make_up_for_overtime), "0")
                )
            }
            ETypeDialog.TOTAL_DAYS_OFF -> {
                arrayListOf(
                    DialogTimeSheetEntity(getString(R.string.unpaid_leave), "0"),
                    DialogTimeSheetEntity(getString(R.string.vacation), "0")
                )
            }
            else -> {
                // Reached for TOTAL_NUMBER_OF_LATE_GO_EARLY and for a null mode.
                arrayListOf(
                    DialogTimeSheetEntity(getString(R.string.number_of_times), "0"),
                    DialogTimeSheetEntity(getString(R.string.the_number_of_minutes), "0")
                )
            }
        }
    }

    /**
     * Caption placed next to the total value.
     */
    private fun getStringTotal(): String {
        return when (typeDialog) {
            ETypeDialog.TOTAL_WAGES_PAID -> {
                getString(R.string.total_wages_paid)
            }
            ETypeDialog.TOTAL_OVERTIME -> {
                getString(R.string.total_overtime)
            }
            else -> {
                // Days-off and any other mode: with isMisa true the caption is always total days
                // off; otherwise it follows the summary type, e.g. SHIFT gives total_shift_off,
                // and a null or unknown code falls back to days off.
                when (MISACommon.isMisa()) {
                    true -> {
                        getString(R.string.total_days_off)
                    }
                    else -> {
                        when (timeSheetSummaryType) {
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
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Assigns the three fields directly on a fresh instance, so the dialog's contents come
         * only from these values.
         */
        fun newInstance(
            timeSheetSummaryType: Int?,
            typeDialog: ETypeDialog? = null,
            detailTimeSheetEntity: DetailTimeSheetEntity? = null
        ): DialogDetailTimeSheet {
            val dialogDetailTimeSheet = DialogDetailTimeSheet()
            dialogDetailTimeSheet.typeDialog = typeDialog
            dialogDetailTimeSheet.detailTimeSheetEntity = detailTimeSheetEntity
            dialogDetailTimeSheet.timeSheetSummaryType = timeSheetSummaryType
            return dialogDetailTimeSheet
        }
    }

    override fun getLayoutWidth(): Int {
        // Dialog width is the screen width minus a _50sdp margin; context!! throws if this is
        // called while the fragment is detached.
        return MISACommon.getScreenWidth(context!!) - (resources.getDimensionPixelOffset(R.dimen._50sdp))
    }

    /**
     * All work is wrapped in one try block, so a failure part way leaves whatever was already set
     * on screen.
     */
    override fun initView(view: View) {
        try {
            // The total row is hidden only in late/early mode; its visibility is read back at the
            // end to pick the list's bottom margin.
            val lnTotal = requireView().findViewById<LinearLayout>(R.id.lnTotal)
            lnTotal.visibility =
                if (typeDialog == ETypeDialog.TOTAL_NUMBER_OF_LATE_GO_EARLY)
                    View.GONE
                else
                    View.VISIBLE
            // Holds the raw JSON string being parsed in the days-off and wages branches.
            var workingDetailHolder = ""
            // Running sum shown as the total in the days-off and overtime branches.
            var totalHours: Double = 0.0
            when (typeDialog) {
                ETypeDialog.TOTAL_DAYS_OFF -> {
                    // DecimalFormat "#.##" keeps at most two decimals and drops trailing zeros,
                    // e.g. 1.5 shows "1.5", 2.0 shows "2" and 1.234 shows "1.23".
                    val total = "#.##"
                    // A null detail or the literal "[]" skips parsing, leaving no rows and a
                    // displayed total of "0".
                    if (detailTimeSheetEntity?.leaveDetail != null){
                        if (detailTimeSheetEntity?.leaveDetail != "[]"){
                            workingDetailHolder = detailTimeSheetEntity?.leaveDetail ?: ""
                            val itemType = object : TypeToken<ArrayList<LeaveDetailEntity>>() {}.type
                            // A null result from the conversion adds no rows.
                            MISACommon.convertJsonToList<LeaveDetailEntity>(workingDetailHolder, itemType)
                                ?.forEach {
                                    // A null totalLeave adds nothing to the sum; its row gets
                                    // "0.0" and is removed before binding.
                                    if (it.totalLeave != null)
                                        totalHours += it.totalLeave!!.toDouble()
                                    // The label is the English name when the cached language code
                                    // contains "en" and that name is non-empty; otherwise it is
                                    // the local name.
                                    items.add(
                                        DialogTimeSheetEntity(
                                            if (CacheLanguage.getString(MISAConstant.CACHE_LANGUAGE)
                                                    ?.contains("en") == true
                                            ) {
                                                if (it.attendanceTypeName_EN.isNullOrEmpty()) {
                                                    it.attendanceTypeName
                                                } else {
                                                    it.attendanceTypeName_EN
                                                }
                                            } else {
                                                it.attendanceTypeName
                                            },
                                            (it.totalLeave ?: 0.0).toString()
                                        )
                                    )
                                }
                        }
                    }
                    // Shows the sum of all parsed leave values, e.g. 0.5 and 1.25 give "1.75".
                    requireView().findViewById<AppCompatTextView>(R.id.tvTotalThird).text =
                        DecimalFormat(total).format(totalHours)
                }
                ETypeDialog.TOTAL_OVERTIME -> {
                    // Row 0 gets the taxable overtime salary as-is; row 1 gets the compensation
                    // with commas turned into dots and a trailing ".0" removed, e.g. 2.0 becomes
                    // "2" and 0.0 becomes "0", which is still filtered out later.
                    items = getData().apply {
                        forEachIndexed { index, dialogTimeSheetEntity ->
                            when (index) {
                                0 -> {
                                    dialogTimeSheetEntity.total =
                                        (detailTimeSheetEntity?.totalOTSalaryTaxable ?: 0.0).toString()
                                }
                                else -> {
                                    dialogTimeSheetEntity.total =
                                        (detailTimeSheetEntity?.totalOTCompensation ?: 0.0).toString()
                                            .replace(",", ".")
                                            .replace(Regex("\\.0$"), "")
                                }
                            }
                        }
                    }
                    // The total adds both fields, e.g. 1.5 and 2.0 show "3.5".
                    totalHours = (detailTimeSheetEntity?.totalOTSalaryTaxable?.toDouble()
                        ?: 0.0) + (detailTimeSheetEntity?.totalOTCompensation?.toDouble() ?: 0.0)
                    requireView().findViewById<AppCompatTextView>(R.id.tvTotalThird).text =
                        DecimalFormat("#.##").format(totalHours)
                }
                ETypeDialog.TOTAL_WAGES_PAID -> {
                    // Rows 0 to 3 always take weekday, weekend, off-holiday and mission allowance
                    // values in that order; rows 4 to 6 are filled only under the conditions
                    // below.
                    items = getData().apply {
                        forEachIndexed { index, dialogTimeSheetEntity ->
                            when (index) {
                                0 -> {
                                    dialogTimeSheetEntity.total =
                                        (detailTimeSheetEntity?.workingWeekDay ?: 0.0).toString()
                                    detailTimeSheetEntity?.workingWeekDay?.toDouble()
                                }
                                1 -> {
                                    dialogTimeSheetEntity.total =
                                        (detailTimeSheetEntity?.workingWeekEnd ?: 0.0).toString()
                                    detailTimeSheetEntity?.workingWeekEnd?.toDouble()
                                }
                                2 -> {
                                    dialogTimeSheetEntity.total =
                                        (detailTimeSheetEntity?.workingOffHoliday ?: 0.0).toString()
                                    detailTimeSheetEntity?.workingOffHoliday?.toDouble()
                                }
                                3 -> {
                                    dialogTimeSheetEntity.total =
                                        (detailTimeSheetEntity?.totalMissionAllowance ?: 0.0).toString()
                                    detailTimeSheetEntity?.totalMissionAllowance?.toDouble()
                                }
                                4 -> {
                                    // Rows 4 to 6 keep their "0" placeholder unless the field is
                                    // positive and isMisa is true, so otherwise they are removed
                                    // before binding.
                                    if ((detailTimeSheetEntity?.workingOffHoliday?:0.0)> 0.0 && MISACommon.isMisa()){
                                        dialogTimeSheetEntity.total =
                                            (detailTimeSheetEntity?.workingOffHoliday ?: 0.0).toString()
                                        detailTimeSheetEntity?.workingOffHoliday?.toDouble()
                                    }
                                }
                                5 -> {
                                    if ((detailTimeSheetEntity?.totalWorkingHire ?: 0.0) > 0.0 && MISACommon.isMisa()){
                                    dialogTimeSheetEntity.total =
                                        (detailTimeSheetEntity?.totalWorkingHire ?: 0.0).toString()
                                    detailTimeSheetEntity?.totalWorkingHire?.toDouble()
                                }
                                }
                                6 -> {
                                    if ((detailTimeSheetEntity?.totalWorkingOfficial ?: 0.0) > 0.0 && MISACommon.isMisa()){
                                        dialogTimeSheetEntity.total =
                                            (detailTimeSheetEntity?.totalWorkingOfficial ?: 0.0).toString()
                                        detailTimeSheetEntity?.totalWorkingOfficial?.toDouble()
                                    }
                                }
                            }
                        }
                    }
                    // Working detail JSON is parsed into extra rows appended after the fixed rows,
                    // using the same null and "[]" checks and the same label rule as days off;
                    // these values are not summed.
                    if (detailTimeSheetEntity?.workingDetail != null){
                        if (detailTimeSheetEntity?.workingDetail != "[]"){
                            workingDetailHolder = detailTimeSheetEntity?.workingDetail ?: ""
                            val itemType = object : TypeToken<ArrayList<LeaveDetailEntity>>() {}.type
                            MISACommon.convertJsonToList<LeaveDetailEntity>(workingDetailHolder, itemType)
                                ?.forEach {
                                    items.add(
                                        DialogTimeSheetEntity(
                                            if (CacheLanguage.getString(MISAConstant.CACHE_LANGUAGE)
                                                    ?.contains("en") == true
                                            ) {
                                                if (it.attendanceTypeName_EN.isNullOrEmpty()) {
                                                    it.attendanceTypeName
                                                } else {
                                                    it.attendanceTypeName_EN
                                                }
                                            } else {
                                                it.attendanceTypeName
                                            },
                                            (it.totalLeave ?: 0.0).toString()
                                        )
                                    )
                                }
                        }
                    }
                    // The wages total comes straight from totalWorking, not from adding the rows,
                    // so it can differ from the rows' sum.
                    requireView().findViewById<AppCompatTextView>(R.id.tvTotalThird).text =
                        DecimalFormat("#.##").format(detailTimeSheetEntity?.totalWorking ?: 0.0)
                }
                ETypeDialog.TOTAL_NUMBER_OF_LATE_GO_EARLY -> {
                    // Row 0 gets the late/early count and row 1 the late/early minutes.
                    items = getData().apply {
                        forEachIndexed { index, dialogTimeSheetEntity ->
                            when (index) {
                                0 -> {
                                    dialogTimeSheetEntity.total =
                                        (detailTimeSheetEntity?.totalLateOutEarly ?: 0.0).toString()
                                }
                                else -> {
                                    dialogTimeSheetEntity.total =
                                        (detailTimeSheetEntity?.totalMinuteLateOutEarly ?: 0.0).toString()
                                }
                            }

                        }
                    }
                    // Adds count and minutes into one figure, e.g. 2 and 15 give "17", although
                    // the total row is hidden in this mode.
                    requireView().findViewById<AppCompatTextView>(R.id.tvTotalThird).text =
                        (DecimalFormat("#.##").format((detailTimeSheetEntity?.totalLateOutEarly?:0.0) + (detailTimeSheetEntity?.totalMinuteLateOutEarly?:0.0)))

                }
                else -> {
                }
            }
            // Rows without a value are not shown
            items.removeAll { it.total == "0" ||it.total == "0.0" }
            // The zero filter just above matches only the exact strings "0" and "0.0", so a value
            // such as "0.00" would stay visible.
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager =
                LinearLayoutManager(context)
            requireView().findViewById<RecyclerView>(R.id.rvData).setHasFixedSize(true)
            // Registration happens on every initView call on this same adapter instance.
            adapter.register(DialogTimeSheetEntity::class.java, DialogDetailTimeSheetViewHolder())
            // The adapter receives the same list object that was filtered above.
            adapter.items = items
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter =
                adapter
            requireView().findViewById<AppCompatTextView>(R.id.tvContentThird).text =
                getStringTotal()

            val params =
                requireView().findViewById<RecyclerView>(R.id.rvData).layoutParams as LinearLayout.LayoutParams
            // A visible total row gets a _6sdp bottom margin on the list; a hidden one gets
            // _16sdp.
            if (requireView().findViewById<LinearLayout>(R.id.lnTotal).visibility == View.VISIBLE) {
                params.bottomMargin = resources.getDimensionPixelOffset(R.dimen._6sdp)
            } else {
                params.bottomMargin = resources.getDimensionPixelOffset(R.dimen._16sdp)
            }
            // Assigning the params back applies the new margin to the list.
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutParams = params

        } catch (e: Exception) {
            // Any exception while building the dialog is passed to handleException rather than
            // rethrown.
            MISACommon.handleException(e)

        }
    }

    /**
     * This layout supplies lnTotal, rvData, tvTotalThird and tvContentThird, which initView looks
     * up by id.
     */
    override fun getLayoutId(): Int {
        return R.layout.dialog_detail_time_sheet
    }
}
