/*
 * Shows a paged list of PageData records for one day and one organization unit, fetched through
 * EmployeeUnexpectedPresenter and drawn by EmployeeBreakAdapter. newInstance puts the date and
 * unit both in fields and in the arguments Bundle, and initView restores them from the Bundle when
 * the fields are empty, shows a shimmer and wires up the list. getData picks the page number and
 * asks the presenter for that page. Each reply comes back through
 * onSuccessEmployeeUnexpectedTheDay, which replaces or appends rows by comparing pageIndex with 1
 * and sets canLoadMore. Scrolling near the end asks for the next page only while canLoadMore is
 * true and isProcessingLoadMore is false.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.employeeunexpected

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
import com.cyretro.amis.screen.main.personal.timekeeping.employeeplanned.EmployeeBreakAdapter
import kotlinx.android.synthetic.main.employee_planned_fragment.*
import java.util.Date

class EmployeeUnexpectedFragment :
    BaseFragment<EmployeeUnexpectedPresenter>(), IEmployeeUnexpectedContact.IEmployeeUnexpectedView {
    var items = arrayListOf<PageData>()
    /**
     * Unit sent with every request; it stays 0 until newInstance or the arguments set it.
     */
    var organizationUnitID: Int = 0
    /**
     * Starts false and is set only by a reply: true when a page came back full, so that scrolling
     * may ask for the next one.
     */
    var canLoadMore: Boolean = false
    /**
     * One-based number of the page last requested; the reply handler reads it to choose between
     * replacing and appending.
     */
    var pageIndex = 1
    /**
     * Built in initRcvData, so the reply handler must not run before initView has set it up.
     */
    lateinit var adapter: EmployeeBreakAdapter
    /**
     * Stops successive scroll events from sending repeat page requests; it is cleared when a page
     * or its failure arrives.
     */
    private var isProcessingLoadMore: Boolean = false
    var loadMore: Boolean = true
    var fromDate: Date? = null
    var toDate: Date? = null

    companion object {
        private const val ARG_TO_DATE = "ARG_TO_DATE"
        private const val ARG_ORGANIZATION_UNIT_ID = "ARG_ORGANIZATION_UNIT_ID"

        /**
         * The fields are set directly so the new instance is ready at once, and the Bundle copy
         * (the date as epoch millis) lets initView rebuild them when the fragment is recreated
         * with empty fields.
         */
        fun newInstance(toDate: Date, organizationUnitID: Int) =
            EmployeeUnexpectedFragment().apply {
                arguments = Bundle().apply {
                    putLong(ARG_TO_DATE, toDate.time)
                    putInt(ARG_ORGANIZATION_UNIT_ID, organizationUnitID)
                }
                this.toDate = toDate
                this.organizationUnitID = organizationUnitID
            }
    }


    override fun getPresenter(): EmployeeUnexpectedPresenter {
        return EmployeeUnexpectedPresenter(this, compositeDisposable)
    }

    private fun initRcvData() {
        try {
            val manager = LinearLayoutManager(context)
            rvData.layoutManager = manager
            adapter = EmployeeBreakAdapter(mActivity, false)
            rvData.adapter = adapter
            rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Example: with 50 rows loaded and row 25 the last visible, 50 <= 25 + 25
                    // holds, so the next page is requested.
                    val totalItemCount = manager.itemCount
                    val lastVisibleItem =
                        manager.findLastVisibleItemPosition()
                    if (!isProcessingLoadMore) {
                        // Request the next page once the list is within 25 items of its end
                        if (totalItemCount <= lastVisibleItem + 25 && canLoadMore) {

                            if (toDate != null) {
                                getData(toDate!!, organizationUnitID, true)
                            }

                            isProcessingLoadMore = true
                        }
                    }
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * pageIndex is changed before the request goes out, so when the reply arrives it already names
     * the page in flight.
     */
    fun getData(toDate: Date, organizationUnitID: Int?, isLoadMore: Boolean) {
        try {
            // A fresh load starts again from the first page
            if (isLoadMore) pageIndex++ else pageIndex = 1
            mPresenter.getEmployeeUnexpectedTheDay(pageIndex, toDate, organizationUnitID)

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    override fun initView(view: View) {
        try {
            // The arguments are read only when the field is still null, and the current unit
            // serves as the default.
            if (toDate == null) {
                arguments?.let {
                    if (it.containsKey(ARG_TO_DATE)) {
                        toDate = Date(it.getLong(ARG_TO_DATE))
                        organizationUnitID = it.getInt(ARG_ORGANIZATION_UNIT_ID, organizationUnitID)
                    }
                }
            }
            rlMain.onClick {}
            // The shimmer stays up until the first reply hides it.
            sflShimmer.visibility = View.VISIBLE
            initRcvData()

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int = R.layout.employee_planned_fragment

    override fun onSuccessEmployeeUnexpectedTheDay(response: ArrayList<PageData>?) {
        try {
            sflShimmer.visibility = View.GONE
            // Every reply, including the null sent for a failed request, reopens the scroll gate.
            isProcessingLoadMore = false
            if (response != null && !response.isEmpty()) {
                llNoData.gone()
                // Page 1 replaces the whole list; later pages are appended and only the new tail
                // range is notified.
                if (pageIndex == 1) {
                    adapter.setNewData(response)
                } else {
                    adapter.addAll(response)
                    adapter.notifyItemRangeChanged(
                        adapter.itemCount - response.size,
                        adapter.itemCount
                    )
                }
                // The threshold matches the presenter's pageSize of 50: a reply of 50 rows allows
                // another page, and a reply of 37 marks the last page.
                canLoadMore = response.size >= 50
            } else {
                // A null or empty reply stops paging, and only on the first page does it show the
                // no-data view and clear the list, so rows from earlier pages stay.
                canLoadMore = false
                if (pageIndex == 1) {
                    llNoData.visible()
                    adapter.setNewData(arrayListOf())
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


}
