/*
 * Shows a paged, year-filtered list of shift registrations with pull-to-refresh, a year picker and
 * load-more on scroll. initView wires the popup, swipe and list, then loads page 1. Scrolling to
 * within ten rows of the end calls getData(true) for the next page. Each getData call bumps
 * requestGeneration, so only the newest request's callback reaches handleResponse. handleResponse
 * replaces rows on page 1, appends them on later pages, and stops paging once a page brings back
 * fewer than ten rows. Picking a year, pulling down and returning from the detail screen all
 * reload through refresh.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.shift.RegisterShift
import com.cyretro.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.registershift.RegisterShiftFragment
import kotlinx.android.synthetic.main.fragment_register_shift_request.*
import java.util.ArrayList
import java.util.Calendar

class RegisterShiftRequestFragment : BaseFragment<IRegisterShiftRequestPresenter>() {
    /**
     * Starts at the current calendar year and is sent with every page request.
     */
    var year = Calendar.getInstance().get(Calendar.YEAR)

    lateinit var adapter: AdapterRegisterShiftRequest
    /**
     * One-based page number; getData sets it before each request.
     */
    var pageIndex = 1
    private var isProcessingLoadMore = false
    private val items = ArrayList<RegisterShift>()
    private var canLoadMore = true
    /**
     * Incremented for every request. A callback holding an older value is dropped, so a slow
     * earlier page cannot overwrite results for a newer year or refresh.
     */
    private var requestGeneration = 0
    override fun getLayoutId(): Int {
        return R.layout.fragment_register_shift_request
    }

    override fun initView(view: View) {
        try {
            // Built before the listeners so the frYear click handler can show this same popup each
            // time.
            val popup = initYearPopup()
            tvYear.text = year.toString()
            ivBack.setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }
            initRcv()
            frYear.setOnClickListener {
                MISACommon.disableView(it)
                popup.showAsDropDown(
                    it,
                    resources.getDimensionPixelOffset(R.dimen.padding_normal),
                    0,
                    Gravity.BOTTOM
                )
                MISACommon.dimBehind(popup)
            }

            swipe.setOnRefreshListener {
                // The swipe spinner is cleared at once because getData shows the shimmer as the
                // loading indicator instead.
                swipe.setRefreshing(false)
                refresh()
            }

            getData(false)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRcv() {
        try {
            val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            rvData.layoutManager = layoutManager
            adapter = AdapterRegisterShiftRequest(items) {
                // Tapping a row opens the detail screen in frRSR; its callback reloads the list
                // from page 1.
                navigator.addFragment(R.id.frRSR, RegisterShiftFragment.newInstance(it) {
                    refresh()
                })
            }
            rvData.adapter = adapter
            rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Paging is attempted only when the network check passes.
                    if (MISACommon.checkNetworkWithToast(mActivity)) {
                        val totalItemCount = layoutManager.itemCount
                        val pastVisibleItems = layoutManager.findLastVisibleItemPosition()
                        // Example: with 20 rows loaded and the last visible position at 10, 20 <=
                        // 20 starts a load. isProcessingLoadMore then blocks further scroll events
                        // until handleResponse clears it.
                        if ((!isProcessingLoadMore) && totalItemCount <= (pastVisibleItems + 10) && canLoadMore) {
                            isProcessingLoadMore = true
                            getData(true)
                        }
                    }
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initYearPopup(): FilterOptionPopup {
        val popup = FilterOptionPopup(mActivity)
        popup.width = LinearLayout.LayoutParams.WRAP_CONTENT
        popup.height = LinearLayout.LayoutParams.WRAP_CONTENT
        popup.setOnClickItem(object : FilterOptionPopup.OnClickItem {
            override fun onClickItem(entity: ObjectPopup) {
                try {
                    // If code is null this throws before year is assigned, so the previous year
                    // and list stay in place.
                    year = entity.code!!
                    tvYear.text = year.toString()
                    refresh()
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }
        })
        // Offers the year before the current one, the current year and the year after, with each
        // code equal to the year it displays.
        val list = arrayListOf(
            ObjectPopup(
                code = Calendar.getInstance().get(Calendar.YEAR) - 1,
                display = (Calendar.getInstance().get(Calendar.YEAR) - 1).toString()
            ),
            ObjectPopup(
                code = Calendar.getInstance().get(Calendar.YEAR),
                display = Calendar.getInstance().get(Calendar.YEAR).toString()
            ),

            ObjectPopup(
                code = Calendar.getInstance().get(Calendar.YEAR) + 1,
                display = (Calendar.getInstance().get(Calendar.YEAR) + 1).toString()

            )
        )
        popup.setData(list)
        return popup
    }


    /**
     * Clears the paging flags and reloads page 1 for the current year.
     */
    internal fun refresh() {
        pageIndex = 1
        isProcessingLoadMore = false
        canLoadMore = true
        getData(false)
    }

    private fun getData(isLoadmore: Boolean) {
        try {
            // The list is hidden and the shimmer shown for every load, including load-more.
            rvData.visibility = View.GONE
            shimmer.visibility = View.VISIBLE
            shimmer.startShimmer()
            // Example: load-more moves page 2 to 3, and any other call goes back to 1.
            pageIndex = if (isLoadmore) pageIndex + 1 else 1
            val generation = ++requestGeneration
            mPresenter.getRegisterShiftPaging(
                year,
                pageIndex
            ) {
                // Drops responses that belong to a request superseded by a later getData call.
                if (generation == requestGeneration) handleResponse(it)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun handleResponse(list: ArrayList<RegisterShift>?) {
        try {
            shimmer.visibility = View.GONE
            isProcessingLoadMore = false
            swipe.isRefreshing = false
            // The presenter also passes an empty list on failure, so a failed request stops paging
            // as well.
            if (list.isNullOrEmpty()) {
                canLoadMore = false
                // An empty first page shows the no-data view; an empty later page keeps the rows
                // already loaded.
                if (pageIndex == 1) {
                    rvData.visibility = View.GONE
                    lnNoData.visibility = View.VISIBLE
                } else {
                    rvData.visibility = View.VISIBLE
                }
            } else {
                rvData.visibility = View.VISIBLE
                lnNoData.visibility = View.GONE
                if (pageIndex == 1) {
                    items.clear()
                    adapter.notifyDataSetChanged()
                }
                items.addAll(list)
                // Accepted registrations first
                if(items.size>1) items.sortByDescending {
                    it.acceptRegister == 1
                }

                // The sort can move existing rows, so the whole list is rebound.
                adapter.notifyDataSetChanged()
                // A full page of ten means another page may exist; for example, a page of 7 rows
                // ends paging.
                canLoadMore = list.size == 10
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): RegisterShiftRequestPresenter {
        // The presenter gets this fragment as its view and the fragment's disposable container.
        return RegisterShiftRequestPresenter(this, compositeDisposable)
    }

    companion object {
        fun newInstance(): RegisterShiftRequestFragment {
            val bundle = Bundle()
            val fragment = RegisterShiftRequestFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

}
