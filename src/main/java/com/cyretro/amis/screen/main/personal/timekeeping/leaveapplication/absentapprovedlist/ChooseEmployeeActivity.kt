/*
 * Lets the user pick one or several employees from a paged, searchable list and returns the picks
 * as JSON in the activity result. initView reads the request extras (chooser type, single or multi
 * mode, title, preselected employees), wires up the preview strip, the list and the search box,
 * then asks the presenter for page 1. The presenter answers through onGetEmployeeSuccess, which
 * either replaces the list or appends to it. selectedList is one shared instance: EmployeeAdapter
 * edits it on taps, the preview strip is rebuilt from it, and the result is serialized from it.
 * listEmployee is the same list object the adapter displays, so rows written through adapter.list
 * also land in listEmployee.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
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
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.EChooseEmployee
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.adapters.PreviewEmployeeAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import kotlinx.android.synthetic.main.activity_choose_employee.*
import kotlinx.android.synthetic.main.view_search.view.*
import java.util.concurrent.TimeUnit

/**
 * Chọn người đối tượng chấm công
 */
class ChooseEmployeeActivity : BaseActivity<ChooseEmployeePresenter>(),
    IChooseEmployeeContract.IChooseEmployeeView {
    /**
     * Horizontal strip of chosen employees; created in initRcvPreview and rebuilt from
     * selectedList after each multi-mode tap.
     */
    lateinit var preViewAdapter: PreviewEmployeeAdapter
    /**
     * Main list adapter; it is lateinit, so onGetEmployeeSuccess and the preview remove callback
     * rely on initRcv having run first.
     */
    lateinit var adapter: EmployeeAdapter
    /**
     * Only set for the APPROVER chooser type; for every other type null is passed to the
     * presenter.
     */
    private var excludeEmployeeId: String? = null

    /**
     * load lazy
     */
    private var isProcessingLoadMore: Boolean = false
    /**
     * Turned on once at least 20 employees are loaded in total and off when a page comes back
     * empty; the scroll listener only pages while it is true.
     */
    private var canLoadMore = false

    /**
     * chọn luôn được phép chọn rỗng
     */
    var canChooseNone = false

    /**
     * list người đã chọn
     */
    val selectedList = arrayListOf<AttendanceEmployee>()

    /**
     * list employee
     */
    val listEmployee = arrayListOf<AttendanceEmployee>()

    /**
     * true : single mode
     * false : muti mode
     */
    var singleMode = true

    /**
     * 1-based page requested last; onGetEmployeeSuccess reads it to tell a first page from an
     * appended one.
     */
    private var pageIndex = 1

    private fun getData(
        isLoadMore: Boolean
    ) {
        try {
            // A load-more bumps the page (1 → 2 → 3), while a refresh or a new search restarts at
            // 1 so the response replaces the list.
            pageIndex = if (isLoadMore) ++pageIndex else 1
            // The current search text goes with each request, so paging continues within the
            // active filter.
            mPresenter.getEmployeePaging(
                excludeEmployeeId,
                searchView.query,
                pageIndex
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initEvents() {
        touchOutSideToHideKeyBroad()
        // Returning false leaves the touch unconsumed, so the clear button's normal click handling
        // still runs.
        searchView.ivClear.setOnTouchListener { _: View?, _: MotionEvent? -> false }
        searchView.etSearch.requestFocus()
        Handler().postDelayed({
            MISACommon.showKeyboardWithEditText(searchView.etSearch)
        }, 300)
    }

    private fun initRcv() {
        try {
            val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            rvData.layoutManager = layoutManager
            // The same selectedList and listEmployee instances are handed over, so the adapter's
            // edits are seen here without copying. In single mode a tap ends the screen at once
            // with the chosen list (empty when the checked row is tapped again); in multi mode it
            // only refreshes the preview strip.
            adapter = EmployeeAdapter(
                selectedList,
                singleMode,
                listEmployee,
                singleSelectconsumer = { it ->
                    val i = Intent()
                    i.putExtra(MISAConstant.LIST_SELECTED_EMPLOYEE, Gson().toJson(it))
                    i.putExtra("CHOOSE_EMPLOYEE_TYPE", intent.getIntExtra("CHOOSE_EMPLOYEE_TYPE", 0))
                    setResult(Activity.RESULT_OK, i)
                    MISACommon.hideKeyBoard(this)
                    finish()
                }, mutilSelectconsumer = {
                    preViewAdapter.listItem.clear()
                    preViewAdapter.listItem.addAll(selectedList)
                    preViewAdapter.notifyDataSetChanged()
                    rvSelected.visibility = if (selectedList.isEmpty()) View.GONE else View.VISIBLE
                    rvSelected.post {
                        // Posted so the scroll runs after the strip has laid out the new items,
                        // keeping the newest pick in view.
                        rvSelected.scrollToPosition(preViewAdapter.itemCount - 1)
                    }
                })
            rvData.adapter = adapter
            rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Paging is attempted only when the network check passes.
                    if (MISACommon.checkNetworkWithToast(this@ChooseEmployeeActivity)) {
                        val totalItemCount = layoutManager.itemCount
                        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                        // Pages when the last visible row is within 25 of the end: with 40 rows
                        // loaded and row 15 last visible, 40 <= 15 + 25 holds, so page 2 is
                        // requested.
                        if (!isProcessingLoadMore && totalItemCount <= lastVisibleItem + 25 && canLoadMore) {
                            getData(true)
                            // Set right after the request so further scroll events don't send
                            // duplicate requests; onGetEmployeeSuccess clears it.
                            isProcessingLoadMore = true
                        }
                    }
                }
            })
            swipeMain.setOnRefreshListener {
                // Pull-to-refresh reloads from page 1 with the current search text.
                getData(false)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initRcvPreview() {
        try {
            // The preview strip is shown only in multi mode and only when there are preselected
            // employees.
            if (!singleMode) {
                if (selectedList.isNotEmpty()) {
                    rvSelected.visibility = View.VISIBLE
                } else {
                    rvSelected.visibility = View.GONE
                }
            } else {
                rvSelected.visibility = View.GONE
            }
            rvSelected.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            // The preview gets a copy of selectedList, so it must be built after initView has
            // loaded the preselection; later changes reach it only through the multi-select
            // callback.
            preViewAdapter = PreviewEmployeeAdapter(
                this,
                ArrayList(selectedList),
                removeConsumer = { employee ->
                    for ((index, e) in adapter.list.withIndex()) {
                        // Matching is by employeeID because the preview entry may be a different
                        // instance from the list row.
                        if (e.employeeID == employee.employeeID) {
                            selectedList.removeIf { e.employeeID == it.employeeID }
                            e.isSelected = false
                            adapter.notifyItemChanged(
                                index
                            )
                            // The loop stops after unmarking the visible row; the removeIf below
                            // still runs, so an employee who is not in the loaded pages is also
                            // dropped from selectedList.
                            break
                        }

                    }
                    selectedList.removeIf { it.employeeID == employee.employeeID }
                })
            rvSelected.adapter = preViewAdapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initSearchView() {
        try {
            searchView.setHint(R.string.search)
            searchView.setClearConsumer {
                searchView.etSearch.requestFocus()
                MISACommon.showKeyboardWithEditText(searchView.etSearch)
            }
            // Duplicate texts are dropped, typing is debounced by 300 ms, and each settled text
            // reloads page 1. skip(1) discards the first value, the text RxTextView emits on
            // subscribe, since initView already requests page 1.
            val searchDisposable = RxTextView.textChanges(searchView.etSearch)
                .map { charSequence -> charSequence.toString() }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .debounce(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .skip(1)
                .subscribeWith(object : DisposableObserver<String>() {
                    override fun onNext(t: String) {
                        getData(false)
                    }

                    override fun onError(e: Throwable) {}
                    override fun onComplete() {}
                })
            compositeDisposable.add(searchDisposable)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun logDebugMarker(selectedList: ArrayList<AttendanceEmployee>) {
        Log.e("asd", "asd")
    }

    /**
     * chuyển đến view được chọn
     */
    private fun scrollToPositionSeleced() {
        try {
            // Runs only in single mode and only after the first page loads.
            if (selectedList.size > 0 && singleMode) {
                // Uses the first selected entry and finds its row in the loaded list by
                // employeeID.
                val employee = listEmployee.firstOrNull {
                    it.employeeID == selectedList[0].employeeID
                }
                val position = listEmployee.indexOf(employee)
                // A row that isn't found (-1) or one near the top (0–5) leaves the list where it
                // is.
                if (position > 5) {
                    // Scrolls 3 rows past the target when there is room, so the target ends up
                    // with rows below it. With size 30 and position 10 there are 19 rows after it,
                    // so the list scrolls to 13; position 28 has 1 after it, so it scrolls to 28.
                    if (listEmployee.size - 1 - position >= 3) {
                        rvData.scrollToPosition(position + 3)
                    } else {
                        rvData.scrollToPosition(position)
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
    override fun initView() {
        try {
            val chooseEmployeeType = intent.getIntExtra("CHOOSE_EMPLOYEE_TYPE", 0)
            // Only the approver chooser forwards an employee to leave out of the results.
            if (chooseEmployeeType == EChooseEmployee.APPROVER) {
                excludeEmployeeId = intent.getStringExtra("excludeEmployeeId")
            }
            canChooseNone = intent.getBooleanExtra(MISAConstant.CAN_CHOOSE_NONE, false)
            MISACommon.setHeightStatusBar(this, stt)
            MISACommon.setFullStatusBarLight(this)
            // The Done button is made visible only for these five chooser types.
            if (intent.getIntExtra(
                    "CHOOSE_EMPLOYEE_TYPE", 0
                ) == EChooseEmployee.LATE_EARLY_EMPLOYEE ||
                intent.getIntExtra("CHOOSE_EMPLOYEE_TYPE", 0) == EChooseEmployee.RELATER ||
                intent.getIntExtra("CHOOSE_EMPLOYEE_TYPE", 0) == EChooseEmployee.EMPLOYEES_ON_BUSINESS_TRIP ||
                intent.getIntExtra("CHOOSE_EMPLOYEE_TYPE", 0) == EChooseEmployee.HELPER ||
                intent.getIntExtra("CHOOSE_EMPLOYEE_TYPE", 0) == EChooseEmployee.OT_EMPLOYEE
            ) {
                tvDone.visibility = View.VISIBLE
            }
            // Single mode is the default when the extra is missing.
            singleMode = intent.getBooleanExtra(MISAConstant.SINGLE_CHOOSE_MODE, true)
            ivBack.setOnClickListener {
                finish()
            }
            tvTitle.text = intent.getStringExtra(MISAConstant.SCREEN_TITLE)
            tvDone.setOnClickListener {
                // An empty pick is refused unless the type is overtime or business trip, which may
                // return an empty list, or unless the caller allows choosing none.
                if (selectedList.isEmpty() && intent.getIntExtra(
                        "CHOOSE_EMPLOYEE_TYPE",
                        0
                    ) != EChooseEmployee.OT_EMPLOYEE
                    && intent.getIntExtra(
                        "CHOOSE_EMPLOYEE_TYPE",
                        0
                    ) != EChooseEmployee.EMPLOYEES_ON_BUSINESS_TRIP
                ) {
                    if (canChooseNone) {
                        val intent = Intent()
                        // selectedList is always empty on this branch, so the extra is an empty
                        // string rather than a JSON array.
                        intent.putExtra(
                            MISAConstant.LIST_SELECTED_EMPLOYEE,
                            if (selectedList.isEmpty()) "" else Gson().toJson(selectedList)
                        )
                        intent.putExtra(
                            "CHOOSE_EMPLOYEE_TYPE",
                            this.intent.getIntExtra("CHOOSE_EMPLOYEE_TYPE", 0)
                        )
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                        logDebugMarker(selectedList)
                        return@setOnClickListener
                    }
                    // Otherwise the user is asked to choose someone and the screen stays open.
                    showMessage(getString(R.string.confirm_select_employee))
                } else {
                    val intent = Intent()
                    // The chooser type from the request is sent back along with the list.
                    intent.putExtra(MISAConstant.LIST_SELECTED_EMPLOYEE, Gson().toJson(selectedList))
                    intent.putExtra(
                        "CHOOSE_EMPLOYEE_TYPE",
                        this.intent.getIntExtra("CHOOSE_EMPLOYEE_TYPE", 0)
                    )
                    setResult(Activity.RESULT_OK, intent)
                    logDebugMarker(selectedList)
                    Log.e("----", selectedList.toJson())
                    finish()
                }
            }
            // Both modes parse the preselected JSON the same way; single mode also hides the
            // preview strip.
            if (!singleMode) {
                val type = object : TypeToken<ArrayList<AttendanceEmployee>>() {}.type
                // A missing extra becomes an empty string, and a null or empty parse result adds
                // nothing.
                val temp = MISACommon.convertJsonToList<AttendanceEmployee>(
                    intent?.getStringExtra(MISAConstant.LIST_SELECTED_EMPLOYEE) ?: "",
                    type
                )
                if (!temp.isNullOrEmpty()) {
                    selectedList.addAll(temp)
                }
            } else {
                val type = object : TypeToken<ArrayList<AttendanceEmployee>>() {}.type
                val temp = MISACommon.convertJsonToList<AttendanceEmployee>(
                    intent?.getStringExtra(MISAConstant.LIST_SELECTED_EMPLOYEE) ?: "",
                    type
                )
                if (!temp.isNullOrEmpty()) {
                    selectedList.addAll(temp)
                }

                rvSelected.visibility = View.GONE
            }

            // Order matters: the preview copies selectedList, and the first getData must follow
            // initRcv because its response writes into the lateinit adapter.
            initRcvPreview()
            initEvents()
            initRcv()
            initSearchView()
            // The shimmer covers the list until the first response hides it.
            sflShimmer.visibility = View.VISIBLE
            getData(false)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onGetEmployeeSuccess(list: ArrayList<AttendanceEmployee>?) {
        try {
            sflShimmer.visibility = View.GONE
            // Clearing the in-flight flag here lets scroll paging fire again.
            isProcessingLoadMore = false
            swipeMain.isRefreshing = false
            // An empty page stops paging. Only on page 1 is the list emptied and the empty state
            // shown, with a different picture and text for no search versus a search with no hits.
            if (list.isNullOrEmpty()) {
                canLoadMore = false
                if (pageIndex == 1) {
                    lnNoData.visibility = View.VISIBLE
                    if (MISACommon.isNullOrEmpty(searchView.etSearch.text.toString())) {
                        ivNoData.setImageResource(R.drawable.ic_empty_contact)
                        tvNoData.text = getString(R.string.no_leave)
                    } else {
                        ivNoData.setImageResource(R.drawable.ic_empty_search)
                        tvNoData.text = getString(R.string.no_data_search)
                    }
                    adapter.list.clear()
                    adapter.notifyDataSetChanged()
                }
            } else {
                /**
                 * xét default chọn employee
                 */
                if (selectedList.isNotEmpty()) {
                    // Returned rows are marked checked when their employeeID is in selectedList,
                    // so preselected people show ticked on each non-empty page.
                    list.forEach { target ->
                        selectedList.forEach {
                            if (it.employeeID == target.employeeID) {
                                target.isSelected = true
                            }
                        }
                    }
                }
                lnNoData.visibility = View.GONE
                if (pageIndex == 1) {
                    adapter.list.clear()
                    adapter.list.addAll(list)
                    adapter.notifyDataSetChanged()
                    // Jumps to the preselected employee only after a fresh first page.
                    scrollToPositionSeleced()
                } else {
                    adapter.list.addAll(list)
                    // The start index is the old size: with 20 rows and 20 new ones, itemCount
                    // becomes 40, so rows 20–39 are reported as inserted.
                    adapter.notifyItemRangeInserted(adapter.itemCount - list.size, list.size)
                }
                // Uses the total loaded count rather than this page's size, so once 20 rows are
                // in, paging stays on until an empty page arrives.
                canLoadMore = listEmployee.size >= 20
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): ChooseEmployeePresenter {
        return ChooseEmployeePresenter(this, CompositeDisposable())
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_choose_employee
    }

    /**
     * Adapter over employee rows; listSelected is the activity's selectedList, and the adapter
     * edits it directly on each tap before calling back.
     */
    class EmployeeAdapter(
        val listSelected: ArrayList<AttendanceEmployee>,
        val singleMode: Boolean = true,
        val list: ArrayList<AttendanceEmployee> = arrayListOf(),
        val singleSelectconsumer: (List<AttendanceEmployee>) -> Unit,
        val mutilSelectconsumer: () -> Unit
    ) :
        RecyclerView.Adapter<EmployeeAdapter.ViewHolder>() {

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        override fun getItemCount(): Int {
            return list.size
        }

        @SuppressLint("NotifyDataSetChanged")
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                val employee = list[position]
                with(holder.itemView) {
                    // The call button from the shared contact row layout is hidden here.
                    findViewById<AppCompatImageView>(R.id.ivCall).visibility = View.GONE
                    findViewById<TextView>(R.id.tvName).text = employee.employeeName?.trim()?.toString()
                    findViewById<TextView>(R.id.tvOrganization).text = employee.jobPositionName ?: ""
                    findViewById<AvatarView>(R.id.ivAvatar).setTextAvatar(
                        employee.employeeName,
                        ContextCompat.getColor(context, R.color.default_color_avatar)
                    ).setAvatarCAndBFromId(employee.employeeID)
                    /**
                     * xét default chọn employee
                     */
                    for (select in listSelected) {
                        // Marks the row checked if it is already picked, and fills a blank name on
                        // the picked entry from the loaded row, so a preselection that arrived
                        // without a name shows one and returns one.
                        if (select.employeeID == employee.employeeID) {
                            employee.isSelected = true
                            if (select.employeeName.isNullOrEmptyOrBlankValue()) {
                                select.employeeName = employee.employeeName
                            }
                            break
                        }
                    }
                    // The check icon is always visible; only its image shows the state.
                    findViewById<AppCompatImageView>(R.id.ivSelected).visibility = View.VISIBLE
                    if (employee.isSelected) {
                        findViewById<AppCompatImageView>(R.id.ivSelected).setImageResource(R.drawable.ic_checked)
                    } else {
                        findViewById<AppCompatImageView>(R.id.ivSelected).setImageResource(R.drawable.ic_uncheck)
                    }
                    setOnClickListener {
                        // Single mode: tapping a checked row clears the pick and tapping another
                        // replaces it; either way the callback fires right away with the list.
                        if (singleMode) {
                            if (employee.isSelected) {
                                listSelected.clear()
                            } else {
                                listSelected.clear()
                                listSelected.add(employee)
                                employee.isSelected = true
                            }
                            singleSelectconsumer.invoke(listSelected)
                        } else {
                            if (employee.isSelected) {
                                // Matched by employeeID because the selected entry may not be the
                                // same instance as employee.
                                listSelected.remove(listSelected.first { it.employeeID == employee.employeeID })
                                employee.isSelected = false
                            } else {
                                listSelected.add(employee)
                                employee.isSelected = true
                            }
                            mutilSelectconsumer.invoke()
                        }
                        // Uses the position captured at bind time to redraw this row's check mark.
                        notifyItemChanged(position)
                    }
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // Rows reuse the item_contact layout.
            return ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_contact, parent, false)
            )
        }
    }
}
