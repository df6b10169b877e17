/*
 * Shows timesheet entries on a calendar and keeps a shimmer placeholder over it until the data is
 * ready. initView starts the shimmer, registers the fragment with EventBus and fills the calendar
 * with the current month; onDestroyView unregisters it. initData, called from outside once the
 * view exists, resets the calendar to the summary's date range, or finishes the host activity when
 * the summary has no dates. EventBus events switch between shimmer and calendar, or open a detail
 * fragment in R.id.flRoot that receives detailDataList.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.timesheets.tabworkboard

import android.os.Handler
import android.view.View
import android.widget.RelativeLayout

import com.facebook.shimmer.ShimmerFrameLayout
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.customcalendar.CalendarPickerCustomView
import com.cyretro.amis.data.entities.timesheet.TimeSheetEntity
import com.cyretro.amis.data.entities.timesheet.TimeSheetSummaryEntity
import com.cyretro.amis.events.HideShimmerTimeKeeping
import com.cyretro.amis.events.ShowCalendarKeeping
import com.cyretro.amis.events.TimeSheetCalendarEvent
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.DetailCnBActivity
import com.cyretro.amis.screen.main.personal.timekeeping.timesheets.detailtimesheet.DetailTimeSheetFragmentCustomer
import com.cyretro.amis.screen.main.personal.timekeeping.timesheets.detailtimesheet.DetailTimeSheetFragmentMisa

import java.text.SimpleDateFormat
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.joda.time.DateTime

/**
 * followWorking is passed unchanged to whichever detail fragment onTimeSheetCalendarEvent opens.
 */
class TabWorkBoardFragment(var followWorking: Boolean = true) : BaseFragment<TabWorkBoardPresenter>(),
    ITabWorkBoardContact.ITabWorkBoardView {
    /**
     * Stays empty until initData takes its non-empty branch; it then refers to the same list that
     * removeIf trims, so detail screens see only the kept entries.
     */
    var detailDataList: ArrayList<TimeSheetEntity> = arrayListOf()
    override fun getLayoutId(): Int {
        return R.layout.fragment_tab_work_board
    }

    /**
     * Recomputed from the clock on each read, keeping the time of day; any day in March gives
     * March 1.
     */
    val currentMonthFirstDate: DateTime
        get() {
            return DateTime.now().withDayOfMonth(1)
        }

    val currentMonthLastDate: DateTime
        get() {
            // Moving forward a month, back to day 1, then back one day handles month length: Jan
            // 31 gives Feb 28 or 29, then Feb 1, then Jan 31.
            return DateTime.now().plusMonths(1).withDayOfMonth(1).minusDays(1)
        }

    override fun initView(view: View) {
        try {
            // The shimmer keeps running until hideShimmer runs, through initData's date-only
            // branch or one of the events below.
            requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).visibility = View.VISIBLE
            requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).startShimmer()
            // Paired with the unregister in onDestroyView; EventBus throws if the same subscriber
            // is registered twice.
            EventBus.getDefault().register(this)
            // Shows the current month before any entries arrive, so no entry list is given to
            // setCount here.
            requireView().findViewById<CalendarPickerCustomView>(R.id.calendar)
                .init(
                    currentMonthFirstDate.toDate(),
                    currentMonthLastDate.toDate(),
                    SimpleDateFormat("MMMM/yyyy", Locale("vi"))
                , 0)
                .inMode(CalendarPickerCustomView.SelectionMode.SINGLE)
                .setCount(1, null)
        } catch (e: Exception) {
            // Any failure, including requireView throwing, is logged through handleException and
            // the fragment carries on with whatever state it reached.
            MISACommon.handleException(e)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After unregistering, no event reaches the handlers below, which would otherwise call
        // requireView on a destroyed view.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Three outcomes: no dates at all finishes a DetailCnBActivity host, and any other host is
     * left with the shimmer; dates but no entries show the range with count 0 and hide the
     * shimmer; entries plus a summary are filtered and shown with count, and the shimmer stays
     * until something calls hideShimmer.
     */
    fun initData(
        detailData: ArrayList<TimeSheetEntity>?,
        count: Int,
        timeSheetEntity: TimeSheetSummaryEntity?,
        isRefresh: Boolean
    ) {
        try {
            showShimmer()
            if (detailData.isNullOrEmpty() || timeSheetEntity == null) {
                // Also true when timeSheetEntity is null, because both safe calls then yield null.
                if (timeSheetEntity?.startDate == null && timeSheetEntity?.endDate == null) {
                    if (activity is DetailCnBActivity) {
                        MISACommon.showToastError(
                            activity as DetailCnBActivity,
                            getString(R.string.revoke_timesheet)
                        )
                        activity?.finish()
                    }
                } else {
                    // Here the summary is non-null and has at least one date; a missing date may
                    // reach init as null.
                    requireView().findViewById<CalendarPickerCustomView>(R.id.calendar)
                        .init(
                            DateTimeUtil.getDateFromString(timeSheetEntity?.startDate)?.toDate(),
                            DateTimeUtil.getDateFromString(
                                timeSheetEntity?.endDate
                            )?.toDate(), SimpleDateFormat(
                                "MMMM/yyyy",
                                Locale("vi")
                            )
                            , 0)
                        .inMode(CalendarPickerCustomView.SelectionMode.SINGLE)
                        .setCount(0, detailData)
                    hideShimmer()
                }
            } else {
                // Stored before filtering, so the removeIf below trims detailDataList too.
                detailDataList = detailData
                val startDate = DateTimeUtil.getDateFromString(timeSheetEntity.startDate)?.toDate()
                val endDate = DateTimeUtil.getDateFromString(timeSheetEntity.endDate)?.toDate()
                // Drop entries dated after the timesheet's end date
                detailData.removeIf {
                    // after is strict, so an entry on the end date itself is kept; a null
                    // timeSheetDate throws and control jumps to the catch.
                    DateTimeUtil.convertStringToDate(it.timeSheetDate!!)?.after(endDate) == true
                }
                // The same count goes to both init and setCount.
                requireView().findViewById<CalendarPickerCustomView>(R.id.calendar)
                    .init(
                        startDate,
                        endDate,
                        SimpleDateFormat(
                            "MMMM/yyyy",
                            Locale("vi")
                        )
                        , count)
                    .inMode(CalendarPickerCustomView.SelectionMode.SINGLE)
                    .setCount(count, detailData)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun hideShimmer() {
        try {
            // Hides only the outer container, so showShimmer must make the inner shimmer visible
            // again as well.
            requireView().findViewById<RelativeLayout>(R.id.rlShimmer).gone()
            requireView().findViewById<CalendarPickerCustomView>(R.id.calendar).visible()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun showShimmer() {
        try {
            requireView().findViewById<RelativeLayout>(R.id.rlShimmer).visibility = View.VISIBLE
            requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).visibility = View.VISIBLE
            requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).startShimmer()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The event carries nothing used; receiving it just hides the shimmer and reveals the
     * calendar.
     */
    @Subscribe
    fun onEvent(event: HideShimmerTimeKeeping) {
        try {
            hideShimmer()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    @Subscribe
    fun onTimeSheetCalendarEvent(event: TimeSheetCalendarEvent) {
        try {
            // The calendar is hidden before the detail fragment is added on top in R.id.flRoot.
            requireView().findViewById<CalendarPickerCustomView>(R.id.calendar).visibility = View.GONE
            // Both branches pass the same arguments; isMisa only picks which detail fragment class
            // is created.
            if (MISACommon.isMisa()) {
                navigator.addFragment(
                    R.id.flRoot, DetailTimeSheetFragmentMisa.newInstance(
                        followWorking,
                        event.contentTimeSheetEntity,
                        event.timeSheetEntity,
                        detailDataList
                    )
                )
            } else {
                navigator.addFragment(
                    R.id.flRoot, DetailTimeSheetFragmentCustomer.newInstance(
                        followWorking,
                        event.contentTimeSheetEntity,
                        event.timeSheetEntity,
                        detailDataList
                    )
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Leaves neither shimmer nor calendar visible; unlike the other methods it has no catch, so a
     * missing view throws to the caller.
     */
    fun showNoData() {
        requireView().findViewById<RelativeLayout>(R.id.rlShimmer).gone()
        requireView().findViewById<CalendarPickerCustomView>(R.id.calendar).gone()
    }

    override fun getPresenter(): TabWorkBoardPresenter {
        // Builds a new presenter on each call, sharing the fragment's compositeDisposable.
        return TabWorkBoardPresenter(this, compositeDisposable)
    }

    @Subscribe
    fun onEvent(event: ShowCalendarKeeping) {
        try {
            showShimmer()
            // Handler() uses the looper of the thread delivering the event; the shimmer shows for
            // 300 ms before the calendar state is applied.
            Handler().postDelayed({
                try {
                    hideShimmer()
                    // hideShimmer has just made the calendar visible, so only the false branch
                    // changes the result.
                    if (event.isShow) {
                        requireView().findViewById<CalendarPickerCustomView>(R.id.calendar).visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<CalendarPickerCustomView>(R.id.calendar).visibility =
                            View.GONE
                    }
                } catch (e: Exception) {
                    // The delayed block may run after the view is gone; requireView then throws
                    // and the exception is handled here.
                    MISACommon.handleException(e)
                }
            }, 300)

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
