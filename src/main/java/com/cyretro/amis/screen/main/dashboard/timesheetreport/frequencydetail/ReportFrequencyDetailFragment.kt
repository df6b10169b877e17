/*
 * Shows a paged list of employees for one frequency count in the timesheet report, fetched through
 * the presenter and drawn by ReportFrequencyDetailAdapter. initView sets this month's date range,
 * reads a cached report filter, builds the list, shows a shimmer and requests page one.
 * Pull-to-refresh reloads page one, and scrolling near the end requests the next page; both go
 * through getListFrequencyDetail, which sets mPageIndex. The presenter answers in
 * getEmployeesLateInEarlyOutSuccess, which replaces or appends rows by comparing mPageIndex with
 * mStartIndex and updates the paging flags.
 */
package com.cyretro.amis.screen.main.dashboard.timesheetreport.frequencydetail

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.facebook.shimmer.ShimmerFrameLayout
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.dashboard.timesheetreport.cachetimesheet.CacheFrequency
import com.cyretro.amis.data.entities.dashboard.timesheetreport.frequencydetail.FrequencyDetailObject
import com.cyretro.amis.data.entities.dashboard.timesheetreport.frequencydetail.FrequencyDetailParam
import com.cyretro.amis.data.enums.timesheet.EnumStatisticalCriteria
import com.cyretro.amis.data.storage.sharef.AppPreferences

import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList
import java.util.Calendar

class ReportFrequencyDetailFragment :
    BaseFragment<IReportFrequencyDetail.IReportFrequencyDetailPresenter>(),
    IReportFrequencyDetail.IReportFrequencyDetailView {
    /**
     * Page last requested; reset to mStartIndex for a fresh load and incremented for each
     * load-more.
     */
    private var mPageIndex = 1
    /**
     * Becomes true only after a page of 20 or more rows, so a short page ends paging.
     */
    private var canLoadMore = false
    /**
     * Set when a load-more request is sent and cleared when a result arrives, so further scrolling
     * does not request the same page again.
     */
    private var isProcessingLoadMore = false
    /**
     * Set by newInstance and sent as the first field of every request.
     */
    private var mNumberFrequency: Int? = null
    private var mCacheFrequency: CacheFrequency? = null
    private val mStartIndex = 1
    private val fromDateDefault: Calendar = Calendar.getInstance()
    private val toDateDefault: Calendar = Calendar.getInstance()
    private var mAdapter: ReportFrequencyDetailAdapter? = null

    /**
     * When nothing is stored, or parsing throws, mCacheFrequency keeps the empty CacheFrequency
     * created first, so each of its fields falls back to a default in the request.
     */
    private fun getCacheFrequency() {
        try {
            //get cache
            val cacheFrequencyReport: String? = AppPreferences.getString("CACHE_REPORT_FREQUENCY")
            mCacheFrequency = CacheFrequency()
            if (!cacheFrequencyReport.isNullOrEmpty()) {
                mCacheFrequency =
                    MISACommon.convertJsonToObject(cacheFrequencyReport, CacheFrequency::class.java)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Both calendars start at the current moment; this moves them to the first and last day of the
     * current month and keeps the time of day, so in a non-leap February the end becomes the 28th.
     */
    private fun getFromDateAndToDateThisMonth() {
        try {
            fromDateDefault[Calendar.DAY_OF_MONTH] = 1
            toDateDefault[Calendar.DAY_OF_MONTH] =
                toDateDefault.getActualMaximum(Calendar.DAY_OF_MONTH)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun getListFrequencyDetail(isLoadMore: Boolean) {
        try {
            if (!isLoadMore) {
                mPageIndex = mStartIndex
            } else {
                mPageIndex += 1
            }
            // Uses the cached filter where present and this month's range otherwise; both fallback
            // dates share one format pattern with a zone offset, and the criterion defaults to
            // TimesLateInEarlyOut when no view-by is cached.
            val frequencyDetailModel = FrequencyDetailParam(
                mNumberFrequency,
                mCacheFrequency?.toDate
                    ?: DateTimeUtil.convertDateToString(toDateDefault.time, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"),
                mCacheFrequency?.fromDate
                    ?: DateTimeUtil.convertDateToString(fromDateDefault.time, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"),
                0,
                mPageIndex,
                mCacheFrequency?.currentViewBy?.statisticalID
                    ?: EnumStatisticalCriteria.TimesLateInEarlyOut.statisticalID
            )
            mPresenter.getEmployeesLateInEarlyOut(frequencyDetailModel)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initEvents() {
        try {
            requireView().findViewById<ImageView>(R.id.ivDetailFrequencyBack).setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }
            // Refresh reloads from the first page; the success callback stops the spinner.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swpFrequencyDetail)
                .setOnRefreshListener {
                    mPageIndex = 1
                    getListFrequencyDetail(false)
                }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The scroll listener reads the same LinearLayoutManager that is set on the list, so its
     * counts match the rows shown.
     */
    private fun initRecycleViewData() {
        try {
            val mManager =
                androidx.recyclerview.widget.LinearLayoutManager(
                    mActivity,
                    androidx.recyclerview.widget.LinearLayoutManager.VERTICAL, false
                )
            requireView().findViewById<RecyclerView>(R.id.rcvFrequencyDetail)
                .layoutManager =
                mManager
            mAdapter = ReportFrequencyDetailAdapter(mActivity)
            requireView().findViewById<RecyclerView>(R.id.rcvFrequencyDetail).adapter = mAdapter
            requireView().findViewById<RecyclerView>(R.id.rcvFrequencyDetail)
                .addOnScrollListener(
                    object : RecyclerView.OnScrollListener() {
                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            super.onScrolled(recyclerView, dx, dy)
                            // No load-more is tried while checkNetworkWithToast returns false, and
                            // the check runs on every scroll event.
                            if (MISACommon.checkNetworkWithToast(mActivity)) {
                                val totalItemCount = mManager.itemCount
                                val visibleItemCount =
                                    mManager.findLastCompletelyVisibleItemPosition()
                                // Requests the next page once the last fully visible row is within
                                // 25 of the end: with 40 rows and position 15 fully visible, 40 <=
                                // 15 + 25 holds and page two is requested.
                                if (!isProcessingLoadMore && totalItemCount <= visibleItemCount + 25 && canLoadMore) {
                                    getListFrequencyDetail(true)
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
     * Empties the adapter so the first load starts from an empty list behind the shimmer.
     */
    private fun showShimmer() {
        try {
            requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmerFrequency).visibility = View.VISIBLE
            requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmerFrequency).startShimmer()
            requireView().findViewById<LinearLayout>(R.id.lnNoDataFrequency).visibility = View.GONE
            mAdapter?.clear()
            mAdapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Order matters: the default dates and the cache must be set before the first request reads
     * them, and the adapter must exist before showShimmer clears it.
     */
    override fun initView(view: View) {
        try {
            getFromDateAndToDateThisMonth()
            getCacheFrequency()
            initRecycleViewData()
            showShimmer()
            getListFrequencyDetail(false)
            initEvents()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_report_frequency_detail
    }

    override fun getPresenter(): IReportFrequencyDetail.IReportFrequencyDetailPresenter {
        return ReportFrequencyDetailPresenter(this, CompositeDisposable())
    }

    companion object {
        fun newInstance(numberFrequency: Int): ReportFrequencyDetailFragment {
            val frequencyDetailFragment = ReportFrequencyDetailFragment()
            frequencyDetailFragment.mNumberFrequency = numberFrequency
            return frequencyDetailFragment
        }
    }

    /**
     * Handles first pages and later pages alike; they are told apart by mPageIndex, which
     * getListFrequencyDetail set when it built the request.
     */
    override fun getEmployeesLateInEarlyOutSuccess(listData: java.util.ArrayList<FrequencyDetailObject>?) {
        try {
            requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmerFrequency).visibility = View.GONE
            requireView().findViewById<SwipeRefreshLayout>(R.id.swpFrequencyDetail).isRefreshing =
                false
            isProcessingLoadMore = false
            if (listData.isNullOrEmpty()) {
                canLoadMore = false
                // An empty first page clears the list and shows the no-data panel. An empty later
                // page keeps the rows already loaded.
                if (mPageIndex == mStartIndex) {
                    mAdapter?.setNewData(arrayListOf())
                    requireView().findViewById<LinearLayout>(R.id.lnNoDataFrequency).visibility = View.VISIBLE
                }
            } else {
                if (mPageIndex == mStartIndex) {
                    mAdapter?.setNewData(listData)
                } else {
                    mAdapter?.addAll(listData)
                    mAdapter?.apply {
                        // Announces only the new rows: with 25 rows before and 20 added, itemCount
                        // is 45 and positions 25 to 44 are inserted.
                        notifyItemRangeInserted(itemCount - listData.size, listData.size)
                    }
                }
                // A full page of 20 means more rows may exist; a page of 13 ends paging until the
                // next page-one result.
                canLoadMore = (listData.size >= 20)
                requireView().findViewById<LinearLayout>(R.id.lnNoDataFrequency).visibility = View.GONE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
