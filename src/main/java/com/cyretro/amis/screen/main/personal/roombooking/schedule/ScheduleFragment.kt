/*
 * Shows room-booking events that match a type picked in a horizontal list and a time range picked
 * in a bottom sheet. Swipe-to-refresh, a type or time filter change, returning from the detail
 * screen and a RefreshRoomBookingEvent on EventBus all lead to getData. getData reads the selected
 * type from typeAdapter and the current time filter, asks the presenter for events, and after a
 * one-second delay refills listData, which scheduleAdapter shares. It then shows or hides the
 * empty view and scrolls to the event in progress. initView sets this up and registers with
 * EventBus, and onDestroy unregisters.
 */
package com.cyretro.amis.screen.main.personal.roombooking.schedule

import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.TimeFilterEnum
import com.cyretro.amis.data.entities.roombooking.Event
import com.cyretro.amis.events.RefreshRoomBookingEvent
import com.cyretro.amis.screen.main.personal.roombooking.scheduledetail.ScheduleDetailFragment
import kotlinx.android.synthetic.main.fragment_schedule.*
import kotlinx.android.synthetic.main.item_schedule.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.Date

class ScheduleFragment : BaseFragment<SchedulePresenter>() {
    var currentTimeFilterEnum = TimeFilterEnum.TODAY
    /**
     * This is the same list object handed to ScheduleAdapter, so getData clears and refills it in
     * place; assigning a new list here would leave the adapter showing the old one.
     */
    var listData = arrayListOf<Event>()
    lateinit var scheduleAdapter: ScheduleAdapter
    lateinit var typeAdapter: TypeAdapter
    /**
     * Kept as a field because scrollToCurrentHour calls scrollToPositionWithOffset on it after
     * each load.
     */
    lateinit var layoutManager: LinearLayoutManager

    override fun getLayoutId(): Int {
        return R.layout.fragment_schedule
    }

    override fun initView(view: View) {
        try {
            layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
            // Paired with the unregister call in onDestroy.
            EventBus.getDefault().register(this)
            tvNodata.text = getString(R.string.no_schedule_3)
            // Order matters: getData reads typeAdapter.list and notifies scheduleAdapter, so both
            // recycler views must be set up before the first load.
            initListener()
            initRvType()
            initRvData()
            getData()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getPresenter(): SchedulePresenter {
        return SchedulePresenter(this, compositeDisposable)
    }

    private fun initListener() {
        try {
            icBack.setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }
            rlSearch.setOnClickListener {
                MISACommon.showToastError(mActivity, "Show searchview")
            }
            tvTimeFilter.setOnClickListener {
                // The sheet opens on the current filter; its callback stores the chosen value,
                // relabels tvTimeFilter and reloads.
                TimeFilterBottomSheet(currentTimeFilterEnum) {
                    currentTimeFilterEnum = it
                    displayTimeFilter()
                    getData()
                }.show(parentFragmentManager)
            }
            swipe_layout.setOnRefreshListener {
                // The pull spinner is stopped at once because showShimmerLoad shows the shimmer as
                // the loading indicator instead.
                swipe_layout.isRefreshing = false
                getData()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun displayTimeFilter() {
        try {
            // Any enum value not listed falls to the else branch and leaves the label empty.
            tvTimeFilter.text = when (currentTimeFilterEnum) {
                TimeFilterEnum.TODAY -> context?.getString(R.string.today)
                TimeFilterEnum.TOMORROW -> context?.getString(R.string.tomorrow)
                TimeFilterEnum.THIS_WEEK -> context?.getString(R.string.this_week)
                TimeFilterEnum.THIS_MONTH -> context?.getString(R.string.this_month)
                TimeFilterEnum.NEXT_MONTH -> context?.getString(R.string.next_month)
                else -> {
                    ""
                }
            }
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRvData() {
        try {
            // Tapping an event opens its detail screen inside frBookingRoot; the detail screen's
            // callback reloads this list.
            scheduleAdapter = ScheduleAdapter(listData) {
                navigator.addFragment(
                    R.id.frBookingRoot,
                    ScheduleDetailFragment(it) {
                        swipe_layout.isRefreshing = false
                        getData()
                    })
            }
            rvData.layoutManager = layoutManager
            rvData.adapter = scheduleAdapter
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initRvType() {
        try {
            // Only the first entry starts selected, so the first load uses its type; the callback
            // reloads whenever the selection changes.
            typeAdapter = TypeAdapter(
                arrayListOf(
                    FilterTypeObject(6, true),
                    FilterTypeObject(3, false),
                    FilterTypeObject(2, false),
                    FilterTypeObject(4, false)
                )
            ) {
                getData()
            }
            rvType.adapter = typeAdapter
            rvType.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    fun getData() {
        try {
            showShimmerLoad()
            // first throws if no entry is selected, which the catch below passes to
            // handleException; a null type is sent as 0.
            val type = typeAdapter.list.first { item -> item.isSelect }.type
            mPresenter.getEvent(type ?: 0, currentTimeFilterEnum) { events ->
                Handler().postDelayed({
                    // By the end of the 1000 ms delay the views may already be gone, hence the
                    // null-safe access to viewEmpty and rvData here and in hideShimmerLoad.
                    hideShimmerLoad()
                    listData.clear()
                    listData.addAll(events)
                    scheduleAdapter.notifyDataSetChanged()
                    viewEmpty?.visibility = if (scheduleAdapter.itemCount > 0) View.GONE else View.VISIBLE
                    if (scheduleAdapter.itemCount > 0 && rvData != null) {
                        // Posting waits until the recycler view has laid out the new items before
                        // scrolling.
                        rvData.post {
                            scrollToCurrentHour()
                        }
                    }
                }, 1000)
            }

            //measure view and get height
            val headerView: View = LayoutInflater.from(context)
                .inflate(R.layout.item_schedule, LinearLayout(context), false)
            var headerHeight = headerView.tvDay.measure(MISACommon.getScreenWidth(requireContext())).measuredHeight
            headerHeight = headerView.measure(MISACommon.getScreenWidth(requireContext())).measuredHeight
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    // Measures the view at the given exact width; the height is exact only for a fixed layout height
    private fun View.measure(width: Int): View {
        // Width is always exact; for WRAP_CONTENT or MATCH_PARENT the height spec is UNSPECIFIED,
        // so the view picks its own height. Returning this lets a caller read measuredHeight
        // straight away.
        measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            if (layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT &&
                layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT
            ) {
                View.MeasureSpec.makeMeasureSpec(layoutParams.height, View.MeasureSpec.EXACTLY)
            } else {
                View.MeasureSpec.makeMeasureSpec(layoutParams.height, View.MeasureSpec.UNSPECIFIED)
            }
        )
        return this
    }

    /**
     * Picks the event running now: it started before now, ends after now and its start falls on
     * today's date. Every item is checked, so the last match wins. With events 09:00–11:00 and
     * 10:00–12:00 and the time at 10:30, the 10:00 event is chosen. It is scrolled to 50 px below
     * the top.
     */
    private fun scrollToCurrentHour() {
        val currentDate = DateTimeUtil.convertDateToString(Date(), "ddMMyyyy")
        var currentEvent: Event? = null
        for (item in listData) {
            val itemTime = item.startDate ?: ""
            val itemDate = DateTimeUtil.convertDateTime(itemTime, "ddMMyyyy")
            if (Date().after(DateTimeUtil.convertStringToDate(item.startDate ?: "")) && currentDate == itemDate && Date().before(
                    DateTimeUtil.convertStringToDate(item.endDate ?: "")
                )
            ) {
                currentEvent = item
            }
        }
        if (currentEvent != null) {
            layoutManager.scrollToPositionWithOffset(listData.indexOf(currentEvent), 50)
        }
    }

    private fun getDayText(event: Event): String {
        return DateTimeUtil.convertDateTime(event.startDate ?: "", "dd/MM/yyyy")
    }

    /**
     * Hides both the list and the empty view during loading; the delayed callback in getData shows
     * them again.
     */
    private fun showShimmerLoad() {
        swipe_layout.isRefreshing = false
        viewEmpty.visibility = View.GONE
        rvData.visibility = View.GONE
        shimmer.visibility = View.VISIBLE
        shimmer.startShimmer()
    }

    private fun hideShimmerLoad() {
        if (shimmer != null && rvData != null) {
            shimmer.visibility = View.GONE
            rvData.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Reloads with the current type and time filter when another screen posts a
     * RefreshRoomBookingEvent.
     */
    @Subscribe
    fun refreshRoomBookingEvent(event: RefreshRoomBookingEvent) {
        try {
            getData()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
