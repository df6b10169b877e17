/*
 * Shows a paged, multi-select list of job positions for one organization unit and hands the chosen
 * positions back to the caller. `initView` builds the list, requests page 1 through the presenter,
 * then wires up the back and save buttons. Scrolling near the end asks for the next page, and
 * `getListJobPositionReportSuccess` either replaces or appends rows and marks the caller's
 * preselected IDs. The fields `mPageIndex`, `canLoadMore` and `isProcessingLoadMore` are shared by
 * the request, scroll and response paths. On save, the checked rows are collected and passed to
 * the consumer given to `newInstance`.
 */
package com.cyretro.amis.screen.main.dashboard.payrollreport.setting.jobposition

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.dashboard.payrollreport.CustomParam
import com.cyretro.amis.data.entities.dashboard.payrollreport.JobPositionReportObject
import com.cyretro.amis.data.entities.dashboard.payrollreport.JobPositionReportParam
import com.cyretro.amis.data.entities.dashboard.payrollreport.JobPositionSelectedObject

import io.reactivex.disposables.CompositeDisposable

class JobPositionReportFragment : BaseFragment<IJobPositionReport.IJobPositionReportPresenter>(), IJobPositionReport.IJobPositionReportView {
    private val mStartIndex = 1
    /**
     * A 1-based page number. It is reset to `mStartIndex` for a fresh load and goes up by one for
     * each load-more request.
     */
    private var mPageIndex = mStartIndex
    /**
     * This is true only after the last page came back with at least 20 rows.
     */
    private var canLoadMore = false
    /**
     * This blocks repeated load-more requests while one is in flight. The response callback clears
     * it.
     */
    private var isProcessingLoadMore = false
    private var mConsumer: ((ArrayList<JobPositionSelectedObject>) -> Unit)? = null
    private var mAdapter: JobPositionReportAdapter? = null
    private var mOrganizationUnitIDs: Int? = null
    /**
     * Filled by `saveFilterJobPosition` from the rows checked in the adapter.
     */
    private var mListJobSelected = ArrayList<JobPositionSelectedObject>()
    /**
     * IDs chosen earlier, supplied by the caller. They are used only to pre-check rows as pages
     * arrive.
     */
    private var mListJobSelectedDefault = ArrayList<JobPositionSelectedObject>()

    companion object {
        // Every setting is passed by assigning fields directly, so the consumer, the preselection
        // and the unit ID do not survive if the fragment is recreated from saved state.
        fun newInstance(listJobSelected: ArrayList<JobPositionSelectedObject>,
                        organizationUnitIDs: Int?, consumer: (ArrayList<JobPositionSelectedObject>) -> Unit): JobPositionReportFragment {
            val fragment = JobPositionReportFragment()
            fragment.mConsumer = consumer
            fragment.mListJobSelectedDefault = listJobSelected
            fragment.mOrganizationUnitIDs = organizationUnitIDs
            return fragment
        }
    }
    /**
     * lấy về danh sách vị trí công việc
     */
    private fun getListJobPositionReport(isLoadMore: Boolean) {
        try {
            // With `isLoadMore` false, the request asks for page 1, and the response handler then
            // replaces the whole list. Otherwise it asks for the next page, and the rows are
            // appended.
            mPageIndex = if (!isLoadMore) mStartIndex else mPageIndex + 1
            // A null organization unit ID is passed on as is, and `isReadAll` is always false
            // here.
            val customParam = CustomParam(
                    organizationUnitID = mOrganizationUnitIDs,
                    isReadAll = false)
            val param = JobPositionReportParam(customParam = customParam, pageIndex = mPageIndex)
            mPresenter.getListJobPositionReport(param)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * khởi tạo event ui
     */
    private fun initEvents() {
        try {
            requireView().findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }
            requireView().findViewById<TextView>(R.id.tvSave).setOnClickListener {
                MISACommon.disableView(it)
                saveFilterJobPosition()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * khởi tạo recycleview
     */
    private fun initRecycleView() {
        try {
            val linearLayoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
            val rvData = requireView().findViewById<RecyclerView>(R.id.rvData)
            rvData.layoutManager = linearLayoutManager
            mAdapter = JobPositionReportAdapter(mActivity)
            rvData.adapter = mAdapter
            rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Paging on scroll happens only when `MISACommon.checkNetworkWithToast`
                    // returns true.
                    if (MISACommon.checkNetworkWithToast(mActivity)) {
                        val totalItemCount = linearLayoutManager.itemCount
                        val pastVisibleItems = linearLayoutManager.findLastCompletelyVisibleItemPosition()
                        if (!isProcessingLoadMore) {
                            // The next page is loaded when the last fully visible position is
                            // within 20 of the item count. For example, with 40 items and position
                            // 20 fully visible, 40 <= 20 + 20 is true, so page 2 is requested
                            // once.
                            if (totalItemCount <= pastVisibleItems + 20 && canLoadMore) {
                                getListJobPositionReport(true)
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
     * lưu vị trí công việc được lọc
     */
    private fun saveFilterJobPosition() {
        try {
            // Only rows that have been loaded are checked, so a preselected ID whose page was
            // never fetched is not included.
            mAdapter?.data?.let {
                for (obj in it) {
                    if (obj.isSelected) mListJobSelected.add(JobPositionSelectedObject(obj.jobPositionID, obj.jobPositionName))
                }
            }
            // At least one position must be selected. Otherwise a message is shown and the screen
            // stays open.
            if (mListJobSelected.isEmpty()) {
                showMessage(getString(R.string.please_choose_at_least_one_job_position))
            } else {
                mConsumer?.invoke(mListJobSelected)
                navigator.popFragment()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getListJobPositionReportSuccess(listData: java.util.ArrayList<JobPositionReportObject>?) {
        try {
            isProcessingLoadMore = false
            // The presenter also calls this with an empty list on failure, which stops further
            // paging. If it was page 1, the list is cleared.
            if (listData == null || listData.isEmpty()) {
                canLoadMore = false
                if (mPageIndex == mStartIndex) {
                    mAdapter?.setNewData(ArrayList())
                }
            } else {
                if (mPageIndex == mStartIndex) {
                    mAdapter?.setNewData(listData)
                } else {
                    mAdapter?.addAll(listData)
                    // The position start is the index of the first appended row, worked out after
                    // `addAll` has grown the item count.
                    mAdapter?.notifyItemRangeInserted(mAdapter!!.itemCount - listData.size, mAdapter!!.itemCount)
                }
                // A full page means more may follow. For example, 20 rows enables paging, while 13
                // rows ends it.
                canLoadMore = listData.size >= 20
            }
            // New rows arrive unselected, so the caller's preselected IDs are applied to the rows
            // of each page as it arrives. Rows loaded earlier keep their current state.
            for (itemDefault in mListJobSelectedDefault) {
                val data = listData ?: continue
                for (positionReport in data) {
                    if (itemDefault.jobPositionID == positionReport.jobPositionID) {
                        positionReport.isSelected = true
                    }
                }
            }
            mAdapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * init view
     */
    override fun initView(view: View) {
        try {
            requireView().findViewById<TextView>(R.id.tvTitle).text = getString(R.string.statistic_job_position)
            requireView().findViewById<TextView>(R.id.tvSave).visibility = View.VISIBLE
            // The adapter is created before the first request, so the response has a list to fill.
            initRecycleView()
            getListJobPositionReport(false)
            initEvents()
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * khởi tạo presenter
     */
    override fun getPresenter(): IJobPositionReport.IJobPositionReportPresenter {
        return JobPositionReportPresenter(this, CompositeDisposable())
    }

    /**
     * lấy về LayoutId
     */
    override fun getLayoutId(): Int {
        // This layout must contain `tvTitle`, `tvSave`, `ivBack` and `rvData`, because this
        // fragment looks each of them up.
        return R.layout.fragment_absent_type
    }
}
