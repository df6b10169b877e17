/*
 * Lets the user pick one employee or several from a searchable, paged list that the presenter
 * fetches, then returns the picks to the caller as a JSON extra on a RESULT_OK intent. Intent
 * extras set the chooser type, single or multi mode, and the preselected employees, and supply
 * dates and shift ids to the presenter through the view getters. The activity and EmployeeAdapter
 * share selectedList, and the adapter edits it on taps, while the horizontal preview strip shows a
 * copy that is refreshed after each multi-select change. initView fills the selection, builds the
 * views and then loads page 1, and search text changes, pull-to-refresh and scrolling near the end
 * reload or extend the list.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.chooseemployee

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
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.changeemployee.IChooseEmployeeView
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.EChooseEmployee
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.adapters.PreviewEmployeeAdapter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

import kotlinx.android.synthetic.main.activity_choose_employee.*
import kotlinx.android.synthetic.main.item_contact.view.*

import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

class ChooseEmployeeActivity : BaseActivity<ChooseEmployeePresenter>(), IChooseEmployeeView {
    /**
     * Read from the SINGLE_CHOOSE_MODE extra in initView. In single mode a row tap returns at
     * once, and in multi mode the taps build up a list that the done button returns.
     */
    var singleMode: Boolean = true
    lateinit var adapter: EmployeeAdapter
    /**
     * Initialized only in multi mode by initRcvPreview. The adapter calls the multi-select
     * consumer that uses it only when singleMode is false.
     */
    lateinit var preViewAdapter: PreviewEmployeeAdapter
    /**
     * Set after a load-more request starts and cleared in the presenter callback, so further
     * scroll events do not ask for the next page in between.
     */
    private var isProcessingLoadMore = false
    private var canLoadMore = false
    /**
     * Current selection. It is filled from the LIST_SELECTED_EMPLOYEE JSON extra and the same
     * instance is handed to EmployeeAdapter, so a tap in the list changes it directly.
     */
    val selectedList = arrayListOf<AttendanceEmployee>()
    /**
     * Used only for the APPROVER chooser type. It is passed to the presenter with each page
     * request, otherwise it stays null.
     */
    private var excludeEmployeeId: String? = null
    override fun getPresenter(): ChooseEmployeePresenter = ChooseEmployeePresenter(this, CompositeDisposable())

    override fun getLayoutID(): Int = R.layout.activity_choose_employee

    /**
     * Same instance as EmployeeAdapter.list, so its size is the count of all rows loaded so far
     * across every page.
     */
    val listEmployee = arrayListOf<AttendanceEmployee>()
    override fun getAttendanceTypeId(): Int {
            // The getters below read caller-supplied extras for the presenter. A missing extra
            // yields 0 or an empty string.
            return intent.getIntExtra("ATTENDANCE_TYPE_ID", 0)
        }
    override fun getAttendanceFromDate(): String {
            return intent.getStringExtra("FROM_DATE_KEY") ?: ""
        }
    override fun getAttendanceToDate(): String {
            return intent.getStringExtra("TO_DATE_KEY") ?: ""
        }
    override fun getChangeShiftFromDate(): String {
            return intent.getStringExtra("FROM_DATE") ?: ""
        }
    override fun getWorkingShiftID(): Int {
            return intent.getIntExtra("WORKING_SHIFT_ID_FROM", 0)
        }


    override fun initView() {
        try {
            MISACommon.setHeightStatusBar(this, stt)
            MISACommon.setFullStatusBarLight(this)
            tvTitle.text = intent.getStringExtra(MISAConstant.SCREEN_TITLE)
            // The done button is shown only for these chooser types. For other types the user
            // confirms by tapping a row in single mode.
            if (arrayListOf(EChooseEmployee.RELATER, EChooseEmployee.EMPLOYEES_ON_BUSINESS_TRIP, EChooseEmployee.HELPER,EChooseEmployee.OT_EMPLOYEE, EChooseEmployee.CHANGE_SHIFT_EMPLOYEE, EChooseEmployee.ATTENDANCE_EMPLOYEE).contains( intent.getIntExtra("CHOOSE_EMPLOYEE_TYPE", 0))) {
                tvDone.visibility = View.VISIBLE
            }
            singleMode = intent.getBooleanExtra(MISAConstant.SINGLE_CHOOSE_MODE, true)
            if (intent.getIntExtra("CHOOSE_EMPLOYEE_TYPE", 0) == EChooseEmployee.APPROVER) {
                excludeEmployeeId = intent.getStringExtra("excludeEmployeeId")
            }
            if (!singleMode ) {
                // Multi mode: restores the caller's previous picks so they appear checked and in
                // the preview strip.
                val typeToken: Type = object : TypeToken<java.util.ArrayList<AttendanceEmployee>>() {}.type
                val tmp: java.util.ArrayList<AttendanceEmployee>? =
                    MISACommon.convertJsonToList(
                        intent?.getStringExtra(MISAConstant.LIST_SELECTED_EMPLOYEE) ?: "",
                        typeToken
                    )
                if (tmp != null && tmp.isNotEmpty()) {
                    selectedList.addAll(tmp)
                }
                initRcvPreview()
            } else {
                // Single mode also restores the previous pick, so that row is marked checked and a
                // later page can scroll to it. The preview strip stays hidden.
                val typeToken: Type = object : TypeToken<java.util.ArrayList<AttendanceEmployee>>() {}.type
                val tmp: java.util.ArrayList<AttendanceEmployee>? =
                    MISACommon.convertJsonToList(
                        intent?.getStringExtra(MISAConstant.LIST_SELECTED_EMPLOYEE) ?: "",
                        typeToken
                    )
                if (tmp != null && tmp.isNotEmpty()) {
                    selectedList.addAll(tmp)
                }
                rvSelected.visibility = View.GONE
            }
            initEvents()
            initRcv()
            initSearchView()
            sflShimmer.visibility = View.VISIBLE
            // The first load is a fresh page 1, not a load-more.
            getData(false)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun getData(isLoadmore: Boolean) {
        try {
            if (!isLoadmore) {
                sflShimmer.visibility = View.VISIBLE
                rvData.visibility = View.GONE
            }
            val typeId = intent.getIntExtra("CHOOSE_EMPLOYEE_TYPE", 0)
            // A fresh load resets to page 1, and a load-more pre-increments the stored page, for
            // example from 2 to 3, before the request goes out.
            pageIndex = if (isLoadmore) ++pageIndex else 1
            mPresenter.getEmployeePaging(
                excludeEmployeeId,
                typeId,
                searchView.query,
                pageIndex
            ) { items ->
                items?.forEach {
                    // Rows without an employeeName take their fullName, so the name used in the
                    // list and for the avatar is filled in.
                    if (it.employeeName.isNullOrEmptyOrBlankValue() && !it.fullName.isNullOrEmptyOrBlankValue()) it.employeeName =
                        it.fullName
                }
                rvData.visibility = View.VISIBLE
                sflShimmer.visibility = View.GONE
                isProcessingLoadMore = false
                swipeMain.isRefreshing = false
                if (items.isNullOrEmpty()) {
                    canLoadMore = false
                    // An empty first page shows the empty state, with a different image and text
                    // when a search term is present, and clears rows left from a previous search.
                    // An empty later page only stops further load-more.
                    if (pageIndex == 1) {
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
                    // mark items that are already selected
                    if(selectedList.isNotEmpty() && items.isNotEmpty() ) {
                        items.forEach { item->
                            selectedList.forEach {sel  ->
                                if(sel.employeeID == item.employeeID){
                                    item.isSelected = true
                                }
                            }
                        }
                    }
                    lnNoData.visibility = View.GONE
                    if (pageIndex == 1) {
                        adapter.list.clear()
                        adapter.list.addAll(items)
                        adapter.notifyDataSetChanged()
                    } else {
                        adapter.list.addAll(items)
                        adapter.notifyItemRangeInserted(
                            adapter.itemCount - items.size,
                            items.size
                        )
                        // Runs only for pages after the first, so the single-mode selection that
                        // arrives in a later page can be brought into view.
                        scrollToPositionSeleced()
                    }

                    // Compares the total loaded count with 20. For example, a first page of 20
                    // rows allows load-more and a first page of 12 does not.
                    canLoadMore = listEmployee.size >= 20
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun scrollToPositionSeleced() {
        try {
            // Scrolls only when the selected employee sits beyond position 5. It goes 3 rows
            // further down when at least 3 rows follow. Example: index 10 of 20 rows leaves 9
            // after it, so it scrolls to 13. Index 18 of 20 leaves 1, so it scrolls to 18. If the
            // employee is not loaded, indexOf gives -1 and nothing scrolls.
            if(selectedList.size > 0 && singleMode){
                val result: AttendanceEmployee? = listEmployee.firstOrNull { it.employeeID == selectedList[0].employeeID }
                val index = listEmployee.indexOf(result)
                if(index > 5){
                    val count = (listEmployee.size -1) - index
                    if(count >= 3 ){
                        rvData.scrollToPosition(index + 3)
                    }else{
                        rvData.scrollToPosition(index)
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)

        }
    }

    private fun initEvents() {
        tvDone.setOnClickListener {
            // An empty selection is refused except for the OT_EMPLOYEE and
            // EMPLOYEES_ON_BUSINESS_TRIP types, which may return an empty list.
            if(selectedList.isEmpty() &&
                    intent.getIntExtra("CHOOSE_EMPLOYEE_TYPE", 0) != EChooseEmployee.OT_EMPLOYEE &&
                    intent.getIntExtra("CHOOSE_EMPLOYEE_TYPE", 0) != EChooseEmployee.EMPLOYEES_ON_BUSINESS_TRIP
            ) {
                val message = getString(R.string.confirm_select_employee_2)
                showMessage(message)
                return@setOnClickListener
            }
            val intent = Intent()
            intent.putExtra(MISAConstant.LIST_SELECTED_EMPLOYEE, Gson().toJson(selectedList))
            // Echoes the chooser type back, so the caller can tell which field the result belongs
            // to.
            intent.putExtra("CHOOSE_EMPLOYEE_TYPE",getIntent().getIntExtra("CHOOSE_EMPLOYEE_TYPE", 0))
            setResult(RESULT_OK, intent)
            finish()
        }
        ivBack.setOnClickListener {
            finish()
        }
        touchOutSideToHideKeyBroad()
        // Returning false leaves the touch unconsumed, so the clear icon's own click handling
        // still runs.
        searchView.ivClear.setOnTouchListener { _, _ ->
            return@setOnTouchListener false
        }
        searchView.etSearch.requestFocus()
        // The keyboard is shown after a 300 ms delay rather than right after requestFocus.
        Handler().postDelayed({
            MISACommon.showKeyboardWithEditText(searchView.etSearch)
        }, 300)
    }
    
    private fun initRcv() {
        try {
            val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            rvData.layoutManager = layoutManager
            // The first callback serves single mode: it returns the tapped selection, which is
            // empty if the user tapped the already-selected row, and closes the screen. The second
            // serves multi mode: it refreshes the preview strip from selectedList and hides it
            // when nothing is selected.
            adapter = EmployeeAdapter(selectedList, singleMode, listEmployee, { items ->
                    val intent = Intent()
                    intent.putExtra(MISAConstant.LIST_SELECTED_EMPLOYEE, Gson().toJson(items))
                intent.putExtra("CHOOSE_EMPLOYEE_TYPE",getIntent().getIntExtra("CHOOSE_EMPLOYEE_TYPE", 0))
                    setResult(RESULT_OK, intent)
                MISACommon.hideKeyBoard(this)
                    finish()
                
            }, {
                preViewAdapter.listItem.clear()
                preViewAdapter.listItem.addAll(selectedList)
                preViewAdapter.notifyDataSetChanged()
                if (selectedList.isEmpty()) {
                    rvSelected.visibility = View.GONE
                } else {
                    rvSelected.visibility = View.VISIBLE
                }
                    })
            rvData.adapter = adapter
            rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Load-more happens only with a network connection (the check shows a toast
                    // otherwise). It starts once the last visible row is within 25 of the end.
                    // Example: 40 rows with row 15 visible gives 40 <= 40, so the next page is
                    // requested.
                    if (MISACommon.checkNetworkWithToast(this@ChooseEmployeeActivity)) {
                        val totalItemCount = layoutManager.itemCount
                        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                        if (!isProcessingLoadMore && totalItemCount <= lastVisibleItem + 20 + 5) {
                            if (canLoadMore) {
                                getData(true)
                                isProcessingLoadMore = true
                            }
                        }
                    }

                }
            })
            swipeMain.setOnRefreshListener {
                getData(false)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    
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
            rvSelected.layoutManager =LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            val list = ArrayList<AttendanceEmployee>(selectedList)
            // Removing a chip from the preview clears that employee from selectedList. If the
            // employee is in the loaded list, the row's check is also cleared and redrawn. The
            // early return stops the scan after the first matching row.
            preViewAdapter = PreviewEmployeeAdapter(this, list, {
                val loadedEmployeeIds = adapter.list.map { it.employeeID }
                if (loadedEmployeeIds.contains(it.employeeID)) {
                    adapter.list.forEachIndexed { index, employee ->
                        if (employee.employeeID == it.employeeID) {
                            selectedList.removeIf { e -> e.employeeID == employee.employeeID }
                            employee.isSelected = false
                            adapter.notifyItemChanged(index)
                            return@PreviewEmployeeAdapter
                        }
                    }
                } else {
                    selectedList.removeIf { e -> e.employeeID == it.employeeID }
                }
            })
            rvSelected.adapter = preViewAdapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    
    private fun initSearchView() {
        try {
            searchView.setHint(R.string.search)
            searchView.setClearConsumer {
                searchView.etSearch.requestFocus()
                MISACommon.showKeyboardWithEditText(searchView.etSearch)
            }
            // textChanges emits the current text as soon as it is subscribed. skip(1) drops that
            // emission, so only edits by the user reload. Repeated equal text is ignored, and a
            // reload starts 1 second after typing stops.
            CompositeDisposable().add(
                RxTextView.textChanges(searchView.etSearch).map { text -> text.toString() }
                    .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                    .distinctUntilChanged().skip(1).debounce(1000L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribeWith(object :
                        DisposableObserver<String>() {
                        // Each settled search term reloads from page 1, and getData reads the
                        // query from the search view itself.
                        override fun onNext(t: String) {
                            getData(false)
                        }
                        
                        // Errors and completion from the text stream are ignored.
                        override fun onError(e: Throwable) {}
                        override fun onComplete() {}
                    })
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    private var pageIndex = 1
    /**
     * Binds employees into contact rows with a check icon. It writes tap results straight into the
     * shared listSelected and then tells the activity through the consumer that matches the mode.
     */
    class EmployeeAdapter(
        val listSelected: ArrayList<AttendanceEmployee>,
        val singleMode: Boolean = true,
        val list: ArrayList<AttendanceEmployee> = arrayListOf(),
        val singleSelectconsumer: (List<AttendanceEmployee>) -> Unit,
        val mutilSelectconsumer: () -> Unit
    ) :
        RecyclerView.Adapter<EmployeeAdapter.ViewHolder>() {
    
        override fun getItemCount(): Int = list.size
    
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                val item = list[position]
                with(holder.itemView) {
                    ivCall.visibility = View.GONE
                    // Shows the trimmed employeeName and falls back to fullName only when
                    // employeeName is null.
                    tvName.text = item.employeeName?.trim() ?: item.fullName?.trim() ?: ""
                    tvOrganization.text = item.jobPositionName ?: ""
                    ivAvatar.setTextAvatar(
                        item.employeeName,
                        ContextCompat.getColor(context, R.color.default_color_avatar)
                    ).setAvatarCAndBFromId(item.employeeID)
                    // Binding re-marks a row as selected when its id is in listSelected. It also
                    // gives a preselected entry with a blank name the loaded name, so the returned
                    // JSON carries names.
                    for (selected in listSelected) {
                        if (selected.employeeID == item.employeeID) {
                            item.isSelected = true
                            if (selected.employeeName.isNullOrEmptyOrBlankValue()) selected.employeeName = item.employeeName
                            break
                        }
                    }
                    ivSelected.visibility = View.VISIBLE
                    if (item.isSelected) {
                        ivSelected.setImageResource(R.drawable.ic_checked)
                    } else {
                        ivSelected.setImageResource(R.drawable.ic_uncheck)
                    }
                    setOnClickListener {
                        // Single mode keeps at most one entry. Tapping the selected row clears the
                        // selection, and tapping another row replaces it, then the consumer is
                        // invoked with the result.
                        if (singleMode) {
                            if (item.isSelected) {
                                listSelected.clear()
                            } else {
                                listSelected.clear()
                                listSelected.add(item)
                                item.isSelected = true
                            }
                            singleSelectconsumer.invoke(listSelected)
                        } else {
                            if (item.isSelected) {
                                // Removal matches by employeeID, not by instance, because restored
                                // selections are separate objects parsed from JSON.
                                val i: AttendanceEmployee =
                                    listSelected.first { it.employeeID == item.employeeID }
                                listSelected.remove(i)
                                item.isSelected = false
                            } else {
                                listSelected.add(item)
                                item.isSelected = true
                            }
                            mutilSelectconsumer.invoke()
                        }
                        // Uses the position captured at bind time to redraw this row's check icon.
                        notifyItemChanged(position)
                    }
    
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_contact, parent, false)
            )
        }
    
        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }
    
    
}
