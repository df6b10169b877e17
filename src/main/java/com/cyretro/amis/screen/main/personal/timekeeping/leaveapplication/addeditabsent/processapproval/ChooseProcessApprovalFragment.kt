/*
 * A screen that lets the user pick an employee from a paged, searchable list and hands the pick
 * back through a callback. newInstance stores its inputs on the instance. initView wires the back
 * button, list and search, shows a shimmer and loads page 1. getData asks the presenter for a page
 * using the current search text, and handleResponse replaces or appends the adapter's rows.
 * Scrolling, swipe-to-refresh and debounced typing all go through getData. They share pageIndex,
 * canLoadMore and isProcessingLoadMore to decide what to fetch next.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.processapproval

import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding2.widget.RxTextView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.keyboard.KeyboardVisibilityEvent
import com.cyretro.amis.screen.main.personal.timekeeping.ChooseProcessApprovalActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

import kotlinx.android.synthetic.main.fragment_choose_proocess_approval.view.*

import java.util.concurrent.TimeUnit

class ChooseProcessApprovalFragment : BaseFragment<ChooseProcessApprovalPresenter>() {
    lateinit var adapter : ApprovalEmployeeAdapter
    //<editor-fold desc="Properties">
    var title: String = ""
    var selectedEmployee: AttendanceEmployee? = null

    var step = 2
    /**
     * Assigned only by newInstance; reading it on an instance built any other way throws
     * UninitializedPropertyAccessException.
     */
    lateinit var clickConsumer :(employee :AttendanceEmployee)->Unit
    var prefix = ""
    var list : ArrayList<AttendanceEmployee> = arrayListOf()
    var employeeId : Int? = null
    var applicationId : Int?  = null

    var excludeEmployeeId: String? = null

    /**
     * 1-based page counter: getData resets it to 1 or increments it, and handleResponse reads it
     * to choose between replacing and appending.
     */
    private var pageIndex = 1
    /**
     * Stays false until a non-empty response arrives, so scrolling cannot trigger a load before
     * page 1 is in.
     */
    private var canLoadMore = false
    /**
     * Set when a load-more starts and cleared by handleResponse, so further scroll events do not
     * stack requests for the same page.
     */
    private var isProcessingLoadMore = false
    //</editor-fold>
    companion object{
        /**
         * Every value goes onto fields while the Bundle stays empty, so the values live only as
         * long as this instance.
         */
        fun newInstance(excludeEmployeeId: String?,applicationId: Int?,  employeeId: Int?,prefix: String, title: String,selectedEmployee: AttendanceEmployee? , step: Int,clickConsumer  : (employee : AttendanceEmployee)->Unit ) : ChooseProcessApprovalFragment{
            val bundle = Bundle()
            val fragment = ChooseProcessApprovalFragment()
            fragment.arguments = bundle
            fragment.title = title
            fragment.step = step
            fragment.prefix = prefix
            fragment.clickConsumer = clickConsumer
            fragment.selectedEmployee = selectedEmployee
            fragment.employeeId = employeeId
            fragment.applicationId = applicationId
            fragment.excludeEmployeeId = excludeEmployeeId
            return  fragment
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (rotation, process restore), it has lost the callback its opener
        // handed in: it leaves the back stack, back on the form (its own screen opens a new one).
        if (savedInstanceState != null)
            parentFragmentManager.popBackStack(javaClass.simpleName, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }
    override fun initView(view: View) {
        try {
            requireView().apply {
                ivBack.setOnClickListener {
                    MISACommon.disableView(it)
                    // Hosted in its own activity, back closes that activity; otherwise it pops
                    // this fragment from the navigator.
                    if (mActivity is ChooseProcessApprovalActivity) {
                        mActivity.finish()
                    } else {
                        navigator.popFragment()
                    }
                }
                tvTitle.text = title
                initRcv()
                initSearchView()
                // Hidden again by handleResponse once the first page, empty or not, comes back.
                sflShimmer.visibility = View.VISIBLE
                getData(false)

                // Whenever the keyboard opens, focus is moved into the search field so typing
                // lands there.
                KeyboardVisibilityEvent.setEventListener(
                    mActivity, viewLifecycleOwner
                ) { isOpen ->
                    if (isOpen) {
                        try {
                            requireView().searchView?.etSearch?.requestFocus()
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    /**
     * A fresh load (first show, refresh or new query) resets to page 1 so the response replaces
     * the list; a load-more fetches the next page, which is appended.
     */
    private fun getData(isLoadMore: Boolean) {
        try {
            if (isLoadMore) {
                pageIndex++
            } else {
                pageIndex = 1
            }

            mPresenter.getEmployeePaging(excludeEmployeeId, applicationId,prefix, requireView().searchView.getQuery(), pageIndex, step,
            employeeId ?: AppPreferences.cacheUserCAndB?.userInfo?.employeeID?:0){
                handleResponse(it)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    private fun handleResponse(list: ArrayList<AttendanceEmployee>?) {
        try {
            requireView().sflShimmer.visibility = View.GONE
            isProcessingLoadMore = false
            requireView().swipeMain.isRefreshing = false
            // A null or empty page ends paging. Only on page 1 does it show the empty state and
            // clear the rows; an empty later page leaves the rows already shown.
            if (list.isNullOrEmpty()) {
                canLoadMore = false
                if (pageIndex == 1) {
                    requireView().lnNoData.visibility = View.VISIBLE
                    // The icon and text depend on whether a search query is active, so "no
                    // results" is told apart from "no data".
                    if (MISACommon.isNullOrEmpty(requireView().searchView.etSearch.text.toString())) {
                        requireView().ivNoData.setImageResource(R.drawable.ic_empty_contact)
                        requireView().tvNoData.text = getString(R.string.no_data)
                    } else {
                        requireView().ivNoData.setImageResource(R.drawable.ic_empty_search)
                        requireView().tvNoData.text = getString(R.string.no_data_search)
                    }

                    adapter.listData.clear()
                    adapter.notifyDataSetChanged()
                }
            } else {
                requireView().lnNoData.visibility = View.GONE
                if (pageIndex == 1) {
                    adapter.listData.clear()
                    adapter.listData.addAll(list)
                    adapter.notifyDataSetChanged()
                } else {
                    adapter.listData.addAll(list)
                    // The new rows sit at the end: e.g. 25 rows plus 10 new gives itemCount 35, so
                    // 10 rows are inserted from position 25.
                    adapter.notifyItemRangeInserted(
                        adapter.itemCount - list.size, list.size
                    )
                }
                // Measured on the whole list, not the page: 25 rows after page 1 gives true; a
                // second page of 10 (35 rows) keeps it true, so only an empty page turns it off.
                canLoadMore = adapter.listData.size >= 25
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    private fun initRcv() {
        try {
            val layoutManager = LinearLayoutManager(mActivity)
            layoutManager.orientation = RecyclerView.VERTICAL
            requireView().rvData.layoutManager = layoutManager
            // A tap passes the employee to the caller's callback first, then pops this fragment.
            adapter = ApprovalEmployeeAdapter(list){
                clickConsumer.invoke(it)
                navigator.popFragment()

            }
            requireView().rvData.adapter = adapter
            requireView().rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Paging is only checked while the network is reachable; otherwise a toast is
                    // shown.
                    if (MISACommon.checkNetworkWithToast(mActivity)) {
                        val currentTotalCount = layoutManager.itemCount
                        // Adding 25 starts the next fetch well before the end: with 50 rows, it
                        // fires once row 25 becomes the last visible one (25 + 25 >= 50).
                        val lastItemVisible =
                            layoutManager.findLastVisibleItemPosition() + 25

                        // Kiểm tra xử lý load more
                        if (isProcessingLoadMore.not() && lastItemVisible >= currentTotalCount && canLoadMore) {
                            getData(true)
                            // Set after getData returns; handleResponse clears it when the page
                            // arrives.
                            isProcessingLoadMore = true
                        }
                    }
                }
            })
            requireView().swipeMain.setOnRefreshListener {
                getData(false)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initSearchView() {
        try {
            requireView().searchView.setHint(R.string.search)
            // After the query is cleared, focus and the keyboard go back to the search field.
            requireView().searchView.setClearConsumer {
                requireView().searchView.etSearch.requestFocus()
                MISACommon.showKeyboardWithEditText(requireView().searchView.etSearch)
            }

            // Its subscription receives every debounced query change for as long as it stays
            // subscribed.
            val disposables = CompositeDisposable()
            disposables.add(
                RxTextView.textChanges(requireView().searchView.etSearch)
                    .map {
                        it.toString()

                    }.subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread()).distinctUntilChanged()
                    .debounce(
                        300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()
                    ).skip(1)
                    .subscribeWith(object : DisposableObserver<String>() {
                        override fun onComplete() {
                        }

                        override fun onNext(t: String) {
                            // Each settled query reloads from page 1 with the new search text.
                            getData(false)
                        }

                        // Stream errors are ignored, which stops search-driven reloads for the
                        // rest of the subscription.
                        override fun onError(e: Throwable) {
                        }
                    })
            )

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    //<editor-fold desc="Override">

    override fun getPresenter(): ChooseProcessApprovalPresenter {
        // The presenter receives this fragment and the base class's compositeDisposable.
        return ChooseProcessApprovalPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_choose_proocess_approval
    }
    //</editor-fold>
}
