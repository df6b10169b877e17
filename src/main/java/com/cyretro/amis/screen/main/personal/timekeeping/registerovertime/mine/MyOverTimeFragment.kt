/*
 * Shows overtime registrations as a paged list filtered by status and year, and sends row taps and
 * option-popup actions either to the presenter or to the add/edit screen. Every reload goes
 * through getData, which resets or advances pageIndex before asking the presenter. The presenter
 * answers in onGetListOverTimeSuccess, which replaces listData when pageIndex is back at
 * startIndex and appends to it otherwise. Filter changes, swipe refresh, EventBus refresh events,
 * and delete or send success all reload the first page. initView must run first: it picks the
 * starting status, registers with EventBus (undone in onDestroy) and wires the views before the
 * first fetch.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.mine

import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.dialogs.DialogMessage
import com.cyretro.amis.customview.popup.FilterPopupLeft
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.overtime.OverTime
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.events.RefreshDetailCnBEvent
import com.cyretro.amis.events.RefreshOvertimeEvent
import com.cyretro.amis.events.ReloadDataFormEvent
import com.cyretro.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup
import com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.addedit.AddEditOvertime
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar
import kotlinx.android.synthetic.main.fragment_my_ot.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MyOverTimeFragment : BaseFragment<MyRegisterOTPresenter>(), IMyRegisterOTContract.IMyRegisterOTView {

    var isLoadMore = false

    /**
     * Set true once the scroll listener requests a next page, and cleared only in
     * onGetListOverTimeSuccess, so further scrolling cannot request another page while one is
     * pending.
     */
    private var isProcessingLoadMore = false
    /**
     * Rows handed to the adapter in initRcv; onGetListOverTimeSuccess clears or appends to this
     * list in place and then notifies the adapter.
     */
    var listData = arrayListOf<OverTime>()

    lateinit var adapter: AdapterMyRegisterOT

    /**
     * Status code sent with every list request; initView overwrites this default, and the status
     * popup changes it.
     */
    var status: Int = ELeaveApplicationStatus.WAITING_APPROVE.code
    /**
     * Year sent with every list request, starting at the current calendar year and changed only
     * through the year popup.
     */
    var year: Int = Calendar.getInstance()[Calendar.YEAR]
    /**
     * Becomes false when a page comes back empty or with fewer than 25 rows, which stops the
     * scroll listener from requesting more pages until a page of 25 or more arrives.
     */
    var canLoadMore = true
    /**
     * Pages are numbered from 1; when pageIndex equals startIndex, onGetListOverTimeSuccess treats
     * the result as a first page that replaces the list.
     */
    private val startIndex = 1
    private var pageIndex = 1
    //region Init view

    /**
     *  Khởi tạo recyclerview
     */
    private fun initRcv() {
        try {
            // The first callback opens a tapped row in the add/edit screen; the second opens the
            // options popup anchored to the given view.
            adapter = AdapterMyRegisterOT(status, listData,
                { overtime ->
                    navigator.addFragment(
                        R.id.flRoot,
                        AddEditOvertime.newInstance(true,
                            if (overtime.employeeID != AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                                // A record whose employeeID differs from the cached user's opens
                                // as VIEW_AND_DO_NOTHING, and the user's own record opens as VIEW;
                                // ReloadAfterAddAction is passed so that screen can trigger a
                                // first-page reload.
                                EntityState.VIEW_AND_DO_NOTHING
                            } else {
                                EntityState.VIEW
                            }, overtime, ReloadAfterAddAction(this))
                    )
                },
                { overtime, view ->
                    val popup = OwnerLeaveApplicationOptionPopup(
                        mActivity,
                        object : OwnerLeaveApplicationOptionPopup.IOptionCallback {
                            override fun onDelete() {
                                // Deleting needs confirmation first; only accepting the dialog
                                // calls deleteOvertime, and a missing overTimeID is sent as 0.
                                DialogMessage.newInstance(
                                    "", getString(R.string.confirm_delete_attendance),
                                    true
                                ).apply {
                                    this.onClickAccept = object : DialogMessage.OnClickAccept {
                                        override fun onClickAccept() {
                                            mPresenter.deleteOvertime(overtime.overTimeID ?: 0)
                                        }
                                    }
                                }.show(fragmentManager!!)
                            }

                            // this@MyOverTimeFragment is required because a plain this here is the
                            // popup callback object; ReloadAfterEditAction reloads the first page
                            // when invoked.
                            override fun onEdit() {
                                navigator.addFragment(
                                    R.id.flRoot,
                                    AddEditOvertime.newInstance(true,
                                        EntityState.EDIT, overtime, ReloadAfterEditAction(this@MyOverTimeFragment)
                                    )
                                )
                            }

                            override fun onApprove() {
                                // Không sử dụng
                            }

                            override fun onSend() {
                                mPresenter.sendOvertimeDraft(overtime)
                            }

                        })
                    popup.apply {
                        // Builds "OverTime/<id>", for example id 42 gives "OverTime/42"; a null id
                        // formats as "OverTime/null".
                        this.suffix =
                            String.format(
                                "%s/%s",
                                "OverTime",
                                overtime.overTimeID
                            )
                        // Accepts the flag as Int 1, Double 1.0 or Boolean true; any other value,
                        // null included, counts as not processing.
                        this.isProcess =
                            overtime.IsProcess == 1 || overtime.IsProcess == 1.0 || overtime.IsProcess == true
                        this.status = ELeaveApplicationStatus.enumOf(overtime.status)
                        this.showAsDropDown(
                            view, 0, 0, Gravity.BOTTOM
                        )
                        MISACommon.dimBehind(this)
                    }
                })
            view!!.rvData.adapter = adapter
            // Kept in a local so the scroll listener can read the item count and the last visible
            // position from it.
            val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            view!!.rvData.layoutManager = linearLayoutManager
            view!!.rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // No page is requested while checkNetworkWithToast returns false.
                    if (MISACommon.checkNetworkWithToast(mActivity)) {
                        //xử lí load more
                        val totalItemCount = linearLayoutManager.itemCount
                        // The next page is requested once the last visible position plus 25
                        // reaches the item count. With 25 rows loaded and position 0 visible, 0 +
                        // 25 = 25 >= 25, so page 2 is requested on the first scroll; with 50 rows,
                        // position 25 must be visible.
                        val visitItemCount =
                            linearLayoutManager.findLastVisibleItemPosition() + 25
                        if (!isProcessingLoadMore) {
                            if (totalItemCount <= visitItemCount && canLoadMore) {
                                getData(true)
                                // Set right after the request so later scroll events skip until
                                // the response clears the flag.
                                isProcessingLoadMore = true
                            }
                        }
                    }
                }
            })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     *  Set trạng thái
     */
    private fun initStatusFilter() {
        // Shows WAITING_APPROVE even when initView restored another status; the first response
        // then replaces the label with the real status and its count.
        view!!.tvStatus.text = getString(ELeaveApplicationStatus.WAITING_APPROVE.title)
        view!!.tvStatus.setOnClickListener { selector ->
            val filterPopupLeft = FilterPopupLeft(mActivity)
            filterPopupLeft.apply {
                this.width = ViewGroup.LayoutParams.WRAP_CONTENT
                this.height = ViewGroup.LayoutParams.WRAP_CONTENT
                this.onClickItem = object : FilterPopupLeft.OnClickItem {
                    override fun onClickItem(entity: ObjectPopup) {
                        // Picking the status already selected does nothing; a null code falls back
                        // to WAITING_APPROVE.
                        if (status != entity.code) {
                            status = entity.code ?: ELeaveApplicationStatus.WAITING_APPROVE.code
                            view!!.tvStatus.text = entity.display
                            // Only under isMisa is the choice saved under
                            // MY_OVERTIME_DEFAULT_STATUS, which initView reads back on the next
                            // start.
                            if (MISACommon.isMisa()) {
                                AppPreferences.setInt(
                                    "MY_OVERTIME_DEFAULT_STATUS",
                                    status
                                )
                            }
                            getData(false)

                        }
                    }
                }
            }.data = arrayListOf<ObjectPopup>(
                ObjectPopup(
                    code = ELeaveApplicationStatus.NOT_SEND.code, display = context?.getString(
                        ELeaveApplicationStatus.NOT_SEND.title
                    )
                ),
                ObjectPopup(
                    code = ELeaveApplicationStatus.WAITING_APPROVE.code, display = context?.getString(
                        ELeaveApplicationStatus.WAITING_APPROVE.title
                    )
                ),
                ObjectPopup(
                    code = ELeaveApplicationStatus.APPROVED.code, display = context?.getString(
                        ELeaveApplicationStatus.APPROVED.title
                    )
                ),
                ObjectPopup(
                    code = ELeaveApplicationStatus.REJECTED.code, display = context?.getString(
                        ELeaveApplicationStatus.REJECTED.title
                    )
                ),
            ).apply {
                // The ALL option is put first in the list and offered only under isMisa.
                if (MISACommon.isMisa()) {
                    this.add(
                        0, ObjectPopup(
                            code = ELeaveApplicationStatus.ALL.code,
                            display = context?.getString(ELeaveApplicationStatus.ALL.title)
                        )
                    )
                }
            }
            filterPopupLeft.showAsDropDown(
                view!!.tvStatus,
                0,
                resources.getDimensionPixelOffset(R.dimen._6sdp),
                Gravity.BOTTOM
            )
            MISACommon.dimBehind(filterPopupLeft)
        }

    }

    private fun initSwipeToRefresh() {
        view!!.swipeRefreshLayout.setOnRefreshListener {
            // The spinner is turned off at once instead of waiting for the response.
            view!!.swipeRefreshLayout.isRefreshing = false

            getData(false)
        }
    }

    /**
     *  Set năm
     */
    private fun initYearFilter() {
        // Matches the default of year, so the label and the request agree before any choice is
        // made.
        view!!.tvYear.text = Calendar.getInstance().get(Calendar.YEAR).toString()
        view!!.tvYear.setOnClickListener {
            val filter = FilterOptionPopup(mActivity)
            filter.apply {
                this.width = ViewGroup.LayoutParams.WRAP_CONTENT
                this.height = ViewGroup.LayoutParams.WRAP_CONTENT
                this.onClickItem = object : FilterOptionPopup.OnClickItem {
                    override fun onClickItem(entity: ObjectPopup) {
                        // Picking the year already selected does nothing; a null code falls back
                        // to the current year.
                        if (year != entity.code) {
                            year = entity.code ?: Calendar.getInstance().get(Calendar.YEAR)
                            view!!.tvYear.text = entity.display
                            getData(false)
                        }
                    }
                }
            }
            // For current year Y, the popup offers exactly Y - 1, Y and Y + 1.
            val currentYear = Calendar.getInstance()[Calendar.YEAR]
            filter.setData(
                arrayListOf(
                    ObjectPopup(
                        code = currentYear - 1,
                        display = (currentYear - 1).toString()
                    ),
                    ObjectPopup(
                        code = currentYear,
                        display = currentYear.toString()
                    ),
                    ObjectPopup(
                        code = currentYear + 1,
                        display = (currentYear + 1).toString()
                    )
                ), true
            )
            filter.showAsDropDown(
                view!!.tvYear,
                0,
                resources.getDimensionPixelOffset(R.dimen._6sdp),
                Gravity.BOTTOM
            )
            MISACommon.dimBehind(filter)
        }
    }

    //endregion
    //region Call API
    fun getData(isLoadMore: Boolean) {
        try {
            // The empty-state view is hidden before every request; onGetListOverTimeSuccess shows
            // it again only for an empty first page.
            view!!.lnNoData.visibility = View.GONE
            // A reload sets page 1 and each load-more advances it before the request, so
            // successive load-mores ask for pages 2, 3 and so on.
            if (!isLoadMore) {
                pageIndex = startIndex
            } else {
                pageIndex++
            }
            mPresenter.getOvertimeList(pageIndex, year, false, status)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
    //endregion

    //region Override fun
    override fun hideShimmer() {
        view!!.shimmer.visibility = View.GONE
    }

    override fun initView(view: View) {
        try {
            // Under isMisa the status saved by the status popup is restored, with 1 when nothing
            // is stored; otherwise the status is always WAITING_APPROVE.
            status = if (MISACommon.isMisa()) {
                AppPreferences.getInt(
                    "MY_OVERTIME_DEFAULT_STATUS",
                    1
                )
            } else {
                ELeaveApplicationStatus.WAITING_APPROVE.code
            }
            // Registration lets the two @Subscribe handlers below receive refresh events until
            // onDestroy unregisters.
            EventBus.getDefault().register(this)
            // initRcv must run before getData, because the response handler uses the lateinit
            // adapter.
            initRcv()
            initYearFilter()
            initStatusFilter()
            initSwipeToRefresh()
            getData(false)
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onDeleteOvertimeSuccess() {
        try {
            getData(false)
            // Also posts ReloadDataFormEvent so that other subscribers can refresh after the
            // delete.
            EventBus.getDefault().post(ReloadDataFormEvent())
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onGetListOverTimeSuccess(list: ArrayList<OverTime>?, total: Int) {
        try {
            // Any response clears the load-more guard, whether it is empty or not.
            isProcessingLoadMore = false
            if (!list.isNullOrEmpty()) {
                view!!.lnNoData.visibility = View.GONE
                // A first page replaces all rows; a later page appends and notifies only the new
                // range. For example, 25 existing rows plus 25 new rows give itemCount 50, so the
                // insert starts at 25 with a count of 25.
                if (pageIndex == startIndex) {
                    listData.clear()
                    listData.addAll(list)
                    adapter.filterStatus = status
                    adapter.notifyDataSetChanged()
                } else {
                    listData.addAll(list)
                    adapter.filterStatus = status
                    adapter.notifyItemRangeInserted(
                        adapter.itemCount - list.size,
                        list.size
                    )
                }
                // A full page of 25 rows means more may exist; a shorter page ends paging.
                canLoadMore = list.size >= 25
            } else {
                canLoadMore = false
                // An empty later page keeps the rows already shown and only stops paging; an empty
                // first page clears the list and shows the empty state.
                if (pageIndex == startIndex) {
                    view!!.lnNoData.visibility = View.VISIBLE
                    listData.clear()
                    adapter.filterStatus = status
                    adapter.notifyDataSetChanged()
                }
            }
            // The label becomes "<status title> (<total>)", for example "(7)" for a total of 7,
            // and a negative total shows as 0.
            view!!.tvStatus.text = String.format(
                "%s (%s)",
                getString(ELeaveApplicationStatus.enumOf(status).title),
                if (total > 0) total else 0
            )
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onInvalidApproverRequest() {
        try {
            val dialog = ModernDialogInfo.newInstance(
                getString(R.string.notification),
                getString(R.string.invalid_approver_request)
            )
            dialog.show(childFragmentManager)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onLimitSend(limit: Any?) {
        try {
            // A null limit shows nothing; a Double such as 5.0 shows as 5, and any other type
            // shows 0.
            limit?.let {
                var limitValue = 0
                if (limit is Double) {
                    limitValue = limit.toInt()
                }
                val dialog = ModernDialogInfo.newInstance(
                    getString(R.string.notification),
                    String.format(getString(R.string.limit_send_over_time), limitValue)
                )
                dialog.show(childFragmentManager)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Any RefreshDetailCnBEvent reloads the first page.
     */
    @Subscribe
    fun onRefreshDetailRegisterOverTime(event: RefreshDetailCnBEvent) {
        try {
            getData(false)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Any RefreshOvertimeEvent reloads the first page.
     */
    @Subscribe
    fun onRefreshOverTimeEvent(event: RefreshOvertimeEvent) {
        try {
            getData(false)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Does the same as a swipe refresh: stops the spinner and reloads the first page.
     */
    fun onRefreshOverTimeOfMe() {
        try {
            view!!.swipeRefreshLayout.isRefreshing = false
            getData(false)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onSendOvertimeSuccess() {
        // Same handling as onDeleteOvertimeSuccess: reload the first page, then post
        // ReloadDataFormEvent.
        getData(false)
        EventBus.getDefault().post(ReloadDataFormEvent())
    }


    override fun showShimmer() {
        // Posted to the main looper so the view changes run on the UI thread, whichever thread
        // calls showShimmer.
        Handler(Looper.getMainLooper()).post {
            view!!.shimmer.visibility = View.VISIBLE
            view!!.shimmer.startShimmer()
        }
    }

    override fun getPresenter(): MyRegisterOTPresenter {
        // Each presenter is created with its own new CompositeDisposable.
        return MyRegisterOTPresenter(this, CompositeDisposable())
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_ot
    }
    //endregion
}
