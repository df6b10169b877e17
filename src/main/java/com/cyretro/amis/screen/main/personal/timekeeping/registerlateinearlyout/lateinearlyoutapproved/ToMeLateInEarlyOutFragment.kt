/*
 * Loads pages of late-in / early-out requests through the presenter, filtered by status and year
 * and keyed to the current user, and shows them in a LateInEarlyOutAdapter. Every load goes
 * through getListUpdateApproveByMe, which resets or advances mPageIndex. The presenter answers
 * through getListLateInEarlyOutApprovalSuccess or onFail, which replace or append rows and update
 * the paging flags and the status label. Actions on requests are handed to dialogs, popups or
 * presenter calls, with action objects passed as callbacks that lead back into this fragment. A
 * RefreshEvent on the EventBus also reloads the first page.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.events.ReloadDataFormEvent
import com.cyretro.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionInListPopup
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.adapter.LateInEarlyOutAdapter
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.AddEditLateInEarlyOutFragment
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved.popupanddialog.RejectLateInEarlyOut
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved.popupanddialog.ForwardLateInEarlyOutDialog
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.cyretro.amis.screen.main.personal.timekeeping.RefreshEvent

/**
 * Late-in / early-out requests waiting for my approval (the "to me" tab of
 * RegisterLateInEarlyOutFragment): status and year filters, paging, approve / reject / forward of
 * one request from its option popup, and of the selected ones from the bottom bar.
 */
class ToMeLateInEarlyOutFragment : BaseFragment<ILateInEarlyApproved.ILateInEarlyApprovedPresenter>(),
    ILateInEarlyApproved.ILateInEarlyApprovedView {
    /**
     * Starts on waiting-approve. A state filter pick replaces it, and a pick with a null code
     * falls back to waiting-approve.
     */
    private var status: Int = ELeaveApplicationStatus.WAITING_APPROVE.code
    /**
     * Defaults to the current calendar year. A year pick with a null code keeps the old year.
     */
    private var currentYearFilter: Int = Calendar.getInstance().get(Calendar.YEAR)
    /**
     * Set before a load-more request and cleared on success or failure, so scrolling cannot start
     * a second load-more in the meantime.
     */
    private var isProcessingLoadMore = false
    /**
     * False until a page arrives. After that it is true only when the last page held at least 15
     * rows.
     */
    private var canLoadMore = false
    private val mStartIndex: Int = 1
    /**
     * Reset to 1 for a fresh load and raised by one for each load-more.
     */
    private var mPageIndex: Int = mStartIndex
    /**
     * The total the server reports for the current status, shown in the status label.
     */
    var totalItemOfThisState = 0
    var adapter: LateInEarlyOutAdapter? = null
    /**
     * Invoked whenever the state filter changes.
     */
    internal var mConsumer: (() -> Unit)? = null
    /**
     * The initial selection mode, applied to the adapter in initRecycleView.
     */
    private var mIsSelectAble: Boolean = false

    companion object {
        fun newInstance(isSelectAble: Boolean, consumer: () -> Unit): ToMeLateInEarlyOutFragment {
            val fragment = ToMeLateInEarlyOutFragment()
            fragment.mIsSelectAble = isSelectAble
            fragment.mConsumer = consumer
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens once per fragment instance, in onCreate rather than with the view.
        EventBus.getDefault().register(this)
    }

    /** The presenter posts RefreshEvent once a request is approved: the list reloads its first page (BaseFragment unregisters). */
    @Subscribe
    fun onRefresh(event: RefreshEvent) {
        getListUpdateApproveByMe(false)
    }

    override fun getPresenter(): ILateInEarlyApproved.ILateInEarlyApprovedPresenter =
        LateInEarlyOutApprovedPresenter(this, CompositeDisposable())

    override fun getLayoutId(): Int = R.layout.fragment_timekeeper_approved_by_me

    override fun initView(view: View) {
        try {
            view.findViewById<TextView>(R.id.tvSate).text = getString(ELeaveApplicationStatus.enumOf(status).title)
            view.findViewById<TextView>(R.id.tvYearApprovedByMe).text = currentYearFilter.toString()
            initEvents(view)
            // The adapter is built before the first request, so the response has an adapter to
            // fill.
            initRecycleView(view)
            getListUpdateApproveByMe(false)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initEvents(view: View) {
        // Pulling down reloads from the first page with the current filters.
        view.findViewById<SwipeRefreshLayout>(R.id.srlApproveByMe).setOnRefreshListener { getListUpdateApproveByMe(false) }
        view.findViewById<View>(R.id.lnFilterApplicationSate).setOnClickListener { showFilter(it, true) }
        view.findViewById<View>(R.id.lnFilterYearByme).setOnClickListener { showFilter(it, false) }
        // the bottom bar acts on the selected requests
        view.findViewById<View>(R.id.lnApprove).setOnClickListener {
            MISACommon.disableView(it)
            val ids = selectedIds()
            // With nothing ticked, the tap does nothing.
            if (ids.isEmpty()) return@setOnClickListener
            // isMisa approves the selection directly. Otherwise the ids, joined with commas, first
            // go through checkSameApprover. Ticks on 7 and 9 give "7,9" there, while the approval
            // itself joins them as "7;9".
            if (MISACommon.isMisa()) approveApplication(ids)
            else mPresenter.checkSameApprover(2, ids.joinToString(","), ApproveListResultAction(this, ids))
        }
        view.findViewById<View>(R.id.lnReject).setOnClickListener {
            val ids = selectedIds()
            if (ids.isEmpty()) return@setOnClickListener
            // Reject takes the ids joined with semicolons.
            RejectLateInEarlyOut(ids.joinToString(";"), callBackSuccess = HideBottomAndReloadAction(this))
                .show(mActivity.supportFragmentManager)
        }
        view.findViewById<View>(R.id.lnTransfer).setOnClickListener {
            // Forwards only the ticked requests. With none ticked, forward returns at once.
            forward(adapter?.data?.filter { it.isSelect } ?: listOf())
        }
        // forward every request loaded
        view.findViewById<View>(R.id.tvMisaForwardAll).setOnClickListener {
            MISACommon.disableView(it)
            // Only rows loaded so far are forwarded, not every request the server counts.
            forward(adapter?.data ?: listOf())
        }
        // approve every request loaded
        view.findViewById<View>(R.id.tvMisaApproveAll).setOnClickListener {
            MISACommon.disableView(it)
            val ids = adapter?.data?.map { item -> item.lateInEarlyOutID.toString() } ?: listOf()
            // Unlike the bottom bar, approve-all always goes through checkSameApprover, even when
            // isMisa is true, and it covers only loaded rows.
            if (ids.isNotEmpty()) mPresenter.checkSameApprover(2, ids.joinToString(","), ApproveResultAction(this, ids))
        }
    }

    /** Forwards [items] together to one approver (the first one's step); their requesters are not offered. */
    private fun forward(items: List<LateInEarlyOut>) {
        val first = items.firstOrNull() ?: return
        // The step is first.nextStep only outside isMisa and when IsProcess matches 1, 1.0 or
        // true, since it is compared against an Int, a Double and a Boolean; otherwise -99 is
        // passed. Employee ids and request ids are each joined with semicolons, and the first item
        // supplies the single request id and employee id.
        ForwardLateInEarlyOutDialog(
            items.joinToString(";") { it.employeeID.toString() }, first.lateInEarlyOutID, first.employeeID,
            if (!MISACommon.isMisa() && arrayListOf(1, 1.0, true).contains(first.IsProcess)) first.nextStep else -99,
            items.joinToString(";") { it.lateInEarlyOutID.toString() }, ArrayList(items),
            HideBottomAndReloadFromEndAction(this)
        ).show(mActivity.supportFragmentManager)
    }

    /**
     * Ids of the ticked loaded rows as strings, in list order. The result is empty when there is
     * no adapter.
     */
    private fun selectedIds(): List<String> =
        adapter?.data?.filter { it.isSelect }?.map { it.lateInEarlyOutID.toString() } ?: listOf()

    private fun showFilter(anchor: View, isState: Boolean) {
        try {
            val popup = FilterOptionPopup(mActivity)
            popup.width = LinearLayout.LayoutParams.WRAP_CONTENT
            popup.height = LinearLayout.LayoutParams.WRAP_CONTENT
            popup.setOnClickItem(object : FilterOptionPopup.OnClickItem {
                override fun onClickItem(entity: ObjectPopup) {
                    if (isState) {
                        // A state pick leaves selection mode, notifies mConsumer and then reloads
                        // page 1.
                        status = entity.code ?: ELeaveApplicationStatus.WAITING_APPROVE.code
                        requireView().findViewById<TextView>(R.id.tvSate).text = entity.display
                        isSelectApproval(false)
                        mConsumer?.invoke()
                    } else {
                        // A year pick changes only the year and its label before the reload.
                        currentYearFilter = entity.code ?: currentYearFilter
                        requireView().findViewById<TextView>(R.id.tvYearApprovedByMe).text = entity.display
                    }
                    // Both kinds of pick reload from page 1. On success the state label is
                    // rewritten with the count.
                    getListUpdateApproveByMe(false)
                }
            })
            // The popup lists state or year options from the presenter, depending on which filter
            // was tapped.
            popup.setData(if (isState) mPresenter.getStateOptions(mActivity) else mPresenter.getYearOptions(), true)
            popup.showAsDropDown(anchor, 0, 0, Gravity.BOTTOM)
            MISACommon.dimBehind(popup)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRecycleView(view: View) {
        val layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        val rcv = view.findViewById<RecyclerView>(R.id.rcvListApproveByMe)
        rcv.layoutManager = layoutManager
        // ofMe is false, so the adapter sends option taps to onUserApproveOption.
        adapter = LateInEarlyOutAdapter(status, mActivity, false, object : LateInEarlyOutAdapter.ItemListener {
            override fun onCLickItem(entity: LateInEarlyOut) {
                navigator.addFragment(
                    R.id.flRoot,
                    AddEditLateInEarlyOutFragment.newInstance(true, EntityState.VIEW, entity) { getListUpdateApproveByMe(false) } // ofMe: waiting for me
                )
            }

            override fun onUserApproveOption(optionView: View, entity: LateInEarlyOut) {
                // The popup gets the path suffix LateInEarlyOut/<id>, the request's next step, its
                // status, and whether IsProcess matches 1, 1.0 or true.
                val popup = ItemOptionInListPopup(mActivity, OptionClickListener(this@ToMeLateInEarlyOutFragment, entity, arrayListOf()))
                popup.suffix = String.format("%s/%s", "LateInEarlyOut", entity.lateInEarlyOutID)
                popup.nextStep = entity.nextStep
                popup.status = ELeaveApplicationStatus.enumOf(entity.status)
                popup.isProcess = listOf(1, 1.0, true).contains(entity.IsProcess)
                popup.showAsDropDown(optionView, 0, 0, Gravity.BOTTOM)
                MISACommon.dimBehind(popup)
            }

            override fun onOwnerOption(optionView: View, entity: LateInEarlyOut) {
                val popup = OwnerLeaveApplicationOptionPopup(mActivity, OwnerOptionPopupCallback())
                popup.status = ELeaveApplicationStatus.enumOf(entity.status)
                popup.suffix = String.format("%s/%s", "LateInEarlyOut", entity.lateInEarlyOutID)
                popup.showAsDropDown(optionView, 0, 0, Gravity.BOTTOM)
            }
        }) { validateForwardAndApproveAllButton() }
        // Applies the selection mode given to newInstance; false also clears any ticks.
        adapter?.setSelect(mIsSelectAble)
        rcv.adapter = adapter
        rcv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // the next page once the last row shown is near the end
                if (!isProcessingLoadMore && canLoadMore &&
                    layoutManager.itemCount <= layoutManager.findLastCompletelyVisibleItemPosition() + 5
                ) {
                    // Triggered once the last fully visible row is within five of the end. With 15
                    // rows and row 10 fully visible, 15 <= 15 loads the next page. When no row is
                    // fully visible the index is -1, so 15 <= 4 does not. The flag is set before
                    // the request so later scroll events skip until the answer arrives.
                    isProcessingLoadMore = true
                    getListUpdateApproveByMe(true)
                }
            }
        })
    }

    fun selectAndUnSelectAll(isSelectAll: Boolean) {
        // Only loaded rows are ticked.
        adapter?.data?.forEach { it.isSelect = isSelectAll }
        adapter?.notifyDataSetChanged()
    }

    fun isSelectApproval(isSelect: Boolean) {
        // Leaving selection mode also clears every tick. The notify redraws the rows with or
        // without their tick images.
        adapter?.setSelect(isSelect)
        adapter?.notifyDataSetChanged()
    }

    /** Shows the bottom bar of approve / reject / forward for the selected requests, or hides it. */
    fun setVisibleBottomView(isVisible: Boolean) {
        // requireView throws when the fragment has no view.
        requireView().findViewById<LinearLayout>(R.id.lnBottom).visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /** The approve-all bar shows outside selection mode, with rows loaded, on waiting-approve. */
    fun validateForwardAndApproveAllButton() {
        // The bar shows only when selection mode is off, at least one row is loaded and the status
        // filter is waiting-approve. Any other status hides it, even with rows loaded.
        view?.findViewById<LinearLayout>(R.id.lnMisaForwardApproveAll)?.visibility =
            if (adapter?.isSelect() != true && (adapter?.itemCount ?: 0) > 0 &&
                status == ELeaveApplicationStatus.WAITING_APPROVE.code
            ) View.VISIBLE else View.GONE
    }

    /** Approves the requests (ids joined with ";"), then leaves selection mode and reloads. */
    internal fun approveApplication(listData: List<String>) {
        mPresenter.approve(listData.joinToString(";"), HideBottomAndReloadAction(this))
    }

    internal fun removeAttendance(entity: LateInEarlyOut) {
        // The entity is found by equality. If it is not loaded, nothing happens.
        val index = adapter?.data?.indexOf(entity) ?: -1
        if (index == -1) return
        adapter?.data?.removeAt(index)
        adapter?.notifyItemRemoved(index)
        // Removing the last row reloads page 1, which also resets paging.
        if ((adapter?.itemCount ?: 0) == 0) getListUpdateApproveByMe(false)
        // Each removal is announced with a ReloadDataFormEvent on the EventBus.
        EventBus.getDefault().post(ReloadDataFormEvent())
    }

    internal fun getListUpdateApproveByMe(isLoadMore: Boolean) {
        // For example, with page 2 shown, a load-more asks for page 3 and a refresh asks for page
        // 1.
        mPageIndex = if (isLoadMore) mPageIndex + 1 else mStartIndex
        // Requests by page, year and status for the cached user's employeeID, or 0 when no user is
        // cached; the true flag is passed as it is.
        mPresenter.getListLateInEarlyOutApproval(
            mPageIndex, currentYearFilter, true,
            AppPreferences.cacheUserCAndB?.userInfo?.employeeID ?: 0, status
        )
    }

    override fun getListLateInEarlyOutApprovalSuccess(listItem: ArrayList<LateInEarlyOut>?, count: Int?) {
        try {
            // A null count becomes 0.
            totalItemOfThisState = count ?: 0
            isProcessingLoadMore = false
            val view = requireView()
            view.findViewById<SwipeRefreshLayout>(R.id.srlApproveByMe).isRefreshing = false
            view.findViewById<ShimmerFrameLayout>(R.id.sflShimmerTimeKeeperApproval).visibility = View.GONE
            adapter?.setFilterStatus(status)
            // Page 1 replaces the rows, and a null list clears them. Later pages are appended.
            if (mPageIndex == mStartIndex) adapter?.setNewData(listItem ?: arrayListOf())
            else adapter?.addAll(listItem)
            adapter?.notifyDataSetChanged()
            // A page of 15 or more rows means more may follow. For example, 15 rows allow another
            // load, while 9 stop paging.
            canLoadMore = (listItem?.size ?: 0) >= 15
            // The empty view shows when no rows remain after the merge.
            view.findViewById<LinearLayout>(R.id.lnNoDataApprover).visibility =
                if ((adapter?.itemCount ?: 0) == 0) View.VISIBLE else View.GONE
            // The label becomes the status title followed by the total in parentheses, such as the
            // waiting-approve title with (12).
            view.findViewById<TextView>(R.id.tvSate).text = String.format(
                "%s (%s)", getString(ELeaveApplicationStatus.enumOf(status).title), totalItemOfThisState
            )
            validateForwardAndApproveAllButton()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onFail(error: String?) {
        view?.findViewById<SwipeRefreshLayout>(R.id.srlApproveByMe)?.isRefreshing = false
        // Only a failed load-more rolls the page back, so the next scroll asks for the same page
        // again. For example, if page 3 fails, mPageIndex drops back to 2.
        if (isProcessingLoadMore && mPageIndex > mStartIndex) mPageIndex--
        isProcessingLoadMore = false
        // A null error shows the generic ApplicationError text.
        MISACommon.showToastError(mActivity, error ?: getString(R.string.ApplicationError))
    }
}
