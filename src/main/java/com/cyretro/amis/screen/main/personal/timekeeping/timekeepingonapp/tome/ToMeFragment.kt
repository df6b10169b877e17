/*
 * Shows a paged, filterable list of remote timekeeping records and lets the user approve (code 2)
 * or reject (code 3) them one at a time, by selection, or all at once through
 * ToMeTimeKeepPresenter. initView wires the buttons first. initRcv then creates the adapter over
 * the shared listData before any getData call, because every load callback and the approve-all
 * button read the adapter. getData asks DateTimeUtil for the start and end of the chosen period
 * and then asks the presenter for one page; its callback fills listData, writes the waiting count
 * into the status label and refreshes both bottom bars. When MISACommon.isMisa() is true, the time
 * filter holds a year and the status filter adds a recent-saved option (0) that is stored in
 * AppPreferences. After each approval or rejection the list reloads from page 1, and
 * UpdateCountRequestEvent and RefreshEvent are posted on the default EventBus.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.timekeepingonapp.tome

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.TimeFilterEnum
import com.cyretro.amis.customview.popup.FilterPopupLeft
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.timekeepremote.TimeKeepRemoteEntity
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.amis.screen.main.personal.timekeeping.RefreshEvent
import com.cyretro.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.amis.screen.main.personal.timekeeping.timekeepingonapp.AdapterTimeKeepingRemote
import com.cyretro.amis.screen.main.personal.timekeeping.timekeepingonapp.TimeKeepingOnAppFragment
import java.util.Calendar
import org.greenrobot.eventbus.EventBus

class ToMeFragment : BaseFragment<ToMeTimeKeepPresenter>() {
    /**
     * Waiting count passed in by newInstance; initView pushes it to the parent's badge only when
     * it is above zero.
     */
    var thisMonthToMeWaitingApprovalCount = 0

    /**
     * Fallback list for the approve and reject buttons, used through ifEmpty when the current
     * selection is empty; set by newInstance.
     */
    var selectedItems: ArrayList<TimeKeepRemoteEntity> = ArrayList()
    lateinit var adapter: AdapterTimeKeepingRemote
    /**
     * Rows handed to the adapter when it is built; getData clears or appends to this list and
     * follows each change with a notify call on the adapter.
     */
    val listData = arrayListOf<TimeKeepRemoteEntity>()
    var isLoadMore = false
    var canLoadMore = true
    /**
     * Number of the first page; a response for this page replaces listData, and any later page
     * appends to it.
     */
    private val startIndex = 1
    /**
     * Page to request; reset to 1 on a fresh load and incremented by one for each load-more.
     */
    private var pageIndex = 1
    /**
     * Status filter, labelled below as 0 recent saved (year mode only), 1 waiting approval, 2
     * approved and 3 rejected.
     */
    var status = 1

    /**
     * Holds a TimeFilterEnum code normally, but a calendar year when isMisa() is true; getTimeEnum
     * turns either form into the enum handed to DateTimeUtil.
     */
    var timeEnumCode: Int = TimeFilterEnum.TODAY.code
    /**
     * Invoked just before the time or status filter value is replaced and page 1 is reloaded.
     */
    var changeFilter: (() -> Unit)? = null
    /**
     * Invoked by clearDataSelect after each successful approve or reject, before the reload.
     */
    var actionDone: (() -> Unit)? = null
    var onItemClickConsumer: ((timeKeepRemoteEntity: TimeKeepRemoteEntity?) -> Unit)? = null
    var onLongClickConsumer: ((timeKeepRemoteEntity: TimeKeepRemoteEntity?) -> Unit)? = null

    /**
     * Order matters here. status and timeEnumCode are settled first because initRcv passes status
     * to the adapter, and initRcv must run before getData, whose callback, like the approve-all
     * button, uses the lateinit adapter. All setup sits in one try, so an exception skips the
     * remaining steps and goes to MISACommon.handleException.
     */
    override fun initView(view: View) {
        try {
            if (MISACommon.isMisa()) {
                // In year mode the saved status filter is restored, defaulting to 0 (recent saved)
                // when none was stored, and the period starts at the current calendar year.
                status = AppPreferences.getInt("TOME_FILTER_STATUS", 0)
                timeEnumCode = Calendar.getInstance().get(Calendar.YEAR)
            }

            // Reject (3) acts on the selected rows; checkItemSelected shows a prompt instead when
            // nothing is selected. On success the list reloads through clearDataSelect, and the
            // count and refresh events are posted.
            requireView().findViewById<TextView>(R.id.tvReject).setOnClickListener {
                MISACommon.disableView(it)
                checkItemSelected { itemSelected ->
                    mPresenter.approveOrReject(3, itemSelected.ifEmpty { selectedItems }) {
                        try {
                            clearDataSelect()
                            EventBus.getDefault().post(UpdateCountRequestEvent())
                            EventBus.getDefault().post(RefreshEvent())
                        } catch (e: java.lang.Exception) {
                            MISACommon.handleException(e)
                        }
                    }
                }
            }
            // Approve (2) follows the same path as reject with the other action code.
            requireView().findViewById<TextView>(R.id.tvApprove).setOnClickListener {
                MISACommon.disableView(it)
                checkItemSelected { itemSelected ->
                    mPresenter.approveOrReject(2, itemSelected.ifEmpty { selectedItems }) {
                        try {
                            clearDataSelect()
                            EventBus.getDefault().post(UpdateCountRequestEvent())
                            EventBus.getDefault().post(RefreshEvent())
                        } catch (e: java.lang.Exception) {
                            MISACommon.handleException(e)
                        }
                    }

                }
            }
            // Approves every non-null row the adapter currently holds without checking the
            // selection; an empty adapter sends an empty list to the presenter.
            requireView().findViewById<TextView>(R.id.tvApproveAll).setOnClickListener {
                val list = arrayListOf<TimeKeepRemoteEntity>()
                adapter.list.forEach { item ->
                    if (item != null)
                        list.add(item)
                }
                mPresenter.approveOrReject(2, list) {
                    try {
                        clearDataSelect()
                        EventBus.getDefault().post(UpdateCountRequestEvent())
                        EventBus.getDefault().post(RefreshEvent())
                    } catch (e: java.lang.Exception) {
                        MISACommon.handleException(e)
                    }
                }
            }
            initRcv()

            initTimeFilter()
            initStatusFilter()
            initSwipeToRefresh()
            // First load of page 1; this also raises isProcessingLoadMore, so scrolling cannot
            // start a load-more until the response arrives.
            getData(false)

            // The count comes from newInstance, so the badge can update before the first response;
            // getData updates it again later under stricter conditions.
            if (parentFragment is TimeKeepingOnAppFragment && thisMonthToMeWaitingApprovalCount > 0) {
                (parentFragment as TimeKeepingOnAppFragment).updateWaitingApprovalBadge(
                    thisMonthToMeWaitingApprovalCount
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Builds the adapter over listData and attaches a scroll listener that pages in more rows.
     */
    private fun initRcv() {
        try {
            // The third argument opens an OptionPopup anchored at the tapped view, whose two
            // actions approve or reject only that item. The trailing lambda shows the
            // approve/reject bar through setVisibleBottomView(true).
            adapter = AdapterTimeKeepingRemote(
                status,
                false,
                { view, item ->
                    val optionPopup = OptionPopup(mActivity, {
                        mPresenter.approveOrReject(2, arrayListOf(item!!)) {
                            try {
                                clearDataSelect()
                                EventBus.getDefault().post(UpdateCountRequestEvent())
                                EventBus.getDefault().post(RefreshEvent())
                            } catch (e: java.lang.Exception) {
                                MISACommon.handleException(e)
                            }
                        }
                    }, {
                        mPresenter.approveOrReject(3, arrayListOf(item!!)) {
                            try {
                                clearDataSelect()
                                EventBus.getDefault().post(UpdateCountRequestEvent())
                                EventBus.getDefault().post(RefreshEvent())
                            } catch (e: java.lang.Exception) {
                                MISACommon.handleException(e)
                            }
                        }
                    })
                    // A null item leaves the popup at status 1.
                    optionPopup.status = item?.status ?: 1
                    optionPopup.showAsDropDown(view, 0, 0)
                    MISACommon.dimBehind(optionPopup)
                }, true, listData,
                {
                    onItemClickConsumer?.invoke(it)
                }, {
                    onLongClickConsumer?.invoke(it)
                }
            ) {
                setVisibleBottomView(true)
            }
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter
            val layoutManager = LinearLayoutManager(
                mActivity,
                LinearLayoutManager.VERTICAL, false
            )
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager = layoutManager
            // Endless scrolling: the next page is requested when the end of the list is near, no
            // load is pending and the previous page was full.
            requireView().findViewById<RecyclerView>(R.id.rvData)
                .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        val visibleItem = layoutManager.itemCount
                        val pastVisibleItem = layoutManager.findLastVisibleItemPosition()
                        if (!isProcessingLoadMore) {
                            // visibleItem holds the adapter's total row count. Example: with 40
                            // rows and last visible position 20, the check is 40 <= 40, so the
                            // next page is requested; at position 19 it waits.
                            if (visibleItem <= (pastVisibleItem + 20)) {
                                if (canLoadMore) {
                                    getData(true)
                                    // Set after the call so that further scroll events before the
                                    // response cannot request more pages; only the latest getData
                                    // response clears it.
                                    isProcessingLoadMore = true
                                }
                            }
                        }
                    }

                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Shows the current period on tvTime and lets the user pick another one from a popup.
     */
    private fun initTimeFilter() {
        try {

            // In year mode timeEnumCode is a year and is shown as its number.
            if (MISACommon.isMisa()) {
                requireView().findViewById<TextView>(R.id.tvTime).text = timeEnumCode.toString()
            } else {
                requireView().findViewById<TextView>(R.id.tvTime).text = when (timeEnumCode) {

                    TimeFilterEnum.THIS_MONTH.code -> {
                        getString(R.string.this_month)
                    }

                    TimeFilterEnum.LAST_MONTH.code -> {
                        getString(R.string.last_month)
                    }

                    TimeFilterEnum.THIS_WEEK.code -> {
                        getString(R.string.this_week)
                    }

                    TimeFilterEnum.LAST_WEEK.code -> {
                        getString(R.string.last_week)
                    }

                    TimeFilterEnum.TODAY.code -> {
                        getString(R.string.today)
                    }

                    TimeFilterEnum.LAST_DAY.code -> {
                        getString(R.string.last_day)
                    }

                    else -> {
                        // Unknown codes display as today, which matches getTimeEnum's fallback.
                        getString(R.string.today)
                    }
                }
            }
            requireView().findViewById<TextView>(R.id.tvTime).setOnClickListener {
                MISACommon.disableView(it)
                val filterOptionPopup =
                    FilterOptionPopup(mActivity)
                filterOptionPopup.width = ViewGroup.LayoutParams.WRAP_CONTENT
                filterOptionPopup.height = ViewGroup.LayoutParams.WRAP_CONTENT
                filterOptionPopup.setOnClickItem(object : FilterOptionPopup.OnClickItem {
                    override fun onClickItem(entity: ObjectPopup) {
                        // Picking the current value does nothing. Otherwise the host is notified,
                        // the code changes (null becomes TODAY), page 1 reloads, and the bar's
                        // buttons are re-evaluated without changing whether the bar is shown.
                        if (timeEnumCode != entity.code) {
                            changeFilter?.invoke()
                            timeEnumCode = entity.code ?: TimeFilterEnum.TODAY.code
                            requireView().findViewById<TextView>(R.id.tvTime).text = entity.display
                            getData(false)
                            setVisibleBottomView(requireView().findViewById<LinearLayout>(R.id.lnBottom).visibility == View.VISIBLE)
                        }
                    }
                })
                // Year mode offers the previous, current and next year; the other mode offers six
                // relative periods.
                if (MISACommon.isMisa()) {
                    filterOptionPopup.setData(getYearOptions())
                } else {
                    filterOptionPopup.setData(
                        arrayListOf(
                            ObjectPopup(
                                code = TimeFilterEnum.TODAY.code, display = getString(R.string.today)
                            ),
                            ObjectPopup(
                                code = TimeFilterEnum.LAST_DAY.code,
                                display = getString(R.string.last_day)
                            ),
                            ObjectPopup(
                                code = TimeFilterEnum.THIS_WEEK.code,
                                display = getString(R.string.this_week)
                            ),
                            ObjectPopup(
                                code = TimeFilterEnum.LAST_WEEK.code,
                                display = getString(R.string.last_week)
                            ),
                            ObjectPopup(
                                code = TimeFilterEnum.THIS_MONTH.code,
                                display = getString(R.string.this_month)
                            ),
                            ObjectPopup(
                                code = TimeFilterEnum.LAST_MONTH.code,
                                display = getString(R.string.last_month)
                            )
                        )
                    )
                }
                // Anchored below tvTime with a vertical offset taken from the _6sdp dimension.
                filterOptionPopup.showAsDropDown(
                    requireView().findViewById(R.id.tvTime),
                    0,
                    resources.getDimensionPixelOffset(R.dimen._6sdp),
                    Gravity.BOTTOM
                )
                MISACommon.dimBehind(filterOptionPopup)
            }
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Shows the label for the current status and lets the user pick another status from a popup.
     */
    private fun initStatusFilter() {
        try {
            requireView().findViewById<TextView>(R.id.tvStatus).text = when (status) {
                1 -> {
                    getString(R.string.waiting_approve)
                }

                2 -> {
                    getString(R.string.approved)
                }

                3 -> {
                    getString(R.string.reject)
                }

                // Status 0 is offered only in year mode; in the other mode it is labelled as
                // waiting approval.
                0 -> {
                    if (MISACommon.isMisa())
                        getString(R.string.recent_saved)
                    else
                        getString(R.string.waiting_approve)
                }

                else -> {
                    getString(R.string.waiting_approve)
                }
            }
            requireView().findViewById<TextView>(R.id.tvStatus).setOnClickListener {
                MISACommon.disableView(it)

                val filterOptionPopup =
                    FilterPopupLeft(mActivity)
                filterOptionPopup.width = ViewGroup.LayoutParams.WRAP_CONTENT
                filterOptionPopup.height = ViewGroup.LayoutParams.WRAP_CONTENT
                filterOptionPopup.setOnClickItem(object : FilterPopupLeft.OnClickItem {
                    override fun onClickItem(entity: ObjectPopup) {
                        // A new status reloads page 1 and is passed to adapter.filterStatus. It is
                        // also saved to AppPreferences, which initView reads back only in year
                        // mode. A null code falls back to 1.
                        if (status != entity.code) {
                            changeFilter?.invoke()
                            status = entity.code ?: 1
                            requireView().findViewById<TextView>(R.id.tvStatus).text =
                                entity.display
                            getData(false)
                            adapter.filterStatus = status
                            AppPreferences.setInt("TOME_FILTER_STATUS", status)
                        }
                    }
                })
                if (MISACommon.isMisa()) {
                    filterOptionPopup.setData(
                        arrayListOf(
                            ObjectPopup(
                                code = 0,
                                display = getString(R.string.recent_saved)
                            ), ObjectPopup(
                                code = 1,
                                display = getString(R.string.waiting_approve)
                            ), ObjectPopup(
                                code = 2,
                                display = getString(R.string.approved)
                            ), ObjectPopup(
                                code = 3,
                                display = getString(R.string.rejected_)
                            )
                        )
                    )
                } else {
                    filterOptionPopup.setData(
                        arrayListOf(
                            ObjectPopup(
                                code = 1,
                                display = getString(R.string.waiting_approve)
                            ), ObjectPopup(
                                code = 2,
                                display = getString(R.string.approved)
                            ), ObjectPopup(
                                code = 3,
                                display = getString(R.string.rejected_)
                            )
                        )
                    )
                }
                filterOptionPopup.showAsDropDown(
                    requireView().findViewById(R.id.tvStatus),
                    0,
                    resources.getDimensionPixelOffset(R.dimen._6sdp),
                    Gravity.BOTTOM
                )
                MISACommon.dimBehind(filterOptionPopup)

            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Pull-to-refresh hides the spinner at once and reloads page 1; the shimmer shown by getData
     * marks the load instead.
     */
    private fun initSwipeToRefresh() {
        try {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
                .setOnRefreshListener {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
                        .isRefreshing = false
                    getData(false)
                }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Guards the scroll listener against load-more requests while any load is pending. Cleared
     * when the latest load returns.
     */
    private var isProcessingLoadMore = false
    /**
     * Counter of issued loads. Each getData call takes a new value, and its callback returns early
     * unless that value is still current, so only the most recent request updates the list and
     * flags.
     */
    private var loadGeneration = 0
    /**
     * Loads one page for the current status and period. With isLoadMore false it restarts at page
     * 1 and replaces listData; with true it requests the following page and appends the results.
     */
    fun getData(isLoadMore: Boolean) {
        try {
            showShimmer()
            requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility = View.GONE
            if (!isLoadMore) {
                pageIndex = 1
                // A fresh load also blocks the scroll listener until this response returns.
                isProcessingLoadMore = true
            } else {
                pageIndex++
            }
            // Captured so the callback checks the page this request was made for, not a value a
            // later call has changed.
            val requestedPage = pageIndex
            val generation = ++loadGeneration
            // DateTimeUtil supplies the period boundaries for the chosen enum, and their time
            // values are sent together with the page and status.
            DateTimeUtil.getTimeFilterByEnum(getTimeEnum()) { start, end ->
                mPresenter.getListTimeKeepRemote(
                    pageIndex,
                    status,
                    start.time,
                    end.time
                ) { it, waitingApprovalCount ->
                    if (generation != loadGeneration) return@getListTimeKeepRemote
                    // The shimmer and the load-more guard are cleared only by the latest response,
                    // including an empty one.
                    hideShimmer()
                    isProcessingLoadMore = false
                    // An empty page stops further paging. It shows the empty state and clears the
                    // list only for page 1, so an empty later page leaves the existing rows in
                    // place.
                    if (it.isEmpty()) {
                        canLoadMore = false
                        if (requestedPage == startIndex) {
                            requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility =
                                View.VISIBLE
                            listData.clear()
                            adapter.notifyDataSetChanged()
                        }
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility =
                            View.GONE
                        // Page 1 replaces the rows, so a reload after a filter change does not mix
                        // old and new results.
                        if (requestedPage == startIndex) {
                            listData.clear()
                            listData.addAll(it)
                            adapter.notifyDataSetChanged()
                        } else {
                            listData.addAll(it)
                            // The start position is the new item count minus the batch size; for
                            // example, itemCount 40 after appending 20 rows gives the range 20 to
                            // 39.
                            adapter.notifyItemRangeInserted(
                                adapter.itemCount - it.size, it.size
                            )
                        }
                        // A page of 20 or more rows allows another load; a page of 13 rows means
                        // the end was reached.
                        canLoadMore = it.size >= 20
                    }
                    // Rewrites the status label with the waiting count appended, for example the
                    // waiting label followed by (5); a null or non-positive count shows (0).
                    requireView().findViewById<TextView>(R.id.tvStatus).text = String.format(
                        "%s (%s)",
                        when (status) {
                            0 -> {
                                if (MISACommon.isMisa()) {
                                    getString(R.string.recent_saved)
                                } else {
                                    getString(R.string.waiting_approve)
                                }
                            }

                            1 -> {
                                getString(R.string.waiting_approve)
                            }

                            2 -> {
                                getString(R.string.approved)
                            }

                            3 -> {
                                getString(R.string.reject)
                            }

                            else -> {
                                getString(R.string.waiting_approve)
                            }
                        }, if ((waitingApprovalCount
                                ?: 0) > 0
                        ) waitingApprovalCount else 0
                    )

                    if (parentFragment is TimeKeepingOnAppFragment) {
                        // The parent badge follows only this month's waiting-approval list and
                        // only a count above zero, so other filters never overwrite it.
                        if (waitingApprovalCount != null && waitingApprovalCount > 0 && timeEnumCode == TimeFilterEnum.THIS_MONTH.code && status == ELeaveApplicationStatus.WAITING_APPROVE.code) {
                            (parentFragment as TimeKeepingOnAppFragment).updateWaitingApprovalBadge(
                                waitingApprovalCount
                            )
                        }
                    }
                    // Re-evaluated after every response because it depends on the adapter's item
                    // count.
                    setVisibleBottomV2()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Year choices for year mode: the current calendar year and one year on either side, each
     * using the year itself as both code and label.
     */
    private fun getYearOptions(): ArrayList<ObjectPopup> {
        val current = Calendar.getInstance()
        val currentYear = current.get(Calendar.YEAR)
        val previousYear = currentYear - 1
        val nextYear = currentYear + 1
        return arrayListOf(
            ObjectPopup(
                code = previousYear, display = previousYear.toString()
            ),
            ObjectPopup(
                code = currentYear, display = currentYear.toString()
            ),
            ObjectPopup(
                code = nextYear, display = nextYear.toString()
            ),
        )
    }

    /**
     * Passes the selected rows to consumer, or shows a prompt and skips the action when none are
     * selected.
     */
    private fun checkItemSelected(consumer: (ArrayList<TimeKeepRemoteEntity>) -> Unit) {
        try {
            val itemSelected = getItemSelected()

            if (itemSelected.isEmpty()) {
                showMessage(getString(R.string.please_choose_at_least_one))
            } else {
                consumer.invoke(itemSelected)
            }
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Returns the status shared by all selected rows, or 0 when their statuses differ or the
     * shared status is null; for example, statuses [2, 2] give 2 and [2, 3] give 0. Any exception
     * is handled and 0 is returned.
     */
    private fun checkListSelected(): Int {
        var code = 0
        try {
            val itemSelected = getItemSelected()

            if (itemSelected.size <= 1) {
                code = itemSelected[0].status ?: 0
            } else {
                var flag = false
                if (itemSelected.isNotEmpty()) {
                    itemSelected.forEach {
                        if (it.status != itemSelected[0].status) {
                            flag = true
                            return@forEach
                        }
                    }
                }
                if (!flag) {
                    code = itemSelected[0].status ?: 0
                }
            }
            return code
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
        return code
    }

    /**
     * Posts to the main looper so it can be called from any thread; the shimmer becomes visible
     * once the queued task runs.
     */
    fun showShimmer() {
        try {
            val handler = Handler(Looper.getMainLooper())
            handler.post {
                requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer).visibility =
                    View.VISIBLE
                requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer).startShimmer()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Changes the view directly, so it has to run on the main thread.
     */
    fun hideShimmer() {
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer).visibility = View.GONE
    }

    /**
     * Lets the host reset its selection through actionDone, then reloads page 1, which rebuilds
     * the rows.
     */
    fun clearDataSelect() {
        try {
            actionDone?.invoke()
            getData(false)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Collects rows whose isSelected is exactly true; a null flag counts as unselected.
     */
    private fun getItemSelected(): ArrayList<TimeKeepRemoteEntity> {
        val listSelectedItem = arrayListOf<TimeKeepRemoteEntity>()
        listData.forEach {
            if (it != null && it.isSelected == true) {
                listSelectedItem.add(it)
            }
        }
        return listSelectedItem
    }

    /**
     * Shows or hides the approve/reject bar and, when it is shown, chooses which of the two
     * buttons appear for the current status.
     */
    fun setVisibleBottomView(isVisible: Boolean) {
        requireView().findViewById<LinearLayout>(R.id.lnBottom).visibility =
            if (isVisible) View.VISIBLE else View.GONE
        if (isVisible) {
            // Both modes follow the same rule: an approved list (2) offers only reject, a rejected
            // list (3) offers only approve, and other statuses show both, except status 0 in year
            // mode.
            if (MISACommon.isMisa()) {
                when (status) {
                    // Recently saved: the buttons follow the status shared by the selected items
                    0 -> {
                        // checkListSelected returns 0 for mixed statuses, which hides both
                        // buttons; 1 shows both, 2 shows only reject and 3 shows only approve.
                        when (checkListSelected()) {
                            //Hiện Tất cả
                            1 -> {
                                requireView().findViewById<TextView>(R.id.tvApprove).visibility =
                                    View.VISIBLE
                                requireView().findViewById<TextView>(R.id.tvReject).visibility =
                                    View.VISIBLE
                            }
                            //Hiển thị từ chối
                            2 -> {
                                requireView().findViewById<TextView>(R.id.tvApprove).visibility =
                                    View.GONE
                                requireView().findViewById<TextView>(R.id.tvReject).visibility =
                                    View.VISIBLE
                            }
                            //Hiển thị phê duyệt
                            3 -> {
                                requireView().findViewById<TextView>(R.id.tvApprove).visibility =
                                    View.VISIBLE
                                requireView().findViewById<TextView>(R.id.tvReject).visibility =
                                    View.GONE
                            }

                            else -> {
                                requireView().findViewById<TextView>(R.id.tvApprove).visibility =
                                    View.GONE
                                requireView().findViewById<TextView>(R.id.tvReject).visibility =
                                    View.GONE
                            }
                        }
                    }
                    //Phê duyệt
                    2 -> {
                        requireView().findViewById<TextView>(R.id.tvApprove).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tvReject).visibility =
                            View.VISIBLE
                    }
                    //Không phê duyệt
                    3 -> {
                        requireView().findViewById<TextView>(R.id.tvApprove).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvReject).visibility = View.GONE
                    }
                    //Hiển thị tất cả
                    else -> {
                        requireView().findViewById<TextView>(R.id.tvApprove).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvReject).visibility =
                            View.VISIBLE
                    }
                }
            } else {
                when (status) {
                    //Phê duyệt
                    2 -> {
                        requireView().findViewById<TextView>(R.id.tvApprove).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tvReject).visibility =
                            View.VISIBLE
                    }
                    //Không phê duyệt
                    3 -> {
                        requireView().findViewById<TextView>(R.id.tvApprove).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvReject).visibility = View.GONE
                    }
                    //Hiển thị tất cả
                    else -> {
                        requireView().findViewById<TextView>(R.id.tvApprove).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvReject).visibility =
                            View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Shows the approve-all bar only in year mode, and only when rows are loaded, status equals
     * the waiting-approval code and isVisible is true; every other case hides it.
     */
    fun setVisibleBottomV2(isVisible: Boolean? = true) {
        if (MISACommon.isMisa()) {
            if (adapter.itemCount > 0 && status == ELeaveApplicationStatus.WAITING_APPROVE.code && isVisible == true) {
                requireView().findViewById<LinearLayout>(R.id.lnBottomV2).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.lnBottomV2).visibility = View.GONE
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.lnBottomV2).visibility = View.GONE
        }
    }

    /**
     * Converts timeEnumCode into the TimeFilterEnum that getData passes to DateTimeUtil.
     */
    private fun getTimeEnum(): TimeFilterEnum {
        if (MISACommon.isMisa()) {
            val current = Calendar.getInstance()
            val currentYear = current.get(Calendar.YEAR)
            val previousYear = currentYear - 1
            val nextYear = currentYear + 1
            // Compares against years relative to now: with current year Y, Y-1 maps to LAST_YEAR
            // and Y+1 to NEXT_YEAR, and any other year falls back to TODAY.
            return when (timeEnumCode) {
                currentYear -> {
                    TimeFilterEnum.THIS_YEAR
                }

                previousYear -> {
                    TimeFilterEnum.LAST_YEAR
                }

                nextYear -> {
                    TimeFilterEnum.NEXT_YEAR
                }

                else -> {
                    TimeFilterEnum.TODAY
                }
            }
        } else {
            // Each known code maps to its own enum entry; unknown codes fall back to TODAY.
            return when (timeEnumCode) {
                TimeFilterEnum.THIS_MONTH.code -> {
                    TimeFilterEnum.THIS_MONTH
                }

                TimeFilterEnum.LAST_MONTH.code -> {
                    TimeFilterEnum.LAST_MONTH
                }

                TimeFilterEnum.THIS_WEEK.code -> {
                    TimeFilterEnum.THIS_WEEK
                }

                TimeFilterEnum.LAST_WEEK.code -> {
                    TimeFilterEnum.LAST_WEEK
                }

                TimeFilterEnum.TODAY.code -> {
                    TimeFilterEnum.TODAY
                }

                TimeFilterEnum.LAST_DAY.code -> {
                    TimeFilterEnum.LAST_DAY
                }

                else -> {
                    TimeFilterEnum.TODAY
                }
            }
        }
    }

    /**
     * The presenter shares the base fragment's compositeDisposable.
     */
    override fun getPresenter(): ToMeTimeKeepPresenter {
        return ToMeTimeKeepPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_to_me_time_keep
    }

    companion object {
        /**
         * Builds the fragment with an empty arguments bundle and stores the count, selection and
         * callbacks as plain properties.
         */
        fun newInstance(
            thisMonthToMeWaitingApprovalCount: Int = 0,
            changeFilter: (() -> Unit)?,
            actionDone: (() -> Unit)?,
            selectedItems: ArrayList<TimeKeepRemoteEntity> = arrayListOf(),
            onItemClickConsumer: ((timeKeepRemoteEntity: TimeKeepRemoteEntity?) -> Unit)?,
            onLongClickConsumer: ((timeKeepRemoteEntity: TimeKeepRemoteEntity?) -> Unit)?
        ): ToMeFragment {
            val args = Bundle()
            val fragment = ToMeFragment()
            fragment.arguments = args
            fragment.thisMonthToMeWaitingApprovalCount = thisMonthToMeWaitingApprovalCount
            fragment.changeFilter = changeFilter
            fragment.actionDone = actionDone
            fragment.selectedItems = selectedItems
            fragment.onItemClickConsumer = onItemClickConsumer
            fragment.onLongClickConsumer = onLongClickConsumer
            return fragment
        }
    }
}
