/*
 * Shows a searchable, paged list of employees fetched from the server and hands the tapped
 * employee to the caller's callback before popping itself off the navigator. initView sets up the
 * list, the debounced search box and the back button, then asks for page one. Every request goes
 * through getData, and its result lands in onGetEmployeeSuccess, which replaces the adapter's rows
 * on page one and appends them on later pages. Scrolling near the end asks for the next page while
 * canLoadMore is set and no load is pending, and requestSeq drops responses from requests that
 * newer ones have replaced.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.chooseauthenticator

import android.annotation.SuppressLint
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.searchview.SearchView
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.entities.timesheet.TimeSheetEmployeePagingParam
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.ServiceRetrofit
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import kotlinx.android.synthetic.main.fragment_choose_authenticator.*
import kotlinx.android.synthetic.main.item_contact.view.*
import java.util.concurrent.TimeUnit

/**
 * The callback gets the employee chosen in single mode; the default does nothing.
 */
class ChooseAuthenticatorFragment(
    var onChooseEmployeeConsumer: (AttendanceEmployee) -> Unit = {}
) : BaseFragment<BaseEmptyPresenter>() {
    lateinit var adapter: EmployeeAdapter
    // One-based page number; a fresh load resets it to 1 and a load-more raises it before the
    // request is sent.
    private var pageIndex: Int = 1
    // Becomes true only after a page of 25 or more rows arrives; fresh loads and empty or failed
    // pages clear it.
    private var canLoadMore: Boolean = false
    // Set once a scroll-triggered load starts, so that later scroll events don't send duplicate
    // requests; onGetEmployeeSuccess clears it.
    private var isProcessingLoadMore: Boolean = false
    // Each request takes the next number; callbacks whose captured number differs from this value
    // are ignored.
    private var requestSeq: Int = 0
    // Read only when initRcv builds the adapter, which keeps its own copy, so later changes don't
    // reach rows already set up.
    var singleMode: Boolean = true
    // The adapter shares this instance and adds or removes entries in it when multi-select taps
    // happen.
    val selectedList = ArrayList<AttendanceEmployee>()
    // This is the adapter's backing list, so onGetEmployeeSuccess changes it through adapter.list.
    val listEmployee = ArrayList<AttendanceEmployee>()

    private fun getData(isLoadmore: Boolean, success: ((ArrayList<AttendanceEmployee>?) -> Unit)) {
        var searchValue = requireView().findViewById<SearchView>(R.id.searchView).etSearch.text.toString() ?: ""
        // Backslashes are escaped before quotes so the value stays a valid JSON string inside the
        // filter, e.g. a"b becomes a\"b; in the other order, the backslash added for the quote
        // would be doubled.
        searchValue = searchValue.replace("\\", "\\\\").replace("\"", "\\\"")
        pageIndex = if (isLoadmore) pageIndex.plus(1) else 1
        // Clearing this during a fresh load stops scrolling from asking for a stale next page
        // while the request is pending.
        if (!isLoadmore) canLoadMore = false
        val requestNo = ++requestSeq
        val param = TimeSheetEmployeePagingParam()
        param.pageIndex = pageIndex
        param.customParam = ""
        // The two branches differ only in that this one also matches OfficeEmail.
        if (MISACommon.isMisa()) {
            val customFilterCrossCompany =
                """[["EmployeeName","contains","$searchValue"],"or",["EmployeeCode","contains","$searchValue"],"or",["Email","contains","$searchValue"],"or",["OfficeEmail","contains","$searchValue"]]"""
            // Base64.DEFAULT wraps its output into lines, and removing the newlines sends the
            // filter as a single line.
            param.customFilter =
                Base64.encodeToString(customFilterCrossCompany.toByteArray(), Base64.DEFAULT)
                    .replace("\n", "")
        } else {
            val customFilterCrossCompany =
                """[["EmployeeName","contains","$searchValue"],"or",["EmployeeCode","contains","$searchValue"],"or",["Email","contains","$searchValue"]]"""
            param.customFilter =
                Base64.encodeToString(customFilterCrossCompany.toByteArray(), Base64.DEFAULT)
                    .replace("\n", "")
        }

        BaseModel().async(
            CompositeDisposable(),
            ServiceRetrofit.newInstance().getTimeSheetEmployee(param)
        ,
            object : ICallbackResponse<BaseListResponse<AttendanceEmployee>> {
                override fun onFail(error: String?) {
                    if (requestNo != requestSeq) return
                    // A failure is passed on as null, so onGetEmployeeSuccess treats it like an
                    // empty page: spinners stop, paging stops, and on page one the empty state
                    // appears.
                    success(null)
                }

                override fun onSuccess(response: BaseListResponse<AttendanceEmployee>?) {
                    if (requestNo != requestSeq) return
                    success(response?.pageData)
                }

            })


    }

    private fun initRcv() {
        try {
            val layoutManager = LinearLayoutManager(mActivity)

            rvData.layoutManager = layoutManager

            // The single-select callback forwards the first employee in its list and closes the
            // screen, while the multi-select callback does nothing here.
            adapter = EmployeeAdapter(
                selectedList, singleMode, listEmployee, {
                    onChooseEmployeeConsumer(it.get(0))
                    navigator.popFragment()
                }, {

                }
            )
            rvData.adapter = adapter
            rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // onScrolled fires for every scroll step, so the network check and the guards
                    // below run often and must stay cheap.
                    if (!MISACommon.checkNetworkWithToast(mActivity)) return
                    val total = layoutManager.itemCount
                    val lastPositionVisible = layoutManager.findLastVisibleItemPosition()
                    if (isProcessingLoadMore) return
                    // Load the next page once the last visible item is within 25 of the end
                    if (lastPositionVisible.plus(25) >= total && canLoadMore) {
                        // For example, with 50 rows loaded the next page is requested once the
                        // last visible position reaches 25.
                        getData(true) {
                            onGetEmployeeSuccess(it)
                        }
                        // This blocks further scroll-triggered loads until onGetEmployeeSuccess
                        // clears the flag.
                        isProcessingLoadMore = true
                    }
                }
            })

            // Pull-to-refresh reloads page one using the search text currently in the box.
            swipeMain.setOnRefreshListener {
                getData(false) {
                    onGetEmployeeSuccess(it)
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    @SuppressLint("CheckResult")
    private fun initSearchView() {
        try {
            requireView().findViewById<SearchView>(R.id.searchView).setHint(R.string.search)
            // After the box is cleared, focus and the keyboard return to it so typing can resume
            // at once.
            requireView().findViewById<SearchView>(R.id.searchView).setClearConsumer {

                requireView().findViewById<SearchView>(R.id.searchView).etSearch.requestFocus()
                MISACommon.showKeyboardWithEditText(requireView().findViewById<SearchView>(R.id.searchView).etSearch)
            }
            val disposable = CompositeDisposable()
            // distinctUntilChanged then skip(1) drops the current text that RxTextView sends on
            // subscribe, so no second request races the one from initView. The 300 ms debounce
            // means quick typing such as "abc" triggers only one fresh load.
            RxTextView.textChanges(requireView().findViewById<SearchView>(R.id.searchView).etSearch)
                .map {
                    it.toString()
                }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .skip(1)
                .debounce(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<String>() {
                    override fun onComplete() {

                    }

                    override fun onNext(text: String) {

                        getData(false) {
                            onGetEmployeeSuccess(it)
                        }
                    }

                    override fun onError(e: Throwable) {

                    }

                }).let {
                    disposable.add(it)
                }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    // This gets both real pages and null from failed requests, and it also stops the shimmer and
    // refresh spinner whatever the outcome.
    fun onGetEmployeeSuccess(data: ArrayList<AttendanceEmployee>?) {
        try {
            sflShimmer.visibility = View.GONE
            isProcessingLoadMore = false
            swipeMain.isRefreshing = false
            // An empty later page only stops paging and keeps the rows already shown; only an
            // empty first page clears the list and shows the empty state.
            if (data.isNullOrEmpty()) {
                canLoadMore = false
                if (pageIndex == 1) {
                    lnNoData.visibility = View.VISIBLE
                    // The empty-state icon and text differ depending on whether the user was
                    // searching.
                    if (MISACommon.isNullOrEmpty(
                            requireView().findViewById<SearchView>(R.id.searchView).etSearch.text.toString()
                        )
                    ) {
                        requireView().findViewById<AppCompatImageView>(R.id.ivNoData)
                            .setImageResource(R.drawable.ic_empty_contact)
                        requireView().findViewById<TextView>(R.id.tvNoData)
                            .setText(getString(R.string.no_data))
                    } else {
                        requireView().findViewById<AppCompatImageView>(R.id.ivNoData)
                            .setImageResource(R.drawable.ic_empty_search)
                        requireView().findViewById<TextView>(R.id.tvNoData)
                            .setText(getString(R.string.no_data_search))
                    }
                    adapter.list.clear()
                    adapter.notifyDataSetChanged()
                }

            } else {
                // Rows whose employeeID is already in selectedList are flagged, so checkmarks
                // survive reloads and new pages.
                if (selectedList.isNotEmpty() && data.isNotEmpty()) {
                    for (i in data) {
                        for (j in selectedList) {
                            if (j.employeeID == i.employeeID) {
                                i.isSelected = true
                            }
                        }
                    }

                }
                lnNoData.visibility = View.GONE
                if (pageIndex == 1) {
                    adapter.list.clear()
                    adapter.list.addAll(data)
                    adapter.notifyDataSetChanged()
                } else {
                    adapter.list.addAll(data)
                    // For example, 25 existing rows plus 25 new rows give itemCount 50, so the
                    // inserted range starts at 25 with a count of 25.
                    adapter.notifyItemRangeInserted(
                        adapter.itemCount - data.size, data.size
                    )
                }
                // A page of fewer than 25 rows is taken as the last one, and no further page is
                // requested.
                canLoadMore = data.size >= 25
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    override fun initView(view: View) {
        try {
            // initRcv must run before the first getData, because onGetEmployeeSuccess uses the
            // lateinit adapter.
            initRcv()
            initSearchView()
            // The shimmer stays visible until onGetEmployeeSuccess handles the first response.
            sflShimmer.visibility = View.VISIBLE
            getData(false) {
                onGetEmployeeSuccess(it)
            }
            icBack.setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    override fun getPresenter(): BaseEmptyPresenter {
        return BaseEmptyPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_choose_authenticator
    }


    // Holds references to the fragment's lists and sets isSelected directly on the employee
    // objects, so selection state lives in the data and not in the views.
    class EmployeeAdapter(
        val listSelected: ArrayList<AttendanceEmployee>,
        val singleMode: Boolean = true,
        val list: ArrayList<AttendanceEmployee> = arrayListOf(),
        val singleSelectconsumer: (List<AttendanceEmployee>) -> Unit,
        val mutilSelectconsumer: () -> Unit
    ) : RecyclerView.Adapter<EmployeeAdapter.ViewHolder>() {


        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                val employee = list[position]
                holder.itemView.run {
                    ivCall.visibility = View.GONE
                    tvName.text = employee.employeeName?.trim()

                    tvOrganization.text = employee.jobPositionName ?: ""

                    ivAvatar.setTextAvatar(
                        employee.employeeName,
                        ContextCompat.getColor(context, R.color.default_color_avatar)
                    ).setAvatarCAndBFromId(employee.employeeID)
                    // Binding also syncs with listSelected: a matching row is flagged selected,
                    // and a selected entry with a blank name takes the row's name.
                    for (selected in listSelected) {
                        if (selected.employeeID == employee.employeeID) {
                            employee.isSelected = true
                            if (selected.employeeName.isNullOrEmptyOrBlankValue()) {
                                selected.employeeName = employee.employeeName
                            }
                            break
                        }
                    }
                    // In single mode a tap chooses at once, so no checkbox is shown.
                    if (singleMode) {
                        ivSelected.visibility = View.GONE
                    } else {
                        ivSelected.visibility = View.VISIBLE
                        if (employee.isSelected) {
                            ivSelected.setImageResource(R.drawable.ic_checked)
                        } else {
                            ivSelected.setImageResource(R.drawable.ic_uncheck)
                        }

                    }
                    setOnClickListener {
                        if (singleMode) {
                            singleSelectconsumer(arrayListOf(employee))
                        } else {
                            if (employee.isSelected) {
                                // Removal matches by employeeID, not by instance, because entries
                                // in listSelected may be different objects from the row's.
                                listSelected.remove(listSelected.first { it.employeeID == employee.employeeID })
                                employee.isSelected = false
                            } else {
                                listSelected.add(employee)
                                employee.isSelected = true
                            }
                            mutilSelectconsumer()
                            // Rebinding this row refreshes its check icon; position is the one
                            // captured when the row was last bound.
                            notifyItemChanged(position)
                        }
                    }
                }
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // The layout is inflated without being attached, and onBindViewHolder reaches its
            // views through the synthetic item_contact imports.
            return ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_contact, parent, false)
            )
        }

    }

}
