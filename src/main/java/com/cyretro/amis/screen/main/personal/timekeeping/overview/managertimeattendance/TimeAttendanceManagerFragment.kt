/*
 * Shows two paged lists of time-attendance rows for one chosen day, limited to the staff that the
 * manager setting covers. One list holds every employee (its request has isChecked false) and the
 * other holds those already checked in (isChecked true). Each list has its own page index,
 * load-more flags and backing ArrayList; its MultiTypeAdapter holds that same list by reference,
 * so the success callbacks only change the list and notify. The presenter fetches pages and
 * answers through the success and fail overrides, which merge rows, set the totals and choose
 * which recycler or empty panel is visible. Changing the day, pulling to refresh or returning from
 * a QR check-in resets both lists to page 1 and reloads them together.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.managertimeattendance

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.drakeet.multitype.MultiTypeAdapter
import com.facebook.shimmer.ShimmerFrameLayout
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.timeattendancemanager.SettingTimekeepingManagerResponse
import com.cyretro.amis.data.entities.timeattendancemanager.TimeAttendanceRemoteEntity
import com.cyretro.amis.data.entities.timesheet.TimeAttendanceCustomParam
import com.cyretro.amis.data.entities.timesheet.TimeAttendanceParam
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.screen.main.personal.timekeeping.overview.holder.SumEmployeeHolder
import com.cyretro.amis.screen.main.personal.timekeeping.overview.holder.TimedHolder
import com.cyretro.amis.screen.main.personal.timekeeping.overview.managertimeattendance.scanqr.QrTimeAttendanceFragment
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class TimeAttendanceManagerFragment() : BaseFragment<TimeAttendanceManagerPresenter>(),
    ITimeAttendanceManagerContract.ITimeAttendanceView {

    /**
     * Day whose attendance is requested and shown. initData sets it to now, the arrows move it one
     * day at a time, and it goes into both request params formatted as yyyy-MM-dd.
     */
    var dateSelect: Date? = null
    val adapterEmployee = MultiTypeAdapter()
    val adapterTimed = MultiTypeAdapter()
    /**
     * True while the employee tab is active. checkShowView changes visibility only when a
     * callback's list matches this tab.
     */
    var isSelectedEmployeeTab = true
    /**
     * The recycler setup hands these lists to the adapters by reference, so they are cleared and
     * filled in place and never reassigned afterwards.
     */
    var listEmployee = arrayListOf<TimeAttendanceRemoteEntity>()
    var listTimed = arrayListOf<TimeAttendanceRemoteEntity>()
    /**
     * The success callbacks set this from the number of rows held. It decides whether the scroll
     * listeners may ask for another page.
     */
    private var canLoadMoreEmployee = false
    private var canLoadMoreTimed = false
    /**
     * Next page to request, counted from 1. Page 1 means a fresh load that replaces the list, and
     * a failed load-more steps it back by one.
     */
    private var pageIndexEmployee = 1
    private var pageIndexTimed = 1
    /**
     * True while a load-more request is in flight, so further scroll events cannot fire duplicate
     * page requests.
     */
    private var isProcessingLoadMoreEmployee = false
    private var isProcessingLoadMoreTimed = false
    /**
     * Stays true until the first online scroll event after a reset. While it is set the scroll
     * listener skips load-more, so the first onScrolled call only clears it.
     */
    private var isFirstLoadDataEmployee = false
    private var isFirstLoadDataTimed = false
    /**
     * Manager scope handed in by newInstance. Its ManageType, ManageEmployeeID and
     * ManageOrganizationUnitID go into every request, falling back to false or null when the
     * setting or its data is missing.
     */
    var settingTimekeepingManagerResponse: SettingTimekeepingManagerResponse? = null

    companion object {
        fun newInstance(
            settingTimekeepingManagerResponse: SettingTimekeepingManagerResponse,
        ): TimeAttendanceManagerFragment {
            val bundle = Bundle()
            val fragment = TimeAttendanceManagerFragment()
            // The setting is stored directly on the field; the arguments bundle stays empty.
            fragment.settingTimekeepingManagerResponse = settingTimekeepingManagerResponse
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (rotation, process restore), it has lost the manager setting its
        // opener handed in: it leaves the back stack, back on More.
        if (savedInstanceState != null)
            parentFragmentManager.popBackStack(javaClass.simpleName, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override fun getPresenter(): TimeAttendanceManagerPresenter {
        return TimeAttendanceManagerPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_manager_time_attendance
    }

    /**
     * Both first-load flags are raised before the recyclers get their scroll listeners. The
     * recyclers must be built before getData so the success callbacks find adapters bound to the
     * lists, and initData must set dateSelect before any params are built.
     */
    override fun initView(view: View) {
        try {
            isFirstLoadDataEmployee = true
            isFirstLoadDataTimed = true
            initRecycleViewEmployee()
            initRecycleViewTimed()
            initListener()
            initTab()
            initData()
            getData()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Sends both page requests at once using the current page indexes; the isLoadMore argument is
     * not read.
     */
    private fun getData(isLoadMore: Boolean? = false) {
        try {
            mPresenter.getEmployeeList(buildParamGetEmployee(), isProcessingLoadMoreEmployee)
            mPresenter.getTimedEmployeeList(
                buildParamGetEmployeeTimed(),
                isProcessingLoadMoreEmployee
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Starts on today's date and writes it to the header before the first request reads
     * dateSelect.
     */
    private fun initData() {
        dateSelect = Calendar.getInstance().time
        setTextDateSelect()
    }

    /**
     * Builds the all-employees request from the selected day as yyyy-MM-dd, the manager scope from
     * the setting, isChecked false and the employee page index. If any step throws, the exception
     * is reported and the partly filled param is still returned.
     */
    private fun buildParamGetEmployee(): TimeAttendanceParam {
        var param = TimeAttendanceParam()
        try {
            var customParam = TimeAttendanceCustomParam()
            customParam.DateTimeKeeping = (
                DateTimeUtil.convertDateToString(
                    dateSelect,
                    "yyyy-MM-dd"
                )
            )
            customParam.ManageType = settingTimekeepingManagerResponse?.data?.ManageType ?: false
            // ManageEmployeeID is sent as text and ManageOrganizationUnitID as an Int; both are
            // null when the setting has no value.
            customParam.ManageEmployeeID = settingTimekeepingManagerResponse?.data?.ManageEmployeeID?.toString()
            customParam.ManageOrganizationUnitID = settingTimekeepingManagerResponse?.data?.ManageOrganizationUnitID?.toInt()
            customParam.isChecked = false
            param.customParam = customParam
            // The page index is read at build time, so a caller that raises pageIndexEmployee
            // first gets the next page.
            param.pageIndex = pageIndexEmployee
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return param
    }

    /**
     * Same request as buildParamGetEmployee, except isChecked is true and the timed page index is
     * used. The two tabs therefore differ only by that flag and by their paging.
     */
    private fun buildParamGetEmployeeTimed(): TimeAttendanceParam {
        var param = TimeAttendanceParam()
        try {
            var customParam = TimeAttendanceCustomParam()
            customParam.DateTimeKeeping = (
                DateTimeUtil.convertDateToString(
                    dateSelect,
                    "yyyy-MM-dd"
                )
            )
            customParam.ManageType = settingTimekeepingManagerResponse?.data?.ManageType ?: false
            customParam.ManageEmployeeID = settingTimekeepingManagerResponse?.data?.ManageEmployeeID?.toString()
            customParam.ManageOrganizationUnitID = settingTimekeepingManagerResponse?.data?.ManageOrganizationUnitID?.toInt()
            customParam.isChecked = true
            param.customParam = customParam
            param.pageIndex = pageIndexTimed
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return param
    }

    /**
     * Colours the chosen tab's indicator blue_button and the other one white, then refreshes
     * visibility for the chosen tab's list.
     */
    private fun changeTab() {
        try {
            if (isSelectedEmployeeTab) {
                requireView().findViewById<View>(R.id.viewSumEmployee)
                    .setBackgroundResource(R.color.blue_button)
                requireView().findViewById<View>(R.id.viewTimed)
                    .setBackgroundResource(R.color.white)
            } else {
                requireView().findViewById<View>(R.id.viewSumEmployee)
                    .setBackgroundResource(R.color.white)
                requireView().findViewById<View>(R.id.viewTimed)
                    .setBackgroundResource(R.color.blue_button)
            }
            // Passing isSelectedEmployeeTab makes the argument match the active tab, so
            // checkShowView always takes that tab's branch.
            checkShowView(isSelectedEmployeeTab)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Shows either one tab's recycler or its empty panel and hides the other three views. It acts
     * only when the argument names the active tab (true for employees, false for checked-in), so a
     * callback for the hidden tab changes nothing; a null argument matches neither branch.
     */
    private fun checkShowView(isCallGetEmployee: Boolean? = false) {
        try {
            if (isSelectedEmployeeTab && isCallGetEmployee == true) {
                // The empty panel appears only when page 1 came back empty. For example, with 12
                // rows held and an empty page 2, listEmployee is not empty, so the recycler stays
                // visible.
                if (listEmployee.isEmpty() && pageIndexEmployee == 1) {
                    requireView().findViewById<RecyclerView>(R.id.rcvTimed).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.rcvEmployee).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.lnNoDataTimedEmployee)
                        .visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.lnNoDataEmployee)
                        .visibility = View.VISIBLE
                } else {
                    requireView().findViewById<RecyclerView>(R.id.rcvEmployee).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.rcvTimed).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.lnNoDataEmployee)
                        .visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.lnNoDataTimedEmployee)
                        .visibility = View.GONE
                }
            } else if (!isSelectedEmployeeTab && isCallGetEmployee == false) {
                if (listTimed.isEmpty() && pageIndexTimed == 1) {
                    requireView().findViewById<RecyclerView>(R.id.rcvTimed).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.rcvEmployee).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.lnNoDataEmployee)
                        .visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.lnNoDataTimedEmployee)
                        .visibility = View.VISIBLE
                } else {
                    requireView().findViewById<RecyclerView>(R.id.rcvTimed).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.rcvEmployee).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.lnNoDataEmployee)
                        .visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.lnNoDataTimedEmployee)
                        .visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * Wires up every control. The date arrows, swipe refresh and the QR callback each repeat the
     * same reset of both tabs' paging state before calling getData.
     */
    private fun initListener() {
        try {
            // Swallow clicks on the root layout
            requireView().findViewById<LinearLayout>(R.id.lnRoot).setOnClickListener {
            }

            requireView().findViewById<AppCompatImageView>(R.id.ivBack)
                .setOnClickListener {
                    MISACommon.disableView(it)
                    mActivity.onBackPressed()
                }

            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout).apply {
                setOnRefreshListener {
                    // Page indexes go back to 1 and the lists are cleared before getData, so the
                    // requests ask for page 1 and the success callbacks replace rows instead of
                    // appending. Raising the first-load flags stops the next scroll event from
                    // requesting page 2 early.
                    isFirstLoadDataEmployee = true
                    isFirstLoadDataTimed = true
                    pageIndexEmployee = 1
                    pageIndexTimed = 1
                    isProcessingLoadMoreTimed = false
                    canLoadMoreTimed = false
                    isProcessingLoadMoreEmployee = false
                    canLoadMoreEmployee = false
                    listTimed.clear()
                    listEmployee.clear()
                    getData()
                }
            }

            // Moves the day back by one through Calendar, which rolls over month and year
            // boundaries, so 1 March becomes the last day of February. A null dateSelect counts
            // from now.
            requireView().findViewById<AppCompatImageView>(R.id.ivPrevious)
                .onClick {
                    val calendar = Calendar.getInstance()
                    calendar.time = dateSelect ?: Date()
                    calendar.add(Calendar.DATE, -1)
                    dateSelect = calendar.time
                    setTextDateSelect()
                    isFirstLoadDataEmployee = true
                    isFirstLoadDataTimed = true
                    pageIndexEmployee = 1
                    pageIndexTimed = 1
                    isProcessingLoadMoreTimed = false
                    canLoadMoreTimed = false
                    isProcessingLoadMoreEmployee = false
                    canLoadMoreEmployee = false
                    listTimed.clear()
                    listEmployee.clear()
                    getData()
                }

            // Moves the day forward by one in the same way; nothing here limits how far ahead it
            // can go.
            requireView().findViewById<AppCompatImageView>(R.id.ivNext)
                .onClick {
                    val calendar = Calendar.getInstance()
                    calendar.time = dateSelect ?: Date()
                    calendar.add(Calendar.DATE, 1)
                    dateSelect = calendar.time
                    setTextDateSelect()
                    isFirstLoadDataEmployee = true
                    isFirstLoadDataTimed = true
                    pageIndexEmployee = 1
                    pageIndexTimed = 1
                    isProcessingLoadMoreTimed = false
                    canLoadMoreTimed = false
                    isProcessingLoadMoreEmployee = false
                    canLoadMoreEmployee = false
                    listTimed.clear()
                    listEmployee.clear()
                    getData()
                }

            // Switching tabs only changes visibility and the indicators, with no reload, because
            // both lists are always fetched together.
            requireView().findViewById<LinearLayout>(R.id.lnSumEmployee)
                .setOnClickListener {
                    isSelectedEmployeeTab = true
                    changeTab()
                }

            requireView().findViewById<LinearLayout>(R.id.lnTimedAttendancec)
                .setOnClickListener {
                    isSelectedEmployeeTab = false
                    changeTab()
                }

            // The QR screen is added over flRoot from inside the callback given to
            // requestPermissionCameras. Its own callback resets and reloads both tabs.
            requireView().findViewById<ImageView>(R.id.ivScanQR).setOnClickListener {
                mActivity.requestPermissionCameras {
                    navigator.addFragment(
                        R.id.flRoot, QrTimeAttendanceFragment.newInstance {
                            // Reload both lists after a QR check-in
                            isFirstLoadDataEmployee = true
                            isFirstLoadDataTimed = true
                            pageIndexEmployee = 1
                            pageIndexTimed = 1
                            isProcessingLoadMoreTimed = false
                            canLoadMoreTimed = false
                            isProcessingLoadMoreEmployee = false
                            canLoadMoreEmployee = false
                            listTimed.clear()
                            listEmployee.clear()
                            getData()
                        }
                    )
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Sets up the employee list: a vertical layout, a SumEmployeeHolder whose row tap opens the
     * history dialog for that row and day, the shared backing list, and a scroll listener that
     * pages in more rows.
     */
    private fun initRecycleViewEmployee() {
        try {
            val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.rcvEmployee).layoutManager =
                layoutManager
            requireView().findViewById<RecyclerView>(R.id.rcvEmployee).setHasFixedSize(true)
            val holder = SumEmployeeHolder(object : SumEmployeeHolder.ItemListener {
                override fun onClickItem(entity: TimeAttendanceRemoteEntity) {
                    // The dialog gets dateSelect through convertDateToString with no pattern,
                    // unlike the yyyy-MM-dd used in the requests.
                    TimeAttendanceHistoryDialog.newInstance(
                        entity,
                        DateTimeUtil.convertDateToString(dateSelect)
                    )
                        .show(childFragmentManager)
                }
            })
            // Registering TimeAttendanceRemoteEntity binds every item in listEmployee to the
            // SumEmployeeHolder.
            adapterEmployee.register(TimeAttendanceRemoteEntity::class.java, holder)
            adapterEmployee.items = listEmployee
            requireView().findViewById<RecyclerView>(R.id.rcvEmployee).adapter = adapterEmployee
            requireView().findViewById<RecyclerView>(R.id.rcvEmployee).addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    context?.let {
                        if (MISACommon.checkNetworkWithToast(it)) {
                            // This check runs only while a context is attached and
                            // checkNetworkWithToast passes. Scrolling offline therefore never
                            // requests a page and does not clear the first-load flag.
                            val totalItemCount = layoutManager.itemCount
                            val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                            if (!isFirstLoadDataEmployee && !isProcessingLoadMoreEmployee) {
                                // Loads early, once the last visible row is within 20 of the end.
                                // With 30 rows held and row 12 visible, 30 <= 32 holds and the
                                // next page is requested; with row 5 visible, 30 <= 25 fails.
                                if (totalItemCount <= lastVisibleItem + 20 && canLoadMoreEmployee) {
                                    // The index is raised before the request so
                                    // buildParamGetEmployee picks up the new page;
                                    // getEmployeeListFail lowers it again on error.
                                    pageIndexEmployee += 1
                                    isProcessingLoadMoreEmployee = true
                                    requireView().findViewById<ProgressBar>(R.id.processLoadMoreEmployee)
                                        .visibility = View.VISIBLE
                                    mPresenter.getEmployeeList(
                                        buildParamGetEmployee(),
                                        isProcessingLoadMoreEmployee
                                    )
                                }
                            }
                            // Cleared on every online scroll event, so the first event after a
                            // reset only arms the listener and a later one may load.
                            isFirstLoadDataEmployee = false
                        }
                    }
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Sets up the checked-in list the same way as the employee list, using TimedHolder rows,
     * listTimed and the timed paging fields.
     */
    private fun initRecycleViewTimed() {
        try {
            val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.rcvTimed).layoutManager =
                layoutManager
            requireView().findViewById<RecyclerView>(R.id.rcvTimed).setHasFixedSize(true)
            val holder = TimedHolder(object : TimedHolder.ItemListener {
                override fun onClickItem(entity: TimeAttendanceRemoteEntity) {
                    TimeAttendanceHistoryDialog.newInstance(
                        entity,
                        DateTimeUtil.convertDateToString(dateSelect)
                    ).show(childFragmentManager)
                }
            })
            adapterTimed.register(TimeAttendanceRemoteEntity::class.java, holder)
            adapterTimed.items = listTimed
            requireView().findViewById<RecyclerView>(R.id.rcvTimed).adapter = adapterTimed
            requireView().findViewById<RecyclerView>(R.id.rcvTimed).addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    context?.let {
                        if (MISACommon.checkNetworkWithToast(it)) {
                            val totalItemCount = layoutManager.itemCount
                            val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                            if (!isFirstLoadDataTimed && !isProcessingLoadMoreTimed) {
                                // Uses the same 20-row look-ahead as the employee list, driven by
                                // canLoadMoreTimed and pageIndexTimed.
                                if (totalItemCount <= lastVisibleItem + 20 && canLoadMoreTimed) {
                                    pageIndexTimed += 1
                                    isProcessingLoadMoreTimed = true
                                    requireView().findViewById<ProgressBar>(R.id.processLoadMoreTimed)
                                        .visibility = View.VISIBLE
                                    mPresenter.getTimedEmployeeList(
                                        buildParamGetEmployeeTimed(),
                                        isProcessingLoadMoreTimed
                                    )
                                }
                            }
                            isFirstLoadDataTimed = false
                        }
                    }
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hides every list and empty panel, then shows only the active tab's recycler, so no empty
     * panel appears before the first results arrive.
     */
    private fun initTab() {
        try {
            requireView().findViewById<RecyclerView>(R.id.rcvTimed).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rcvEmployee).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.lnNoDataEmployee).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.lnNoDataTimedEmployee).visibility = View.GONE
            if (isSelectedEmployeeTab) {
                requireView().findViewById<RecyclerView>(R.id.rcvEmployee).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rcvTimed).visibility = View.GONE
            } else {
                requireView().findViewById<RecyclerView>(R.id.rcvTimed).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rcvEmployee).visibility = View.GONE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Formats dateSelect with the full weekday pattern, then replaces the weekday names Hai, Ba,
     * Tư, Năm, Sáu and Bảy with the digits 2 to 7. A null date leaves the text null.
     */
    private fun setTextDateSelect() {
        requireView().findViewById<AppCompatTextView>(R.id.tvDate).text =
            DateTimeUtil.convertDateToString(dateSelect)?.let {
                DateTimeUtil.convertDateTime(
                    it,
                    "EEEE, dd/MM/yyyy"
                )
            }?.replace("Hai", "2")?.replace("Ba", "3")?.replace("Tư", "4")?.replace("Năm", "5")
                ?.replace("Sáu", "6")?.replace("Bảy", "7")
    }

    /**
     * Makes the shimmer placeholder visible and starts its animation; hideShimer only hides it
     * again.
     */
    override fun showShimer() {
        requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer)?.let {
            it.visibility = View.VISIBLE
            it.startShimmer()
        }
    }

    override fun hideShimer() {
        requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer)?.let {
            it.visibility = View.GONE
        }
    }

    /**
     * Receives one page of all-employees rows plus the total count. Page 1 replaces listEmployee,
     * later pages append, and an empty page stops further loading.
     */
    override fun getEmployeeListSuccess(
        listTimeKeepingResponse: ArrayList<TimeAttendanceRemoteEntity>,
        totalEmployee: Int?
    ) {
        try {
            // Stops the pull-to-refresh spinner as soon as either list answers.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout).isRefreshing = false
            // Cleared before the list is touched, so a later scroll can ask for the next page even
            // if a later step throws.
            isProcessingLoadMoreEmployee = false
            if (listTimeKeepingResponse.isEmpty()) {
                canLoadMoreEmployee = false
                // An empty page 1 clears the rows and notifies the adapter, so rows from an
                // earlier day or refresh disappear; an empty later page keeps what is shown.
                if (pageIndexEmployee == 1) {
                    listEmployee.clear()
                    adapterEmployee.notifyDataSetChanged()
                }
            } else {
                if (pageIndexEmployee == 1) {
                    listEmployee.clear()
                }
                listEmployee.addAll(listTimeKeepingResponse)
                // Counts all rows held, not this page's size. Ten rows on page 1 turn loading on
                // and seven leave it off; once on, it stays on until an empty page arrives.
                canLoadMoreEmployee = (listEmployee.size >= 10)
                adapterEmployee.notifyDataSetChanged()
            }
            // The header total comes from the response, not from the number of rows loaded so far.
            requireView().findViewById<TextView>(R.id.tvSumEmployee).text = totalEmployee.toString()
            // True marks this as the employee list, so visibility changes only while that tab is
            // active.
            checkShowView(true)
            requireView().findViewById<ProgressBar>(R.id.processLoadMoreEmployee).visibility = View.GONE
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * On failure the loaded rows are kept. A failed next page is stepped back so it can be
     * requested again.
     */
    override fun getEmployeeListFail() {
        // A failed page-1 load leaves the index and the flags unchanged. The retry toast is shown
        // only while a context is attached.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout).isRefreshing = false
        if (isProcessingLoadMoreEmployee) {
            pageIndexEmployee -= 1
            isProcessingLoadMoreEmployee = false
        }
        requireView().findViewById<ProgressBar>(R.id.processLoadMoreEmployee).visibility = View.GONE
        context?.let {
            MISACommon.showToastError(it, getString(R.string.error_retry))
        }
    }

    /**
     * Handles checked-in rows the same way as getEmployeeListSuccess: page 1 replaces listTimed,
     * later pages append, an empty page stops loading, and tvTotalTimed shows the total.
     */
    override fun getTimedEmployeeListSuccess(
        listTimeKeepingResponse: ArrayList<TimeAttendanceRemoteEntity>,
        totalTimed: Int?
    ) {
        try {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout).isRefreshing = false
            isProcessingLoadMoreTimed = false
            if (listTimeKeepingResponse.isEmpty()) {
                canLoadMoreTimed = false
                if (pageIndexTimed == 1) {
                    listTimed.clear()
                    adapterTimed.notifyDataSetChanged()
                }
            } else {
                if (pageIndexTimed == 1) {
                    listTimed.clear()
                }
                listTimed.addAll(listTimeKeepingResponse)
                // Applies the same 10-row threshold to the total rows held as the employee list
                // does.
                canLoadMoreTimed = (listTimed.size >= 10)
                adapterTimed.notifyDataSetChanged()
            }

            requireView().findViewById<TextView>(R.id.tvTotalTimed).text = totalTimed.toString()

            // False marks this as the checked-in list, so visibility changes only while that tab
            // is active.
            checkShowView(false)
            requireView().findViewById<ProgressBar>(R.id.processLoadMoreTimed).visibility = View.GONE
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * Handles timed-list failures the same way as getEmployeeListFail: stops the refresh spinner,
     * steps pageIndexTimed back only if a load-more was in flight, hides its progress bar and
     * shows the retry toast.
     */
    override fun getTimedEmployeeListFail() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout).isRefreshing = false
        if (isProcessingLoadMoreTimed) {
            pageIndexTimed -= 1
            isProcessingLoadMoreTimed = false
        }
        requireView().findViewById<ProgressBar>(R.id.processLoadMoreTimed).visibility = View.GONE
        context?.let {
            MISACommon.showToastError(it, getString(R.string.error_retry))
        }
    }
}
