/*
 * Shows one day's timesheet detail for a single working shift: the date and shift time, late and
 * early counts, clock-in and clock-out rows with leave entries, overtime split into paid and
 * compensatory-break lists, a total, and, when MISACommon.isMisa() is true, linked applications.
 * newInstance sets entity (the day), item (the shift within it), listTimeSheet (the days to page
 * through) and following. initView then parses the day's shift JSON into
 * listContentTimeSheetEntity, sets the previous and next arrows, and calls setupViewTimeSheet,
 * initListener and initData. Paging days or picking a shift replaces entity and item, then reruns
 * initData and setupViewTimeSheet. Those rebuild every section from the two fields, reusing the
 * adapters and backing lists kept as fields.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.timesheets.detailtimesheet

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.CacheLanguage
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.data.entities.timesheet.ApplicationEnum
import com.cyretro.amis.data.entities.timesheet.ContentTimeSheetEntity
import com.cyretro.amis.data.entities.timesheet.DisplayDetailTimeSheetEntity
import com.cyretro.amis.data.entities.timesheet.InfoApplication
import com.cyretro.amis.data.entities.timesheet.ListAttendanceChild
import com.cyretro.amis.data.entities.timesheet.OvertimeDetailItem
import com.cyretro.amis.data.entities.timesheet.TimeSheetConfig
import com.cyretro.amis.data.entities.timesheet.TimeSheetDataItem
import com.cyretro.amis.data.entities.timesheet.TimeSheetEntity
import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.events.ShowCalendarKeeping
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.main.personal.timekeeping.timesheets.adapter.ActualWorkHolder
import com.cyretro.amis.screen.main.personal.timekeeping.timesheets.adapter.DisplayDetailViewHolder
import com.cyretro.amis.screen.main.personal.timekeeping.timesheets.dialog.SelectShiftDialog
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.AddUpdateTimeKeeperFragment
import java.text.DecimalFormat
import org.greenrobot.eventbus.EventBus

class DetailTimeSheetFragmentCustomer :
    BaseFragment<DetailTimeSheetPresenter>(),
    IDetailTimeSheetContact.IDetailTimeSheetView {
    /**
     * The day on screen. Its timeSheetDate locates it in listTimeSheet, and its timeSheetData JSON
     * holds that day's shifts.
     */
    var entity: TimeSheetEntity? = null
    /**
     * The shift on screen. Nearly every displayed value is read from it. A null item leaves those
     * values at 0 or at placeholder text.
     */
    var item: ContentTimeSheetEntity? = null
    /**
     * Parsed in initView from the TIMESHEET_CONFIG preference. Only the UpdateTimeKeeper entry is
     * read, to decide whether the request button shows.
     */
    var mTimeSheetConfigList: ArrayList<TimeSheetConfig>? = null
    /**
     * Days the arrows step through, in list order. initView drops entries whose timeSheetData is
     * null.
     */
    var listTimeSheet = ArrayList<TimeSheetEntity>()
    /**
     * The adapters live as fields and are re-registered and reattached on every rebuild.
     */
    var leaveAdapter = MultiTypeAdapter()
    var paidAdapter = MultiTypeAdapter()
    var breakAdapter = MultiTypeAdapter()
    /**
     * Backing lists handed to the adapters by reference. Clearing and refilling them, then calling
     * notifyDataSetChanged, updates the rows on screen.
     */
    var itemsLeave = ArrayList<DisplayDetailTimeSheetEntity>()
    var itemsPaid = ArrayList<DisplayDetailTimeSheetEntity>()
    var itemsBreak = ArrayList<DisplayDetailTimeSheetEntity>()
    /**
     * Toggled by the section header clicks in initListener, which switch the arrow icon and the
     * list visibility together.
     */
    var isExpandLeave = true
    var isExpandBreak = true
    var isExpandPaid = true

    /**
     * Shifts of the current day, offered by SelectShiftDialog. The entry whose workingShiftCode
     * matches item is marked isSelect. More than one entry makes the shift picker (tvTime)
     * visible.
     */
    var listContentTimeSheetEntity = ArrayList<ContentTimeSheetEntity>()
    /**
     * When false, setupLeave adds no clock-in or clock-out rows, shrinks the leave arrow,
     * simulates a click on rlLeave, and leaves rlLeave disabled.
     */
    var following = true
    /**
     * Each call refreshes every per-shift section from the current entity and item. An exception
     * goes to MISACommon.handleException and skips only the steps after it.
     */
    private fun initData() {
        try {
            setupHeader()
            setupLateInEarlyOut()
            setupLeave()
            setupOT()

            // Label for the total depends on whether the day is a summary-type timesheet.
            view!!.findViewById<AppCompatTextView>(R.id.tvTotalPayment).text = if (item?.isTimeSheetSummaryType == true) {
                getString(R.string.number_time)
            } else {
                getString(R.string.number_time_sheet)
            }

            // On dayType 3 with no working value, the leave total is shown instead. For example,
            // dayType 3, working 0.0 and totalLeave 1.0 shows 1. A null item shows 0.
            val totalWorking = if (item?.dayType == 3 && item?.working == 0.0) {
                item?.totalLeave ?: 0
            } else {
                item?.working ?: 0
            }
            // "#.##" keeps at most two decimals and drops trailing zeros: 1.0 gives "1", 0.5 gives
            // "0.5", 0.333 gives "0.33". The decimal separator follows the default locale.
            val num = DecimalFormat("#.##").format(totalWorking)
            view!!.findViewById<AppCompatTextView>(R.id.tvCountTimeSheet).text = num
            // Reads entity's own timeSheetData, so it does not depend on which shift is selected.
            setUpListApplicationList()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Called once from initView. The handlers read entity, item and the expand flags at click
     * time, so they stay correct after paging or picking a shift.
     */
    private fun initListener() {
        try {
            // Setting a listener makes the root clickable, so taps on empty areas are consumed
            // here rather than reaching views underneath.
            view!!.findViewById<RelativeLayout>(R.id.rlRootDetail).setOnClickListener {
            }
            view!!.findViewById<AppCompatTextView>(R.id.tvTime).setOnClickListener {
                processChooseShift()
            }

            view!!.findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
                mActivity.onBackPressed()
            }
            // When isMisa() is true, the button always shows. Otherwise it shows only if a config
            // entry keyed UpdateTimeKeeper has the exact value "true". A missing config list or
            // entry hides it.
            view!!.findViewById<AppCompatTextView>(R.id.tvRequestTimeSheet)
                .setVisibility(if (!MISACommon.isMisa()) if (mTimeSheetConfigList?.firstOrNull { timeSheetConfig ->
                    timeSheetConfig.configKey ==
                            ApplicationEnum.UpdateTimeKeeper.getValue()
                }?.configValue == "true") View.VISIBLE else View.GONE else View.VISIBLE)
            // Opens the add form prefilled with the shown day's date and the current shift's ID
            // and name. Each click reads item anew, so it follows the latest selection.
            view!!.findViewById<AppCompatTextView>(R.id.tvRequestTimeSheet).setOnClickListener {
                navigator.addFragment(
                    R.id.flRoot,
                    AddUpdateTimeKeeperFragment.newInstance(
                        ofMe = false,
                        state = EntityState.ADD,
                        updateTimeKeeperEntity = UpdateTimekeeper(
                            explanationDate = entity?.timeSheetDate,
                            workingShiftID = item?.workingShiftID,
                            workingShiftName = item?.workingShiftName
                        ),
                        consumer = {}
                    )
                )
            }
            // Both arrows go through processNextPrevDate, differing only in direction.
            view!!.findViewById<AppCompatImageView>(R.id.ivNext).setOnClickListener {
                processNextPrevDate(true)
            }
            view!!.findViewById<AppCompatImageView>(R.id.ivPrevious).setOnClickListener {
                processNextPrevDate(false)
            }

            // Each header flips its own flag and applies it to its arrow icon and list.
            view!!.findViewById<RelativeLayout>(R.id.rlBreak).setOnClickListener {
                isExpandBreak = !isExpandBreak

                view!!.findViewById<AppCompatImageView>(R.id.ivDropDownLeaveBreak)
                    .setImageResource(if (isExpandBreak) R.drawable.ic_nav_down_2 else R.drawable.ic_nav_gray)
                view!!.findViewById<RecyclerView>(R.id.rvBreak).setVisibility(if (isExpandBreak) View.VISIBLE else View.GONE)
            }
            view!!.findViewById<RelativeLayout>(R.id.rlActualWork).setOnClickListener {
                isExpandLeave = !isExpandLeave
                view!!.findViewById<AppCompatImageView>(R.id.ivDropDownLeave)
                    .setImageResource(if (isExpandLeave) R.drawable.ic_nav_down_2 else R.drawable.ic_nav_gray)
                view!!.findViewById<RecyclerView>(R.id.rvLeave).setVisibility(if (isExpandLeave) View.VISIBLE else View.GONE)
            }
            view!!.findViewById<RelativeLayout>(R.id.rlPaid).setOnClickListener {
                isExpandPaid = !isExpandPaid
                view!!.findViewById<AppCompatImageView>(R.id.ivDropDownLeavePaid)
                    .setImageResource(if (isExpandPaid) R.drawable.ic_nav_down_2 else R.drawable.ic_nav_gray)
                view!!.findViewById<RecyclerView>(R.id.rvPaid).setVisibility(if (isExpandPaid) View.VISIBLE else View.GONE)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Shows the shift picker over the current day's shifts. Its callback makes the chosen shift
     * the new item and rebuilds. Nothing opens when fragmentManager is null.
     */
    private fun processChooseShift() {
        try {
            fragmentManager?.let { fragmentManager ->
                SelectShiftDialog.newInstance(listContentTimeSheetEntity) {
                    item = it
                    // The summary-type flag is read from the day entity and copied onto the chosen
                    // shift, because initData and setupViewTimeSheet read it from item.
                    entity?.let { day -> item?.isTimeSheetSummaryType = day.isTimeSheetSummaryType }
                    initData()
                    // initData does not touch the shift-status view, so setupViewTimeSheet has to
                    // run as well.
                    setupViewTimeSheet()
                }.show(fragmentManager)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Finds entity in listTimeSheet by date, then steps one day forward or back. It rebuilds the
     * sections, sets the arrows, reparses that day's shifts and marks the selected one.
     */
    private fun processNextPrevDate(isNext: Boolean) {
        try {
            val nextInt = if (isNext) 1 else -1
            // Days are matched by timeSheetDate equality, not by object identity.
            listTimeSheet.forEachIndexed { index, timeSheetEntity ->
                if (entity?.timeSheetDate == timeSheetEntity.timeSheetDate) {
                    // For example, with the current day at index 2, next moves to index 3 and
                    // previous to index 1.
                    entity = listTimeSheet[index + nextInt]
                    // The first shift of the new day becomes item. A day whose JSON yields no
                    // shifts leaves item null.
                    item = entity!!.timeSheetData?.let {
                        MISACommon.convertJsonToList<ContentTimeSheetEntity>(
                            it,
                            object : TypeToken<ArrayList<ContentTimeSheetEntity>>() {}.type
                        )
                    }?.firstOrNull()
                    // Same copy of the summary flag from day to shift as in processChooseShift.
                    item?.isTimeSheetSummaryType = entity!!.isTimeSheetSummaryType
                    // initData runs before listContentTimeSheetEntity is replaced. That order is
                    // fine because it reads only entity and item.
                    initData()
                    // Landing on index 0 hides the previous arrow and landing on the last index
                    // hides the next one. INVISIBLE keeps each arrow's space so the header layout
                    // does not shift.
                    when (index + nextInt) {
                        0 -> {
                            view!!.findViewById<AppCompatImageView>(R.id.ivPrevious).visibility = View.INVISIBLE
                            view!!.findViewById<AppCompatImageView>(R.id.ivNext).visibility = View.VISIBLE
                        }

                        listTimeSheet.size - 1 -> {
                            view!!.findViewById<AppCompatImageView>(R.id.ivPrevious).visibility = View.VISIBLE
                            view!!.findViewById<AppCompatImageView>(R.id.ivNext).visibility = View.INVISIBLE
                        }

                        else -> {
                            view!!.findViewById<AppCompatImageView>(R.id.ivPrevious).visibility = View.VISIBLE
                            view!!.findViewById<AppCompatImageView>(R.id.ivNext).visibility = View.VISIBLE
                        }
                    }
                    // A null or unparsable timeSheetData gives an empty list, which hides the
                    // shift picker in setupViewTimeSheet.
                    listContentTimeSheetEntity =
                        entity?.timeSheetData?.let {
                            MISACommon.convertJsonToList<ContentTimeSheetEntity>(
                                it,
                                object : TypeToken<ArrayList<ContentTimeSheetEntity>>() {}.type
                            )
                        } ?: ArrayList()
                    // Every shift sharing item's workingShiftCode gets marked.
                    listContentTimeSheetEntity.forEach { contentTimeSheetEntity ->
                        if (item?.workingShiftCode == contentTimeSheetEntity.workingShiftCode) {
                            contentTimeSheetEntity.isSelect = true
                        }
                    }
                    setupViewTimeSheet()
                    // Leaves the loop at once. entity now equals the next day, so continuing would
                    // match again at the following index and step repeatedly.
                    return
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Parses entity's timeSheetData as TimeSheetDataItem entries, then parses the first entry's
     * listInfoApplication string again as InfoApplication entries. It uses that first entry
     * whichever shift is selected.
     */
    private fun setUpListApplicationList() {
        try {
            val infoApplicationList = MISACommon.convertJsonToList<InfoApplication>(
                MISACommon.convertJsonToList<TimeSheetDataItem>(
                    entity?.timeSheetData ?: "",
                    object : TypeToken<ArrayList<TimeSheetDataItem>>() {}.type
                )?.get(0)?.listInfoApplication ?: "",
                object : TypeToken<ArrayList<InfoApplication>>() {}.type
            )
            // The list shows only when isMisa() is true and at least one application was parsed. A
            // new adapter is built on each call.
            if (MISACommon.isMisa() && infoApplicationList != null && infoApplicationList.isNotEmpty()) {
                view!!.findViewById<RecyclerView>(R.id.rvApplication).visibility = View.VISIBLE
                view!!.findViewById<RecyclerView>(R.id.rvApplication).layoutManager =
                    LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                view!!.findViewById<RecyclerView>(R.id.rvApplication).adapter = ApplicationAdapter(infoApplicationList)
            } else {
                view!!.findViewById<RecyclerView>(R.id.rvApplication).visibility = View.GONE
            }
        } catch (e: Exception) {
            // Any parse or index failure hides the list before reporting the exception.
            view!!.findViewById<RecyclerView>(R.id.rvApplication).visibility = View.GONE
            MISACommon.handleException(e)
        }
    }
    /**
     * Date line from entity, plus the shift name and time range from item.
     */
    private fun setupHeader() {
        try {
            // Weekday names are shortened to their number
            view!!.findViewById<AppCompatTextView>(R.id.tvDate).text = entity?.timeSheetDate?.let {
                // "EEEE" gives the full weekday name in the default locale, followed by
                // day/month/year.
                DateTimeUtil.convertDateTime(it, "EEEE, dd/MM/yyyy")
            }?.replace(
                "Hai",
                "2"
            )?.replace("Ba", "3")?.replace("Tư", "4")?.replace("Năm", "5")?.replace("Sáu", "6")
                ?.replace(
                    "Bảy",
                    "7"
                )

            // The time range is written only when both times exist. Otherwise tvTime keeps its
            // previous text. removeRange drops three characters ending one before the last. For
            // example, a startTime of "08:00:00" (length 8) loses indices 4 to 6 and shows
            // "08:00".
            if (item?.startTime != null && item?.endTime != null) {
                view!!.findViewById<AppCompatTextView>(R.id.tvTime).text = "${item?.workingShiftName} " +
                    "(${item?.startTime?.removeRange(item?.startTime!!.length - 4, item?.startTime!!.length - 1).toString()} - " +
                    "${item?.endTime?.removeRange(item?.startTime!!.length - 4, item?.startTime!!.length - 1).toString()})"
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Fills the late and early counters from lastInTime and firstOutTime. Null values display as
     * 0.
     */
    private fun setupLateInEarlyOut() {
        try {
            view!!.findViewById<AppCompatTextView>(R.id.tvCountLater).text = (
                if (item != null &&
                    item?.lastInTime != null
                ) {
                    item?.lastInTime
                } else {
                    0
                }
                ).toString()

            view!!.findViewById<AppCompatTextView>(R.id.tvCountEarly).text = (item?.firstOutTime ?: 0).toString()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun setupLeave() {
        try {
            // The regex strips only a trailing ".0": 8.0 shows "8" while 7.5 stays "7.5". A null
            // value shows "0".
            view!!.findViewById<AppCompatTextView>(R.id.tvActualWork).text =
                if (item?.totalWorkingActual != null) item?.totalWorkingActual.toString().replace(Regex("\\.0$"), "") else "0"

            // Cleared first because itemsLeave is the adapter's own list and the method runs on
            // every rebuild.
            itemsLeave.clear()

            view!!.findViewById<RecyclerView>(R.id.rvLeave).layoutManager = LinearLayoutManager(context)
            view!!.findViewById<RecyclerView>(R.id.rvLeave).setHasFixedSize(true)
            leaveAdapter.register(DisplayDetailTimeSheetEntity::class.java, ActualWorkHolder())
            leaveAdapter.items = itemsLeave

            view!!.findViewById<RecyclerView>(R.id.rvLeave).adapter = leaveAdapter

            // Four rows in fixed order (in, out, in, out) taken from checkStartTime,
            // checkBreakTimeStart, checkBreakTimeEnd and checkEndTime as HH:mm. A missing time
            // shows "--:--".
            if (following) {
                itemsLeave.add(
                    DisplayDetailTimeSheetEntity(
                        itemTitle = getString(R.string.hour_in),
                        subTitle = if (item?.checkStartTime != null) DateTimeUtil.convertDateTime(item?.checkStartTime!!, "HH:mm") else "--:--"
                    )
                )
                itemsLeave.add(
                    DisplayDetailTimeSheetEntity(
                        itemTitle = getString(R.string.hour_out),
                        subTitle = if (item?.checkBreakTimeStart != null) DateTimeUtil.convertDateTime(item?.checkBreakTimeStart!!, "HH:mm") else "--:--"
                    )
                )
                itemsLeave.add(
                    DisplayDetailTimeSheetEntity(
                        itemTitle = getString(R.string.hour_in),
                        subTitle = if (item?.checkBreakTimeEnd != null) DateTimeUtil.convertDateTime(item?.checkBreakTimeEnd!!, "HH:mm") else "--:--"
                    )
                )
                itemsLeave.add(
                    DisplayDetailTimeSheetEntity(
                        itemTitle = getString(R.string.hour_out),
                        subTitle = if (item?.checkEndTime != null) DateTimeUtil.convertDateTime(item?.checkEndTime!!, "HH:mm") else "--:--"
                    )
                )

                // A width of 1 effectively hides the expand arrow when there is nothing to expand.
                // At this point the four rows are already in itemsLeave, so the list shows and the
                // arrow gets its full 24sdp width.
                view!!.findViewById<AppCompatImageView>(R.id.ivDropDownLeave).layoutParams = (
                    view!!.findViewById<AppCompatImageView>(R.id.ivDropDownLeave).layoutParams as RelativeLayout.LayoutParams
                    ).apply {
                    view!!.findViewById<RecyclerView>(R.id.rvLeave).setVisibility(
                        if (itemsLeave.isEmpty()) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                    )
                    width = if (itemsLeave.isEmpty()) {
                        1
                    } else {
                        requireContext().resources.getDimensionPixelOffset(R.dimen._24sdp)
                    }
                }
            } else {
                // Without following, no clock rows are added and the arrow is collapsed to width
                // 1.
                view!!.findViewById<AppCompatImageView>(R.id.ivDropDownLeave).layoutParams = (
                    view!!.findViewById<AppCompatImageView>(R.id.ivDropDownLeave).layoutParams as RelativeLayout.LayoutParams
                    ).apply {
                    width = 1
                }
            }
            if (!following) {
                view!!.findViewById<RelativeLayout>(R.id.rlLeave).performClick()
            }

            // The header stays clickable only when following, since only then does it have rows of
            // its own.
            view?.findViewById<RelativeLayout>(R.id.rlLeave)?.isEnabled = itemsLeave.isNotEmpty() && following

            // A null listAttendance is passed as an empty string to the parser.
            val listAttendanceChild = MISACommon.convertJsonToList<ListAttendanceChild>(
                item?.listAttendance ?: "",
                object : TypeToken<ArrayList<ListAttendanceChild>>() {}.type
            )
            // Attendance rows come first, then a mission-allowance row. Otherwise a holiday row is
            // added, or a single row reading "0", so this block always adds at least one row.
            if (
                (item?.totalMissionAllowance ?: 0.0) > 0.0 ||
                (listAttendanceChild != null && listAttendanceChild.isNotEmpty())
            ) {
                if (!listAttendanceChild.isNullOrEmpty()) {
                    itemsLeave.addAll(
                        listAttendanceChild.map {
                            DisplayDetailTimeSheetEntity(
                                itemTitle = if (CacheLanguage.getString(MISAConstant.CACHE_LANGUAGE)?.contains("en") == true) {
                                    if (!it.attendanceTypeName_EN.isNullOrEmpty()) {
                                        it.attendanceTypeName_EN
                                    } else {
                                        it.attendanceTypeName
                                    }
                                } else {
                                    it.attendanceTypeName
                                },
                                subTitle = ((if ((
                                        it.salaryRate
                                            ?: 0.0
                                        ) > 0.0
                                ) {
                                    it.totalLeave
                                } else {
                                    it.leaveDay
                                }).toString()).replace(Regex("\\.0$"), "")
                            )
                        }
                    )
                }
                if ((item?.totalMissionAllowance ?: 0.0) > 0.0) {
                    itemsLeave.add(
                        DisplayDetailTimeSheetEntity(
                            itemTitle = getString(R.string.mission_allowance),
                            subTitle = (item?.totalMissionAllowance).toString().replace(Regex("\\.0$"), "")
                        )
                    )
                }
            } else {
                if (!item?.workingHoliday.isNullOrEmptyOrBlankValue()) {
                    try {
                        // Gson parses into a plain map, so numbers arrive as Double. A TotalLeave
                        // of 1 becomes 1.0 and then "1" after the regex.
                        val dict = Gson().fromJson(item?.workingHoliday, HashMap::class.java) as Map<String, Any?>
                        itemsLeave.add(
                            DisplayDetailTimeSheetEntity(
                                itemTitle = dict["HolidayName"].toString(),
                                subTitle = dict["TotalLeave"].toString().replace(Regex("\\.0$"), "")
                            )
                        )
                    } catch (e: Exception) {
                        // A malformed holiday JSON adds no row and is only reported. The rest of
                        // the section still renders.
                        MISACommon.handleException(e)
                    }
                } else {
                    itemsLeave.add(
                        DisplayDetailTimeSheetEntity(
                            itemTitle = getString(R.string.attendance_or_allowance),
                            subTitle = "0"
                        )
                    )
                }
            }
            // One refresh after all rows are added, covering both the clock rows and the leave
            // rows.
            leaveAdapter.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Splits item's overtimeDetail entries into two lists. overTimeType 1 goes to the paid list
     * and sums totalOTSalary. Any other type, including null, goes to the break list and sums
     * totalOTCompensation. A row needs both dates, but every entry counts toward the totals.
     */
    private fun setupOT() {
        try {
            // Both lists are cleared even when overtimeDetail is null, so a shift without overtime
            // shows empty lists and zero totals.
            itemsPaid.clear()
            itemsBreak.clear()

            view!!.findViewById<RecyclerView>(R.id.rvPaid).layoutManager = LinearLayoutManager(context)

            view!!.findViewById<RecyclerView>(R.id.rvPaid).setHasFixedSize(true)

            paidAdapter.register(DisplayDetailTimeSheetEntity::class.java, DisplayDetailViewHolder())

            paidAdapter.items = itemsPaid

            view!!.findViewById<RecyclerView>(R.id.rvPaid).adapter = paidAdapter

            view!!.findViewById<RecyclerView>(R.id.rvBreak).layoutManager = LinearLayoutManager(context)

            view!!.findViewById<RecyclerView>(R.id.rvBreak).setHasFixedSize(true)

            breakAdapter.register(DisplayDetailTimeSheetEntity::class.java, DisplayDetailViewHolder())

            breakAdapter.items = itemsBreak

            view!!.findViewById<RecyclerView>(R.id.rvBreak).adapter = breakAdapter

            var paid = 0.0
            var breakOt = 0.0

            if (item?.overtimeDetail != null) {
                // Inside this loop, item names the overtime entry and shadows the fragment's item
                // field.
                MISACommon.convertJsonToList<OvertimeDetailItem>(
                    item?.overtimeDetail!!,
                    object : TypeToken<ArrayList<OvertimeDetailItem>>() {}.type
                )?.forEach { item ->
                    if (item.overTimeType != 1) {
                        if (item.toDate != null && item.fromDate != null) {
                            itemsBreak.add(
                                DisplayDetailTimeSheetEntity(
                                    itemTitle = "${DateTimeUtil.convertDateTime(item.fromDate!!, "HH:mm")} - " +
                                        DateTimeUtil.convertDateTime(item.toDate!!, "HH:mm"),
                                    subTitle = DecimalFormat("#.##").format(item.totalOTCompensation).replace(",", ".")
                                )
                            )
                        }
                        // A null compensation adds nothing, so such an entry counts as 0.
                        breakOt += item.totalOTCompensation ?: 0.0
                    } else {
                        if (item.toDate != null && item.fromDate != null) {
                            itemsPaid.add(
                                DisplayDetailTimeSheetEntity(
                                    "${DateTimeUtil.convertDateTime(item.fromDate!!, "HH:mm")} - " +
                                        DateTimeUtil.convertDateTime(item.toDate!!, "HH:mm"),
                                    DecimalFormat("#.##").format(item.totalOTSalary).replace(",", ".")
                                )
                            )
                        }
                        // A null salary likewise adds nothing to the paid total.
                        paid += item.totalOTSalary ?: 0.0
                    }
                }
                // Notified only after parsing. When overtimeDetail is null, the lists were cleared
                // without a refresh.
                breakAdapter.notifyDataSetChanged()
                paidAdapter.notifyDataSetChanged()
            }

            // Same arrow-width rule as the leave section: width 1 when the break list is empty,
            // 24sdp otherwise.
            view!!.findViewById<AppCompatImageView>(R.id.ivDropDownLeaveBreak).layoutParams = (
                view!!.findViewById<AppCompatImageView>(R.id.ivDropDownLeaveBreak).layoutParams
                    as RelativeLayout.LayoutParams
                ).apply {
                width = if (itemsBreak.isEmpty()) {
                    1
                } else {
                    requireContext().resources.getDimensionPixelOffset(R.dimen._24sdp)
                }
            }
            // The break header responds to clicks only when it has rows to expand.
            view?.findViewById<RelativeLayout>(R.id.rlBreak)?.isEnabled = itemsBreak.isNotEmpty()
            view!!.findViewById<AppCompatImageView>(R.id.ivDropDownLeavePaid).layoutParams = (
                view!!.findViewById<AppCompatImageView>(R.id.ivDropDownLeavePaid).layoutParams
                    as RelativeLayout.LayoutParams
                ).apply {
                width = if (itemsPaid.isEmpty()) {
                    1
                } else {
                    requireContext().resources.getDimensionPixelOffset(R.dimen._24sdp)
                }
            }
            // The paid header follows the same rule against the paid list.
            view?.findViewById<RelativeLayout>(R.id.rlPaid)?.isEnabled = itemsPaid.isNotEmpty()
            view!!.findViewById<AppCompatTextView>(R.id.tvCountPaid).text =
                DecimalFormat("#.##").format(paid).replace(",", ".")
            view!!.findViewById<AppCompatTextView>(R.id.tvCountBreak).text =
                DecimalFormat("#.##").format(breakOt).replace(",", ".")
            // The total overtime is the sum of both totals. For example, paid 2.0 plus break 1.5
            // shows "3.5".
            view!!.findViewById<AppCompatTextView>(R.id.tvCountOT).text =
                DecimalFormat("#.##").format(breakOt + paid).replace(",", ".")
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Sets the timesheet block and shift-picker visibility, then picks the status icon and text
     * from working compared with half of workingRate.
     */
    private fun setupViewTimeSheet() {
        try {
            // Visible only for a non-null item whose summary flag is exactly false. A null flag
            // hides it.
            view!!.findViewById<LinearLayout>(R.id.lnTimeSheet).visibility = if (item != null && item?.isTimeSheetSummaryType == false) View.VISIBLE else View.GONE
            view!!.findViewById<AppCompatTextView>(R.id.tvTime).visibility = if (listContentTimeSheetEntity.size > 1) View.VISIBLE else View.GONE
            // With workingRate 1.0: working 0.5 gives half, 0.75 gives full, and 0 falls through
            // to the later checks. With workingRate 0 or null, the half check can never pass, so
            // any positive working shows full.
            if (0.0 < (item?.working ?: 0.0) && (item?.working ?: 0.0) <= (item?.workingRate ?: 0.0) / 2) {
                view!!.findViewById<AppCompatImageView>(R.id.ivIcon).setImageResource(R.drawable.ic_check_haft)
                view!!.findViewById<AppCompatTextView>(R.id.tvContent).text = context?.getString(R.string.check_half)
            } else if ((item?.working ?: 0.0) > ((item?.workingRate ?: 0.0) / 2)) {
                view!!.findViewById<AppCompatImageView>(R.id.ivIcon).setImageResource(R.drawable.ic_check_full)
                view!!.findViewById<AppCompatTextView>(R.id.tvContent).text = context?.getString(R.string.checl_full)
            } else if (item?.dayType == 3 && ((item?.working ?: 0.0) > 0.0 || (item?.totalLeave ?: 0.0) > 0.0)) {
                view!!.findViewById<AppCompatImageView>(R.id.ivIcon).setImageResource(R.drawable.ic_check_full)
                view!!.findViewById<AppCompatTextView>(R.id.tvContent).text = context?.getString(R.string.checl_full)
            } else {
                view!!.findViewById<AppCompatImageView>(R.id.ivIcon).setImageResource(R.drawable.ic_un_check2)
                view!!.findViewById<AppCompatTextView>(R.id.tvContent).text = context?.getString(R.string.un_check)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Order matters. The config and shift list must be parsed before the listeners and views that
     * read them, and the arrows are set once here, after which processNextPrevDate maintains them.
     */
    override fun initView(view: View) {
        try {
            // Uses Guava's TypeToken, whose type is passed the same way as Gson's elsewhere. A
            // missing preference yields an empty string.
            mTimeSheetConfigList = MISACommon.convertJsonToList<TimeSheetConfig>(
                AppPreferences.getString("TIMESHEET_CONFIG", "") ?: "",
                object : com.google.common.reflect.TypeToken<ArrayList<TimeSheetConfig>>() {}.type
            )
            // Mutates the same ArrayList passed to newInstance, so the caller's list loses those
            // entries too.
            listTimeSheet.removeAll { it.timeSheetData == null }
            this.listContentTimeSheetEntity = entity?.timeSheetData?.let {
                MISACommon.convertJsonToList<ContentTimeSheetEntity>(
                    it,
                    object : TypeToken<ArrayList<ContentTimeSheetEntity>>() {}.type
                )
            } ?: ArrayList()
            // Marks the shift passed in as item, so the picker opens with it selected.
            listContentTimeSheetEntity.forEach {
                if (item?.workingShiftCode == it.workingShiftCode) {
                    it.isSelect = true
                }
            }
            // Arrow rules for the starting day. A single-day list hides both arrows, the first day
            // hides previous, and the last day hides next.
            listTimeSheet.forEachIndexed { index, timeSheetEntity ->
                if (entity?.timeSheetDate == timeSheetEntity.timeSheetDate) {
                    if (index == 0) {
                        view!!.findViewById<AppCompatImageView>(R.id.ivPrevious).visibility = View.INVISIBLE
                        view!!.findViewById<AppCompatImageView>(R.id.ivNext).visibility = if (listTimeSheet.size > 1) View.VISIBLE else View.INVISIBLE
                    } else if (index == listTimeSheet.size - 1) {
                        view!!.findViewById<AppCompatImageView>(R.id.ivPrevious).visibility = View.VISIBLE
                        view!!.findViewById<AppCompatImageView>(R.id.ivNext).visibility = View.INVISIBLE
                    } else {
                        view!!.findViewById<AppCompatImageView>(R.id.ivPrevious).visibility = View.VISIBLE
                        view!!.findViewById<AppCompatImageView>(R.id.ivNext).visibility = View.VISIBLE
                    }
                }
            }
            setupViewTimeSheet()
            initListener()
            initData()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The presenter receives this view and the base class's compositeDisposable.
     */
    override fun getPresenter(): DetailTimeSheetPresenter {
        return DetailTimeSheetPresenter(
            this,
            compositeDisposable
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_detail_time_sheet_customer
    }

    /**
     * Posts ShowCalendarKeeping(true) on the default EventBus each time this view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().post(ShowCalendarKeeping(true))
    }

    companion object {
        /**
         * Fields are assigned directly rather than through arguments. initView reads them, so they
         * must be set before the view is created.
         */
        fun newInstance(
            following: Boolean,
            item: ContentTimeSheetEntity?,
            entity: TimeSheetEntity?,
            listTimeSheet: ArrayList<TimeSheetEntity>
        ): DetailTimeSheetFragmentCustomer {
            val fragment = DetailTimeSheetFragmentCustomer()
            fragment.entity = entity
            fragment.following = following
            fragment.listTimeSheet = listTimeSheet
            fragment.item = item
            return fragment
        }
    }
}
