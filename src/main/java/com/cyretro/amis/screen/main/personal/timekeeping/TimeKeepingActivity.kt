/*
 * Hosts the personal timekeeping screen: a four-page ViewPager (overview, applications list,
 * timesheets, more) kept in step with a five-slot bottom bar whose middle slot is a blank
 * placeholder, so bar indexes 0, 1, 3, 4 map to pages 0, 1, 2, 3. initView builds the two stored
 * page fragments before initVp and initBottomBar read them. The add button opens a bottom sheet
 * whose choices push add-mode form fragments into flRoot. A back-stack listener refreshes the
 * overview page once those pushed fragments are gone. EventBus events and setBadge keep the count
 * on the applications tab current.
 */
package com.cyretro.amis.screen.main.personal.timekeeping

import android.content.Intent

import androidx.viewpager.widget.ViewPager

import com.google.common.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.base.adapters.ViewPagerBaseAdapterV2
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.bottomnavigation.CustomBottomNavigation
import com.cyretro.amis.customview.bottomnavigation.NavigationObject
import com.cyretro.amis.customview.dialogs.DialogWarning
import com.cyretro.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.amis.data.entities.newsfeed.timekeeping.UserInfoCAndBResponse
import com.cyretro.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.amis.data.entities.timekeepremote.HistoryTimeKeepRemoteData
import com.cyretro.amis.data.entities.timekeepremote.TimeKeepRemoteEntity
import com.cyretro.amis.data.entities.timesheet.TimeSheetConfig
import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.events.UpdateNumberFormEvent
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.personal.timekeeping.bottomsheet.BottomSheetChooseTimeKeeping
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.addedit.AddEditChangeShiftFragment
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.AddEditAbsentFragment
import com.cyretro.amis.screen.main.personal.timekeeping.listtimekeeping.ListTimeKeepingFragment
import com.cyretro.amis.screen.main.personal.timekeeping.more.TimekeepingMoreFragment
import com.cyretro.amis.screen.main.personal.timekeeping.overview.TimekeepingOverviewFragment
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.AddEditRecommendedWorkFragment
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.RegisterLateInEarlyOutFragment
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.AddEditLateInEarlyOutFragment
import com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.addedit.AddEditOvertime
import com.cyretro.amis.screen.main.personal.timekeeping.timesheets.TimeSheetsFragment
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.UpdateTimekeeperFragment
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.AddUpdateTimeKeeperFragment
import com.cyretro.amis.services.ServiceRetrofit

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.activity_time_keeping.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class TimeKeepingActivity : BaseActivity<BaseEmptyPresenter>() {
    /**
     * Parsed from the TIMESHEET_CONFIG preference only when isMisa() is false; otherwise it stays
     * null. It is handed to the bottom sheet as is.
     */
    var mTimeSheetConfigList: java.util.ArrayList<TimeSheetConfig>? = null
    /**
     * Kept as a field, not just given to the adapter, because the back-stack listener, onEvent and
     * setHasFaceData call into this exact instance.
     */
    lateinit var mTimekeepingOverviewFragment: TimekeepingOverviewFragment
    lateinit var mListTimeKeepingFragment: ListTimeKeepingFragment
    /**
     * When true, the back-stack listener skips setUpNewTimenowParam but still reloads the to-me
     * data.
     */
    var preventSetUpNewTimeNowParamBeforeTimekeeping = false
    var stillTimekeeping = false
    /**
     * A one-shot request: the back-stack listener reloads the timekeeping-now block once and then
     * clears this flag.
     */
    var needRefreshTimekeepingHistory = false
    var timeKeepRemoteList: ArrayList<TimeKeepRemoteEntity>? = null
    var listData: ArrayList<HistoryTimeKeepRemoteData> = arrayListOf()
    var isManagerConfirmTimekeeping = true

    override fun getLayoutID(): Int = R.layout.activity_time_keeping

    override fun getPresenter() = BaseEmptyPresenter(this, CompositeDisposable())

    var isHasTimeShhet = false

    var mIsTimekeepingRemote = true

    /**
     * Order matters here: the lateinit fragments must exist before initVp adds them to the
     * adapter, and the bottom bar must be filled before the pager callbacks or onEvent touch its
     * navigationAdapter. Any exception is passed to handleException, so a failure midway leaves
     * the screen partly set up.
     */
    override fun initView() {
        try {
            if (!MISACommon.isMisa()) {
                // A missing key gives an empty string, and the elvis turns a null result into an
                // empty string too.
                val json = AppPreferences.getString("TIMESHEET_CONFIG", "") ?: ""
                val type = object : TypeToken<java.util.ArrayList<TimeSheetConfig?>?>() {}.type
                mTimeSheetConfigList = MISACommon.convertJsonToList(json, type)
            }
            // Registration is what lets onEvent receive UpdateNumberFormEvent posts.
            EventBus.getDefault().register(this)
            MISACommon.setHeightStatusBar(this, viewStatusBar)
            MISACommon.setFullStatusBarLight(this)
            // This one flag goes to every page fragment. It also decides whether the add button
            // opens the bottom sheet and whether setBadge has any effect.
            isHasTimeShhet = AppPreferences.getBoolean("IS_EMPLOYEE_MISA")
            mListTimeKeepingFragment = ListTimeKeepingFragment(isHasTimeShhet = isHasTimeShhet)
            mTimekeepingOverviewFragment =
                TimekeepingOverviewFragment(isHasTimeShhet = isHasTimeShhet)

            initVp()

            initBottomBar()

            // The user info is fetched again only when the cached organization unit ID is null or
            // its name is blank. A successful result replaces the cache, and a failure is silently
            // ignored, so the next launch tries again.
            val id = AppPreferences.getCacheUserCAndB()?.userInfo?.organizationUnitID
            if (id == null || AppPreferences.getCacheUserCAndB()?.userInfo?.organizationUnitName.isNullOrEmptyOrBlankValue()) {
                BaseModel().async(
                    compositeDisposable,
                    ServiceRetrofit.newInstance().getUserInfoCANDB(),
                    object : ICallbackResponse<UserInfoCAndBResponse> {
                        override fun onSuccess(result: UserInfoCAndBResponse?) {
                            result?.run {
                                AppPreferences.setCacheUserCAndB(this)
                            }
                        }

                        override fun onFail(error: String?) {
                        }
                    })
            }
            // Fires on every back-stack change, but acts only when the stack is empty and the
            // pager shows page 0, i.e. the user has backed out of every pushed form onto the
            // overview.
            supportFragmentManager.addOnBackStackChangedListener {
                if (supportFragmentManager.backStackEntryCount == 0
                    && vp.currentItem == 0
                ) {
                    if (!preventSetUpNewTimeNowParamBeforeTimekeeping) {
                        mTimekeepingOverviewFragment.setUpNewTimenowParam()
                    }
                    mTimekeepingOverviewFragment.toMeFragment?.getData()
                    if (needRefreshTimekeepingHistory) {
                        mTimekeepingOverviewFragment.initTimekeepingNowBlock(false)
                        needRefreshTimekeepingHistory = false
                    }
                }
            }
            // The default is true, so the warning appears only when the caller passes false
            // explicitly and isMisa() is true.
            val isFromTimesheet = intent.getBooleanExtra("IS_APPLICATION_TIMESHEET", true)
            if (!isFromTimesheet && MISACommon.isMisa()) {
                val dialogWarning = DialogWarning.newInstance(
                    null,
                    getString(R.string.warning_not_time_keeping_application)
                )
                // The accept handler is empty, so accepting runs no screen logic.
                dialogWarning.setOnClickAccept(object : DialogWarning.OnClickAccept {
                    override fun onClickAccept() {

                    }

                })
                dialogWarning.show(supportFragmentManager)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Passes the result to every fragment currently in supportFragmentManager, covering both the
     * pager pages and fragments pushed into flRoot. The nested fragment managers of those
     * fragments are not walked here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager.fragments.forEach { fragment ->
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Page order in the adapter sets the page indexes that both the pager listener and the
     * bottom-bar click handler hard-code.
     */
    private fun initVp() {
        try {
            val adapter = ViewPagerBaseAdapterV2(supportFragmentManager, this)
            adapter.addFragment(mTimekeepingOverviewFragment)
            adapter.addFragment(mListTimeKeepingFragment)
            adapter.addFragment(TimeSheetsFragment(isHasTimeShhet = isHasTimeShhet))
            adapter.addFragment(TimekeepingMoreFragment(isHasTimeShhet))
            vp.adapter = adapter
            // With the limit equal to the page count (4), no page is destroyed when it scrolls out
            // of view. The overview instance used by the back-stack listener therefore stays
            // alive.
            vp.offscreenPageLimit = adapter.count
            vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                // Turns a page index into a bar index by skipping the blank slot at bar index 2.
                // For example, swiping to page 2 (timesheets) selects bar tab 3, and page 3
                // selects tab 4. Unknown positions return without changing the bar.
                override fun onPageSelected(position: Int) {
                    var index = 0
                    when (position) {
                        0 -> index = 0
                        1 -> index = 1
                        2 -> index = 3
                        3 -> index = 4
                        else -> {
                            return
                        }
                    }
                    try {
                        // If the bar has no adapter yet, the selection is silently dropped.
                        val adapterChild = bottomBar.navigationAdapter ?: return
                        adapterChild.setSelectedTab(index)

                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initBottomBar() {
        try {
            // Five entries, where the third has empty text and zero icons. No branch in the click
            // handler maps index 2 to a page, so tapping it only changes the selected tab.
            bottomBar.setData(
                arrayListOf(
                    NavigationObject(
                        getString(R.string.overview),
                        R.drawable.ic_home_gray,
                        R.drawable.ic_home_active,
                        0,
                        isSelected = true
                    ),
                    NavigationObject(
                        getString(R.string.applications),
                        R.drawable.ic_documents_gray,
                        R.drawable.ic_documents_active,
                        0,
                        isSelected = false
                    ),
                    NavigationObject("", 0, 0, 0, isSelected = false),
                    NavigationObject(
                        getString(R.string.work_board),
                        R.drawable.ic_check_square_gray,
                        R.drawable.ic_check_square_active,
                        0,
                        isSelected = false
                    ),
                    NavigationObject(
                        getString(R.string.more),
                        R.drawable.ic_menu_gray,
                        R.drawable.ic_menu_active,
                        0,
                        isSelected = false
                    )
                )
            )
            bottomBar.clickBottomBar = object : CustomBottomNavigation.ClickBottomBar {
                override fun onClickBottomBar(
                    navigationObject: NavigationObject,
                    navigationObjects: List<NavigationObject>?
                ) {
                    // With no adapter or no list, nothing happens.
                    if (bottomBar.adapter == null || navigationObjects == null) return
                    for (i in navigationObjects.indices) {
                        val obj = navigationObjects[i]
                        // The tapped entry is found by comparing text, so with duplicate labels
                        // the first match wins. The blank slot matches only itself.
                        if (obj.text == navigationObject.text) {
                            bottomBar.navigationAdapter?.setSelectedTab(i)
                            when (i) {
                                0 -> {
                                    // Tapping Overview while already on page 0 pops the top pushed
                                    // fragment instead of switching pages. The empty back stack
                                    // that follows then triggers the back-stack refresh.
                                    if (vp.currentItem == 0)
                                        navigator.popFragment()
                                    else
                                        vp.setCurrentItem(0, false)
                                }
                                1 -> {
                                    vp.setCurrentItem(1, false)
                                }
                                3 -> {
                                    // Bar index 3 maps to page 2 because bar index 2 is the
                                    // placeholder. Pages change without animation.
                                    vp.setCurrentItem(2, false)
                                }
                                4 -> {
                                    vp.setCurrentItem(3, false)
                                }
                            }
                            return
                        }
                    }
                }
            }

            ivAddTimeKeeper.setOnClickListener {
                // Without the timesheet flag, taps on the add button do nothing.
                if (isHasTimeShhet) showBottomSheetTimekeeper()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Each choice in the sheet pushes one add-mode form onto flRoot above the pager. The
     * late-in/early-out and update-timekeeper forms get a consumer that, after the form finishes,
     * also pushes the matching list screen and hides the keyboard. The other forms get empty
     * callbacks.
     */
    private fun showBottomSheetTimekeeper() {
        try {
            val bottomSheetChooseTimeKeeping =
                BottomSheetChooseTimeKeeping.newInstance(mTimeSheetConfigList)
            bottomSheetChooseTimeKeeping.setMOnChooseTimeKeeping(object :
                BottomSheetChooseTimeKeeping.IChooseTimeKeeping {
                // Opened with no employee or change-shift ID, in ADD state with isConfirm set.
                override fun onChangeShift() {
                    navigator.addFragment(
                        R.id.flRoot,
                        AddEditChangeShiftFragment.newInstance(
                            employeeId = null,
                            entityState = EntityState.ADD,
                            changeShiftId = null,
                            isConfirm = true,
                            null,
                            null
                        )
                    )
                }

                // Starts from an empty LeaveApplicationEntity with ofMe false.
                override fun onChooseLeaveApplication() {
                    navigator.addFragment(
                        R.id.flRoot, AddEditAbsentFragment.newInstance(
                            ofMe = false,
                            state = EntityState.ADD,
                            leaveApplicationEntity = LeaveApplicationEntity(),
                            consumer = {

                            }
                        )
                    )
                }

                // Unlike the other forms, this one is opened with ofMe = true.
                override fun onChooseRecommendedWork() {
                    navigator.addFragment(
                        R.id.flRoot,
                        AddEditRecommendedWorkFragment.newInstance(
                            stateScreen = EntityState.ADD,
                            ofMe = true
                        )
                    )
                }

                // typeIntent 1 is passed through unchanged, and the consumer hides the keyboard
                // with the activity as context.
                override fun onChooseRegisterLateInEarlyOut() {
                    navigator.addFragment(
                        R.id.flRoot,
                        AddEditLateInEarlyOutFragment.newInstance(
                            ofMe = false,
                            state = EntityState.ADD,
                            lateInEarlyOut = LateInEarlyOut(),
                            typeIntent = 1,
                            consumer = {
                                navigateToLateInEarlyOut()
                                MISACommon.hideKeyBoard(this@TimeKeepingActivity)
                            }
                        )
                    )
                }

                // overtime is null because nothing is being edited.
                override fun onChooseRegisterOverTime() {
                    navigator.addFragment(
                        R.id.flRoot, AddEditOvertime.newInstance(
                            ofMe = false,
                            state = EntityState.ADD,
                            overtime = null,
                            refreshConsumer = {

                            }
                        )
                    )
                }

                // The trailing lambda is the form's completion callback, which chains on to the
                // update-timekeeper list.
                override fun onChooseUpdateTimeKeeper() {
                    navigator.addFragment(
                        R.id.flRoot,
                        AddUpdateTimeKeeperFragment.newInstance(
                            ofMe = false,
                            state = EntityState.ADD,
                            updateTimeKeeperEntity = UpdateTimekeeper(),
                            typeIntent = 1
                        ) {
                            navigateToUpdateTimekeeper()
                            MISACommon.hideKeyBoard(this@TimeKeepingActivity)
                        }
                    )
                }
            })

            bottomSheetChooseTimeKeeping.show(supportFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * For events not of the "of me" type, the applications tab count drops by one but never below
     * zero. For example, 3 becomes 2 and 0 stays 0. Tab 1 is then redrawn. Events of either type
     * refresh the overview's badge and data.
     */
    @Subscribe
    fun onEvent(event: UpdateNumberFormEvent) {
        if (!event.isTypeOfMe) {
            // Reads the current count, treating a missing adapter or item as 0 so that the
            // decrement below is skipped.
            val count = if (bottomBar.navigationAdapter == null) {
                0
            } else {
                val toMe = bottomBar.navigationAdapter?.getItem(1)
                toMe?.count ?: 0
            }
            if (count > 0) {
                val toMe = bottomBar.navigationAdapter?.getItem(1)
                // The count is read again from the adapter rather than taken from the local value,
                // then reduced by one.
                toMe?.count = bottomBar.navigationAdapter?.getItem(1)?.count?.minus(1)!!
            }
            bottomBar.navigationAdapter?.notifyItemChanged(1)
        }
        mTimekeepingOverviewFragment.updateBadgeToMe()
        mTimekeepingOverviewFragment.getData()
    }

    /**
     * Pushes the update-timekeeper list into flRoot. The flag and 1 are passed through to the
     * navigator as given.
     */
    fun navigateToUpdateTimekeeper() {
        navigator.addFragment(R.id.flRoot, UpdateTimekeeperFragment(), true, 1)
    }

    /**
     * Same pattern as navigateToUpdateTimekeeper, for the late-in/early-out list.
     */
    fun navigateToLateInEarlyOut() {
        navigator.addFragment(R.id.flRoot, RegisterLateInEarlyOutFragment(), true, 1)
    }

    /**
     * Replaces, rather than adds to, the count on bar tab 1 (applications) and redraws it. The
     * call is ignored when the timesheet flag is false.
     */
    fun setBadge(count: Int) {
        try {
            if (!isHasTimeShhet) return
            val toMe = bottomBar.navigationAdapter?.getItem(1)
            toMe?.count = count
            bottomBar.navigationAdapter?.notifyItemChanged(1)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Sets the overview page's hasFaceData flag. It is never reset from this class.
     */
    fun setHasFaceData() {
        mTimekeepingOverviewFragment.hasFaceData = true
    }
}
