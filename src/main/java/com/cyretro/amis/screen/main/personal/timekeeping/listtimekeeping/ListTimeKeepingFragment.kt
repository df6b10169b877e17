/*
 * Shows the timekeeping request types as tiles in a grid or a list, opens the matching request
 * form when a tile is tapped, and keeps each tile's waiting-approval count and the host activity's
 * badge up to date. initView registers with EventBus, restores the saved view mode, wires the
 * buttons, and then builds the RecyclerView unless isHasTimeShhet is false. Counts live in the
 * shared AMISApplication.listTimeKeepingCountRequest cache. Form callbacks and EventBus events
 * refresh that cache through the presenter. Building the view and switching the mode only reapply
 * the cached values. Switching between grid and list builds a new adapter, and the cached counts
 * are then applied to it.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.listtimekeeping

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.chipview.chipslayoutmanager.util.log.Log
import com.cyretro.amis.data.entities.timekeepertype.ListTimeKeepingTypeObject
import com.cyretro.amis.data.entities.timesheet.TimeSheetConfig
import com.cyretro.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.events.ReloadDataFormEvent
import com.cyretro.amis.screen.main.personal.timekeeping.TimeKeepingActivity
import com.cyretro.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.ChangeShiftFragment
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.LeaveApplicationFragment
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.RecommendedWorkFragment
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.RegisterLateInEarlyOutFragment
import com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.RegisterOvertimeFragment
import com.cyretro.amis.screen.main.personal.timekeeping.timekeepingonapp.TimeKeepingOnAppFragment
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.UpdateTimekeeperFragment
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_list_time_keeping.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Only an explicit false hides the view-mode toggle and skips building the list. Both null and
 * true build the list and show the cached counts.
 */
class ListTimeKeepingFragment(var isHasTimeShhet: Boolean? = null) : BaseFragment<IListTimeKeeping.IListTimeKeepingPresenter>(),
    IListTimeKeeping.IListTimeKeepingView {

    /**
     * Replaced on every initRecycleView call and null until the first one. Count updates made
     * before then do nothing because they go through safe calls.
     */
    private var mAdapter: ListTimeKeepingAdapter? = null
    override fun getPresenter(): IListTimeKeeping.IListTimeKeepingPresenter =
        ListTimeKeepingPresenter(this, CompositeDisposable())

    override fun getLayoutId() = R.layout.fragment_list_time_keeping

    /**
     * Casts the host without checking it, so it requires the fragment to be hosted by
     * TimeKeepingActivity.
     */
    override fun getTimeSheetConfig(): ArrayList<TimeSheetConfig>? =
        (mActivity as TimeKeepingActivity).mTimeSheetConfigList

    /**
     * Passed to TimeKeepingOnAppFragment when the on-app timekeeping tile is opened.
     */
    private var requireFace = false

    /**
     * Read by the presenter each time the list is rebuilt, so a change takes effect at the next
     * initRecycleView.
     */
    var mIsTimekeepingRemote = true

    /**
     * True means a three-column grid and false a single-column list. It defaults to grid until the
     * saved value is loaded.
     */
    private var mModeViewGrid = true
    /**
     * Preference key under which the chosen mode persists between visits.
     */
    private val mCacheModeView = "CACHE_MODE_VIEW_LIST_OR_GRID"


    override fun initView(view: View) {
        try {
            // Registering here is what lets onEvent and updateCountRequest receive reload and
            // count events.
            EventBus.getDefault().register(this)
            // Must run before initRecycleView so the list is built in the saved mode rather than
            // the default one.
            getCacheModeView()
            initEvents()
            if (isHasTimeShhet == false) {
                ivChooseView.visibility = View.GONE
            } else {
                // Builds the tiles first so the cached counts that follow have adapter items to
                // attach to. No API call is made at this point.
                initRecycleView(isModeViewGrid = mModeViewGrid)

                /*Load count data*/
                displayWatingApprovalRequest(false)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * hien thi so luong phe duyet
     */
    private fun displayWatingApprovalRequest(needCallApi: Boolean) {
        try {
            if (needCallApi) {
                // The callback receives the fetched list and an error flag. A non-empty result
                // replaces the shared cache, while an empty result leaves the previous cache in
                // place.
                mPresenter.getCountRequest { listTimeKeepingCountRequest, isError ->
                    if (listTimeKeepingCountRequest.isNotEmpty()) {
                        AMISApplication.listTimeKeepingCountRequest = listTimeKeepingCountRequest
                    }

                    // Continues when the cache holds entries or the call failed. After a failure
                    // with an empty cache, the sum stays 0 and the badges are reset to 0.
                    if ((!AMISApplication.listTimeKeepingCountRequest.isNullOrEmpty()) || isError) {
                        // Total of all waiting counts, with null treated as 0. For example,
                        // entries with 2, null and 5 add up to 7 for the badge.
                        var sumWaitQuantity = 0
                        AMISApplication.listTimeKeepingCountRequest?.forEach { countRequest ->
                            sumWaitQuantity += countRequest.waitApprovedRequest ?: 0
                            // Tiles are matched by keyRequest. A tile with no matching entry keeps
                            // its previous count.
                            mAdapter?.getListItem()?.find { item ->
                                item.keyRequest == countRequest.keyRequest
                            }?.apply {
                                this.countRequest = countRequest.waitApprovedRequest
                            }
                        }

                        // Only the API path also pushes the total to the overview fragment and
                        // reloads its to-me list. The cached path updates just the activity badge.
                        if (mActivity is TimeKeepingActivity) {
                            // set badge
                            (mActivity as? TimeKeepingActivity)?.setBadge(sumWaitQuantity)
                            // update me request

                            (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.updateBadgeToMeNoCallApi(
                                sumWaitQuantity
                            )
                            (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.toMeFragment?.getData()
                        }
                        // Counts are written directly onto existing adapter items, so a full
                        // redraw is needed for the tiles to show them.
                        mAdapter?.notifyDataSetChanged()
                    }
                }
            } else {
                // With an empty cache this branch leaves the tiles and badge untouched.
                if (!AMISApplication.listTimeKeepingCountRequest.isNullOrEmpty()) {
                    var sumWaitQuantity = 0
                    AMISApplication.listTimeKeepingCountRequest?.forEach { countRequest ->
                        sumWaitQuantity += countRequest.waitApprovedRequest ?: 0
                        mAdapter?.getListItem()?.find { item ->
                            item.keyRequest == countRequest.keyRequest
                        }?.apply {
                            this.countRequest = countRequest.waitApprovedRequest
                        }
                    }

                    if (mActivity is TimeKeepingActivity) {
                        // set badge
                        (mActivity as? TimeKeepingActivity)?.setBadge(sumWaitQuantity)
                    }
                    mAdapter?.notifyDataSetChanged()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * lay tham so hien thi
     */
    private fun getCacheModeView() {
        try {
            // Defaults to grid on the first run. The icon shows the mode a tap would switch to:
            // the list icon while in grid mode, the grid icon while in list mode.
            mModeViewGrid = AppPreferences.getBoolean(mCacheModeView, true)
            ivChooseView.setImageResource(if (mModeViewGrid) R.drawable.ic_view_list else R.drawable.ic_view_grid)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initEvents() {
        try {
            ivBackList.setOnClickListener {
                MISACommon.disableView(it)
                mActivity.finish()
            }

            /**
             * thay don block/don dat
             */
            ivChooseView.setOnClickListener {
                // Flips the mode, sets the icon for the opposite mode, and rebuilds the list with
                // a new adapter.
                if (mModeViewGrid) {
                    ivChooseView.setImageResource(R.drawable.ic_view_grid)
                    mModeViewGrid = false
                    initRecycleView(false)
                } else {
                    ivChooseView.setImageResource(R.drawable.ic_view_list)
                    mModeViewGrid = true
                    initRecycleView(true)
                }
                // Saved after each toggle so the next visit opens in the same mode.
                AppPreferences.setBoolean(mCacheModeView, mModeViewGrid)
                mAdapter?.notifyDataSetChanged()
                // The rebuilt adapter has fresh items, so the cached counts are copied onto them
                // again without calling the API.
                displayWatingApprovalRequest(false)
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * khoi tao danh sach
     */
    private fun initRecycleView(isModeViewGrid: Boolean) {
        try {
            // The same GridLayoutManager type serves both modes: three spans for the grid and one
            // span for the list.
            rcvListTimeKeeping.layoutManager = GridLayoutManager(context, if (isModeViewGrid) 3 else 1)
            // Each build asks the presenter for a new item list, and taps are routed to
            // navigateTimeKeeping.
            mAdapter = ListTimeKeepingAdapter(
                mActivity,
                mPresenter.initDataTimeKeeping(mIsTimekeepingRemote),
                isModeViewGrid,
                listener = { item ->
                    navigateTimeKeeping(item)
                }
            )
            rcvListTimeKeeping.adapter = mAdapter

            // Grid mode gets a grey background with even padding so the tiles stand apart. List
            // mode uses a white background with no padding.
            if (isModeViewGrid) {
                rcvListTimeKeeping.setBackgroundColor(Color.parseColor("#eceff1"))
                rcvListTimeKeeping.setPadding(
                    resources.getDimensionPixelOffset(R.dimen.padding_layout),
                    resources.getDimensionPixelOffset(R.dimen.padding_layout),
                    resources.getDimensionPixelOffset(R.dimen.padding_layout),
                    resources.getDimensionPixelOffset(R.dimen.padding_layout)
                )
            } else {
                rcvListTimeKeeping.setBackgroundColor(Color.parseColor("#ffffff"))
                rcvListTimeKeeping.setPadding(0, 0, 0, 0)
            }

            // The adapter was just attached, so this redraw only repeats the initial bind.
            mAdapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * dieu huong man hinh chuc nang theo enum timekeeping type
     */
    private fun navigateTimeKeeping(item: ListTimeKeepingTypeObject) {
        try {
            // Matches the tile's timeKeepingID against each request type. An id that matches no
            // branch does nothing. Every opened form receives a callback that refetches the counts
            // from the API.
            when (item.timeKeepingID) {
                EnumTimeKeepingType.LEAVE_APPLICATION.type -> {
                    /**
                     * DON XIN NGHI
                     */
                    navigator.addFragment(
                        R.id.flRoot,
                        LeaveApplicationFragment.newInstance {
                            // Runs when the leave form invokes its callback, refreshing the tiles
                            // and badges from the server.
                            displayWatingApprovalRequest(true)
                        },
                        true,
                        1
                    )
                }
                EnumTimeKeepingType.LATE_IN_EARLY_OUT.type -> {
                    /**
                     * DON DI MUON / VE SOM
                     */
                    navigator.addFragment(
                        R.id.flRoot,
                        RegisterLateInEarlyOutFragment.newInstance {
                            displayWatingApprovalRequest(true)
                        },
                        true,
                        1
                    )
                }

                EnumTimeKeepingType.REGISTER_OVER_TIME.type -> {
                    /**
                     * DON DANG KY LAM THEM GIO
                     */
                    navigator.addFragment(
                        R.id.flRoot,
                        RegisterOvertimeFragment.newInstance {
                            displayWatingApprovalRequest(true)
                        },
                        true,
                        1
                    )
                }

                EnumTimeKeepingType.MISSION_ALLOWANCE.type -> {
                    /**
                     * DON DE NGHI TRO CAP - COC
                     */
                    navigator.addFragment(
                        R.id.flRoot,
                        RecommendedWorkFragment.newInstance {
                            displayWatingApprovalRequest(true)
                        },
                        true,
                        1
                    )
                }

                EnumTimeKeepingType.UPDATE_TIME_KEEPER.type -> {
                    /**
                     * CAP NHAT CONG
                     */
                    navigator.addFragment(
                        R.id.flRoot,
                        UpdateTimekeeperFragment.newInstance {
                            displayWatingApprovalRequest(true)
                        },
                        true,
                        1
                    )
                }

                // Hands the tile's current count to the form, using 0 when no count is known yet,
                // together with requireFace.
                EnumTimeKeepingType.APPROVAL_TIME_SHEET.type -> {
                    /**
                     * CAP NHAT CONG ONLINE
                     */
                    navigator.addFragment(
                        R.id.flRoot,
                        TimeKeepingOnAppFragment.newInstance(
                            item.countRequest ?: 0,
                            requireFace
                        ) {
                            displayWatingApprovalRequest(true)
                        }
                    )
                }

                // Unlike the first five forms, this form and the on-app one are added with the
                // navigator's default extra arguments.
                EnumTimeKeepingType.CHANGE_SHIFT.type -> {
                    /**
                     * thay doi ca lam viec
                     */
                    navigator.addFragment(
                        R.id.flRoot,
                        ChangeShiftFragment.newInstance {
                            displayWatingApprovalRequest(true)
                        }
                    )
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * load lai du lieu danh sach danh sach don cho cua toi
     */
    @Subscribe
    fun onEvent(event: ReloadDataFormEvent) {
        // A reload event always fetches fresh counts rather than reusing the cache.
        displayWatingApprovalRequest(true)
    }

    @Subscribe
    fun updateCountRequest(event: UpdateCountRequestEvent) {
        Log.e("devlog", "update count request")
        // An external count-change event triggers the same API refresh as a form callback.
        displayWatingApprovalRequest(true)
    }
}
