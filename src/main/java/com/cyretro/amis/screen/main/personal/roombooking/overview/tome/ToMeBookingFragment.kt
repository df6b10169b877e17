/*
 * Shows a paged, pull-to-refresh list of room-booking events and lets the user select some and
 * approve or reject them. Pages come from ToMePresenter.getToMeBooking through getData, which
 * resets or advances pageIndex, and every result ends in handleResponse, which replaces listData
 * on page 1 and appends to it otherwise. Scrolling near the end requests the next page through
 * LoadMoreCallback, while approve and reject send the selected events to approveOrRejectEvent and,
 * on completion, reload page 1 and call the optional callBack. initView must run first, because
 * initRvData creates the adapter that handleResponse and the click listeners use.
 */
package com.cyretro.amis.screen.main.personal.roombooking.overview.tome

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.facebook.shimmer.ShimmerFrameLayout
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.roombooking.Event
import com.cyretro.amis.data.entities.roombooking.ReasonRefuseEntity
import com.cyretro.amis.data.enums.roombooking.EStatusApprovalRoomBooking
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.main.personal.roombooking.scheduledetail.ScheduleDetailFragment
import com.cyretro.amis.screen.main.personal.roombooking.scheduledetail.dialog.DialogReasonReject
import com.cyretro.amis.screen.main.personal.timekeeping.timesheets.dialog.DialogConfirm

class ToMeBookingFragment : BaseFragment<ToMePresenter>() {

    /**
     * Set only by handleResponse (true when a page returns exactly 10 events) and by refresh; the
     * scroll listener loads more only while it is true.
     */
    private var canLoadMore = false
    /**
     * Keeps a second load-more request from starting while one is pending; cleared in
     * handleResponse and refresh.
     */
    private var isProcessingLoadMore = false
    /**
     * Handed to ToMeAdapter at construction; the fragment changes it and then calls the adapter's
     * notify methods itself.
     */
    private val listData = arrayListOf<Event>()
    lateinit var adapter: ToMeAdapter
    /**
     * Page currently requested, starting at 1; handleResponse checks for page 1 to decide between
     * replacing and appending.
     */
    var pageIndex = 1

    /**
     * Set by newInstance; invoked after an approve or reject completes and by ScheduleCloseAction.
     */
    var callBack :(() -> Unit) ?= null
    /**
     * Filled by getAllReason and replaced whenever that call delivers.
     */
    private var listReason = ArrayList<ReasonRefuseEntity>()

    companion object {
        fun newInstance(callBack: (() -> Unit) ?=  null) =
            ToMeBookingFragment().apply {
                arguments = Bundle().apply {
                }
                this.callBack = callBack
            }
    }

    /**
     * Listeners and the adapter are set up before the first getData because handleResponse uses
     * the adapter; an exception at any step goes to MISACommon.handleException and the steps after
     * it are skipped.
     */
    override fun initView(view: View) {
        try {
            MISACommon.setHeightStatusBar(mActivity, requireView().findViewById<View>(R.id.viewSttBar))
            requireView().findViewById<TextView>(R.id.tvNodata).text = context?.getString(R.string.default_no_schedule_2)

            initListener()

            initRvData()
            getData(false) {
                handleResponse(it)
            }

            // Requested alongside the first page; the reject button reads listReason when it is
            // tapped.
            mPresenter.getAllReason {
                listReason = it
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Runs 1000 ms later through requireView, and does nothing if the fragment's view is gone by
     * then.
     */
    fun handleResponse(list: ArrayList<Event>) {
        Handler().postDelayed({
            if (view == null) return@postDelayed
            hideShimmer()
            isProcessingLoadMore = false
            // An empty page stops paging; only on page 1 is the list cleared and the empty view
            // shown, so an empty later page keeps what is already displayed.
            if (list.isEmpty()) {
                canLoadMore = false
                if (pageIndex == 1) {
                    listData.clear()
                    adapter.notifyDataSetChanged()
                    requireView().findViewById<RecyclerView>(R.id.rvData).visibility = View.GONE
                    requireView().findViewById<View>(R.id.viewEmpty).visibility = View.VISIBLE

                }
            } else {
                requireView().findViewById<RecyclerView>(R.id.rvData).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.viewEmpty).visibility = View.GONE
                //Nếu quay lại trang số lượng item load ko đủ size page thì sẽ bị false khi load more
                canLoadMore = list.size == 10
                // Page 1 replaces the list, later pages append. Example: page 1 with 10 events
                // sets canLoadMore true, then a page 2 of 4 events is appended and sets it false.
                if (pageIndex == 1) {
                    listData.clear()
                    adapter.notifyDataSetChanged()
                }
                // Null entries are skipped.
                list.forEach {
                    it?.let {
                        listData.add(it)
                    }
                }
                // The range starts at itemCount minus the page size: with itemCount 14 after
                // appending 4 events, positions 10 to 13 are notified.
                adapter.notifyItemRangeInserted(
                    adapter.itemCount - list.size,
                    list.size
                )

            }
            // Runs for empty and non-empty results alike, so the bottom bar, empty view and count
            // match the new list.
            validateBottomActionAndViewEmptyAndTvSelectCount()

        }, 1000)

    }

    private fun initListener() {
        try {
            // The swipe spinner is turned off at once and page 1 reloads; the shimmer shown by
            // getData acts as the loading indicator.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout).setOnRefreshListener {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout).isRefreshing = false
                getData(false) {
                    handleResponse(it)
                }
            }
            requireView().findViewById<TextView>(R.id.tvApprove).setOnClickListener {
                MISACommon.disableView(it)
                // Every event currently marked selected gets the approval status before the
                // confirmation dialog opens; the dialog's message depends on whether more than one
                // is selected.
                val toList = arrayListOf<Event>()
                listData.forEach {
                    if (it.isSelected == true) {
                        toList.add(it)
                    }
                }
                toList.forEach { event ->
                    event?.statusApproval = EStatusApprovalRoomBooking.APPROVAL.value
                }
                val dialogConfirm = DialogConfirm.newInstance(
                    getString(R.string.approve2),
                    if (toList.size > 1) getString(R.string.confirm_multi_event) else getString(R.string.confirm_single_event),
                    null,
                    {
                        // The request is sent only from the confirm action; ApproveRefreshAction
                        // then reloads page 1 and calls callBack.
                        showDialogLoading()
                        mPresenter.approveOrRejectEvent(toList, ApproveRefreshAction(this))
                    })
                dialogConfirm.show(this@ToMeBookingFragment.parentFragmentManager)
            }
            requireView().findViewById<TextView>(R.id.tvReject).setOnClickListener {
                MISACommon.disableView(it)
                val reasonList  = ArrayList<String>()
                listReason.forEach { item ->
                    if (item.reasonText?.isNullOrEmptyOrBlankValue() == false)
                        reasonList.add(item.reasonText!!)
                }
                // The lambda receives the entered text; selected events are gathered when the
                // dialog submits, and each gets the reject status and the trimmed text as its
                // comment.
                val reasonRejectDialog = DialogReasonReject {
                    showDialogLoading()
                    val listDataSelected = arrayListOf<Event>()
                    listData.forEach { event ->
                        if (event.isSelected) {
                            listDataSelected.add(event)
                        }
                    }
                    listDataSelected.forEach {event ->
                        event?.statusApproval = EStatusApprovalRoomBooking.REJECT_APPROVAL.value
                        event?.commentApproval = it.trim()
                    }
                    // RejectRefreshAction reloads page 1 and calls callBack when the request
                    // completes.
                    mPresenter.approveOrRejectEvent(
                        listDataSelected,
                        RejectRefreshAction(this)
                    )

                }
                reasonRejectDialog.show(this@ToMeBookingFragment.parentFragmentManager)

            }
            requireView().findViewById<ImageView>(R.id.icBack).setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }
            // Entering select mode clears every existing selection and swaps the title for the
            // selected count and the select-all row.
            requireView().findViewById<TextView>(R.id.tvSelect).setOnClickListener {
                MISACommon.disableView(it)
                adapter.isSelectMode = true
                listData.forEach {
                    it.isSelected = false
                }
                adapter.notifyDataSetChanged()
                it.visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.viewSelectAll).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvSelectCount).visibility = View.VISIBLE
            }
            // Leaving select mode restores the title and hides the count, select-all row and
            // bottom action bar; the events' isSelected flags are not reset here.
            requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                MISACommon.disableView(it)
                requireView().findViewById<TextView>(R.id.tvSelect).visibility = View.VISIBLE
                adapter.isSelectMode = false
                adapter.notifyDataSetChanged()
                requireView().findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvSelectCount).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.viewSelectAll).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.viewBottomAction).visibility =
                    View.GONE
            }
            // Marks every loaded event selected, then updates the bottom bar and count.
            requireView().findViewById<TextView>(R.id.tvSelectAll).setOnClickListener {
                MISACommon.disableView(it)
                listData.forEach {
                    it.isSelected = true
                }
                adapter.notifyDataSetChanged()
                validateBottomActionAndViewEmptyAndTvSelectCount()

            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    private fun initRvData() {
        try {
            // The first callback updates the bottom bar, empty view and count; the second receives
            // an event and adds ScheduleDetailFragment for it into frBookingRoot, passing
            // ScheduleCloseAction.
            this.adapter = ToMeAdapter(false, listData, {
                validateBottomActionAndViewEmptyAndTvSelectCount()
            },
                {
                    navigator.addFragment(
                        R.id.frBookingRoot,
                        ScheduleDetailFragment(it, ScheduleCloseAction(this))
                    )
                })
            val linearLayoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager = linearLayoutManager
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter
            requireView().findViewById<RecyclerView>(R.id.rvData).addOnScrollListener(object :
                RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Example: with 20 items and the last visible at position 12, 20 <= 22 holds,
                    // so the next page is requested if no load is pending and canLoadMore is true.
                    val totalItemCount = linearLayoutManager.itemCount
                    val pastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
                    // load the next page when the last visible item is within 10 of the end
                    if (!isProcessingLoadMore && totalItemCount <= (pastVisibleItem + 10) &&
                        canLoadMore
                    ) {
                        // Without network a toast is shown and no flag is set, so a later scroll
                        // event tries again.
                        if (!MISACommon.checkNetworkWithToast(mActivity)) {
                            return
                        }
                        // Set before the request so further scroll events do not start duplicate
                        // loads.
                        isProcessingLoadMore = true
                        getData(true, LoadMoreCallback(this@ToMeBookingFragment))
                    }
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Shows the shimmer, sets pageIndex (previous plus 1 for load-more, 1 otherwise) and asks the
     * presenter for that page; LoadCallback drops the presenter's Int argument before calling
     * onGetResultSuccess.
     */
    private fun getData(isLoadMore: Boolean, onGetResultSuccess: (data: ArrayList<Event>) -> Unit) {
        try {
            requireView().findViewById<View>(R.id.viewEmpty).visibility = View.GONE
            showShimmerLoad()
            pageIndex = if (isLoadMore) pageIndex.plus(1) else 1
            mPresenter.getToMeBooking(
                pageIndex, LoadCallback(onGetResultSuccess)
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Resets paging state and reloads page 1; the adapter learns of the cleared list when
     * handleResponse takes its page-1 branch.
     */
    fun refresh() {
        listData.clear()
        pageIndex = 1
        canLoadMore = true
        isProcessingLoadMore = false
        getData(false) {
            handleResponse(it)
        }
    }

    override fun getPresenter() = ToMePresenter(this, compositeDisposable)

    override fun getLayoutId() = R.layout.fragment_to_me_booking

    /**
     * Hides both the list and the empty view while loading, so only the shimmer shows.
     */
    private fun showShimmerLoad() {
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer).visibility = View.VISIBLE
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer).startShimmer()
        requireView().findViewById<RecyclerView>(R.id.rvData).visibility = View.GONE
        requireView().findViewById<View>(R.id.viewEmpty).visibility = View.GONE
    }

    /**
     * Shows the list again but leaves the empty view alone; handleResponse sets the final
     * visibility afterwards.
     */
    fun hideShimmer() {
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rvData).visibility = View.VISIBLE

    }

    /**
     * The bottom action bar shows only in select mode with at least one event selected, the empty
     * view follows listData being empty, and the count text gives the number selected, e.g. 3 when
     * three of twelve events are selected.
     */
    private fun validateBottomActionAndViewEmptyAndTvSelectCount() {
        requireView().findViewById<LinearLayout>(R.id.viewBottomAction).visibility =
            if (listData.any { it.isSelected } && adapter.isSelectMode == true) View.VISIBLE else View.GONE
        requireView().findViewById<View>(R.id.viewEmpty).visibility =
            if (listData.isEmpty()) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.tvSelectCount).text =
            getString(
                R.string.selected_number_count,
                listData.count { it.isSelected }.toString()
            ).format()
    }
}
