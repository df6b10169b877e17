/*
 * Shows a room-booking overview with three sections: the user's upcoming schedule, bookings
 * waiting for approval and empty rooms at a chosen location, plus badge counts. Each section asks
 * OverviewPresenter for data, then a delayed callback fills a full list and a display list, and
 * the adapter shows the display list. Each section shows only two items until a "show more"
 * control expands it. The adapters must be built in initView before any load, because every load
 * callback notifies them. Swipe-to-refresh, a RefreshRoomBookingEvent on the EventBus and returns
 * from the detail screen all reload every section the same way.
 */
package com.cyretro.amis.screen.main.personal.roombooking.overview

import android.os.Handler
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.common.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.data.entities.roombooking.Event
import com.cyretro.amis.data.entities.roombooking.Location
import com.cyretro.amis.data.entities.roombooking.ResponsibilityPerson
import com.cyretro.amis.data.entities.roombooking.Room
import com.cyretro.amis.data.enums.roombooking.EPermissionBookingRoomApp
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.events.RefreshRoomBookingEvent
import com.cyretro.amis.events.UpdateRoomBookingEvent
import com.cyretro.amis.screen.main.personal.roombooking.add.AddRoomBookingFragment
import com.cyretro.amis.screen.main.personal.roombooking.overview.emptyroom.AdapterEmptyRoom
import com.cyretro.amis.screen.main.personal.roombooking.overview.emptyroom.location.ListLocationFragment
import com.cyretro.amis.screen.main.personal.roombooking.overview.myschedule.AdapterMySchedule
import com.cyretro.amis.screen.main.personal.roombooking.overview.tome.ToMeBookingFragment
import com.cyretro.amis.screen.main.personal.roombooking.overview.waitingapprove.AdapterMyWaitingApprove
import com.cyretro.amis.screen.main.personal.roombooking.scheduledetail.ScheduleDetailFragment

import java.util.ArrayList
import java.util.Date

import kotlinx.android.synthetic.main.fragment_overview_room_booking.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Every section keeps two lists: a full list from the server and a display list that the adapter
 * holds by reference. The display list is cleared and refilled in place, never reassigned, so the
 * adapter keeps seeing it.
 */
class OverviewRoomBookingFragment : BaseFragment<OverviewPresenter>() {
    /**
     * Replaced with the presenter's location list on each successful location load. Whichever
     * entry has isSelected set is the location that getEmptyRoom queries.
     */
    var listLocationForEmptyRoom = arrayListOf<Location>()
    private lateinit var myScheduleAdapter: AdapterMySchedule
    private lateinit var adapterMyWaitingApprove: AdapterMyWaitingApprove
    private lateinit var adapterEmptyRoom: AdapterEmptyRoom
    /**
     * Holds the first two events of listAllMyWaitingApprove on page 1, and every loaded event
     * after "show more".
     */
    private val listDisplayMyWaitingApprove: ArrayList<Event> = arrayListOf<Event>()
    private val listAllMyWaitingApprove: ArrayList<Event> = arrayListOf<Event>()
    /**
     * 1-based page number for the waiting-approval request; page 1 replaces the lists, higher
     * pages append to them.
     */
    private var pageIndexMyWaitingApprove: Int = 1
    /**
     * Holds at most two items until the user expands the section, then all of listAllMySchedule.
     */
    private val listMySchedule = arrayListOf<Event>()
    /**
     * Holds only events whose end time is still in the future, as filtered in getDataMySchedule.
     */
    private val listAllMySchedule = arrayListOf<Event>()
    /**
     * Sorted by name by getEmptyRoom, so the first two entries shown are the first two
     * alphabetically.
     */
    private val listAllEmptyRoom = arrayListOf<Room>()
    private val listEmptyRoom = arrayListOf<Room>()
    private fun ddt(listAllMyWaitingApprove: ArrayList<Event>, total: Int) {
        Log.e("", "")
    }
    /**
     * Loads the locations and marks one as selected. It uses the cached location ID when that ID
     * is still in the list, otherwise the first location, and then loads its empty rooms. With no
     * locations it shows the empty-room placeholder and makes no room request.
     */
    fun getAllLocationAndEmptyRoom() {
        try {
            tvCurrentLocation.visibility = View.GONE
            showShimmerEmptyRoom()

            mPresenter.getAllLocation {
                if (it.isNotEmpty()) {
                    this.listLocationForEmptyRoom = it
                    // -1 means no location has been cached. It is also what the location picker
                    // stores when the picked location has no ID.
                    val locationId =
                        AppPreferences.getInt(MISAConstant.CACHE_LOCATION_ID_FOR_EMPTY_ROOM, -1)
                    val locationSelected =
                        if (locationId != -1) {
                            listLocationForEmptyRoom.firstOrNull { item ->
                                item.ID == locationId
                            }
                        } else {
                            listLocationForEmptyRoom[0]
                        }
                   // locationSelected is null when the cached ID is no longer among the returned
                   // locations, for example after a location was removed. The first location is
                   // then used, just as when nothing was cached.
                   if(locationSelected!=null){
                       locationSelected.isSelected = true
                       tvCurrentLocation.text = locationSelected.locationName
                   } else {
                       it[0].isSelected = true
                       tvCurrentLocation.text = it[0].locationName
                   }

                    tvCurrentLocation.visibility = View.VISIBLE
                    getEmptyRoom()
                } else {
                    tvCurrentLocation.visibility = View.GONE
                    hideShimmerEmptyRoom()
                    viewEmptyRoom.visibility = View.VISIBLE
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Reloads the user's schedule and keeps only events that have not yet ended. The first two are
     * shown and the rest sit behind "show more".
     */
    fun getDataMySchedule() {
        try {
            showShimmerMySchedule()
            mPresenter.getMySchedule {
                // The callback runs 500 ms later on a new Handler. By then the view may have been
                // destroyed, hence the null check before any synthetic view is touched.
                Handler().postDelayed({
                    if (view == null) return@postDelayed
                    listAllMySchedule.clear()
                    val currentTime = Date().time

                    it.forEach { event ->
                        val convert = DateTimeUtil.convertStringToCalendar(event.endDate)?.time?.time ?: 0L
                        if (convert > currentTime) {
                            listAllMySchedule.add(event)
                        }
                    }

                    hideShimmerMySchedule()
                    // For example, 5 future events show the first 2 with "show more" visible. 2 or
                    // fewer show them all with the control hidden.
                    lnShowMoreMySchedule.visibility = if (listAllMySchedule.size > 2) View.VISIBLE else View.GONE
                    listMySchedule.clear()

                    if (listAllMySchedule.size > 2) {
                        listMySchedule.addAll(listAllMySchedule.subList(0, 2))
                    } else {
                        listMySchedule.addAll(listAllMySchedule)
                    }

                    myScheduleAdapter.notifyDataSetChanged()
                    // The placeholder depends on the adapter count, which already reflects
                    // listMySchedule after the notify, so zero future events shows "no data".
                    viewNoDataSchedule.visibility = if (myScheduleAdapter.itemCount > 0) View.GONE else View.VISIBLE
                }, 500)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
    /**
     * The total from the server decides whether "show more" stays visible. Each tap of "show more"
     * loads the next page and appends it to everything loaded so far.
     */
    fun getDataMyWaitingApprove() {
        try {
            // Page 1 starts a fresh list (cleared when its answer comes, so loads that overlap do
            // not add up). Later pages append, so pageIndexMyWaitingApprove must be reset to 1
            // before any full reload.
            if (pageIndexMyWaitingApprove == 1) {
                if (viewMyWaitingApprove.visibility == View.VISIBLE) {
                    showShimmerMyWaiting()
                }
            }

            mPresenter.getMyWaitingApprove(
                pageIndexMyWaitingApprove
            ) { it, total ->
                Handler().postDelayed({
                    try {
                        // pageIndexMyWaitingApprove is read again when the answer arrives, not
                        // when the request was sent.
                        if (pageIndexMyWaitingApprove == 1) {
                            listAllMyWaitingApprove.clear()
                            listDisplayMyWaitingApprove.clear()
                        }
                        // Null events in the page are skipped.
                        it.forEach { event ->
                            event?.let {
                                listAllMyWaitingApprove.add(it)
                            }
                        }

                        if (pageIndexMyWaitingApprove == 1) {
                            if (listAllMyWaitingApprove.size >= 2) {
                                listDisplayMyWaitingApprove.addAll(listAllMyWaitingApprove.subList(0, 2))
                            } else if (listAllMyWaitingApprove.size == 1) {
                                listDisplayMyWaitingApprove.add(listAllMyWaitingApprove[0])
                            }
                        } else {
                            // Past page 1 every loaded event is displayed, so the display list is
                            // rebuilt from the full list instead of appended to.
                            listDisplayMyWaitingApprove.clear()
                            listDisplayMyWaitingApprove.addAll(listAllMyWaitingApprove)
                        }

                        // The first page only shows two items; later pages show everything loaded
                        val totalOfPage = if (pageIndexMyWaitingApprove > 1) listAllMyWaitingApprove.size else 2
                        // For example, page 1 with total 5 gives 2 < 5, so "show more" is visible.
                        // After later pages bring 5 events, 5 < 5 is false and it hides. With
                        // total 2 or less on page 1 it stays hidden.
                        lnShowMoreMyWaiting.visibility = if (totalOfPage < total) View.VISIBLE else View.GONE
                        // The whole section disappears when nothing at all is waiting for
                        // approval.
                        viewMyWaitingApprove.visibility = if (listAllMyWaitingApprove.isNotEmpty()) View.VISIBLE else View.GONE

                        if (viewMyWaitingApprove.visibility == View.VISIBLE && pageIndexMyWaitingApprove == 1) {
                            hideShimmerMyWaiting()
                        }

                        ddt(listAllMyWaitingApprove, total)
                        adapterMyWaitingApprove.notifyDataSetChanged()
                    } catch (ex: Exception) {
                        MISACommon.handleException(ex)
                    }
                }, 1000)
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    /**
     * Requests empty rooms for the location marked isSelected. first throws if no location is
     * marked, so callers must run it only after a selection exists, as getAllLocationAndEmptyRoom
     * and the location picker do.
     */
    fun getEmptyRoom() {
        mPresenter.getEmptyRoom(
            listLocationForEmptyRoom.first { it.isSelected }.ID ?: -1,
            ""
        ) {
            Handler().postDelayed({
                if (view == null) return@postDelayed
                // Sorts in place, case-insensitively, with a null name compared as an empty
                // string, so unnamed rooms come first.
                if (it.size > 1) {
                    it.sortWith { o1, o2 -> (o1.name?.lowercase() ?: "").compareTo(o2.name?.lowercase() ?: "") }
                }
                listAllEmptyRoom.clear()
                listAllEmptyRoom.addAll(it)

                hideShimmerEmptyRoom()
                listEmptyRoom.clear()

                // Only the first two rooms are displayed at first. The full sorted list stays in
                // listAllEmptyRoom for "view more".
                if (it.size > 2) {
                    listEmptyRoom.addAll(it.subList(0, 2))
                } else {
                    listEmptyRoom.addAll(it)
                }

                adapterEmptyRoom.notifyDataSetChanged()
                viewEmptyRoom.visibility = if (adapterEmptyRoom.itemCount > 0) View.GONE else View.VISIBLE
                lnViewMoreEmptyRoom.visibility = if (listAllEmptyRoom.size > 2) View.VISIBLE else View.GONE
            }, 500)

        }
    }

    /**
     * This and hideShimmerMySchedule swap a section's shimmer placeholder for its list. The
     * matching show methods do the reverse.
     */
    private fun hideShimmerEmptyRoom() {
        try {
            shimmerEmptyRoom.visibility = View.GONE
            rvEmptyRoom.visibility = View.VISIBLE
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun hideShimmerMySchedule() {
        try {
            shimmerMySchedule.visibility = View.GONE
            rvMySchedule.visibility = View.VISIBLE
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun hideShimmerMyWaiting() {

            shimmerMyWaitingEvent.visibility = View.GONE
            rvMyWaitingApprove.visibility = View.VISIBLE

    }


    private fun initEmptyRoom() {
        try {
            // The click handler lets a user open the booking form only when the cached permission
            // string contains the INSERT permission name. If the room lists schedulers, the cached
            // user must be one of them.
            adapterEmptyRoom = AdapterEmptyRoom(listEmptyRoom) {
                if (AppPreferences.getString("PERMISSION_ROOM_BOOKING")?.contains(EPermissionBookingRoomApp.INSERT.name) == true) {

                    // A null listScheduler is parsed as an empty string, and a null parse result
                    // becomes an empty list, so a room with no scheduler data counts as open to
                    // all.
                    val lstUser =
                    MISACommon.convertJsonToList<ResponsibilityPerson>(it.listScheduler ?: "",object :
                            TypeToken<ArrayList<ResponsibilityPerson>>() {}.type) ?: arrayListOf()
                    // Only schedulers of the room may book it when the room has any
                    if (lstUser.isNullOrEmpty() || lstUser.any { it.userID == AppPreferences.getCacheUser().userID }) {
                        navigator.addFragment(
                            R.id.frBookingRoot,
                            AddRoomBookingFragment.newInstance(it)
                        )
                    } else {
                        showMessage(getString(R.string.no_permission_room_booking))
                    }
                } else {
                    showMessage(getString(R.string.not_permission))
                }
            }
            rvEmptyRoom.adapter = adapterEmptyRoom
            rvEmptyRoom.layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Wires every click and refresh control. Several handlers call MISACommon.disableView on the
     * tapped view before acting.
     */
    private fun initListener() {
        try {
            tvShowMoreMyWaiting.setOnClickListener {
                MISACommon.disableView(it)
                // The page is advanced before the load, so the answer appends to the lists instead
                // of replacing them.
                pageIndexMyWaitingApprove++
                getDataMyWaitingApprove()
            }

            viewApprovalBookingToMe.setOnClickListener {
                MISACommon.disableView(it)
                navigator.addFragment(
                    R.id.frBookingRoot,
                    ToMeBookingFragment.newInstance {
                        // Returning from the approvals-to-me screen reloads everything, since
                        // approvals there change the counts and lists here.
                        refreshData()
                    }
                )
            }
            lnChooseLocation.setOnClickListener {
                MISACommon.disableView(it)
                navigator.addFragment(
                    R.id.frBookingRoot,
                    ListLocationFragment.newInstance(listLocationForEmptyRoom) {
                        // The chosen location ID is cached, so the next getAllLocationAndEmptyRoom
                        // selects it again if it still exists.
                        AppPreferences.setInt(MISAConstant.CACHE_LOCATION_ID_FOR_EMPTY_ROOM, it.ID ?: -1)
                        tvCurrentLocation.text = it.locationName

                        // The shimmer comes first because showShimmerEmptyRoom also resets the
                        // view-more label and hides the list while the new rooms load.
                        showShimmerEmptyRoom()
                        getEmptyRoom()
                    })
            }

            swipe_layout.setOnRefreshListener {
                refreshData()
            }
            icBack.setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }
            lnShowMoreMySchedule.setOnClickListener {
                // Toggles between all items and the first two. subList(0, 2) needs at least two
                // items, which holds because this control is visible only when there are more than
                // two.
                if (myScheduleAdapter.itemCount != listAllMySchedule.size) {
                    tvViewMoreMySchedule.setText(R.string.view_less)
                    listMySchedule.clear()
                    listMySchedule.addAll(listAllMySchedule)
                } else {
                    tvViewMoreMySchedule.setText(R.string.view_more)
                    listMySchedule.clear()
                    listMySchedule.addAll(listAllMySchedule.subList(0, 2))
                }
                myScheduleAdapter.notifyDataSetChanged()
            }
            lnViewMoreEmptyRoom.setOnClickListener {
                // Same toggle as the schedule section. The label change keeps "view less" and
                // "view more" in step with what is displayed.
                if (adapterEmptyRoom.itemCount != listAllEmptyRoom.size) {
                    tvViewMoreEmptyRoom.setText(R.string.view_less)
                    listEmptyRoom.clear()
                    listEmptyRoom.addAll(listAllEmptyRoom)
                } else {
                    tvViewMoreEmptyRoom.setText(R.string.view_more)
                    listEmptyRoom.clear()
                    listEmptyRoom.addAll(listAllEmptyRoom.subList(0, 2))
                }

                adapterEmptyRoom.notifyDataSetChanged()
            }
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }


    /**
     * Tapping a schedule item opens its detail screen. The detail's callback resets paging and
     * reloads every section, posts UpdateRoomBookingEvent and refreshes the badge counts.
     */
    private fun initMySchedule() {
        try {
            myScheduleAdapter = AdapterMySchedule(listMySchedule) {
                navigator.addFragment(
                    R.id.frBookingRoot,
                    ScheduleDetailFragment(it, {
                        swipe_layout.isRefreshing = false
                        pageIndexMyWaitingApprove = 1

                        EventBus.getDefault().post(UpdateRoomBookingEvent())
                        getRoomBookingCount()

                        getDataMySchedule()
                        getDataMyWaitingApprove()
                        // With no locations loaded yet, the locations are fetched first, because
                        // getEmptyRoom needs a selected location.
                        if (listLocationForEmptyRoom.isEmpty()) {
                            getAllLocationAndEmptyRoom()
                        } else {
                            showShimmerEmptyRoom()
                            getEmptyRoom()
                        }
                    })
                )
            }
            rvMySchedule.adapter = myScheduleAdapter
            rvMySchedule.layoutManager =
                LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }


    /**
     * Same detail screen and reload as the schedule section, except that no UpdateRoomBookingEvent
     * is posted.
     */
    private fun initMyWaitingApprove() {
        try {
            adapterMyWaitingApprove = AdapterMyWaitingApprove(listDisplayMyWaitingApprove) {
                navigator.addFragment(
                    R.id.frBookingRoot,
                    ScheduleDetailFragment(it, {
                        swipe_layout.isRefreshing = false
                        pageIndexMyWaitingApprove = 1
                        getRoomBookingCount()
                        getDataMySchedule()
                        getDataMyWaitingApprove()
                        if (listLocationForEmptyRoom.isEmpty()) {
                            getAllLocationAndEmptyRoom()
                        } else {
                            showShimmerEmptyRoom()
                            getEmptyRoom()
                        }
                    })
                )
            }
            rvMyWaitingApprove.adapter = adapterMyWaitingApprove
            rvMyWaitingApprove.layoutManager =
                LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Also hides the view-more control and resets its label, because every reload shows the
     * collapsed two-item list again.
     */
    fun showShimmerEmptyRoom() {
        try {

            lnViewMoreEmptyRoom.visibility = View.GONE
            shimmerEmptyRoom.visibility = View.VISIBLE
            shimmerEmptyRoom.startShimmer()
            rvEmptyRoom.visibility = View.GONE
            viewEmptyRoom.visibility = View.GONE
            tvViewMoreEmptyRoom.setText(R.string.view_more)
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun showShimmerMySchedule() {
        try {

            lnShowMoreMySchedule.visibility = View.GONE
            shimmerMySchedule.visibility = View.VISIBLE
            shimmerMySchedule.startShimmer()
            rvMySchedule.visibility = View.GONE
            viewNoDataSchedule.visibility = View.GONE
            tvViewMoreMySchedule.setText(R.string.view_more)
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun showShimmerMyWaiting() {
        rvMyWaitingApprove.visibility = View.GONE
        shimmerMyWaitingEvent.visibility = View.VISIBLE
        shimmerMyWaitingEvent.startShimmer()

        lnShowMoreMyWaiting.visibility = View.GONE
    }

    /**
     * Updates the two badges from the presenter's totals. Zero participants hides the calendar
     * count, and zero approvals hides the whole approvals-to-me entry along with its count.
     */
    fun getRoomBookingCount() {
        try {
            mPresenter.getTotalNumberOfNotifications {
                if(it?.totalParticipants == 0 ){
                    tvMyCalendarNumber.visibility = View.GONE
                } else {
                    tvMyCalendarNumber.visibility = View.VISIBLE
                    tvMyCalendarNumber.text = it?.totalParticipants.toString()
                }
                if(it?.totalApprovals == 0 ){
                    viewApprovalBookingToMe.visibility = View.GONE
                    tvNumberApproval.visibility = View.GONE
                } else {
                    viewApprovalBookingToMe.visibility = View.VISIBLE
                    tvNumberApproval.visibility = View.VISIBLE
                    tvNumberApproval.text = it?.totalApprovals.toString()
                }
            }
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Order matters. The adapters are created before any load starts, because each load callback
     * calls notifyDataSetChanged on these lateinit fields. The EventBus registration here is
     * undone in onDestroyView.
     */
    override fun initView(view: View) {
        EventBus.getDefault().register(this)
        initListener()
        initMySchedule()
        initEmptyRoom()
        initMyWaitingApprove()
        getDataMySchedule()
        getAllLocationAndEmptyRoom()
        getDataMyWaitingApprove()
        getRoomBookingCount()

    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Full reload used by swipe-to-refresh, the event subscriber and child screens. It resets
     * waiting-approval paging to page 1 so that list is rebuilt, not appended to. It posts
     * UpdateRoomBookingEvent, a different type from the RefreshRoomBookingEvent this fragment
     * listens to, so it does not trigger itself.
     */
    fun refreshData() {
        swipe_layout.isRefreshing = false
        pageIndexMyWaitingApprove = 1
        getRoomBookingCount()
        getDataMySchedule()
        getDataMyWaitingApprove()
        if (listLocationForEmptyRoom.isEmpty()) {
            getAllLocationAndEmptyRoom()
        } else {
            showShimmerEmptyRoom()
            getEmptyRoom()
        }

        EventBus.getDefault().post(UpdateRoomBookingEvent())
    }

    /**
     * The presenter receives this fragment and the base class's compositeDisposable.
     */
    override fun getPresenter(): OverviewPresenter {
        return OverviewPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_overview_room_booking
    }

    /**
     * Invoked through EventBus while the fragment is registered, between initView and
     * onDestroyView. It reloads all sections.
     */
    @Subscribe
    fun refreshRoomBookingEvent(refresh: RefreshRoomBookingEvent) {
        try {
            refreshData()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
