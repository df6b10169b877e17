/*
 * Shows a paged list of PageData rows for one day and organization unit, and loads more pages as
 * the user scrolls near the end. The day and unit come from newInstance, or from the arguments in
 * initView. getData asks the presenter for a page, and onSuccessEmployeeBreakTheDay puts the
 * answer in the adapter. The scroll listener and that callback share pageIndex, canLoadMore and
 * isProcessingLoadMore, so only one load-more request starts until a response arrives.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.employeeplanned

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.timesheet.PageData
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.visible
import kotlinx.android.synthetic.main.employee_planned_fragment.*

import java.util.Date

class EmployeePlannedFragment :
    BaseFragment<EmployeePlannedPresenter>(), IEmployeePlannedContact.IEmployeePlannedView {
    /**
     * Page number of the last request, starting at 1. getData sets it before calling the
     * presenter, and the callback reads it to choose between replacing and appending.
     */
    var pageIndex: Int = 1
    var loadMore = true
    var items = arrayListOf<PageData>()
    /**
     * True only after a non-empty page of 50 rows. A short, empty or null page sets it to false.
     */
    var canLoadMore = false
    /**
     * Set when the scroll listener asks for a page and cleared when a response arrives, so later
     * scroll events don't ask for the same page again.
     */
    private var isProcessingLoadMore = false
    var fromDate: Date? = null
    var toDate: Date? = null
    var organizationUnitID: Int = 0
    lateinit var adapter: EmployeeBreakAdapter

    companion object {
        private const val ARG_TO_DATE = "ARG_TO_DATE"
        private const val ARG_ORGANIZATION_UNIT_ID = "ARG_ORGANIZATION_UNIT_ID"

        /**
         * The day goes into the bundle as epoch milliseconds and the fields are also set directly,
         * so initView has the values at once.
         */
        fun newInstance(toDate: Date, organizationUnitID: Int): EmployeePlannedFragment {
            val args = Bundle()
            args.putLong(ARG_TO_DATE, toDate.time)
            args.putInt(ARG_ORGANIZATION_UNIT_ID, organizationUnitID)
            val fragment = EmployeePlannedFragment()
            fragment.arguments = args
            fragment.toDate = toDate
            fragment.organizationUnitID = organizationUnitID
            return fragment
        }
    }

    override fun getPresenter(): EmployeePlannedPresenter {
        return EmployeePlannedPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.employee_planned_fragment
    }

    override fun initView(view: View) {
        try {
            // A fragment rebuilt from its arguments has a null toDate, so both values are read
            // back from the bundle. The unit keeps its current value if its key is missing.
            if (toDate == null) {
                arguments?.let {
                    if (it.containsKey(ARG_TO_DATE)) {
                        toDate = Date(it.getLong(ARG_TO_DATE))
                        organizationUnitID = it.getInt(ARG_ORGANIZATION_UNIT_ID, organizationUnitID)
                    }
                }
            }
            // Empty click handler on the root layout
            rlMain.onClick { }
            sflShimmer.visibility = View.VISIBLE
            initRcvData()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // region API
    fun getData(toDate: Date, organizationUnitID: Int?, isLoadMore: Boolean) {
        try {
            // Load-more asks for the next page, and any other call starts again at page 1. For
            // example, pageIndex 3 becomes 4 or 1.
            pageIndex = if (isLoadMore) pageIndex + 1 else 1

            mPresenter.getEmployeeBreakTheDay(pageIndex, toDate, organizationUnitID)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    // endregion


    // region init data
    private fun initRcvData() {
        try {
            val manager = LinearLayoutManager(context)
            rvData.layoutManager = manager
            adapter = EmployeeBreakAdapter(mActivity, true)
            rvData.adapter = adapter
            rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val totalItemCount = manager.itemCount
                    val lastVisibleItem = manager.findLastVisibleItemPosition()
                    // Fires when the list end is within 25 rows of the last visible one. With 50
                    // items and the last visible position at 25, 50 <= 50 holds and the next page
                    // is requested.
                    if (!isProcessingLoadMore && totalItemCount <= lastVisibleItem + 25 && this@EmployeePlannedFragment.canLoadMore) {
                        this@EmployeePlannedFragment.toDate?.let {
                            getData(it, this@EmployeePlannedFragment.organizationUnitID, true)
                        }
                        isProcessingLoadMore = true
                    }
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // endregion


    // region success API
    override fun onSuccessEmployeeBreakTheDay(response: ArrayList<PageData>?) {
        try {
            sflShimmer.visibility = View.GONE
            isProcessingLoadMore = false
            if (response != null && response.isNotEmpty()) {
                llNoData.gone()
                if (pageIndex == 1) {
                    adapter.setNewData(response)
                } else {
                    adapter.addAll(response)
                    adapter.notifyItemRangeChanged(adapter.itemCount - response.size, adapter.itemCount)
                }
                // A full page of 50, the presenter's page size, means more rows may follow. A page
                // of 37 rows stops loading.
                canLoadMore = !(response.size < 50)
            } else {
                canLoadMore = false
                // An empty or null later page keeps the rows already shown. Only page 1 shows the
                // no-data view and clears the list.
                if (pageIndex == 1) {
                    llNoData.visible()
                    adapter.setNewData(ArrayList<PageData>())
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    // endregion
}
