/*
 * Lets the user search for and pick employees for a shift change. Results are loaded page by page
 * from the presenter into a shared employee adapter, and the chosen employees are handed back
 * through a callback. initView sets up events, the list and the search box before the first load,
 * so the adapter exists by the time results arrive. The first load, pull-to-refresh and search
 * text changes all request page 1, while scrolling near the end requests the next page;
 * canLoadMore and isProcessingLoadMore gate those next-page requests. selectedList is shared with
 * the adapter, which uses it to re-mark returned employees as selected and to fill the preview
 * strip.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.changeemployee

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.jakewharton.rxbinding2.widget.RxTextView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.searchview.SearchView
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.chooseemployee.ChooseEmployeeActivity
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.adapters.PreviewEmployeeAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import java.util.concurrent.TimeUnit

class ChooseChangeEmployeeFragment() :
    BaseFragment<ChangeEmployeePresenter>() {
    var fromDate = ""
    var workingShiftId = 0
    var title = ""
    /**
     * True only after a non-empty page and while listEmployee holds at least 20 items; an empty
     * page sets it back to false.
     */
    private var canLoadMore = false
    /**
     * Set when a next-page request starts and cleared when its result arrives, so scroll events
     * during a request do not start another one.
     */
    private var isProcessingLoadMore = false
    val listEmployee = arrayListOf<AttendanceEmployee>()
    lateinit var adapter: ChooseEmployeeActivity.EmployeeAdapter
    /**
     * One-based page number sent to the presenter. It is reset to 1 on every fresh load and
     * increased by one for each next-page load.
     */
    private var pageIndex = 1
    /**
     * Receives the final selection when the adapter reports that picking is done.
     */
    private var selectConsumer: ((ArrayList<AttendanceEmployee>) -> Unit)? = null
    lateinit var preViewAdapter: PreviewEmployeeAdapter
    /**
     * Employees chosen so far. The adapter receives this same list, so its changes show up here
     * for preview and re-marking.
     */
    val selectedList = arrayListOf<AttendanceEmployee>()

    companion object {

        // The values are assigned directly on the new instance and the arguments Bundle stays
        // empty, so the fragment only knows them through these fields.
        fun newInstance(
            fromDate: String,
            workingShiftId: Int,
            title: String,
            selectConsumer: (ArrayList<AttendanceEmployee>) -> Unit
        ): ChooseChangeEmployeeFragment {
            val fragment = ChooseChangeEmployeeFragment()
            val args = Bundle()
            fragment.arguments = args
            fragment.selectConsumer = selectConsumer
            fragment.fromDate = fromDate
            fragment.workingShiftId = workingShiftId
            fragment.title = title
            return fragment
        }
    }

    /**
     * isLoadMore picks the page: with pageIndex at 2, a load-more request asks for page 3, and a
     * fresh load asks for page 1. The current search query, fromDate and workingShiftId go with
     * every request. The callback clears the loading indicators first, whatever the result.
     */
    private fun getData(isLoadMore: Boolean) {
        try {
            pageIndex = if (isLoadMore) pageIndex + 1 else 1
            mPresenter.getEmployeePaging(
                requireView().findViewById<SearchView>(R.id.searchView).getQuery(),
                pageIndex,
                fromDate,
                workingShiftId,
                {
                    requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).visibility = View.GONE
                    isProcessingLoadMore = false
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeMain).isRefreshing = false
                    // A null or empty page stops further paging. Only an empty first page shows
                    // the empty state and clears the list; an empty later page leaves the loaded
                    // rows in place.
                    if (it.isNullOrEmpty()) {
                        canLoadMore = false
                        if (pageIndex == 1) {
                            requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility = View.VISIBLE
                            // The empty state shows a "no data" icon and text when the search box
                            // is blank, and a "no search results" icon and text when a query was
                            // typed.
                            if (MISACommon.isNullOrEmpty(
                                    requireView().findViewById<SearchView>(R.id.searchView).getEtSearch().text.toString()
                                )
                            ) {
                                requireView().findViewById<AppCompatImageView>(R.id.ivNoData).setImageResource(R.drawable.ic_empty_contact)
                                requireView().findViewById<TextView>(R.id.tvNoData).text = getString(R.string.no_data)
                            } else {
                                requireView().findViewById<AppCompatImageView>(R.id.ivNoData).setImageResource(R.drawable.ic_empty_search)
                                requireView().findViewById<TextView>(R.id.tvNoData).text = getString(R.string.no_data_search)
                            }

                            adapter.list.clear()
                            adapter.notifyDataSetChanged()
                        }
                    } else {
                        // Each returned employee whose employeeID matches an entry in selectedList
                        // is flagged as selected, so earlier picks stay checked after a reload or
                        // a new search.
                        if (selectedList.isNotEmpty() && it.isNotEmpty()) {
                            it.forEach { employee ->
                                selectedList.forEach { selected ->
                                    if (selected.employeeID == employee.employeeID)
                                        employee.isSelected = true
                                }
                            }
                        }
                        requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility = View.GONE
                        if (pageIndex == 1) {
                            adapter.list.clear()
                            adapter.list.addAll(it)
                            adapter.notifyDataSetChanged()
                        } else {
                            adapter.list.addAll(it)
                            // The insert starts at the old end of the list: with 20 rows and 20
                            // new ones, itemCount becomes 40, so the range starts at 20 and covers
                            // 20 items.
                            adapter.notifyItemRangeInserted(
                                adapter.itemCount - it.size,
                                it.size
                            )
                        }
                        canLoadMore = listEmployee.size >= 20
                    }

                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Pull-to-refresh reloads from page 1, and back closes this fragment. The search field is
     * focused right away.
     */
    private fun initEvents() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeMain).setOnRefreshListener {
            getData(false)
        }
        requireView().findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
            navigator.popFragment()
        }
        // Returning false leaves the touch unconsumed, so the clear icon's other handling still
        // receives it.
        requireView().findViewById<SearchView>(R.id.searchView).getIvClear().setOnTouchListener { _, _ -> false }
        requireView().findViewById<SearchView>(R.id.searchView).getEtSearch().requestFocus()
        // The keyboard is shown 300 ms after focus, only if the view still exists by
        // then.
        Handler().postDelayed({
            view?.let {
                MISACommon.showKeyboardWithEditText(
                    it.findViewById<SearchView>(R.id.searchView).getEtSearch()
                )
            }
        }, 300)
    }

    /**
     * The adapter takes selectedList and listEmployee plus two callbacks: one that finishes the
     * selection and one that runs whenever the selection changes.
     */
    private fun initRcv() {
        try {
            val linearLayoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager = linearLayoutManager
            adapter = ChooseEmployeeActivity.EmployeeAdapter(selectedList, true, listEmployee, {
                // Hands the adapter's result to the caller as an ArrayList, hides the keyboard and
                // closes this fragment.
                selectConsumer?.invoke(it as ArrayList<AttendanceEmployee>)
                MISACommon.hideKeyBoard(mActivity)
                navigator.popFragment()
            }) {
                // Rebuilds the preview strip from selectedList and shows it only while at least
                // one employee is selected.
                preViewAdapter.listItem.clear()
                preViewAdapter.listItem.addAll(selectedList)
                preViewAdapter.notifyDataSetChanged()
                if (selectedList.isEmpty())
                    requireView().findViewById<RecyclerView>(R.id.rvSelected).visibility = View.GONE
                else
                    requireView().findViewById<RecyclerView>(R.id.rvSelected).visibility = View.VISIBLE
            }
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter
            requireView().findViewById<RecyclerView>(R.id.rvData).addOnScrollListener(object :
                RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Without a network connection, a toast is shown and no page is requested.
                    if (!MISACommon.checkNetworkWithToast(mActivity)) return
                    val totalItemCount = linearLayoutManager.itemCount
                    val lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
                    // Load the next page when within 25 items of the end
                    if (!isProcessingLoadMore) {
                        if (totalItemCount <= (lastVisibleItem + 5 * 5)) {
                            if (canLoadMore) {
                                getData(true)
                                isProcessingLoadMore = true
                            }
                        }
                    }
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Sets up the search box so that typing reloads the list from page 1, and opens the keyboard
     * on it.
     */
    private fun initSearchView() {
        try {
            requireView().findViewById<SearchView>(R.id.searchView).setHint(R.string.search)
            // After the text is cleared, focus and the keyboard go back to the search field.
            requireView().findViewById<SearchView>(R.id.searchView).setClearConsumer {
                requireView().findViewById<SearchView>(R.id.searchView).getEtSearch().requestFocus()
                MISACommon.showKeyboardWithEditText(
                    requireView().findViewById<SearchView>(R.id.searchView).getEtSearch()
                )
            }
            val disposalBag = CompositeDisposable()
            disposalBag.add(
                RxTextView.textChanges(requireView().findViewById<SearchView>(R.id.searchView).getEtSearch())
                    .map {
                        it.toString()
                    }
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .distinctUntilChanged()
                    .skip(1)
                    .debounce(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribeWith(object :
                        DisposableObserver<String>() {
                        override fun onNext(charSequence: String) {
                            getData(false)
                        }

                        // An error ends the stream with no reaction, after which typing no longer
                        // reloads.
                        override fun onError(e: Throwable) {}
                        override fun onComplete() {}
                    })
            )
            requireView().findViewById<SearchView>(R.id.searchView).getEtSearch()
                .addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {}
                    override fun onViewDetachedFromWindow(v: View) {
                        // The subscription lives only while the search field is attached to a
                        // window.
                        disposalBag.dispose()
                    }
                })
            // Posting waits until the field is laid out before showing the keyboard.
            requireView().findViewById<SearchView>(R.id.searchView).getEtSearch().post {
                MISACommon.showKeyboardWithEditText(
                    requireView().findViewById<SearchView>(R.id.searchView).getEtSearch()
                )
                requireView().findViewById<SearchView>(R.id.searchView).getEtSearch().requestFocus()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The order matters: initRcv must create the adapter before getData's callback writes into it.
     */
    override fun initView(view: View) {
        try {
            requireView().findViewById<TextView>(R.id.tvTitle).text = title
            initEvents()
            initRcv()
            initSearchView()
            getData(false)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): ChangeEmployeePresenter {
        // The presenter gets this fragment and the base class's compositeDisposable.
        return ChangeEmployeePresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        // The fragment inflates the layout used for choosing employees, so every view ID looked up
        // here must exist in it.
        return R.layout.activity_choose_employee
    }
}
