/*
 * Shows a paged list of processes filtered by an executor and a process name, loaded through the
 * presenter. initView wires the listeners and the list, then calls getData after a delay. getData
 * requests the page in pageIndex, and the presenter answers through getDetailSuccess, which
 * replaces the list on page 1 and appends on later pages. getDetailSuccess also advances pageIndex
 * and sets canLoadMore, which the scroll listener checks before it fetches the next page. A
 * pull-to-refresh and ResetListOnUiThread, which is handed to the detail screen, both restart from
 * page 1.
 */
package com.cyretro.amis.screen.process.needprocess.search.searchby.executor

import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseParams
import com.cyretro.amis.base.CustomParam
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.ProcessEntity
import com.cyretro.amis.extensions.fixSwipeToRefreshInRecyclerView
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.process.data.enums.ProcessFilterTypeEnum
import com.cyretro.amis.screen.process.detailprocess.ProcessDetailFragment
import com.cyretro.amis.screen.process.needprocess.adapter.NeedProcessAdapterV2
import kotlinx.android.synthetic.main.fragment_list_process.*

class DetailSearchProcessExecutorFragment : BaseFragment<DetailSearchProcessExecutorPresenter>()
    , IDetailSearchProcessExecutorContact.IDetailSearchProcessExecutorView {
    // Passed on to NeedProcessAdapterV2 when the list is built.
    var type : Int = 0
    var listData : ArrayList<ProcessEntity> = ArrayList()
    // Used as the first argument of the CustomParam filter in getData.
    var filterStatus : Int = 0
    var processName: String? = null
    // Put into two separate slots of the CustomParam filter.
    var listExecutorID: String? = null
    // Shown as the screen title.
    var executor: String? = null
    private lateinit var adapter: NeedProcessAdapterV2
    // The 1-based number of the next page to request; it goes up only after a response with items.
    private var pageIndex: Int = 1
    // Stays false until a full page arrives, and is cleared before each scroll-triggered fetch so
    // that repeated scroll events do not send the same request twice.
    private var canLoadMore: Boolean = false

    override var isHideKeyBroadWhenTouchOutSiteEditText: Boolean = true
    // A response with fewer than this many items is taken as the last page.
    val PAGE_SIZE = 25


    companion object {
        /**
         * The arguments Bundle stays empty; the values are set straight on the fragment's fields.
         */
        fun newInstance(type : Int, filterStatus: Int, processName: String?, listExecutorID: String?, executor: String?): DetailSearchProcessExecutorFragment {
            val args = Bundle()
            val fragment = DetailSearchProcessExecutorFragment()
            fragment.arguments = args
            fragment.type = type
            fragment.filterStatus = filterStatus
            fragment.processName = processName
            fragment.listExecutorID = listExecutorID
            fragment.executor = executor
            return fragment
        }
    }

    /**
     * Tao du lieu
     */
    fun getData(){
        try {
            val filter = CustomParam(filterStatus, null,
                processName, listExecutorID, null,
                null, null, true, null,
                listExecutorID, null, null,
                null)
            // Requests PAGE_SIZE rows of page pageIndex, sorted by ProcessExecutionCode in
            // descending order, with the filter built above.
            val params = BaseParams(null,
                PAGE_SIZE,null,
                "", "[{\"selector\":\"ProcessExecutionCode\",\"desc\": true }]", pageIndex,
                null, null, null, filter)
            // The result arrives later through getDetailSuccess or hideSwipeRefreshLayout.
            mPresenter.getDetail(params)
        } catch (ex: Exception) {
            ex.let { MISACommon.handleException(it) }
        }
    }

    /**
     * khoi tao su kien
     */
    private fun initListener() {
        // A click listener makes the root view clickable, so taps are taken here and do not reach
        // views beneath this fragment.
        llFragmentListProcess.setOnClickListener { }

        ivBack.setOnClickListener {
            navigator.popFragment()
        }

        // Empties the list and restarts at page 1; the shimmer stays up until the response comes
        // back.
        swipeMain.setOnRefreshListener {
            adapter.setData(ArrayList())
            pageIndex = 1
            showShimer()
            getData()
        }
    }

    /**
     * hien thi danh sach quy trinh
    */
    private fun initRecyclerView() {
        try {
            rvProcess.fixSwipeToRefreshInRecyclerView(swipeMain)
            val listItemLayoutManager = LinearLayoutManager(context)
            rvProcess.layoutManager = listItemLayoutManager
            adapter = NeedProcessAdapterV2(requireContext(), type, ProcessFilterTypeEnum.PUBLIC) {
                // Mo man hinh chi tiet quy trinh
                navigator.addFragment(R.id.flRoot, ProcessDetailFragment.newInstance(it.processExecutionID, ResetListOnUiThread(this)))
            }
            rvProcess.adapter = adapter
            rvProcess.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // canScrollVertically(1) is false once the list cannot scroll further down,
                    // which means the last row is in view.
                    if (recyclerView.canScrollVertically(1).not() && canLoadMore) {
                        canLoadMore = false
                        getData()
                    }
                }
            })
        } catch (ex: Exception) {
            ex.let { MISACommon.handleException(it) }
        }
    }

    override fun getDetailSuccess(response: ArrayList<ProcessEntity>?) {
        try {
            sflShimmer.gone()
            swipeMain.isRefreshing = false
            if (!response.isNullOrEmpty()) {
                // For example, 25 items set canLoadMore to true and 12 set it to false.
                canLoadMore = (response.size >= PAGE_SIZE)
                if (pageIndex == 1) {
                    adapter.setNewData(response)
                } else {
                    // Later pages are added after the current items, and the whole list is then
                    // redrawn.
                    adapter.addAll(response)
                    adapter.notifyDataSetChanged()
                }
                // After the first page, for example, the next request asks for page 2.
                pageIndex++
            } else {
                canLoadMore = false
                // An empty later page keeps the items already shown; only an empty first page
                // clears the list.
                if (pageIndex == 1) {
                    adapter.setNewData(ArrayList())
                }
            }
            // The no-data view depends on everything the adapter holds, not only on this response.
            lnNoData.visibility = if (adapter.getData().isNullOrEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        } catch (ex: Exception) {
            ex.let { MISACommon.handleException(it) }
        }
    }

    override fun hideSwipeRefreshLayout() {
        swipeMain.isRefreshing = false
    }

    override fun initView(view: View) {
        try {
            tvTitle.text = executor
            sflShimmer.visible()
            lnNoData.gone()
            ivSearch.gone()
            initListener()
            initRecyclerView()
            // Handler() is bound to the looper of the calling thread, so getData runs on that
            // thread 500 ms later.
            Handler().postDelayed({
                getData()
            }, 500)
        } catch (ex: Exception) {
            ex.let { MISACommon.handleException(it) }
        }
    }

    override fun getPresenter(): DetailSearchProcessExecutorPresenter {
        return DetailSearchProcessExecutorPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_list_process
    }

    /**
     * Reset va load lai danh sach quy trinh
     */
    class ResetListOnUiThread(private val fragment: DetailSearchProcessExecutorFragment) : () -> Unit {
        override fun invoke() {
            runResetOnUiThread()
        }

        private fun runResetOnUiThread() {
            // The reset is posted to the UI thread, so the adapter and views are changed only
            // there, whichever thread calls invoke.
            fragment.mActivity.runOnUiThread {
                resetAndReload(fragment)
            }
        }

        private fun resetAndReload(f: DetailSearchProcessExecutorFragment) {
            f.apply {
                // Does the same as a pull-to-refresh: empties the list, goes back to page 1, shows
                // the shimmer and fetches again.
                adapter.clear()
                adapter.setData(ArrayList())
                pageIndex = 1
                showShimer()
                getData()
            }
        }
    }
}
