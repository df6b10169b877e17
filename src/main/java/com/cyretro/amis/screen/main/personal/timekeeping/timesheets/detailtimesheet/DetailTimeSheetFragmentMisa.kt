/*
 * Shows the detail of one timesheet day: its date and shift, late/early counts, check punches,
 * overtime totals, the list of applications and a status icon. The caller passes the current day
 * (entity), one shift of that day (item) and the list of days through newInstance. initView parses
 * the config and the day's shift list, sets the arrows, then calls setupViewTimeSheet,
 * initListener and initData. The previous/next arrows and the shift dialog replace entity and item
 * and run the same setup methods again, which all read those shared fields. Each step catches its
 * own exceptions and passes them to MISACommon.handleException, so one failing section leaves the
 * others as they were.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.timesheets.detailtimesheet

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.timesheet.ApplicationEnum
import com.cyretro.amis.data.entities.timesheet.ContentTimeSheetEntity
import com.cyretro.amis.data.entities.timesheet.DisplayDetailTimeSheetEntity
import com.cyretro.amis.data.entities.timesheet.InfoApplication
import com.cyretro.amis.data.entities.timesheet.OvertimeDetailItem
import com.cyretro.amis.data.entities.timesheet.TimeSheetConfig
import com.cyretro.amis.data.entities.timesheet.TimeSheetDataItem
import com.cyretro.amis.data.entities.timesheet.TimeSheetEntity
import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.events.ShowCalendarKeeping
import com.cyretro.amis.screen.main.personal.timekeeping.timesheets.adapter.DisplayDetailViewHolder
import com.cyretro.amis.screen.main.personal.timekeeping.timesheets.dialog.SelectShiftDialog
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.AddUpdateTimeKeeperFragment
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.text.DecimalFormat
import org.greenrobot.eventbus.EventBus

/**
 * Screen state lives in plain fields that newInstance sets and the click handlers change; the
 * setup methods only read them and write to views.
 */
class DetailTimeSheetFragmentMisa: BaseFragment<DetailTimeSheetPresenter>(), IDetailTimeSheetContact.IDetailTimeSheetView {

    /**
     * The day on screen; processNextPrevDate swaps it for a neighbour taken from listTimeSheet,
     * matched by timeSheetDate.
     */
    var entity:TimeSheetEntity? = null
    /**
     * The shift of the current day on screen; setupHeader, setupLeave, setupOT and
     * setupViewTimeSheet all read it, so it must be set before they run.
     */
    var item: ContentTimeSheetEntity? = null

    /**
     * When false, setupLeave shows no check punches and collapses the punch section.
     */
    var following = true
    /**
     * Days reachable with the arrows; initView removes those without timeSheetData, so every
     * stepped-to day has JSON to parse.
     */
    var listTimeSheet:ArrayList<TimeSheetEntity> = arrayListOf()

    companion object {
        fun newInstance(
            following: Boolean,
            item: ContentTimeSheetEntity?,
            entity: TimeSheetEntity?,
            listTimeSheet: ArrayList<TimeSheetEntity>,
        ):DetailTimeSheetFragmentMisa {
            // The values go straight into fields on the new instance; the caller's list object
            // itself is kept, not a copy of it.
            return DetailTimeSheetFragmentMisa().apply {
                this.entity = entity
                this.following = following
                this.listTimeSheet = listTimeSheet
                this.item = item
            }
        }
    }

    /**
     * Filled only when MISACommon.isMisa() is false; initListener reads it to decide whether the
     * request button shows.
     */
    var mTimeSheetConfigList: ArrayList<TimeSheetConfig>? = null

    /**
     * Rebuilds every data section for the current entity/item; it runs on first display, after a
     * shift is picked and after each day step.
     */
    private fun initData(){
        try {
            setupHeader()
            setupLateInEarlyOut()
            setupLeave()
            setupOT()
            // Together with lnTakeLeave in setUpListApplicationList, exactly one of the two rows
            // is visible: lnTakeLeave only when not isMisa and attendanceTypeName is set,
            // lnContent in every other case.
            requireView().findViewById<LinearLayout>(R.id.lnContent).visibility = if (!MISACommon.isMisa() && item?.attendanceTypeName != null) View.GONE else View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.tvTakeLeave).text = item?.attendanceTypeName
            requireView().findViewById<AppCompatTextView>(R.id.tvTotalPayment).text = if (item?.isTimeSheetSummaryType == true) getString(R.string.number_time) else getString(R.string.number_time_sheet)
            // A dayType 3 day with zero working shows its leave total instead, e.g. working 0.0
            // and totalLeave 1.5 give 1.5; otherwise working is shown, and a missing value counts
            // as 0.
            val number = if (item?.dayType == 3 && item?.working == 0.0){
                item?.totalLeave ?: 0
            }else{
                item?.working ?: 0
            }
            // "#.##" keeps at most two decimals and drops trailing zeros, so 2.0 prints "2" and
            // 0.75 prints "0.75"; a comma decimal separator from the locale becomes a dot.
            requireView().findViewById<AppCompatTextView>(R.id.tvCountTimeSheet).text = DecimalFormat("#.##").format(
                number
            ).replace(",",".")
            setUpListApplicationList()
        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }

    /**
     * Called once from initView; the handlers read entity, item and the expand flags at click
     * time, so they follow later day and shift changes without being registered again.
     */
    private fun initListener(){
        try {
            // Giving the root a listener makes it clickable, so taps on empty space are taken here
            // and go no further.
            requireView().findViewById<RelativeLayout>(R.id.rlRootDetail).setOnClickListener {
                //Do nothing
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvTime).setOnClickListener {
                processChooseShift()
            }
            requireView().findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
                mActivity.onBackPressed()
            }
            // When isMisa() is false, the button shows only if a config entry with the
            // UpdateTimeKeeper key has configValue "true"; a null list, a missing key or any other
            // value hides it. This runs once, not on each day change.
            requireView().findViewById<TextView>(R.id.tvRequestTimeSheet).visibility = if (MISACommon.isMisa()) View.VISIBLE else mTimeSheetConfigList?.firstOrNull { it.configKey == ApplicationEnum.UpdateTimeKeeper.getValue() }?.configValue.let {
                if (it == "true") View.VISIBLE else View.GONE
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvRequestTimeSheet).setOnClickListener {
                // Opens the add-explanation form in ADD state, prefilled with the date and shift
                // shown when the click happens; its callback does nothing.
                navigator.addFragment(
                    R.id.flRoot,
                    AddUpdateTimeKeeperFragment.newInstance(
                        false,
                        EntityState.ADD,
                        UpdateTimekeeper(
                            explanationDate = entity?.timeSheetDate,
                            workingShiftName = item?.workingShiftName,
                            workingShiftID = item?.workingShiftID
                        )
                    ) {}
                )
            }
            requireView().findViewById<AppCompatImageView>(R.id.ivNext).setOnClickListener {
                processNextPrevDate(true)
            }
            requireView().findViewById<AppCompatImageView>(R.id.ivPrevious).setOnClickListener {
                processNextPrevDate(false)
            }
            // The three section headers share one pattern: flip the flag, then set the arrow icon
            // and the list visibility from its new value.
            requireView().findViewById<RelativeLayout>(R.id.rlBreak).setOnClickListener {
                isExpandBreak = !isExpandBreak
                requireView().findViewById<AppCompatImageView>(R.id.ivDropDownLeaveBreak).setImageResource(if (isExpandBreak) R.drawable.ic_nav_down_2 else R.drawable.ic_nav_gray)
                requireView().findViewById<RecyclerView>(R.id.rvBreak).visibility = if (isExpandBreak) View.VISIBLE else View.GONE
            }
            requireView().findViewById<RelativeLayout>(R.id.rlLeave).setOnClickListener {
                isExpandLeave = !isExpandLeave
                requireView().findViewById<AppCompatImageView>(R.id.ivDropDownLeave).setImageResource(if (isExpandLeave) R.drawable.ic_nav_down_2 else R.drawable.ic_nav_gray)
                requireView().findViewById<RecyclerView>(R.id.rvLeave).visibility = if (isExpandLeave) View.VISIBLE else View.GONE
            }
            requireView().findViewById<RelativeLayout>(R.id.rlPaid).setOnClickListener {
                isExpandPaid = !isExpandPaid
                requireView().findViewById<AppCompatImageView>(R.id.ivDropDownLeavePaid).setImageResource(if (isExpandPaid) R.drawable.ic_nav_down_2 else R.drawable.ic_nav_gray)
                requireView().findViewById<RecyclerView>(R.id.rvPaid).visibility = if (isExpandPaid) View.VISIBLE else View.GONE
            }
        }catch(e: Exception){
            MISACommon.handleException(e)
        }
    }

    /**
     * Shows nothing when fragmentManager is null. Otherwise the dialog lists the shifts of the
     * current day, and the picked shift becomes item before the views are redrawn.
     */
    private fun processChooseShift() {
        try {
            fragmentManager?.let { SelectShiftDialog.newInstance(listContentTimeSheetEntity) {
                this.item = it
                // Done before the redraw so that setupViewTimeSheet and initData see the day's
                // summary flag on the new shift.
                entity?.let { day -> item?.isTimeSheetSummaryType = day.isTimeSheetSummaryType }
                setupViewTimeSheet()
                initData()
            }.show(it) }
        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }

    /**
     * Finds the current day in listTimeSheet by date and moves one step, e.g. +1 from index 2 of 5
     * shows index 3 with both arrows visible. The new index has to stay inside the list; the edge
     * arrow is hidden below and in initView.
     */
    private fun processNextPrevDate(isNext: Boolean) {
        try {
            val toward = if (isNext) 1 else -1
            listTimeSheet.forEachIndexed { index, it ->
                if (entity?.timeSheetDate == it.timeSheetDate){
                    val newIndex = index + toward
                    entity = listTimeSheet[newIndex]
                    // The first shift in the new day's JSON becomes the selected one; it is null
                    // when the data parses to nothing.
                    item = entity!!.timeSheetData?.let { data ->
                        MISACommon.convertJsonToList<ContentTimeSheetEntity>(
                            data,
                            object : TypeToken<ArrayList<ContentTimeSheetEntity>>() {}.type
                        )?.firstOrNull()
                    }
                    // The summary flag lives on the new day's entry, not in the parsed shift JSON,
                    // so it is copied onto the freshly parsed item.
                    item?.isTimeSheetSummaryType = entity!!.isTimeSheetSummaryType
                    // initData needs only entity and item, so it can run before the shift list
                    // below is rebuilt.
                    initData()
                    // For 5 days, index 0 hides previous and index 4 hides next. INVISIBLE keeps
                    // the arrow's space, so the header layout does not shift.
                    when(newIndex){
                        0 -> {
                            requireView().findViewById<AppCompatImageView>(R.id.ivPrevious).visibility = View.INVISIBLE
                            requireView().findViewById<AppCompatImageView>(R.id.ivNext).visibility = View.VISIBLE
                        }
                        listTimeSheet.size - 1 -> {
                            requireView().findViewById<AppCompatImageView>(R.id.ivPrevious).visibility = View.VISIBLE
                            requireView().findViewById<AppCompatImageView>(R.id.ivNext).visibility = View.INVISIBLE
                        }
                        else -> {
                            requireView().findViewById<AppCompatImageView>(R.id.ivPrevious).visibility = View.VISIBLE
                            requireView().findViewById<AppCompatImageView>(R.id.ivNext).visibility = View.VISIBLE
                        }
                    }
                    // Rebuilt for the new day so that the shift dialog and the tvTime visibility
                    // match it.
                    listContentTimeSheetEntity = entity?.timeSheetData?.let { data ->
                        MISACommon.convertJsonToList<ContentTimeSheetEntity>(
                            data,
                            object : TypeToken<ArrayList<ContentTimeSheetEntity>>() {}.type
                        )
                    } ?: arrayListOf()
                    // Marks the shift whose code equals the selected one, so the dialog can show
                    // it as chosen; every entry with that code is marked.
                    listContentTimeSheetEntity.forEach { content ->
                        if (item?.workingShiftCode == content.workingShiftCode){
                            content.isSelect = true
                        }
                    }
                    // Runs after the list is rebuilt because tvTime visibility depends on its
                    // size.
                    setupViewTimeSheet()
                    // Leaving at once is needed: entity now equals a later element, and continuing
                    // a forward step would match it again and move on once more.
                    return
                }
            }
        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }

    /**
     * Reads the first entry of the day's timeSheetData, whatever shift is selected. Its
     * listInfoApplication field is itself a JSON string and is parsed a second time into
     * InfoApplication rows.
     */
    private fun setUpListApplicationList() {
        try {
            // If the outer JSON parses to an empty list, get(0) throws and the catch below hides
            // rvApplication.
            val listInfoApplication = MISACommon.convertJsonToList<TimeSheetDataItem>(
                entity?.timeSheetData ?: "",
                object : TypeToken<ArrayList<TimeSheetDataItem>>() {}.type
            )?.get(0)?.listInfoApplication ?: ""
            val listType: Type = object : TypeToken<ArrayList<InfoApplication>>() {}.type

            val listApplication =
                MISACommon.convertJsonToList<InfoApplication>(
                    listInfoApplication,listType
                )
            // Applications are listed only when isMisa() is true and at least one was parsed;
            // every other case hides the list.
            if (MISACommon.isMisa() && !listApplication.isNullOrEmpty()) {
                requireView().findViewById<RecyclerView>(R.id.rvApplication).visibility =
                    View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rvApplication).layoutManager =
                    LinearLayoutManager(
                        activity,
                        LinearLayoutManager.VERTICAL,
                        false
                    )
                requireView().findViewById<RecyclerView>(R.id.rvApplication).adapter =
                    ApplicationAdapter(listApplication)
            } else
                requireView().findViewById<RecyclerView>(R.id.rvApplication).visibility =
                    View.GONE

            requireView().findViewById<LinearLayout>(R.id.lnTakeLeave).visibility =
                if (MISACommon.isMisa()) View.GONE else (if (item?.attendanceTypeName == null) View.GONE else View.VISIBLE)
        }catch (e: java.lang.Exception){
            requireView().findViewById<RecyclerView>(R.id.rvApplication).visibility = View.GONE
            MISACommon.handleException(e)
        }
    }

    /**
     * The date is formatted as "EEEE, dd/MM/yyyy", then some weekday words in the result are
     * replaced by digits in the order listed.
     */
    private fun setupHeader(){
        try {
            requireView().findViewById<AppCompatTextView>(R.id.tvDate).text = entity?.timeSheetDate?.let {
                DateTimeUtil.convertDateTime(it, "EEEE, dd/MM/yyyy")?.replace("Hai","2")?.replace("Ba","3")?.replace("Tư","4")?.replace("Năm","5")?.replace("Sáu","6")?.replace("Bảy","7")
            }
            // The shift label changes only when both times exist; otherwise tvTime keeps its old
            // text. For "08:00:00" (length 8) removeRange(4, 7) deletes ":00", leaving "08:00", so
            // "Day" 08:00:00–17:30:00 shows "Day (08:00 - 17:30)".
            if (item?.startTime!=null && item?.endTime!=null){
                // Shift times are shown without their seconds part
                requireView().findViewById<AppCompatTextView>(R.id.tvTime).text = "${item?.workingShiftName} " + "(" +item?.startTime?.removeRange(item?.startTime!!.length-4,item?.startTime!!.length-1) + " - " + item?.endTime?.removeRange(item?.endTime!!.length-4,item?.endTime!!.length-1) + ")"
            }
        }catch(e: Exception){
            MISACommon.handleException(e)
        }
    }

    /**
     * lastInTime goes to the late count and firstOutTime to the early count; a null value shows
     * "0".
     */
    private fun setupLateInEarlyOut() {
        try {
            requireView().findViewById<AppCompatTextView>(R.id.tvCountLater).text = item?.lastInTime?.toString() ?: 0.toString()
            requireView().findViewById<AppCompatTextView>(R.id.tvCountEarly).text = item?.firstOutTime?.toString() ?: 0.toString()
        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }

    /**
     * The adapters last as long as the fragment and are set up again on each reload; each gets its
     * items list below.
     */
    var leaveAdapter = MultiTypeAdapter()
    var paidAdapter = MultiTypeAdapter()
    var breakAdapter = MultiTypeAdapter()

    /**
     * Each list is cleared and refilled in place, so the adapter holding it sees the new rows
     * after notifyDataSetChanged.
     */
    var itemsLeave = ArrayList<DisplayDetailTimeSheetEntity>()
    var itemsPaid = ArrayList<DisplayDetailTimeSheetEntity>()
    var itemsBreak = ArrayList<DisplayDetailTimeSheetEntity>()

    /**
     * All sections start expanded; the header clicks flip these flags and initListener reads them.
     */
    var isExpandLeave = true
    var isExpandBreak = true
    var isExpandPaid = true

    /**
     * Rebuilds the check-punch section of the current shift.
     */
    private fun setupLeave() {
        try {
            itemsLeave.clear()
            requireView().findViewById<RecyclerView>(R.id.rvLeave).layoutManager = LinearLayoutManager(context)
            requireView().findViewById<RecyclerView>(R.id.rvLeave).setHasFixedSize(true)
            leaveAdapter.register(DisplayDetailTimeSheetEntity::class.java, DisplayDetailViewHolder())
            leaveAdapter.items = itemsLeave
            requireView().findViewById<RecyclerView>(R.id.rvLeave).adapter = leaveAdapter
            // Up to four rows in a fixed in/out/in/out order: start, break start, break end, end,
            // each only when its time exists. With only start and end set, two rows show, e.g. in
            // 08:02 and out 17:31.
            if (following) {
                item?.checkStartTime?.let { itemsLeave.add(DisplayDetailTimeSheetEntity(getString(R.string.hour_in),
                    DateTimeUtil.convertDateTime(item?.checkStartTime!!, "HH:mm")
                ))}
                item?.checkBreakTimeStart?.let { itemsLeave.add(DisplayDetailTimeSheetEntity(getString(
                    R.string.hour_out), DateTimeUtil.convertDateTime(item?.checkBreakTimeStart!!, "HH:mm")
                ))}
                item?.checkBreakTimeEnd?.let { itemsLeave.add(DisplayDetailTimeSheetEntity(getString(
                    R.string.hour_in), DateTimeUtil.convertDateTime(item?.checkBreakTimeEnd!!, "HH:mm")
                ))}
                item?.checkEndTime?.let { itemsLeave.add(DisplayDetailTimeSheetEntity(getString(R.string.hour_out),DateTimeUtil.convertDateTime(item?.checkEndTime!!, "HH:mm")))}
                leaveAdapter.notifyDataSetChanged()
                val leaveLayoutParams = requireView().findViewById<AppCompatImageView>(R.id.ivDropDownLeave).layoutParams as RelativeLayout.LayoutParams
                requireView().findViewById<RecyclerView>(R.id.rvLeave).visibility = if (itemsLeave.isEmpty()) View.GONE else View.VISIBLE
                // A width of 1 px hides the dropdown arrow while keeping it in the layout; the
                // section then cannot expand.
                leaveLayoutParams.width = if (itemsLeave.isEmpty()) 1 else requireContext().resources.getDimensionPixelOffset(R.dimen._24sdp)
                requireView().findViewById<AppCompatImageView>(R.id.ivDropDownLeave).layoutParams = leaveLayoutParams
            } else {
                val leaveLayoutParams = requireView().findViewById<AppCompatImageView>(R.id.ivDropDownLeave).layoutParams as RelativeLayout.LayoutParams
                leaveLayoutParams.width = 1
                requireView().findViewById<AppCompatImageView>(R.id.ivDropDownLeave).layoutParams = leaveLayoutParams
            }
            // Each call with following false clicks the header once, which flips isExpandLeave and
            // sets the arrow and list visibility to match.
            if (!following)
                requireView().findViewById<RelativeLayout>(R.id.rlLeave).performClick()
            // The header stays clickable only when there are punches and following is true.
            requireView().findViewById<RelativeLayout>(R.id.rlLeave).isEnabled = !(itemsLeave.isEmpty() || !following)
        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }

    /**
     * Splits the shift's overtimeDetail JSON into two lists and totals.
     */
    private fun setupOT() {
        try {
            itemsPaid.clear()
            itemsBreak.clear()
            requireView().findViewById<RecyclerView>(R.id.rvPaid).layoutManager = LinearLayoutManager(context)
            requireView().findViewById<RecyclerView>(R.id.rvPaid).setHasFixedSize(true)
            paidAdapter.register(DisplayDetailTimeSheetEntity::class.java, DisplayDetailViewHolder())
            paidAdapter.items = itemsPaid
            requireView().findViewById<RecyclerView>(R.id.rvPaid).adapter = paidAdapter
            requireView().findViewById<RecyclerView>(R.id.rvBreak).layoutManager = LinearLayoutManager(context)
            requireView().findViewById<RecyclerView>(R.id.rvBreak).setHasFixedSize(true)
            breakAdapter.register(DisplayDetailTimeSheetEntity::class.java, DisplayDetailViewHolder())
            breakAdapter.items = itemsBreak
            requireView().findViewById<RecyclerView>(R.id.rvBreak).adapter = breakAdapter
            var totalPaid = 0.0
            var totalBreak = 0.0
            item?.overtimeDetail?.let {
                val list =
                    MISACommon.convertJsonToList<OvertimeDetailItem>(
                        item?.overtimeDetail!!,
                        object : TypeToken<ArrayList<OvertimeDetailItem>>() {}.type
                    )
                // Type 1 goes to the paid list using totalOTSalary; every other type goes to the
                // break list using totalOTCompensation. A row needs both dates, but the amount
                // counts toward the total either way. For example, paid 1.5 with dates, paid 2
                // without toDate and break 0.5 give one paid row, paid 3.5, break 0.5 and OT "4".
                list?.forEach { otDetail ->
                    if (otDetail.overTimeType == 1) {
                        if (otDetail.toDate != null && otDetail.fromDate != null)
                        itemsPaid.add(
                            DisplayDetailTimeSheetEntity(
                                "${DateTimeUtil.convertDateTime(otDetail.fromDate!!, "HH:mm")} - ${DateTimeUtil.convertDateTime(otDetail.toDate!!, "HH:mm")}",
                                DecimalFormat("#.##").format(otDetail.totalOTSalary).replace(",",".")
                            )
                        )
                        totalPaid += otDetail.totalOTSalary ?: 0.0
                    } else {
                        if (otDetail.toDate != null && otDetail.fromDate != null)
                            itemsBreak.add(
                                DisplayDetailTimeSheetEntity(
                                    "${DateTimeUtil.convertDateTime(otDetail.fromDate!!, "HH:mm")} - ${DateTimeUtil.convertDateTime(otDetail.toDate!!, "HH:mm")}",
                                    DecimalFormat("#.##").format(otDetail.totalOTCompensation).replace(",",".")
                                )
                            )
                        totalBreak += otDetail.totalOTCompensation ?: 0.0
                    }
                }
                breakAdapter.notifyDataSetChanged()
                paidAdapter.notifyDataSetChanged()
            }
            // Same rule as the punch section: with no rows the arrow shrinks to 1 px and the
            // header is disabled.
            val breakParams = requireView().findViewById<AppCompatImageView>(R.id.ivDropDownLeaveBreak).layoutParams as RelativeLayout.LayoutParams
            breakParams.width = if (itemsBreak.isEmpty()) 1 else requireContext().resources.getDimensionPixelOffset(R.dimen._24sdp)
            requireView().findViewById<AppCompatImageView>(R.id.ivDropDownLeaveBreak).layoutParams = breakParams
            requireView().findViewById<RelativeLayout>(R.id.rlBreak).isEnabled = itemsBreak.isNotEmpty()
            val paidParams = requireView().findViewById<AppCompatImageView>(R.id.ivDropDownLeavePaid).layoutParams as RelativeLayout.LayoutParams
            paidParams.width = if (itemsPaid.isEmpty()) 1 else requireContext().resources.getDimensionPixelOffset(R.dimen._24sdp)
            requireView().findViewById<AppCompatImageView>(R.id.ivDropDownLeavePaid).layoutParams = paidParams
            requireView().findViewById<RelativeLayout>(R.id.rlPaid).isEnabled = itemsPaid.isNotEmpty()
            requireView().findViewById<AppCompatTextView>(R.id.tvCountPaid).text = DecimalFormat("#.##").format(totalPaid).replace(",",".")
            requireView().findViewById<AppCompatTextView>(R.id.tvCountBreak).text = DecimalFormat("#.##").format(totalBreak).replace(",",".")
            // The OT figure is the sum of the two unrounded totals, formatted once, so it can
            // differ from adding the two rounded labels shown.
            val total = totalBreak + totalPaid
            requireView().findViewById<AppCompatTextView>(R.id.tvCountOT).text = DecimalFormat("#.##").format(
                total
            ).replace(",",".")
        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }

    /**
     * All shifts of the current day. Their count decides whether tvTime (the shift picker) shows,
     * and the list is what the dialog offers.
     */
    var listContentTimeSheetEntity: ArrayList<ContentTimeSheetEntity> = arrayListOf()

    /**
     * lnTimeSheet shows only when the summary flag is exactly false; null hides it.
     */
    private fun setupViewTimeSheet() {
        try {
            requireView().findViewById<LinearLayout>(R.id.lnTimeSheet).visibility =
                if (item?.isTimeSheetSummaryType == false) View.VISIBLE else View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.tvTime).visibility =
                if (listContentTimeSheetEntity.size > 1) View.VISIBLE else View.GONE
            // Picks the status from working against half of workingRate, with nulls as 0. With
            // rate 1.0, working 0.5 is half and 0.75 is full. With no rate, any positive working
            // is full. Zero working is full only on a dayType 3 day with leave, e.g. totalLeave 1,
            // and unchecked otherwise.
            if (0.0 < (item?.working
                    ?: 0.0) && (item?.working ?: 0.0) <= (item?.workingRate ?: 0.0) / 2
            ) {
                requireView().findViewById<AppCompatImageView>(R.id.ivIcon)
                    .setImageResource(R.drawable.ic_check_haft)
                requireView().findViewById<AppCompatTextView>(R.id.tvContent).text =
                    context?.getString(R.string.check_half)
            } else if ((item?.working ?: 0.0) > (item?.workingRate ?: 0.0) / 2) {
                requireView().findViewById<AppCompatImageView>(R.id.ivIcon)
                    .setImageResource(R.drawable.ic_check_full)
                requireView().findViewById<AppCompatTextView>(R.id.tvContent).text =
                    context?.getString(R.string.checl_full)
            } else if (item?.dayType==3&&((item?.working?:0.0)>0.0||(item?.totalLeave?:0.0)>0.0)) {
                requireView().findViewById<AppCompatImageView>(R.id.ivIcon)
                    .setImageResource(R.drawable.ic_check_full)
                requireView().findViewById<AppCompatTextView>(R.id.tvContent).text =
                    context?.getString(R.string.checl_full)
            }else {
                requireView().findViewById<AppCompatImageView>(R.id.ivIcon)
                    .setImageResource(R.drawable.ic_un_check2)
                requireView().findViewById<AppCompatTextView>(R.id.tvContent).text =
                    context?.getString(R.string.un_check)
            }
        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }

    /**
     * Runs the first display in order. Config is parsed before initListener reads it, and the
     * shift list is built before setupViewTimeSheet sizes tvTime.
     */
    override fun initView(view: View) {
        try {
            if (!MISACommon.isMisa())
                // This uses Guava's TypeToken while the rest uses Gson's; here it only supplies
                // the generic list Type to the parser.
                mTimeSheetConfigList = MISACommon.convertJsonToList<TimeSheetConfig>(
                    AppPreferences.getString("TIMESHEET_CONFIG", "") ?: "",
                    object : com.google.common.reflect.TypeToken<ArrayList<TimeSheetConfig>>() {}.type
                )
            // This removes from the same list object passed to newInstance, so the caller's list
            // loses those days too.
            listTimeSheet.removeAll { it.timeSheetData == null }
            listContentTimeSheetEntity = entity?.timeSheetData?.let {
                MISACommon.convertJsonToList<ContentTimeSheetEntity>(
                    it,
                    object : TypeToken<ArrayList<ContentTimeSheetEntity>>() {}.type
                )
            } ?: arrayListOf()
            listContentTimeSheetEntity.forEach {
                if (item?.workingShiftCode == it.workingShiftCode){
                    it.isSelect = true
                }
            }
            // return@forEachIndexed only ends the current lambda call, so the loop keeps going.
            // With a single day, index 0 hides both arrows.
            listTimeSheet.forEachIndexed { index, it ->
                if (entity?.timeSheetDate == it.timeSheetDate){
                    if (index == 0) {
                        requireView().findViewById<AppCompatImageView>(R.id.ivPrevious).visibility = View.INVISIBLE
                        requireView().findViewById<AppCompatImageView>(R.id.ivNext).visibility = if (listTimeSheet.size > 1) View.VISIBLE else View.INVISIBLE
                    }else if(index == (listTimeSheet.size - 1)) {
                        requireView().findViewById<AppCompatImageView>(R.id.ivPrevious).visibility = View.VISIBLE
                        requireView().findViewById<AppCompatImageView>(R.id.ivNext).visibility = View.INVISIBLE
                    } else {
                        requireView().findViewById<AppCompatImageView>(R.id.ivPrevious).visibility = View.VISIBLE
                        requireView().findViewById<AppCompatImageView>(R.id.ivNext).visibility = View.VISIBLE
                    }
                    return@forEachIndexed
                }
            }
            // Status first, then listeners, then the data sections; initData comes last because
            // its helpers fill in the sections the others lay out.
            setupViewTimeSheet()
            initListener()
            initData()
        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }

    /**
     * Sends ShowCalendarKeeping(true) on the default EventBus whenever this view is torn down,
     * whether by back or by any other removal.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().post(ShowCalendarKeeping(true))
    }

    override fun getLayoutId(): Int = R.layout.fragment_detail_time_sheet_misa

    /**
     * The presenter gets the view and the base fragment's compositeDisposable.
     */
    override fun getPresenter(): DetailTimeSheetPresenter {
        return DetailTimeSheetPresenter(this, compositeDisposable)
    }
}
