/*
 * Shows the user's own change-shift requests as a paged list filtered by year and status, and
 * keeps the rows, total count and empty view in step with server reloads and local deletions.
 * initView wires the list, both filter popups and swipe-to-refresh, then loads page 1. Each filter
 * change, refresh or scroll near the end calls getData, which picks the page and asks the
 * presenter; the presenter's callback goes to processResponse, which replaces or appends rows. The
 * rows, page index, total and load-more flags are state shared by these paths. Per-row actions go
 * through OwnerOptionCallback and the small callback classes, which call back into getData or
 * deleteLocalChangeShift.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.ofme

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.popup.FilterPopupLeft
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup
import kotlinx.android.synthetic.main.fragment_my_change_shift.*
import java.util.Calendar

class MyChangeShiftFragment : BaseFragment<MyChangeShiftPresenter>(), IMyChangeShiftView {

    /**
     * Created in initRcv over listData, and processResponse and deleteLocalChangeShift notify it
     * after each change, so initRcv must run before any response arrives.
     */
    lateinit var adapter: AdapterMyChangeShift
    /**
     * Assigned in newInstance; because it is lateinit, tapping a row on an instance where it was
     * never set throws UninitializedPropertyAccessException.
     */
    lateinit var onItemClickListener: (ChangeShiftAppEmployeeModel) -> Unit
    /**
     * Year filter sent with each request; it starts at the current calendar year and changes only
     * through the year popup.
     */
    var year = Calendar.getInstance().get(Calendar.YEAR)
    /**
     * ELeaveApplicationStatus code used as the status filter; it also picks the title shown with
     * the total on tvStatus.
     */
    var status = ELeaveApplicationStatus.WAITING_APPROVE.code
    /**
     * Rows behind the adapter: cleared and refilled for page 1, appended to for later pages, and
     * pruned by deleteLocalChangeShift.
     */
    var listData = arrayListOf<ChangeShiftAppEmployeeModel>()


    /**
     *  Data Paging list
     */
    var canLoadMore = true
    var isLoadMore = false
    private val startIndex = 1
    /**
     * Last page requested; getData resets it to startIndex (1) or adds one, and processResponse
     * compares it with startIndex to choose between replacing and appending.
     */
    private var pageIndex = startIndex
    /**
     * Total from the last response, lowered by one for each local deletion.
     */
    var total = 0
    /**
     * Blocks further load-more requests from scroll events until processResponse clears it.
     */
    private var isProcessingLoadMore = false


    companion object {
        /**
         * Assigns onItemClickListener, which an instance rebuilt by the system lacks; the
         * arguments Bundle is left empty.
         */
        fun newInstance(onItemClickListener: (ChangeShiftAppEmployeeModel) -> Unit): MyChangeShiftFragment {
            val args = Bundle()
            val fragment = MyChangeShiftFragment()
            fragment.onItemClickListener = onItemClickListener
            fragment.arguments = args
            return fragment
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (rotation, process restore), it has lost the callback newInstance
        // set: it leaves, and the change-shift pager shows the page made anew.
        if (savedInstanceState != null) parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    /**
     * Builds the presenter with this fragment as its view, using the base class's
     * compositeDisposable.
     */
    override fun getPresenter(): MyChangeShiftPresenter = MyChangeShiftPresenter(this, compositeDisposable)


    override fun initView(view: View) {
        try {
            // initRcv runs first, so adapter exists before getData's response reaches
            // processResponse, and the filter labels are set before the first load.
            initRcv()
            initYearFilter()
            initStatusFilter()
            initSwipeToRefresh()
            getData(false)

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initSwipeToRefresh() {
        swipeRefreshLayout.setOnRefreshListener {
            // The pull indicator is cleared at once; getData then shows the shimmer as the loading
            // sign and reloads page 1 with the current filters.
            swipeRefreshLayout.isRefreshing = false
            getData(false)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_change_shift
    }

    private fun initYearFilter() {
        // The label starts at the current year, matching the initial value of the year field.
        tvYear.text = Calendar.getInstance().get(Calendar.YEAR).toString()
        tvYear.setOnClickListener {
            val popup = FilterOptionPopup(mActivity)
            popup.width = WindowManager.LayoutParams.WRAP_CONTENT
            popup.height = WindowManager.LayoutParams.WRAP_CONTENT
            popup.setOnClickItem(object : FilterOptionPopup.OnClickItem {
                override fun onClickItem(entity: ObjectPopup) {
                    // Here year still means the field, because the local val declared below comes
                    // after this object in the source. Picking the year already in use does
                    // nothing, and a null code falls back to the current year.
                    if (year != entity.code) {
                        year = entity.code ?: Calendar.getInstance().get(Calendar.YEAR);
                        tvYear.text = entity.display;
                        getData(false);
                    }
                }
            });
            // Options are rebuilt on each click around the current year Y as Y-1, Y and Y+1, so a
            // chosen year stays in use even after it leaves that window.
            val year = Calendar.getInstance().get(Calendar.YEAR);
            popup.setData(
                arrayListOf(
                    ObjectPopup(code = year - 1, display = (year - 1).toString()),
                    ObjectPopup(code = year, display = year.toString()),
                    ObjectPopup(code = year + 1, display = (year + 1).toString()),
                ), true
            );
            // Opens below tvYear, offset by the _6sdp dimension, with the screen dimmed behind it.
            popup.showAsDropDown(tvYear, 0, resources.getDimensionPixelOffset(R.dimen._6sdp), Gravity.BOTTOM);
            MISACommon.dimBehind(popup);
        }
    }

    private fun initStatusFilter() {
        // Matches the default status; processResponse later replaces it with the title plus the
        // total, as in "title (12)".
        tvStatus.text = getString(ELeaveApplicationStatus.WAITING_APPROVE.title)
        tvStatus.setOnClickListener {
            val popup = FilterPopupLeft(mActivity)
            popup.width = WindowManager.LayoutParams.WRAP_CONTENT
            popup.height = WindowManager.LayoutParams.WRAP_CONTENT
            popup.setOnClickItem(object : FilterPopupLeft.OnClickItem {
                override fun onClickItem(entity: ObjectPopup) {
                    // Same rule as the year filter: the code already in use does nothing, a null
                    // code falls back to WAITING_APPROVE, and a change reloads page 1.
                    if (status != entity.code) {
                        status = entity.code ?: ELeaveApplicationStatus.WAITING_APPROVE.code
                        tvStatus.text = entity.display
                        getData(false)
                    }
                }
            })
            // Four choices in this order: NOT_SEND, WAITING_APPROVE, APPROVED, REJECTED. The
            // display text is null when the fragment has no context.
            popup.setData(
                arrayListOf(
                    ObjectPopup(
                        code = ELeaveApplicationStatus.NOT_SEND.code,
                        display = context?.getString(ELeaveApplicationStatus.NOT_SEND.title)
                    ),
                    ObjectPopup(
                        code = ELeaveApplicationStatus.WAITING_APPROVE.code,
                        display = context?.getString(ELeaveApplicationStatus.WAITING_APPROVE.title)
                    ),
                    ObjectPopup(
                        code = ELeaveApplicationStatus.APPROVED.code,
                        display = context?.getString(ELeaveApplicationStatus.APPROVED.title)
                    ),
                    ObjectPopup(
                        code = ELeaveApplicationStatus.REJECTED.code,
                        display = context?.getString(ELeaveApplicationStatus.REJECTED.title)
                    ),
                )
            )
            popup.showAsDropDown(tvStatus, 0, resources.getDimensionPixelOffset(R.dimen._6sdp), Gravity.BOTTOM)
            MISACommon.dimBehind(popup)
        }
    }

    private fun initRcv() {
        try {
            // The first lambda forwards row taps to onItemClickListener. The second gets the
            // tapped row's anchor view and entity and opens the owner options popup, wired to
            // OwnerOptionCallback.
            adapter = AdapterMyChangeShift(listData, { onItemClickListener(it) }, { view, entity ->
                val data = OwnerLeaveApplicationOptionPopup(mActivity, OwnerOptionCallback(this, entity))
                // Joins the literal and the ID: ID 42 gives "ChangeShift/42", and a null ID gives
                // "ChangeShift/null".
                data.suffix = String.format("%s/%s", "ChangeShift", entity.changeShiftID)
                // Compared with true, so a null isProcess() counts as false.
                data.isProcess = entity.isProcess() == true
                data.status = (
                    ELeaveApplicationStatus.enumOf(entity.status)
                )
                data.showAsDropDown(view, 0, 0, Gravity.BOTTOM)
                MISACommon.dimBehind(data)

            });
            rvData.adapter = adapter
            val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            rvData.layoutManager = layoutManager
            rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Paging is tried only when checkNetworkWithToast returns true.
                    if (MISACommon.checkNetworkWithToast(mActivity)) {
                        val recyclerViewItemCount = layoutManager.itemCount;
                        // Prefetch window of 25 rows: with 50 rows loaded, the next page is
                        // requested once the last visible position reaches 25, since 50 <= 25 +
                        // 25.
                        val findLastVisibleItemPosition = layoutManager.findLastVisibleItemPosition() + 25;
                        if (!isProcessingLoadMore) {
                            if (recyclerViewItemCount <= findLastVisibleItemPosition && canLoadMore) {
                                getData(true);
                                // Set after the call, so further scroll events skip paging until
                                // processResponse resets it.
                                isProcessingLoadMore = true
                            }
                        }
                    }

                }
            })
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * View callback that shows a notification dialog with the invalid-approver message through the
     * child fragment manager.
     */
    override fun onInvalidApproverRequest() {
        try {
            val dialog = ModernDialogInfo.newInstance(
                getString(R.string.notification),
                getString(R.string.invalid_approver_request)
            )
            dialog.show(childFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun processResponse(entities: ArrayList<ChangeShiftAppEmployeeModel>, total: Int) {
        try {
            // The stored total is what deleteLocalChangeShift counts down from.
            this.total = total
            isProcessingLoadMore = false
            // An empty page ends paging. Only on page 1 does it also clear the rows and show the
            // no-data view, so an empty later page leaves the loaded rows in place.
            if (entities.isEmpty()) {
                this.canLoadMore = false;
                if (pageIndex == startIndex) {
                    lnNoData.visibility = View.VISIBLE
                    this.listData.clear();
                    adapter.notifyDataSetChanged();
                }
            } else {
                lnNoData.visibility = View.GONE
                if (this.pageIndex == startIndex) {
                    this.listData.clear();
                    this.listData.addAll(entities);
                    adapter.notifyDataSetChanged();
                } else {
                    this.listData.addAll(entities);
                    // Notifies only the new tail. If the adapter counts listData, 25 old rows plus
                    // 25 new ones give itemCount 50, so insertion starts at 25 for 25 rows.
                    adapter.notifyItemRangeInserted(adapter.itemCount - entities.size, entities.size)
                }
                // A full page of 25 means more may follow: 25 rows keeps paging on, 10 rows turns
                // it off.
                this.canLoadMore = entities.size >= 25
            }
            //Show total count
            tvStatus.text = String.format(
                "%s (%s)", getString(ELeaveApplicationStatus.enumOf(status).title),
                if (total > 0) total else 0
            )
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }

    }

    fun deleteLocalChangeShift(changeShiftId: Int?) {
        try {
            // The count shown and stored is one less than the current total, floored at 0. The
            // empty state appears only when it reaches exactly 0.
            val remaining = total - 1
            total = if (remaining > 0) remaining else 0
            // Removes every row with that ID; a null ID matches rows whose ID is null.
            listData.removeIf { it.changeShiftID == changeShiftId }
            // Full refresh, because the positions of the removed rows are not tracked.
            adapter.notifyDataSetChanged()
            //Show total count
            tvStatus.text = String.format(
                "%s (%s)", getString(ELeaveApplicationStatus.enumOf(status).title),
                if (remaining > 0) remaining else 0
            )
            // For example, a total of 1 gives remaining 0 and shows the no-data view, while a
            // total of 3 leaves a count of 2 and hides it.
            lnNoData.visibility = if (remaining == 0) View.VISIBLE else View.GONE
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    fun getData(isLoadMore: Boolean) {
        // The shimmer replaces the list during both a fresh load and a load-more; the presenter
        // callback brings the list back.
        this.showShimmer()
        rvData.visibility = View.GONE

        try {
            lnNoData.visibility = View.GONE
            // false restarts at page 1 and true asks for the next page. After two load-mores
            // pageIndex is 3, and a refresh or filter change returns it to 1.
            if (!isLoadMore) {
                pageIndex = startIndex
            } else {
                pageIndex += 1
            }
            val mainThread = true

                mPresenter.getMyChangeShift(
                    pageIndex,
                    year,
                    mainThread,
                    status
                ) { entities: ArrayList<ChangeShiftAppEmployeeModel>, total: Int ->
                    rvData.visibility = View.VISIBLE
                    // The callback shows the list and hides the shimmer before processResponse
                    // updates the rows, the count and the empty view.
                    this.hideShimmer()
                    processResponse(entities, total)
                }

        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }


    }


    fun showShimmer() {
        // Posted to the main looper, so the shimmer appears on a later main-thread turn rather
        // than during this call; hideShimmer acts at once.
        Handler(Looper.getMainLooper()).post {
            shimmer.visibility = View.VISIBLE
            shimmer.startShimmer()
        }
    }

    fun hideShimmer() {
        shimmer.visibility = View.GONE
    }


}
