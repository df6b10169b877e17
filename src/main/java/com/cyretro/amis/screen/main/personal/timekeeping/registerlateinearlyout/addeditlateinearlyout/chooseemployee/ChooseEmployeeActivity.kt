/*
 * Shows a searchable, paged list of employees from which the user picks one (single mode) or
 * several (multi mode), then returns the picks as JSON to the calling screen. initView reads the
 * title, mode and preselected employees from the intent, sets up the list, preview strip and
 * search bar, then loads page 1. getData asks the presenter for a page for the current query and
 * either replaces or appends rows; scrolling near the end and each debounced search change call it
 * again. selectedList is handed by reference to EmployeeAdapter, which edits it on row clicks, and
 * in multi mode the preview strip mirrors it. The presenter reads the date range and shift IDs
 * from the intent through the three getters at the end.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.chooseemployee

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jakewharton.rxbinding2.widget.RxTextView
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.adapters.PreviewEmployeeAdapter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_choose_employee.*
import kotlinx.android.synthetic.main.view_search.view.*
import kotlinx.android.synthetic.main.item_contact.view.*

class ChooseEmployeeActivity : BaseActivity<ChooseEmployeePresenter>(), IChooseEmployeeView {

    // Created in initRcv; its list is the same object as listEmployee, so the two always hold the
    // same rows.
    lateinit var adapter: EmployeeAdapter
    // Created only in initRcvPreview, which runs only in multi mode.
    lateinit var preViewAdapter: PreviewEmployeeAdapter
    // Read from the intent in initView and passed to EmployeeAdapter, defaulting to single choice
    // when the extra is absent.
    var singleMode = true
    // Current selection; EmployeeAdapter adds and removes from this same list, and it is what the
    // Done button serializes.
    val selectedList = arrayListOf<AttendanceEmployee>()
    // Selection as it arrived from the intent, kept so updateState can tell newly picked employees
    // from earlier ones.
    var listTmp = arrayListOf<AttendanceEmployee>()
    // Backing list for EmployeeAdapter; getData fills it and scrollToPositionSeleced searches it.
    val listEmployee = arrayListOf<AttendanceEmployee>()
    // True only after a non-empty page leaves at least 20 rows loaded; an empty page turns it off.
    private var canLoadMore = false
    // One-based page number of the last request; reset to 1 on refresh and on a new search.
    private var pageIndex = 1
    // Guards against firing a second load-more while one is pending; cleared when any page result
    // arrives.
    private var isProcessingLoadMore = false
    override fun getLayoutID(): Int {
        return R.layout.activity_choose_employee
    }

    // Any exception here, including the non-null assertion on the parsed selection, goes to
    // handleException and skips the remaining setup steps, so the list is not loaded.
    override fun initView() {
        try {
            MISACommon.setHeightStatusBar(this, stt)
            MISACommon.setFullStatusBarLight(this)
            tvTitle.text = intent.getStringExtra(MISAConstant.SCREEN_TITLE)
            tvDone.visibility = View.VISIBLE
            // Read before the selection is parsed, because the branch below chooses whether the
            // preview strip is built at all.
            singleMode = intent.getBooleanExtra(MISAConstant.SINGLE_CHOOSE_MODE, true)
            if (!singleMode) {
                val listSelected = MISACommon.convertJsonToList<AttendanceEmployee>(
                    intent?.getStringExtra(MISAConstant.LIST_SELECTED_EMPLOYEE) ?: "",
                    object : TypeToken<ArrayList<AttendanceEmployee>>() {}.type
                )!!
                // listTmp and selectedList get the same employees but are separate lists, so later
                // clicks change selectedList while listTmp keeps the original IDs.
                this.listTmp = listSelected
                if (!listSelected.isNullOrEmpty()) {
                    this.selectedList.addAll(listSelected)
                }
                initRcvPreview()
            } else {
                val listSelected = MISACommon.convertJsonToList<AttendanceEmployee>(
                    intent?.getStringExtra(MISAConstant.LIST_SELECTED_EMPLOYEE) ?: "",
                    object : TypeToken<ArrayList<AttendanceEmployee>>() {}.type
                )!!
                this.listTmp = listSelected
                if (!listSelected.isNullOrEmpty()) {
                    this.selectedList.addAll(listSelected)
                }
                // Single mode has no preview strip, so preViewAdapter stays uninitialized on this
                // path.
                rvSelected.visibility = View.GONE
            }

            // initRcv has to run before getData, because the page callback writes into
            // adapter.list.
            initEvents()
            initRcv()
            initSearchView()
            sflShimmer.visibility = View.VISIBLE
            getData(false)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): ChooseEmployeePresenter {
        return ChooseEmployeePresenter(this, CompositeDisposable())
    }

    /**
     * Hàm khởi tạo event cho các control
     *
     */
    private fun initEvents() {
        // Done requires at least one selected employee; it marks new picks as ADD, returns the
        // list as JSON together with the caller's CHOOSE_EMPLOYEE_TYPE value (0 if absent), and
        // closes.
        tvDone.setOnClickListener {
            if (selectedList.isNotEmpty()) {
                updateState()
                val intent = Intent()
                intent.putExtra(MISAConstant.LIST_SELECTED_EMPLOYEE, Gson().toJson(selectedList))
                intent.putExtra("CHOOSE_EMPLOYEE_TYPE",this.intent.getIntExtra("CHOOSE_EMPLOYEE_TYPE",0))
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                showMessage(getString(R.string.late_in_early_out_employee_validate))
            }
        }
        ivBack.setOnClickListener { finish() }
        touchOutSideToHideKeyBroad()
        // Returning false leaves the touch unconsumed, so the clear icon's own click handling
        // still runs.
        searchView.ivClear.setOnTouchListener { _, _ ->
            false
        }
        searchView.etSearch.requestFocus()
        // The delay lets the search field get laid out and focused before the keyboard is shown.
        Handler().postDelayed({
            MISACommon.showKeyboardWithEditText(searchView.etSearch)
        }, 300)

    }

    private fun initRcv() {
        try {
            val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            rvData.layoutManager = layoutManager
            // The single-select callback returns whatever list the adapter passes, which is empty
            // when the already selected row is tapped again; the multi-select callback rebuilds
            // the preview strip from selectedList and hides it when nothing is left.
            adapter = EmployeeAdapter(selectedList, singleMode, listEmployee, singleSelectconsumer = {
                val intent = Intent()
                intent.putExtra(MISAConstant.LIST_SELECTED_EMPLOYEE, Gson().toJson(it))
                intent.putExtra("CHOOSE_EMPLOYEE_TYPE",this.intent.getIntExtra("CHOOSE_EMPLOYEE_TYPE",0))
                setResult(Activity.RESULT_OK, intent)
                MISACommon.hideKeyBoard(this@ChooseEmployeeActivity)
                finish()
            }, mutilSelectconsumer = {
                preViewAdapter.listItem.clear()
                preViewAdapter.listItem.addAll(selectedList.map { it })
                preViewAdapter.notifyDataSetChanged()
                if (selectedList.isEmpty()) {
                    rvSelected.visibility = View.GONE
                } else {
                    rvSelected.visibility = View.VISIBLE
                }
            })
            rvData.adapter = adapter
            // Loads the next page once the last visible row is within 25 rows of the end; e.g. 40
            // loaded rows and last visible position 15 gives 40 <= 40, so page 2 is requested.
            // Nothing is requested while offline.
            rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (MISACommon.checkNetworkWithToast(this@ChooseEmployeeActivity)) {
                        val totalItemCount = layoutManager.itemCount
                        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                        if (!isProcessingLoadMore && totalItemCount <= lastVisibleItem + 25 && canLoadMore) {
                            getData(true)
                            isProcessingLoadMore = true
                        }
                    }
                }
            })
            // Pull-to-refresh reloads from page 1 with the current query.
            swipeMain.setOnRefreshListener {
                getData(false)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun getData(isLoadMore: Boolean) {
        try {
            // Load-more advances the page by one; any other call starts over at page 1.
            pageIndex = if (isLoadMore) pageIndex + 1 else 1
            // Copied so the callback acts on the page it asked for, even if pageIndex changes
            // before the result returns.
            val requestedPage = pageIndex
            mPresenter.getEmployeePaging(
                searchView.query,
                requestedPage
            ) {
                // Every result, empty or not, hides the shimmer, ends the refresh spinner and
                // releases the load-more guard.
                sflShimmer.visibility = View.GONE
                isProcessingLoadMore = false
                swipeMain.isRefreshing = false
                // An empty page stops paging; only an empty first page clears the rows and shows
                // the empty state, with a search-specific image and text when the search box has
                // text.
                if (it.isNullOrEmpty()) {
                    canLoadMore = false
                    if (requestedPage == 1) {
                        lnNoData.visibility = View.VISIBLE
                        if (MISACommon.isNullOrEmpty(searchView.etSearch.text.toString())) {
                            ivNoData.setImageResource(R.drawable.ic_empty_contact)
                            tvNoData.text = getString(R.string.no_data)
                        } else {
                            ivNoData.setImageResource(R.drawable.ic_empty_search)
                            tvNoData.text = getString(R.string.no_data_search)
                        }
                        adapter.list.clear()
                        adapter.notifyDataSetChanged()
                    }
                } else {
                    // Marks incoming rows whose employeeID matches a current selection, so checked
                    // employees show as checked on any page they appear on.
                    if (this.selectedList.isNotEmpty()) {
                        if (it.isNotEmpty()) {
                            for (employee in it) {
                                for (employeeSelected in this.selectedList) {
                                    if (employeeSelected.employeeID == employee.employeeID) {
                                        employee.isSelected = true
                                    }
                                }
                            }
                        }
                    }
                    lnNoData.visibility = View.GONE
                    // Page 1 replaces all rows; later pages are appended and only the new range is
                    // notified, e.g. 20 rows plus a page of 20 inserts at position 20 with count
                    // 20.
                    if (requestedPage == 1) {
                        adapter.list.clear()
                        adapter.list.addAll(it)
                        adapter.notifyDataSetChanged()
                    } else {
                        adapter.list.addAll(it)
                        adapter.notifyItemRangeInserted(
                            adapter.itemCount - it.size,
                            it.size
                        )
                        // Only acts in single mode, where it scrolls to the chosen employee once
                        // it is loaded.
                        scrollToPositionSeleced()
                    }
                    // Measured on the total loaded, not on this page, so it stays true once 20 or
                    // more rows are present.
                    canLoadMore = this.listEmployee.size >= 20
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hàm khởi tạo rcv preview check box đã chọn
     *
     */
    private fun initRcvPreview() {
        try {
            if (!singleMode) {
                if (selectedList.isNotEmpty()) {
                    rvSelected.visibility = View.VISIBLE
                } else {
                    rvSelected.visibility = View.GONE
                }
            } else {
                rvSelected.visibility = View.GONE
            }
            // Horizontal strip showing the chosen employees as a row of previews.
            rvSelected.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            // Gets a copy of selectedList, so it is refreshed separately by the multi-select
            // callback in initRcv. Its callback removes the tapped employee from selectedList and,
            // if that employee is in the loaded rows, also unchecks and redraws that row.
            preViewAdapter = PreviewEmployeeAdapter(this, ArrayList(selectedList.map { it })) {
                if (adapter.list.map { it.employeeID }.contains(it.employeeID)) {
                    adapter.list.forEachIndexed { index, classImport ->
                        if (classImport.employeeID == it.employeeID) {
                            selectedList.removeIf { classNeedRemove ->
                                classNeedRemove.employeeID == classImport.employeeID
                            }
                            classImport.isSelected = false
                            adapter.notifyItemChanged(index)
                            // Leaves the callback after the first matching row, so the iteration
                            // over adapter.list stops there.
                            return@PreviewEmployeeAdapter
                        }
                    }
                } else {
                    // The employee is not among the loaded rows, so only the selection entry is
                    // removed.
                    selectedList.removeIf { classNeedRemove ->
                        classNeedRemove.employeeID == it.employeeID
                    }
                }
            }
            rvSelected.adapter = preViewAdapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Binds employees to contact-style rows with a check icon and edits listSelected on taps;
    // singleSelectconsumer receives the new selection in single mode, and mutilSelectconsumer is
    // told to refresh after a change in multi mode.
    class EmployeeAdapter(
        val listSelected: ArrayList<AttendanceEmployee>,
        val singleMode: Boolean = true,
        val list: ArrayList<AttendanceEmployee> = arrayListOf(),
        val singleSelectconsumer: (List<AttendanceEmployee>) -> Unit,
        val mutilSelectconsumer: () -> Unit
    ) : RecyclerView.Adapter<EmployeeAdapter.ViewHolder>() {

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                val data = list[position]
                holder.itemView.apply {
                    ivCall.visibility = View.GONE
                    // Prefers employeeName, falls back to fullName, and shows an empty string when
                    // both are null.
                    tvName.text = data.employeeName?.trim() ?: data.fullName?.trim() ?: ""
                    tvOrganization.text = data.jobPositionName ?: ""
                    ivAvatar.setTextAvatar(
                        data.employeeName,
                        ContextCompat.getColor(context, R.color.default_color_avatar)
                    ).setAvatarCAndBFromId(data.employeeID)
                    // đối tượng được chọn
                    for (selected in listSelected) {
                        // Matches on employeeID because the selected objects may be different
                        // instances from the rows; a matching selection that has no usable name
                        // takes the row's name.
                        if (selected.employeeID == data.employeeID) {
                            data.isSelected = true
                            if (selected.employeeName.isNullOrEmptyOrBlankValue()) {
                                selected.employeeName = data.employeeName
                            }
                            break
                        }
                    }
                    // The check icon is always visible; only its image shows the state.
                    ivSelected.visibility = View.VISIBLE
                    if (data.isSelected) {
                        ivSelected.setImageResource(R.drawable.ic_checked)
                    } else {
                        ivSelected.setImageResource(R.drawable.ic_uncheck)
                    }
                    setOnClickListener {
                        // Single mode replaces the selection with the tapped row, or clears it if
                        // that row was already selected, then hands it straight back to the
                        // activity.
                        if (singleMode) {
                            if (data.isSelected) {
                                listSelected.clear()
                            } else {
                                listSelected.clear()
                                listSelected.add(data)
                                data.isSelected = true
                            }
                            singleSelectconsumer(listSelected)
                        } else {
                            if (data.isSelected) {
                                // Looks the entry up by employeeID rather than by identity,
                                // because preselected entries come from JSON and are not the row
                                // object.
                                val item = listSelected.first { it.employeeID == data.employeeID }
                                listSelected.remove(item)
                                data.isSelected = false
                            } else {
                                listSelected.add(data)
                                data.isSelected = true
                            }
                            mutilSelectconsumer()
                        }
                        // Redraws the tapped row so its check icon matches the new state.
                        notifyItemChanged(position)
                    }

                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_contact, parent, false)
            )
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }

    /**
     * Hàm khởi tạo search bar tìm kiếm
     *
     */
    private fun initSearchView() {
        try {
            searchView.setHint(R.string.search)
            searchView.setClearConsumer {
                searchView.etSearch.requestFocus()
                MISACommon.showKeyboardWithEditText(searchView.etSearch)
            }
            // Subscribing through the activity's compositeDisposable ties the search stream to
            // that disposable.
            val disposable = compositeDisposable
            // Keeps unchanged text from triggering a search, waits until typing has paused for 300
            // ms, and skips the first value, which is the text already present when subscribing,
            // so opening the screen does not search twice.
            disposable.add(
                RxTextView.textChanges(searchView.etSearch)
                    .map { keyword -> keyword.toString() }
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .distinctUntilChanged()
                    .debounce(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .skip(1)
                    .subscribeWith(object : DisposableObserver<String>() {
                        // Each settled keyword reloads from page 1; getData reads the query from
                        // the search view, not from this value.
                        override fun onNext(t: String) {
                            getData(false)
                        }

                        // Stream errors are ignored, and after an error the stream stops sending
                        // further searches.
                        override fun onError(e: Throwable) {
                        }

                        override fun onComplete() {
                        }
                    })
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Scrolls the list so the single selected employee is in view after a page is appended.
    private fun scrollToPositionSeleced() {
        try {
            if (selectedList.size > 0 && singleMode) {
                val model: AttendanceEmployee? =
                    listEmployee.firstOrNull { it.employeeID == selectedList[0].employeeID }
                val position = model?.let { listEmployee.indexOf(it) } ?: -1

                // Positions 0 to 5 are left alone; further down, the target is three rows past the
                // employee when at least three rows follow, e.g. position 10 of 20 rows scrolls to
                // 13, otherwise to the employee itself.
                if (position > 5) {
                    if (listEmployee.size - 1 - position >= 3) {
                        rvData.scrollToPosition(position + 3)
                    } else {
                        rvData.scrollToPosition(position)
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hàm cập nhật state cho nhân viên mới được chọn
     *
     */
    private fun updateState() {
        // An employee counts as new when no entry in listTmp has the same employeeID; entries
        // already present keep the state they had.
        try {
            for (item in selectedList) {
                var isExist = false
                for (itemTmp in listTmp) {
                    if (itemTmp.employeeID == item.employeeID) {
                        isExist = true
                    }
                }
                if (!isExist) {
                    item.state = EntityState.ADD
                }
            }
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    // Returns an empty string when the caller did not pass FROM_DATE.
    override fun getLateInEarlyOutFromDate(): String {
        return intent.getStringExtra("FROM_DATE") ?: ""
    }

    // Returns an empty string when the caller did not pass TO_DATE.
    override fun getLateInEarlyOutToDate(): String {
        return intent.getStringExtra("TO_DATE") ?: ""
    }

    // Read from the WORKING_SHIFT_ID_FROM extra, with an empty string when it is absent.
    override fun getWorkingShiftIDs(): String {
        return intent.getStringExtra("WORKING_SHIFT_ID_FROM") ?: ""
    }
}
