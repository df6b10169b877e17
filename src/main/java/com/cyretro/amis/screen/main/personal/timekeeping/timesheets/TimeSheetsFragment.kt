/*
 * Shows one employee's timesheet: it loads the list of timesheet summaries, picks one, loads that
 * summary's detail and fills the header totals, the status bar and two tab pages. Control runs
 * from initView or setUserVisibleHint to getSummaryData, then onSuccessTimeSheetSummaryData, then
 * getDataDetail, then onSuccessDetailTimeSheetSummaryData, then setupViewHeader and
 * setupStatusHeader. Picking another sheet in the selector re-enters at getDataDetail. Accept and
 * cancel go through updateConfirm and come back in onSuccessUpdateConfirm. The selected
 * timeSheetSummaryEntity and the loaded detailTimeSheetEntity are shared state read by nearly
 * every later step, and the tab fragments exist only after initViewPaper's callback has run.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.timesheets

import android.icu.util.Calendar
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.ViewPagerBaseAdapterV2
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil.Companion.convertDateTime
import com.cyretro.amis.common.DateTimeUtil.Companion.convertDateToString
import com.cyretro.amis.common.DateTimeUtil.Companion.convertStringToDate
import com.cyretro.amis.common.DateTimeUtil.Companion.getDateFromString
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISACommon.convertJsonToList
import com.cyretro.amis.common.MISACommon.handleException
import com.cyretro.amis.common.MISACommon.isMisa
import com.cyretro.amis.data.entities.timesheet.DetailTimeSheetEntity
import com.cyretro.amis.data.entities.timesheet.LeaveDetailEntity
import com.cyretro.amis.data.entities.timesheet.TimeSheetData
import com.cyretro.amis.data.entities.timesheet.TimeSheetEntity
import com.cyretro.amis.data.entities.timesheet.TimeSheetSummaryEntity
import com.cyretro.amis.data.entities.timesheet.TimeSheetSummaryParam
import com.cyretro.amis.data.enums.ETimeSheetSummaryType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.main.personal.timekeeping.timesheets.dialog.DialogDetailTimeSheet
import com.cyretro.amis.screen.main.personal.timekeeping.timesheets.dialog.ETypeDialog
import com.cyretro.amis.screen.main.personal.timekeeping.timesheets.dialog.SelectAttendanceTableDialog
import com.cyretro.amis.screen.main.personal.timekeeping.timesheets.tabpublicdetails.TabPublicDetailsFragment
import com.cyretro.amis.screen.main.personal.timekeeping.timesheets.tabworkboard.TabWorkBoardFragment

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.fragment_time_sheets.*

import org.joda.time.DateTime

/**
 * timeSheetId picks which summary to open; when it is null the first summary is used.
 * isHasTimeShhet == false makes initView, refresh, the selector and setUserVisibleHint stop early
 * and show only the no-data state.
 */
class TimeSheetsFragment(val timeSheetId: Int? = null, var isHasTimeShhet: Boolean? = null) :
    BaseFragment<TimeSheetsPresenter>(), ITimeSheetsContact.ITimeSheetsView {

    /**
     * Set to true after a summary load succeeds or any request fails. setUserVisibleHint reads it
     * so the summary list is requested only while no answer has come back yet.
     */
    private var isCallData: Boolean = false
    var timeSheetSummaryEntity: TimeSheetSummaryEntity? = null
    var detailTimeSheetEntity: DetailTimeSheetEntity? = null
    /**
     * Set to true by swipe-to-refresh and handed to the work board tab's initData with each detail
     * result.
     */
    var isRefresh = false
    var tabWorkBoardFragment: TabWorkBoardFragment? = null
    var tabPublicDetailsFragment: TabPublicDetailsFragment? = null
    /**
     * The full summary list as last loaded, passed to the selection dialog. The entry chosen on
     * load has its select flag set to true.
     */
    var itemsTimeSheetSummaryEntity = arrayListOf<TimeSheetSummaryEntity>()
    /**
     * Sent by updateConfirm and read again in onSuccessUpdateConfirm, so callers must set it
     * before calling updateConfirm.
     */
    var isConfirm = true


    private fun actionAcceptTimeSheet() {
        try {
            // Must be set before updateConfirm, which builds its request from this field.
            isConfirm = true
            updateConfirm()
        } catch (ex: Exception) {
            handleException(ex)
        }

    }

    private fun actionSelectAttendanceTable() {
        try {
            // Without a timesheet the selector never opens.
            if (isHasTimeShhet == false) {
                return
            }
            // The callback gets the entry the user picked. Picking the sheet that is already
            // selected, which has the same ID, does nothing, so no reload is made.
            SelectAttendanceTableDialog.newInstance(itemsTimeSheetSummaryEntity) {
                if (timeSheetSummaryEntity?.timeSheetsSummaryID != it.timeSheetsSummaryID) {
                    tabWorkBoardFragment?.showShimmer()
                    timeSheetSummaryEntity = it
                    val startDate = timeSheetSummaryEntity?.startDate?.let { convertStringToDate(it) }
                    val startData = convertDateToString(startDate, "dd/MM/yyyy")
                    val endData = convertDateToString(timeSheetSummaryEntity?.endDate?.let { convertStringToDate(it) }, "dd/MM/yyyy")
                    // Title is the start and end dates, each formatted dd/MM/yyyy and joined by "
                    // - ". A missing date is passed to convertDateToString as null.
                    tvTagNameTitle.text = "$startData - $endData"
                    // Outside isMisa, the leave label follows the summary type (day, shift or
                    // hour), and any other code falls back to the days-off text.
                    // onSuccessTimeSheetSummaryData repeats this choice, so the two must be kept
                    // in step.
                    if (!isMisa()) {
                        tvOffByDayByShiftOrByHour.text =
                            when {
                                timeSheetSummaryEntity?.timeSheetSummaryType == ETimeSheetSummaryType.DAY.code -> getString(R.string.total_days_off)
                                timeSheetSummaryEntity?.timeSheetSummaryType == ETimeSheetSummaryType.SHIFT.code -> getString(R.string.total_shift_off)
                                timeSheetSummaryEntity?.timeSheetSummaryType == ETimeSheetSummaryType.HOUR.code -> getString(R.string.total_hour_off)
                                else -> getString(R.string.total_days_off)
                            }
                    }
                    // The loading dialog is shown before the detail request is sent.
                    showDialogLoading()
                    getDataDetail()
                }
            }.show(parentFragmentManager)
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    private fun getDataDetail() {
        try {
            // The request carries the cached employee ID. The same selected ID is sent as
            // timeSheetSummaryID when isTimeSheetsSummary is 1, and as timeSheetID otherwise.
            val timeSheetSummaryParam = TimeSheetSummaryParam(AppPreferences.cacheUserCAndB?.userInfo?.employeeID)
            timeSheetSummaryParam.apply {
                if (timeSheetSummaryEntity?.isTimeSheetsSummary == 1) {
                    timeSheetSummaryID = timeSheetSummaryEntity?.timeSheetsSummaryID
                } else {
                    timeSheetID = timeSheetSummaryEntity?.timeSheetsSummaryID
                }
                timeSheetSummaryEntity?.apply {
                    standard?.let {
                        if (it != 0) {
                            this@apply.let {
                                timeSheetSummaryParam.standard = it.standard ?: 0
                            }
                        }
                    }

                    // workCalculator follows the same rule: it is copied only when non-null and
                    // nonzero.
                    workCalculator?.let {
                        if (it != 0) {
                            this@apply.let {
                                timeSheetSummaryParam.workCalculator =
                                    it.workCalculator ?: 0
                            }
                        }
                    }
                }


                // Inside apply, this is the request parameter, not the fragment.
                mPresenter.getDetailTimeSheetData(this)
                // The refresh spinner stops as soon as the request is sent, not when its answer
                // arrives.
                swSwipeRefreshLayout.isRefreshing = false
            }
        } catch (ex: Exception) {
            handleException(ex)
        }

    }

    private fun getSummaryData() {
        try {
            // Only the employee ID is sent, so the presenter gets every summary for that employee.
            mPresenter.getTimeSheetSummaryData(TimeSheetSummaryParam(AppPreferences.cacheUserCAndB?.userInfo?.employeeID))
        } catch (ex: Exception) {
            handleException(ex)
        }

    }


    private fun initListener() {
        try {
            ivBack.setOnClickListener {
                mActivity.onBackPressed()
            }
            // With no timesheet, a pull only redraws the no-data state and stops the spinner, so
            // the spinner cannot stay stuck.
            swSwipeRefreshLayout.setOnRefreshListener {
                if (isHasTimeShhet == false) {
                    swSwipeRefreshLayout.isRefreshing = false
                    lnNoData.visible()
                    nestedScrollView.gone()
                    tvNoData.text = getString(R.string.no_data_time_sheet)
                    tvTagNameTitle.gone()
                    ivDropDown.gone()
                    return@setOnRefreshListener
                }
                // Reloading the summaries leads, through onSuccessTimeSheetSummaryData, to the
                // selection and the detail being loaded again.
                isRefresh = true
                tabWorkBoardFragment?.showShimmer()
                getSummaryData()
                vpTimeSheet.visible()
            }
            tvAcceptTimeSheet.onClick {
                actionAcceptTimeSheet()
            }

            lnTotalWagesPaid.onClick {
                // This is the exact negation of the non-isMisa case in setupViewHeader that shows
                // "--" and hides ivNav, so the wages dialog is blocked just where the total is
                // hidden.
                if (timeSheetSummaryEntity?.isTimeSheetsSummary == 1 || timeSheetSummaryEntity?.workCalculator != 1) {
                    showDialog(ETypeDialog.TOTAL_WAGES_PAID)
                }
            }
            lnTotalOvertime.onClick {
                showDialog(ETypeDialog.TOTAL_OVERTIME)
            }

            lnLaterGoEarly.onClick {
                showDialog(ETypeDialog.TOTAL_NUMBER_OF_LATE_GO_EARLY)
            }

            lnTotalDaysOff.onClick {
                showDialog(ETypeDialog.TOTAL_DAYS_OFF)
            }

            lnSelectAttendanceTable.onClick {
                actionSelectAttendanceTable()
            }

            tvCancel.setOnClickListener {
                // Cancel sends the same request as accept, but with isConfirm false.
                isConfirm = false
                updateConfirm()
            }


        } catch (ex: Exception) {
            handleException(ex)
        }

    }

    private fun initViewPaper() {
        try {
            // The tabs are built only inside the getFollowWorking callback, so until it runs both
            // tab fields are null and the ?. calls elsewhere skip them. followWorking is forced to
            // true under isMisa.
            mPresenter.getFollowWorking {
                tabCustomize.setUpTab(listOf(getString(R.string.work_board), getString(R.string.list)))
                tabWorkBoardFragment = TabWorkBoardFragment(followWorking = if (isMisa()) true else it)
                tabPublicDetailsFragment = TabPublicDetailsFragment(followWorking = if (isMisa()) true else it)
                val adapter = activity?.let { ViewPagerBaseAdapterV2(childFragmentManager, it) }
                // Both fragments are assigned just above, so the !! cannot meet null here.
                adapter?.addFragment(tabWorkBoardFragment!!)
                adapter?.addFragment(tabPublicDetailsFragment!!)
                vpTimeSheet.adapter = adapter
                // The offscreen limit is set to the page count so every tab stays attached and
                // receives initData even when it is not shown.
                vpTimeSheet.offscreenPageLimit = adapter?.count ?: 0
                tabCustomize.setUpWithViewpager(vpTimeSheet)
            }
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    private fun setupStatusHeader() {
        try {
            // The status bar is shown only while waitFeedBackDate is now or later. A null date, or
            // one getDateFromString cannot read, makes both tests false and hides the bar.
            if (timeSheetSummaryEntity?.waitFeedBackDate != null) {
                val statusDate = getDateFromString(timeSheetSummaryEntity?.waitFeedBackDate)
                if (statusDate?.isAfterNow == true || statusDate?.isEqualNow == true) {
                    rlStatus.visibility = View.VISIBLE
                } else {
                    rlStatus.visibility = View.GONE
                    // A past deadline returns before the accept and cancel rows are touched.
                    return
                }

                // isConfirm of 1.0 means already confirmed, so only cancel is offered. Any other
                // value offers accept and shows the deadline as dd/MM/yyyy HH:mm.
                if (timeSheetSummaryEntity?.isConfirm == 1.0) {
                    rlCancelTimeSheet.visibility = View.VISIBLE
                    rlAcceptTimeSheet.visibility = View.GONE
                } else {
                    rlCancelTimeSheet.visibility = View.GONE
                    rlAcceptTimeSheet.visibility = View.VISIBLE
                    tvTimeAccept.text = convertDateTime(timeSheetSummaryEntity?.waitFeedBackDate!!, "dd/MM/yyyy HH:mm")
                }
            } else {
                rlStatus.visibility = View.GONE
            }
        } catch (ex: Exception) {
            handleException(ex)
        }


    }

    private fun setupViewHeader(response: DetailTimeSheetEntity?) {
        try {
            // Stored first, because setupStatusHeader and later showDialog calls read this field.
            detailTimeSheetEntity = response
            setupStatusHeader()
            var totalLeave = 0.0
            // leaveDetail is a JSON array string. An empty string or "[]" is skipped, and
            // otherwise each entry's totalLeave is summed with null counted as 0, e.g. 1.5 and 0.5
            // give 2.
            if (!detailTimeSheetEntity?.leaveDetail.isNullOrEmpty()) {
                if (detailTimeSheetEntity?.leaveDetail != "[]") {
                    val listRoomPriceItem: List<LeaveDetailEntity> = convertJsonToList(
                        detailTimeSheetEntity?.leaveDetail ?: "",
                        object : TypeToken<ArrayList<LeaveDetailEntity>>() {}.type
                    ) ?: emptyList()
                    listRoomPriceItem.forEach {
                        totalLeave += it.totalLeave ?: 0.0
                    }
                }
            }
            if (isMisa()) {
                // "#.##" keeps at most two decimals and drops trailing zeros, so 21.5 shows "21.5"
                // and 20.0 shows "20".
                if (detailTimeSheetEntity?.totalWorking == null) {
                    tvTotalWorking.text = "0"
                } else {
                    tvTotalWorking.text =
                        DecimalFormat("#.##").format(detailTimeSheetEntity?.totalWorking ?: 0.0)
                }
                // A summary sheet (1) and a plain sheet (0) get different titles, and any other
                // value leaves the title unchanged.
                if (timeSheetSummaryEntity?.isTimeSheetsSummary == 1) {
                    tvTitleTotalSalary.text = getString(R.string.total_wages_paid)
                } else if (timeSheetSummaryEntity?.isTimeSheetsSummary == 0) {
                    tvTitleTotalSalary.text = getString(R.string.actual_total_work)
                }
            } else {
                // For a plain sheet whose workCalculator is 1, the total is masked as "--" and the
                // arrow is hidden. lnTotalWagesPaid's click check matches this case.
                if (timeSheetSummaryEntity?.isTimeSheetsSummary != 1 && timeSheetSummaryEntity?.workCalculator == 1) {
                    tvTotalWorking.text = "--"
                    ivNav.visibility = View.INVISIBLE
                } else {
                    tvTotalWorking.text =
                        DecimalFormat("#.##").format(detailTimeSheetEntity?.totalWorking ?: 0.0)
                    ivNav.visibility = View.VISIBLE
                }

            }

            // Overtime shows taxable plus compensation, with nulls as 0. DecimalFormat follows the
            // default locale, so a comma separator is turned into a dot, e.g. "3,25" shows "3.25".
            tvTotalOTSalary.text = DecimalFormat("#.##").format(
                (response?.totalOTSalaryTaxable ?: 0.0) + (response?.totalOTCompensation ?: 0.0)
            ).replace(",", ".")

            // The Double's text drops a trailing ".0" only, so 3.0 shows "3" while 2.5 stays
            // "2.5".
            tvTotalLateOutEarly.text = (response?.totalLateOutEarly ?: 0.0).toString().replace(Regex("\\.0\$"), "")
            // totalLeave is 0.0 when leaveDetail was empty or "[]", so the label then shows "0".
            tvTotalLeave.text = DecimalFormat("#.##").format(totalLeave)
        } catch (ex: Exception) {
            handleException(ex)
        }


    }

    private fun showDialog(typeDialog: ETypeDialog? = ETypeDialog.TOTAL_DAYS_OFF) {
        try {
            // Each case returns without a dialog when all of its figures are exactly 0.0. A null
            // figure is not equal to 0.0, so it does not block the dialog. With no detail loaded,
            // only the days-off case returns, because its leaveDetail is then null.
            when (typeDialog) {
                ETypeDialog.TOTAL_NUMBER_OF_LATE_GO_EARLY -> {
                    if (detailTimeSheetEntity?.totalLateOutEarly == 0.0 && detailTimeSheetEntity?.totalMinuteLateOutEarly == 0.0) {
                        return
                    }
                }
                ETypeDialog.TOTAL_WAGES_PAID -> {
                    if (detailTimeSheetEntity?.workingWeekDay == 0.0 && detailTimeSheetEntity?.workingWeekEnd == 0.0 &&
                        detailTimeSheetEntity?.workingHoliday == 0.0 && detailTimeSheetEntity?.totalMissionAllowance == 0.0 &&
                        detailTimeSheetEntity?.workingOffHoliday == 0.0 && (detailTimeSheetEntity?.workingDetail == null || detailTimeSheetEntity?.workingDetail == "[]")
                    ) {
                        return
                    }
                }
                ETypeDialog.TOTAL_DAYS_OFF -> {
                    if (detailTimeSheetEntity?.leaveDetail == null || detailTimeSheetEntity?.leaveDetail == "[]") {
                        return
                    }
                }
                ETypeDialog.TOTAL_OVERTIME -> {
                    if (detailTimeSheetEntity?.totalOTCompensation == 0.0 && detailTimeSheetEntity?.totalOTSalary == 0.0) {
                        return
                    }
                }
                else -> {
                }
            }
            // The dialog gets the summary type, the dialog kind and the whole detail object.
            fragmentManager?.let { DialogDetailTimeSheet.newInstance(timeSheetSummaryEntity?.timeSheetSummaryType, typeDialog, detailTimeSheetEntity).show(it) }
        } catch (ex: Exception) {
            handleException(ex)
        }

    }

    private fun updateConfirm() {
        try {
            // The request pairs the employee with the selected summary ID and the current
            // isConfirm value.
            mPresenter.updateConfirm(
                TimeSheetSummaryParam(
                    AppPreferences.cacheUserCAndB?.userInfo?.employeeID,
                    timeSheetSummaryEntity?.timeSheetsSummaryID,
                    isConfirm = isConfirm
                )
            )
        } catch (ex: Exception) {
            handleException(ex)
        }
    }


    override fun getPresenter(): TimeSheetsPresenter {
        // The presenter shares the fragment's compositeDisposable.
        return TimeSheetsPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_time_sheets
    }

    override fun initView(view: View) {
        try {
            // Listeners are wired before the no-data return below, so back and pull-to-refresh
            // work even without a timesheet.
            initListener()

            //Giờ đặt tư động load bảng chấm công
            if (!isMisa()) {
                // Outside isMisa, the reload-time callback fills a fixed sentence with the time it
                // receives. The view is hidden when that time is blank.
                mPresenter.getTimeSheetReloadTime {
                    tvReloadTimeCustomer.visibility = if (isMisa() || it.isNullOrEmptyOrBlankValue()) View.GONE else View.VISIBLE
                    tvReloadTimeCustomer.text = String.format("Bảng chấm công được tự động cập nhật vào %s hàng ngày", it)

                    // The sentence is cut to two lines with a "... view more" tail, and
                    // ShowNoButtonDialogAction is given the full sentence.
                    MISACommon.customTextviewEllipsis(tvReloadTimeCustomer, 2, String.format("... %s", getString(R.string.view_more)),
                        ShowNoButtonDialogAction(String.format("Bảng chấm công được tự động cập nhật vào %s hàng ngày", it), this@TimeSheetsFragment))
                }
            }
            // With no timesheet the pager is never built, and no data is requested here.
            if (isHasTimeShhet == false) {
                lnNoData.visible()
                nestedScrollView.gone()
                tvNoData.text = getString(R.string.no_data_time_sheet)
                tvTagNameTitle.gone()
                ivDropDown.gone()
                return
            }
            // With a fixed timeSheetId the summaries load at once. Otherwise loading waits for
            // setUserVisibleHint.
            if (timeSheetId != null) {
                getSummaryData()
                vpTimeSheet.visible()
            }
            initViewPaper()
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    override fun onFail(error: String?) {
        try {
            // Marking the call as done stops setUserVisibleHint from requesting the summaries
            // again after a failure.
            isCallData = true
            swSwipeRefreshLayout.isRefreshing = false
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    override fun onFailSuccessDetailTimeSheetSummaryData(error: String?) {
        try {
            // A failed detail load replaces the content with the remote no-data message.
            nestedScrollView.visibility = View.GONE
            lnNoData.visibility = View.VISIBLE
            tvNoData.text = getString(R.string.no_timesheet_remote_data)
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    override fun onFailUpdateConfirm(error: String?) {
        try {
            swSwipeRefreshLayout.isRefreshing = false
            error?.let { showMessage(it) }
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    override fun onSuccessDetailTimeSheetSummaryData(response: TimeSheetData?) {
        try {
            // The clock-in times are shown only under isMisa with a shift plan, and an empty list
            // leaves lnTimekeeping as it was. Each ISO time with an offset is parsed and the times
            // are joined by " | ", e.g. "8:05 | 17:30".
            if (!response?.dataTimekeeper.isNullOrEmpty()) {
                if (isMisa() && response?.hasShiftPlan == true) {
                    try {
                        lnTimekeeping.visible()
                        val strTime = StringBuilder()
                        response.dataTimekeeper?.forEachIndexed { index, s ->
                            val calendar = Calendar.getInstance()
                            calendar.time = convertStringToDate(
                                s,
                                format = "yyyy-MM-dd'T'HH:mm:ssZZZZZ"
                            )
                            // The hour is a plain integer and the minute is padded to two digits,
                            // so 8 and 5 give "8:05".
                            strTime.append(calendar.get(Calendar.HOUR_OF_DAY).toString() + ":" + String.format("%02d", calendar[Calendar.MINUTE]))
                            // The separator is skipped after the last entry.
                            if (index < (response.dataTimekeeper?.size ?: 0) - 1) strTime.append(" | ")
                        }

                        tvTimekeeping.text = strTime.toString()
                    } catch (ex: Exception) {
                        handleException(ex)
                    }
                } else {
                    lnTimekeeping.gone()
                }

            }
            tvAutoSync.text = response?.timeSyncMessage ?: ""
            // The sync message is shown only under isMisa, and only when it is not blank.
            tvAutoSync.visibility = if (isMisa() && !response?.timeSyncMessage.isNullOrEmptyOrBlankValue()) View.VISIBLE else View.GONE
            nestedScrollView.visibility = View.VISIBLE
            lnNoData.visibility = View.GONE
            // Each detail row is flagged when the selected summary is hourly, before the rows are
            // handed to the tabs.
            response?.detailData?.forEach {
                it.isTimeSheetSummaryType = timeSheetSummaryEntity?.timeSheetSummaryType == ETimeSheetSummaryType.HOUR.code
            }
            // The header is filled before the tabs, so detailTimeSheetEntity is current when they
            // get their data.
            setupViewHeader(response?.summaryData)
            // count is the largest number of TimeSheetEntity items in any row's timeSheetData
            // JSON, e.g. rows holding 1, 3 and 2 give 3. The work board and the pager height both
            // use it as the rows per day.
            var count = 0
            response?.detailData?.forEach {
                if (!it.timeSheetData.isNullOrEmpty()) {
                    val listTimeSheetEntityItem: ArrayList<TimeSheetEntity>? =
                        convertJsonToList(it.timeSheetData!!, object : TypeToken<ArrayList<TimeSheetEntity>>() {}.type)
                    count = maxOf(count, listTimeSheetEntityItem?.size ?: 0)
                }
            }

            tabPublicDetailsFragment?.initData(response?.detailData)
            tabWorkBoardFragment?.initData(response?.detailData, count, timeSheetSummaryEntity, isRefresh)
            // startCal stays on the first month to recognise it. startCalCalendar starts on the
            // same date and moves forward a month at a time. A missing start or end date falls
            // back to now.
            val startCal: java.util.Calendar = java.util.Calendar.getInstance()
            startCal.time = (getDateFromString(timeSheetSummaryEntity?.startDate) ?: DateTime()).toDate()
            val startCalCalendar = Calendar.getInstance()
            startCalCalendar.time = (getDateFromString(timeSheetSummaryEntity?.startDate) ?: DateTime()).toDate()
            val endCal = Calendar.getInstance()
            endCal.time = (getDateFromString(timeSheetSummaryEntity?.endDate) ?: DateTime()).toDate()
            var height = 0
            // Pager height in dp: each month adds its weeks' rows plus a fixed header
            while (startCalCalendar.time.compareTo(endCal.time) <= 0) {
                // In the first month the weeks are counted from the start's week to the month's
                // last week. In the end month they are counted up to the end's week, and in months
                // between, all weeks are counted. When start and end share a month, only the first
                // branch runs.
                val weekNumber = if (startCalCalendar[Calendar.MONTH] == startCal[Calendar.MONTH]) {
                    startCalCalendar.getActualMaximum(Calendar.WEEK_OF_MONTH) - startCalCalendar[Calendar.WEEK_OF_MONTH] + 1
                } else {
                    if (startCalCalendar[Calendar.MONTH] == endCal[Calendar.MONTH]) {
                        endCal[Calendar.WEEK_OF_MONTH]
                    } else {
                        startCalCalendar.getActualMaximum(Calendar.WEEK_OF_MONTH)
                    }
                }
                // Each week adds count rows of 28 dp plus 47 dp, and each month adds 52 dp. For
                // example, count 2 over 3 weeks gives (56 + 47) × 3 + 52 = 361.
                height += (count * 28 + 32 + 12 + 3) * weekNumber + 52
                // After adding a month the day is set to 1, so the next pass starts on the first
                // of that month. The loop ends once that date passes the end.
                startCalCalendar.add(java.util.Calendar.MONTH, 1)
                startCalCalendar[Calendar.DAY_OF_MONTH] = 1
            }
            // A fixed 36 dp is added once after the loop, so the single month above totals 397 dp.
            height += 36
            val existingHeight: Float = height.toFloat()
            // The dp total becomes pixels through the display density and is rounded, e.g. 397 dp
            // at density 2 gives 794 px.
            val pixels =
                Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, existingHeight, context?.resources?.displayMetrics))
            // The pager's layout params are replaced with full width and the computed height.
            vpTimeSheet.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pixels)

        } catch (ex: Exception) {
            handleException(ex)
        }

    }


    override fun onSuccessTimeSheetSummaryData(itemsTimeSheetSummaryEntity: ArrayList<TimeSheetSummaryEntity>?) {
        try {
            // The spinner is stopped here because a pull-to-refresh leads to this callback.
            if (swSwipeRefreshLayout.isRefreshing) {
                swSwipeRefreshLayout.isRefreshing = false
            }
            isCallData = true
            // An empty list shows no data, and the selector is made INVISIBLE, so it keeps its
            // space.
            if (itemsTimeSheetSummaryEntity.isNullOrEmpty()) {
                nestedScrollView.visibility = View.GONE
                lnSelectAttendanceTable.visibility = View.INVISIBLE
                lnNoData.visibility = View.VISIBLE
                tvNoData.text = getString(R.string.no_data_time_sheet)
                return
            }
            if (timeSheetId != null) {
                // The entry whose ID equals timeSheetId is chosen, with a null ID compared as 0.
                // If none matches, the selection is null and no entry is flagged.
                timeSheetSummaryEntity =
                    itemsTimeSheetSummaryEntity.firstOrNull { (it.timeSheetsSummaryID ?: 0) == timeSheetId }
                this.itemsTimeSheetSummaryEntity = itemsTimeSheetSummaryEntity
                itemsTimeSheetSummaryEntity.firstOrNull { (it.timeSheetsSummaryID ?: 0) == timeSheetId }?.select =
                    true
            } else {
                // Without timeSheetId the first summary is chosen and flagged.
                this.timeSheetSummaryEntity = itemsTimeSheetSummaryEntity.firstOrNull()
                this.itemsTimeSheetSummaryEntity = itemsTimeSheetSummaryEntity
                itemsTimeSheetSummaryEntity.firstOrNull()?.select = true
            }

            val startDate = timeSheetSummaryEntity?.startDate?.let { convertStringToDate(it) }
            val startData = convertDateToString(startDate, "dd/MM/yyyy")
            val endData = convertDateToString(timeSheetSummaryEntity?.endDate?.let { convertStringToDate(it) }, "dd/MM/yyyy")
            tvTagNameTitle.text = "$startData - $endData"
            if (!isMisa()) {
                tvOffByDayByShiftOrByHour.text =
                    when {
                        timeSheetSummaryEntity?.timeSheetSummaryType == ETimeSheetSummaryType.DAY.code -> getString(R.string.total_days_off)
                        timeSheetSummaryEntity?.timeSheetSummaryType == ETimeSheetSummaryType.SHIFT.code -> getString(R.string.total_shift_off)
                        timeSheetSummaryEntity?.timeSheetSummaryType == ETimeSheetSummaryType.HOUR.code -> getString(R.string.total_hour_off)
                        else -> getString(R.string.total_days_off)
                    }
            }

            // The detail for the chosen summary loads next, as it does after a pick in the
            // selector.
            showDialogLoading()
            getDataDetail()

        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    override fun onSuccessUpdateConfirm() {
        try {
            // The entity's isConfirm is set to 1.0 or 0.0 so that setupStatusHeader, called below,
            // reads the new state.
            if (isConfirm) {
                timeSheetSummaryEntity?.isConfirm = 1.0
                rlCancelTimeSheet.visibility = View.VISIBLE
                rlAcceptTimeSheet.visibility = View.GONE
            } else {
                timeSheetSummaryEntity?.isConfirm = 0.0
                rlCancelTimeSheet.visibility = View.GONE
                rlAcceptTimeSheet.visibility = View.VISIBLE
            }
            // Reapplying the status header can hide the whole bar if the deadline has passed since
            // it was shown.
            setupStatusHeader()
        } catch (ex: Exception) {
            handleException(ex)
        }

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isHasTimeShhet == false) return
        // The summaries load the first time the page becomes visible while resumed, and only until
        // an answer has arrived.
        if (isVisibleToUser && !this.isCallData && isResumed) {
            getSummaryData()
        }
        // The lookup checks that the view exists before the pager is touched. The pager is hidden
        // whenever the page is not visible.
        if (view?.findViewById<ViewPager>(R.id.vpTimeSheet) != null) vpTimeSheet.visibility = if (isVisibleToUser) View.VISIBLE else View.GONE
    }

}
