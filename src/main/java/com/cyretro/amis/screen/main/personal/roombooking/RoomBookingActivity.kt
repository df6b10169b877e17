/*
 * Hosts the room booking screen: a three-page ViewPager (overview, rooms, schedule) kept in step
 * with a custom bottom bar, plus a floating add button. initView builds the pager first, then the
 * bottom bar, then asks the presenter for tenant settings and permissions. Selection flows both
 * ways: tapping a tab sets the pager page, and swiping a page re-highlights the tab. The add
 * button's visibility and its click both depend on the permission string stored under
 * PERMISSION_ROOM_BOOKING, and the click also needs the location and room lists to be non-empty.
 */
package com.cyretro.amis.screen.main.personal.roombooking

import android.view.View

import androidx.viewpager.widget.ViewPager

import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.base.adapters.ViewPagerBaseAdapterV2
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.bottomnavigation.CustomBottomNavigation
import com.cyretro.amis.customview.bottomnavigation.NavigationObject
import com.cyretro.amis.data.entities.roombooking.Location
import com.cyretro.amis.data.entities.roombooking.Room
import com.cyretro.amis.data.enums.roombooking.EPermissionBookingRoomApp
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.main.personal.roombooking.add.AddRoomBookingFragment
import com.cyretro.amis.screen.main.personal.roombooking.overview.OverviewRoomBookingFragment
import com.cyretro.amis.screen.main.personal.roombooking.room.RoomFragment
import com.cyretro.amis.screen.main.personal.roombooking.schedule.ScheduleFragment

import kotlinx.android.synthetic.main.activity_room_booking.*

class RoomBookingActivity : BaseActivity<RoomBookingPresenter>(), IRoomBookingView {
    // Created in initVp. The add button's click handler and its refresh callback use these, so
    // initVp must run before any click.
    lateinit var overviewFragment: OverviewRoomBookingFragment
    lateinit var roomFragment: RoomFragment
    lateinit var scheduleFragment: ScheduleFragment
    // Never written in this class. The add button ignores clicks while either list is empty.
    var listAllLocation: ArrayList<Location> = arrayListOf()
    var listAllRoomInCurrentLocation: ArrayList<Room> = arrayListOf()

    override fun getPresenter(): RoomBookingPresenter {
        return RoomBookingPresenter(this, compositeDisposable)
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_room_booking
    }

    private fun initBottomBar() {
        try {
            // The three tabs are in the same order as the pager pages, so a tab's index in this
            // list is also its page index.
            bottomBar.setData(
                arrayListOf(
                    NavigationObject(
                        getString(R.string.overview),
                        R.drawable.ic_home_gray,
                        R.drawable.ic_home_active,
                        0,
                        true
                    ),
                    NavigationObject(
                        getString(R.string.app_roombooking),
                        R.drawable.ic_room,
                        R.drawable.ic_room_blue,
                        0,
                        false
                    ),
                    NavigationObject(
                        getString(R.string.schedule),
                        R.drawable.ic_calendar2,
                        R.drawable.ic_calendar_blue2,
                        0,
                        false
                    )
                )
            )
            bottomBar.setClickBottomBar(object : CustomBottomNavigation.ClickBottomBar {
                override fun onClickBottomBar(
                    selectedItem: NavigationObject,
                    listNavigationObject: List<NavigationObject>?
                ) {
                    // Nhấn vào lại tab đang hiển thị ở root thì quay về root
                    if (selectedItem.text == listNavigationObject?.get(0)?.text && vp.currentItem == 0) {
                        // Reached only when the first tab is tapped while page 0 is already
                        // showing. Tabs are matched by their text, not by position.
                        navigator.popFragment()
                    } else {
                        // The labelled run block lets return@loop leave forEachIndexed at the
                        // first tab whose text matches, after that tab and the page with the same
                        // index are both selected.
                        run loop@{
                            listNavigationObject?.forEachIndexed { index, item ->
                                if(item.text == selectedItem.text) {
                                    bottomBar.adapter?.setSelectedTab(index)
                                    vp.currentItem = index
                                    return@loop
                                }
                            }
                        }
                    }
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    private fun initVp() {
        try {
            overviewFragment = OverviewRoomBookingFragment()
            roomFragment = RoomFragment()
            scheduleFragment = ScheduleFragment()
            val adapterVp = ViewPagerBaseAdapterV2(supportFragmentManager, this)
            adapterVp.addFragment(overviewFragment)
            adapterVp.addFragment(roomFragment)
            adapterVp.addFragment(scheduleFragment)
            this.vp.adapter = adapterVp
            // A limit equal to the page count, here 3, keeps every page retained while swiping
            // between them.
            vp.offscreenPageLimit = adapterVp.count
            vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                // Swipes only update the bottom bar. The click path sets the page itself, so both
                // stay in step without calling back into the pager.
                override fun onPageSelected(position: Int) {
                    bottomBar.adapter?.setSelectedTab(position)
                }

                override fun onPageScrollStateChanged(state: Int) {

                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Puts the add button back in its ready state: full opacity, progress indicator hidden, plus
    // icon shown.
    fun enableFab() {
        try {
            fabAdd.alpha = 1f
            prb.visibility = View.GONE
            imgAdd.visibility = View.VISIBLE
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun initView() {
        try {
            MISACommon.setHeightStatusBar(this, viewStatusBar)
            MISACommon.setFullStatusBarLight(this)
            // The pager goes first, so the fragments and the pager adapter exist before any tab or
            // button click uses them.
            initVp()
            initBottomBar()
            mPresenter.getTenantSetting()
            mPresenter.getAllPermission()

            fabAdd.setOnClickListener {
                MISACommon.disableView(it)
                // The permission string is read at click time, so a value stored after startup is
                // used.
                val permissions =
                    AppPreferences.getString("PERMISSION_ROOM_BOOKING")
                // If any check fails, the click ends without a message. The checks are: at least
                // one location, at least one room in the current location, and a non-null
                // permission string containing INSERT.
                if (listAllLocation.isNotEmpty()) {
                    if (listAllRoomInCurrentLocation.isNotEmpty()) {
                        if (permissions?.contains(EPermissionBookingRoomApp.INSERT.name) == true) {
                            if (permissions.contains(EPermissionBookingRoomApp.INSERT.name)) {
                                // mở add phòng trong tab phòng họp
                                if (vp.currentItem == 1) {
                                    // On the rooms page (index 1), the room fragment handles the
                                    // add itself.
                                    roomFragment.addRoomFromFab()
                                } else {
                                    // On other pages, a blank add form (null argument) opens in
                                    // frBookingRoot over the pager. Its callback refreshes all
                                    // three pages so the new booking appears on each.
                                    navigator.addFragment(
                                        R.id.frBookingRoot,
                                        AddRoomBookingFragment.newInstance(null, consumer = {
                                            overviewFragment.refreshData()
                                            roomFragment.getData()
                                            scheduleFragment.getData()
                                        })
                                    )
                                }
                            } else {
                                showMessage(this.getString(R.string.not_permission))
                            }
                        }

                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onSuccessGetAllPermission() {
        val permissions =
            AppPreferences.getString("PERMISSION_ROOM_BOOKING")
        // Uses the stored string, not a response value. The check is a substring test, so any text
        // containing INSERT counts, and a null string hides the button.
        if (permissions != null && permissions.contains(EPermissionBookingRoomApp.INSERT.name)) {
            fabAdd.visible()
        } else {
            fabAdd.gone()
        }
    }


}
