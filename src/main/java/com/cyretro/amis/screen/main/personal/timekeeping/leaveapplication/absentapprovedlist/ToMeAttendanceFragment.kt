/*
 * Shows a paged list of attendance applications, loaded for the cached user's employee ID and
 * filtered by year and status, and lets the user approve, reject or forward one application, a
 * selection or the whole loaded list. Loading goes through the presenter's getAttendance, and the
 * result comes back in getAttendanceSuccess, which fills the adapter, restores selection flags
 * from selectedItems and decides whether another page may follow. Pull-to-refresh, filter changes,
 * a RefreshEvent on EventBus, scrolling near the end and finished actions all lead to getData.
 * Approval posts the joined IDs straight to the service, while rejecting and forwarding hand the
 * items to dialogs. Outside the isMisa() branch, presenter checks run before approving or
 * forwarding. initRcv must run before anything reads adapter, because adapter is lateinit.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.popup.FilterPopupLeft
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.newsfeed.timekeeping.ApproveRejectAttendanceParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.amis.data.entities.newsfeed.timekeeping.UserInfoCAndBResponse
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.response.base.WarningLeaveDay
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.events.ReloadDataFormEvent
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.amis.screen.main.personal.timekeeping.RefreshEvent
import com.cyretro.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.amis.screen.main.personal.timekeeping.approvaldialog.ApproveFailDialog
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.LeaveApplicationFragment
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.AttendanceForwardDialog
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionInListPopup
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.RejectDialog
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.adapters.LeaveApplicationAdapter
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.AddEditAbsentFragment
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.amis.services.ServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.Calendar

class ToMeAttendanceFragment : BaseFragment<IAPL.IAPLPresenter>(), IAPL.IAPLView {

    /**
     * Passed to the adapter in initRcv. When it is true, a tap on an item goes to callBack instead
     * of opening the detail screen, and the approve-all and forward-all bar stays hidden.
     */
    private var isSelectAble: Boolean = false
    /**
     * newInstance stores the caller's list itself, not a copy, so clearing it on a status change
     * also empties it for the host. Only entries whose isSelected flag is true count as selected
     * (see getItemSelected).
     */
    private var selectedItems: ArrayList<LeaveApplicationEntity> = arrayListOf()
    /**
     * Read once when the fragment is constructed. It is the initial year filter, the fallback when
     * a picked year option has no code, and it is compared against the current calendar year
     * before the badge is updated.
     */
    private val defaultYearFilter = Calendar.getInstance()[Calendar.YEAR]
    private var currentYearFilter = defaultYearFilter

    /**
     * Read from the cache when the fragment is constructed. If it or its employeeID is null,
     * getData sends 0 as the employee ID.
     */
    private var userInfoCAndBResponse: UserInfoCAndBResponse? = AppPreferences.getCacheUserCAndB()

    // Trạng thái lọc
    private var status: Int = ELeaveApplicationStatus.WAITING_APPROVE.code
    /**
     * Pages are numbered from 1. getData(false) resets pageIndex to this value, and
     * getAttendanceSuccess compares against it to tell a fresh load (replace the list) from an
     * appended page.
     */
    private val startIndex = 1
    private var pageIndex = startIndex

    /**
     * Set only by getAttendanceSuccess, and read by the scroll listener before it requests another
     * page.
     */
    private var canLoadMore: Boolean = false
    /**
     * Set to true by the scroll listener when it requests a page and reset when the result
     * arrives, so repeated scroll callbacks do not request the same page several times.
     */
    private var isProcessingLoadMore: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_absent_approved_list
    }

    override fun initView(view: View) {
        try {
            // In the isMisa() branch, the last status chosen in showFilterState is restored from
            // preferences, with 1 used when nothing is stored. Otherwise the list always opens on
            // waiting-for-approval.
            status = if (MISACommon.isMisa()) AppPreferences.getInt(
                "TO_ME_ATTENDANCE_DEFAULT_STATUS",
                1
            ) else ELeaveApplicationStatus.WAITING_APPROVE.code
            requireView().findViewById<TextView>(R.id.tvYear).text = "$currentYearFilter"
            requireView().findViewById<TextView>(R.id.tvSate)
                .text = getString(ELeaveApplicationStatus.enumOf(status).title)
            // initRcv must come before showShimmer, because showShimmer clears and notifies the
            // lateinit adapter that initRcv creates.
            initRcv()
            initEvents()
            showShimmer()
            getData(isLoadMore = false)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration is paired with the unregister in onDestroy. The class needs the @Subscribe
        // method below for EventBus to accept the registration.
        EventBus.getDefault().register(this);
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy()
    }

    @Subscribe
    fun onRefresh(event: RefreshEvent) {
        // Any RefreshEvent posted on the default bus reloads page 1 with the current year and
        // status filters.
        getData(isLoadMore = false)
    }

    companion object {
        /**
         * Sets the fields directly on the new instance instead of through fragment arguments. The
         * callback is kept in the private callBack field.
         */
        fun newInstance(
            isSelectAble: Boolean,
            selectedItems: ArrayList<LeaveApplicationEntity>,
            callBack: IAbsentApprovedListCallBack
        ): ToMeAttendanceFragment {
            val fragment = ToMeAttendanceFragment()
            fragment.isSelectAble = isSelectAble
            fragment.selectedItems = selectedItems
            fragment.callBack = callBack
            return fragment
        }
    }

    /**
     * Reloads from the first page. Errors are routed to MISACommon.handleException instead of
     * propagating to the caller.
     */
    fun refreshDetailCnB() {
        try {
            getData(false)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Prepares for a fresh load: shows the shimmer placeholder, hides the empty-state view and
     * clears the adapter, so rows from the previous filter disappear until getAttendanceSuccess
     * fills the list again.
     */
    private fun showShimmer() {
        try {
            requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).visibility = View.VISIBLE
            requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).startShimmer()
            requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility = View.GONE
            adapter.clear()
            adapter.filterStatus = status
            adapter.notifyDataSetChanged()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * With isLoadMore false, the request restarts at page 1. With true, pageIndex is incremented
     * first, so after pages 1 and 2 the next call asks for page 3.
     */
    fun getData(isLoadMore: Boolean) {
        try {
            if (!isLoadMore) pageIndex = startIndex else pageIndex++
            mPresenter.getAttendance(
                pageIndex,
                userInfoCAndBResponse?.userInfo?.employeeID ?: 0,
                currentYearFilter, status
            )
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Handles both first-page and appended results. An empty result stops further paging and, only
     * on page 1, shows the empty state and empties the list. An empty later page leaves the rows
     * already shown in place.
     */
    override fun getAttendanceSuccess(listItem: ArrayList<LeaveApplicationEntity>?) {
        try {
            requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).visibility = View.GONE

            isProcessingLoadMore = false
            requireView().findViewById<SwipeRefreshLayout>(R.id.swMeApprove).isRefreshing = false
            if (listItem.isNullOrEmpty()) {
                canLoadMore = false
                if (pageIndex == startIndex) {
                    requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility = View.VISIBLE
                    adapter.setNewData(arrayListOf())
                }
            } else {
                // Re-applies selection to freshly loaded items by matching attendanceID against
                // the currently selected entries. For example, if items 7 and 9 are selected and
                // this page contains 9, that row comes back with isSelected set to true.
                if (selectedItems.isNotEmpty() && listItem.isNotEmpty()) {
                    for (item in listItem) {
                        val selected = getItemSelected().map { it }.toMutableList()
                        if (selected.isEmpty()) break
                        for (exist in selected) {
                            if (exist.attendance?.attendanceID == item.attendance?.attendanceID) {
                                item.isSelected = true
                                selected.remove(exist)
                                break
                            }
                        }
                    }
                }
                requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility = View.GONE

                // Page 1 replaces the adapter contents. Later pages are appended, and only the new
                // range is notified. For example, 25 rows added to a list that now holds 50 are
                // inserted starting at position 25.
                if (pageIndex == startIndex) {
                    adapter.filterStatus = status
                    adapter.setNewData(listItem)
                } else {

                    adapter.addAll(listItem)
                    adapter.filterStatus = status
                    adapter.notifyItemRangeInserted(adapter.itemCount - listItem.size, listItem.size)
                }
                // A page holding at least 25 items is taken to mean more may exist. A shorter page
                // ends paging until the next reload.
                canLoadMore = listItem.size >= 25
            }

            // Replaces the label set in initView and the filter popup with the presenter's display
            // text for the current status.
            requireView().findViewById<TextView>(R.id.tvSate)
                .text = mPresenter.getStringOptionDisplay(
                ELeaveApplicationStatus.enumOf(status),
                mActivity
            )

            // Update waiting approval badge on the parent screen
            val parent = this.parentFragment
            // The badge is updated only when this fragment sits inside LeaveApplicationFragment
            // and the list shows the current year with the waiting-for-approval filter, so the
            // count comes from a matching query.
            if (parent is LeaveApplicationFragment
                && currentYearFilter == Calendar.getInstance()[Calendar.YEAR]
                && status == ELeaveApplicationStatus.WAITING_APPROVE.code
            ) parent.updateWaitingApprovalBadge(mPresenter.getWaitingApprovalCount())

            // Runs after every result, because the visibility of the bulk-action bar depends on
            // both the current status and whether any rows are loaded.
            validateForwardAndApproveAllButton()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initRcv() {
        try {
            adapter = LeaveApplicationAdapter(
                status,
                mActivity,
                false,
                isSelectAble,
                object : LeaveApplicationAdapter.ItemListener {
                    // In selection mode the host decides what a tap does. Otherwise the item opens
                    // read-only in AddEditAbsentFragment, with a callback that reloads page 1.
                    override fun onClickItem(item: LeaveApplicationEntity) {
                        if (adapter.isSelectAble) callBack?.onClickItem(item)
                        else navigator.addFragment(
                            R.id.flRoot,
                            AddEditAbsentFragment.newInstance(true, EntityState.VIEW, item) { getData(false) }
                        )
                    }

                    override fun onLongClickItem(item: LeaveApplicationEntity) {
                        callBack?.onLongClickItem(item)
                    }

                    // Opens the per-item action popup below the tapped view. The popup receives
                    // the item's attendance ID, its employee ID, a suffix such as "Attendance/42"
                    // for ID 42, its next step and a process flag.
                    override fun onUserApproveOption(view: View, item: LeaveApplicationEntity) {
                        ItemOptionInListPopup(mActivity,
                            ApproveOptionCallback(this@ToMeAttendanceFragment, item)
                        ).apply {
                            applicationId = item.attendance?.attendanceID
                            employeeId = item.employeeID
                            suffix = String.format(
                                    "%s/%s",
                                    "Attendance",
                                    item.attendance?.attendanceID
                                )
                            nextStep = item.attendance?.nextStep
                            status = item.status
                            // In the isMisa() branch, an item counts as part of a process when
                            // processInformation is not blank. Otherwise IsProcess may arrive as
                            // the Int 1, the Double 1.0 or the Boolean true, and the `in` check
                            // accepts any of the three.
                            val isProcess = if (MISACommon.isMisa()) !item.attendance?.processInformation.isNullOrEmptyOrBlankValue()
                            else item.attendance?.IsProcess in arrayOf(1, 1.0, true)
                            this.isProcess = isProcess
                        }.apply {
                            showAsDropDown(view, 0, 0, Gravity.BOTTOM)
                            MISACommon.dimBehind(this)
                        }
                    }

                })
            // Orientation 1 is RecyclerView's vertical constant. The same manager instance is read
            // by the scroll listener below to get item counts.
            val manager = LinearLayoutManager(activity, 1, false)
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager = manager
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter
            requireView().findViewById<RecyclerView>(R.id.rvData)
                .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // Paging is skipped entirely while the network check fails, so scrolling
                        // offline never increments pageIndex.
                        if (MISACommon.checkNetworkWithToast(mActivity) == false) return
                        val totalItemCount: Int = manager.itemCount
                        val lastVisible: Int = manager.findLastVisibleItemPosition()
                        if (isProcessingLoadMore) return
                        // Load the next page when close to the end of the list
                        if (totalItemCount <= (lastVisible + 25)) if (canLoadMore) {
                            getData(isLoadMore = true)
                            isProcessingLoadMore = true
                        }
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initEvents() {
        try {
            requireView().findViewById<TextView>(R.id.tvMisaApproveAll).setOnClickListener {
                MISACommon.disableView(it)
                if (adapter.itemCount <= 0) return@setOnClickListener
                // Outside the isMisa() branch, all loaded items are first checked by checkOverDue
                // with their IDs joined by ";". Only if that check calls back is the whole list
                // approved, after which the selection is cleared and the bottom bar hidden.
                if (!MISACommon.isMisa()) checkAllItem { items ->
                    val ids = items.map { it.attendance?.attendanceID }.toList()
                    mPresenter.checkOverDue(ids.joinToString(";")) {
                        approve(adapter.data) {
                            clearDataSelect()
                            requireView().findViewById<LinearLayout>(R.id.lnBottom).visibility = View.GONE
                        }
                    }
                } else approve(adapter.data) {
                    clearDataSelect()
                    requireView().findViewById<LinearLayout>(R.id.lnBottom).visibility = View.GONE
                }
            }

            requireView().findViewById<TextView>(R.id.tvMisaForwardAll).setOnClickListener {
                MISACommon.disableView(it)
                if (adapter.itemCount <= 0) return@setOnClickListener
                // Outside the isMisa() branch, the forward-all path asks checkSameApprover, with 1
                // and the comma-joined IDs of all loaded items. It forwards the whole list only
                // when the result is 5.
                if (!MISACommon.isMisa()) checkAllItem { items ->
                    val ids = items.map { it.attendance?.attendanceID }.toList().joinToString(",")
                    mPresenter.checkSameApprover(
                        1,
                        ids
                    ) { result ->
                        if (result == 5) transfer(adapter.data)
                    }
                } else transfer(adapter.data)
            }

            requireView().findViewById<LinearLayout>(R.id.lnFilterApplicationSate)
                .setOnClickListener { showFilterState() }

            requireView().findViewById<LinearLayout>(R.id.lnFilterYear).setOnClickListener { showFilterYear() }

            // A pull-to-refresh restarts from page 1. getAttendanceSuccess later turns the refresh
            // spinner off.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swMeApprove).setOnRefreshListener { getData(false) }

            requireView().findViewById<LinearLayout>(R.id.lnReject).setOnClickListener {
                MISACommon.disableView(it)
                rejectLeaveApplication()
            }
            requireView().findViewById<LinearLayout>(R.id.lnApprove).setOnClickListener {
                MISACommon.disableView(it)

                // Outside the isMisa() branch, approving the selection runs checkOverDue with
                // ";"-joined IDs, then the same-approver check with ","-joined IDs, before
                // approving. In the isMisa() branch it approves the selection directly.
                if (!MISACommon.isMisa())
                    checkItemSelected { selectedItems ->
                        val ids = selectedItems.map { it.attendance?.attendanceID }.toList()
                        mPresenter.checkOverDue(ids.joinToString(";")) {
                            checkSameApproverAndApprove(ids.joinToString(","))
                        }
                    }
                else approveLeaveApplication()
            }
            requireView().findViewById<LinearLayout>(R.id.lnTransfer).setOnClickListener {
                MISACommon.disableView(it)
                // Forwarding the selection follows the same pattern as forward-all, but uses only
                // the selected items and goes through transferLeaveApplication.
                if (!MISACommon.isMisa())
                    checkItemSelected { items ->
                        val ids = items.map { it.attendance?.attendanceID }.toList().joinToString(",")
                        mPresenter.checkSameApprover(
                            1,
                            ids
                        ) { result ->
                            if (result == 5) transferLeaveApplication()
                        }
                    }
                else transferLeaveApplication()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Picking the year that is already active does nothing. A new year notifies the host, updates
     * the label, clears the list behind the shimmer and reloads page 1.
     */
    private fun showFilterYear() {
        try {
            val filterOptionPopup = FilterOptionPopup(mActivity)
            filterOptionPopup.width = LinearLayout.LayoutParams.WRAP_CONTENT
            filterOptionPopup.height = LinearLayout.LayoutParams.WRAP_CONTENT
            filterOptionPopup.setOnClickItem(object : FilterOptionPopup.OnClickItem {
                override fun onClickItem(data: ObjectPopup) {
                    if (currentYearFilter != data.code) {
                        callBack?.onChangeFilter()
                        currentYearFilter = data.code ?: defaultYearFilter
                        requireView().findViewById<TextView>(R.id.tvYear).text = data.display
                        showShimmer()
                        getData(false)
                    }
                }
            })
            filterOptionPopup.setData(
                mPresenter.getYearOptions(),
                true
            )
            filterOptionPopup.showAsDropDown(
                requireView().findViewById<TextView>(R.id.tvYear), 0,
                resources.getDimensionPixelOffset(R.dimen._6sdp), Gravity.BOTTOM
            )
            MISACommon.dimBehind(filterOptionPopup)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * A new status notifies the host, clears the shared selection and reloads page 1. The final
     * setVisibleBottomView call then finds no selected items, so the bottom bar is hidden whatever
     * its previous visibility. In the isMisa() branch, the status is also saved as the default for
     * the next initView.
     */
    private fun showFilterState() {
        try {
            val filterPopupLeft = FilterPopupLeft(mActivity)
            filterPopupLeft.width = LinearLayout.LayoutParams.WRAP_CONTENT
            filterPopupLeft.height = LinearLayout.LayoutParams.WRAP_CONTENT
            filterPopupLeft.setOnClickItem(object : FilterPopupLeft.OnClickItem {
                override fun onClickItem(data: ObjectPopup) {
                    if (status != data.code) {
                        callBack?.onChangeFilter()
                        status = data.code ?: ELeaveApplicationStatus.WAITING_APPROVE.code
                        requireView().findViewById<TextView>(R.id.tvSate).text = data.display
                        selectedItems.clear()
                        showShimmer()

                        if (MISACommon.isMisa()) AppPreferences.setInt(
                            "TO_ME_ATTENDANCE_DEFAULT_STATUS",
                            status
                        )
                        getData(false)
                        setVisibleBottomView(requireView().findViewById<LinearLayout>(R.id.lnBottom).isVisible)
                    }
                }
            })
            filterPopupLeft.setData(mPresenter.getStateOptions(mActivity))
            filterPopupLeft.showAsDropDown(
                requireView().findViewById<TextView>(R.id.tvSate), 0,
                resources.getDimensionPixelOffset(R.dimen._6sdp), Gravity.BOTTOM
            )
            MISACommon.dimBehind(filterPopupLeft)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Does nothing beyond a message when nothing is selected. After the reject dialog finishes,
     * the host is notified and page 1 reloads.
     */
    private fun rejectLeaveApplication() {
        try {
            checkItemSelected {
                val dialog = RejectDialog(it) {
                    clearDataSelect()
                }
                dialog.show(mActivity.supportFragmentManager)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Re-reads the current selection at call time. On completion it only hides the loading dialog
     * and leaves the selection and bottom bar as they are.
     */
    private fun approveLeaveApplication() {
        try {
            checkItemSelected {
                approve(
                    it
                ) { hideDialogLoading() }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Runs checkSameApprover with 2 and the comma-joined IDs. A null result or any value other
     * than 5 shows the not-allowed dialog; only 5 goes on to approve the current selection.
     */
    internal fun checkSameApproverAndApprove(listApplicationId: String) {
        mPresenter.checkSameApprover(2, listApplicationId) { result ->
            if (result == null || result != 5) {
                ModernDialogInfo.newInstance(
                    null,
                    getString(R.string.false_approve_multi_attendance_process),
                    null
                ).show(mActivity.supportFragmentManager)
            } else approveLeaveApplication()
        }
    }

    /**
     * Builds the request from every item that has an attendance: IDs 12 and 15 become "12;15;",
     * and the trailing ";" is then dropped to give "12;15". A null ID is written as 0. The list is
     * sent with the approved status code, and the outcome is reported through the callback object
     * below.
     */
    fun approve(listAttendance: ArrayList<LeaveApplicationEntity>, callBackSuccess: (() -> Unit)) {
        try {
            var listApplicationId = ""
            listAttendance.filter {
                it.attendance != null
            }.forEach {
                listApplicationId += "${it.attendance?.attendanceID ?: 0};"
            }
            if (listApplicationId.isNotEmpty()) listApplicationId =
                listApplicationId.dropLast(1)
            val body = ApproveRejectAttendanceParam(
                listApplicationId,
                ELeaveApplicationStatus.APPROVED.code
            )

            BaseModel().async(
                compositeDisposable,
                ServiceRetrofit.newInstance().approveOrRejectAttendance(body),
                object : ICallbackResponse<Boolean> {
                    override fun onStart() {
                        super.onStart()
                        showDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        hideDialogLoading()
                        callBackSuccess()
                    }

                    override fun onFail(error: String?) {
                        showMessage(getString(R.string.ApplicationError))
                        hideDialogLoading()
                    }

                    // On success, an UpdateCountRequestEvent is posted so subscribers can refresh
                    // their counts before the caller's success callback runs.
                    override fun onSuccess(model: Boolean?) {
                        EventBus.getDefault().post(UpdateCountRequestEvent())
                        hideDialogLoading()
                        callBackSuccess()
                    }

                    override fun onInvalidApproverRequest() {
                        hideDialogLoading()
                        onInvalidApprover()
                    }

                    override fun onOverLimitSend(data: Any?) {
                        hideDialogLoading()
                        onLimitSend(data)
                    }

                    // The duplicate warning names only the first item in the list passed in, even
                    // when several applications were approved together.
                    override fun onWarningDuplicateAttendace(msg: String?) {
                        super.onWarningDuplicateAttendace(msg)
                        hideDialogLoading()
                        ModernDialogInfo.newInstance(
                            getString(R.string.notification),
                            String.format(getString(R.string.error_warning_duplicate), listAttendance.first().fullName.toString())
                        ).show(mActivity.supportFragmentManager)
                    }

                    override fun onApproverNotPermissionApprove(msg: String?) {
                        hideDialogLoading()
                        ModernDialogInfo.newInstance(
                            getString(R.string.notification),
                            msg
                        ).show(mActivity.supportFragmentManager)
                    }

                    override fun onNotExistApprovalName(msg: String) {
                        hideDialogLoading()
                        ModernDialogInfo.newInstance(
                            getString(R.string.notification),
                            msg
                        ).show(mActivity.supportFragmentManager)
                    }

                    // A leave-day warning is still treated as completion, so callBackSuccess runs.
                    // In the isMisa() branch, the returned warnings are then listed in
                    // ApproveFailDialog.
                    override fun onWarningLeaveDayAttendance(data: ArrayList<WarningLeaveDay>?) {
                        hideDialogLoading()
                        callBackSuccess()
                        if (MISACommon.isMisa()) data?.let {
                            ApproveFailDialog(true, data)
                                .show(parentFragmentManager)
                        }
                    }
                })

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Shows the please-choose message and skips the callback when no entry in selectedItems is
     * flagged. Otherwise it passes a fresh list of only the flagged entries.
     */
    private fun checkItemSelected(callback: (ArrayList<LeaveApplicationEntity>) -> Unit) {
        try {
            val listApplicationSelected = getItemSelected()
            if (listApplicationSelected.isEmpty()) {
                showMessage(getString(R.string.please_choose_at_least_one_leave_application))
            } else callback(listApplicationSelected)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Filters selectedItems by their isSelected flag into a new list, so callers can change the
     * result without touching the shared list.
     */
    private fun getItemSelected(): ArrayList<LeaveApplicationEntity> {
        val list = arrayListOf<LeaveApplicationEntity>()
        selectedItems.forEach {
            if (it.isSelected) list.add(it)
        }
        return list
    }

    /**
     * Notifies the host that the action is done, then reloads page 1, which re-applies any
     * selection that is still flagged.
     */
    fun clearDataSelect() {
        try {
            callBack?.onActionDone()
            getData(false)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Locates the item by equality in the adapter data and does nothing if it is not found.
     * Otherwise the row is deleted at once, the host is notified, page 1 reloads and a
     * ReloadDataFormEvent is posted.
     */
    fun removeAttendance(item: LeaveApplicationEntity) {
        try {
            val index = adapter.data?.indexOf(item)
            if (index != null && index != -1) {
                adapter.delete(index)
                callBack?.onActionDone()
                getData(false)
                EventBus.getDefault().post(ReloadDataFormEvent())
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Hiển thị layout bottom setup visibility
     */
    fun setVisibleBottomView(isVisible: Boolean) {
        // The bar is shown only when the caller asks for it and at least one item is selected, and
        // a multi-item selection must share one status. For example, statuses [1, 1] pass and [1,
        // 2] hide the bar.
        val listItemSelected = getItemSelected()
        var status: Int? = this.status
        val isValidStatus = if (listItemSelected.isEmpty()) false
        else if (listItemSelected.size == 1) true
        else listItemSelected.any { it.status != listItemSelected[0].status }.not()

        requireView().findViewById<LinearLayout>(R.id.lnBottom).visibility =
            if (isVisible && isValidStatus) View.VISIBLE else View.GONE
        if (isVisible && isValidStatus) {
            // Under the ALL filter, the buttons follow the first selected item's status. The local
            // status shadows the field, so the list filter itself stays unchanged. Statuses
            // without a branch below leave the buttons as they were.
            if (status == ELeaveApplicationStatus.ALL.code && listItemSelected.isNotEmpty())
                status = listItemSelected[0].Status
            when (status) {
                ELeaveApplicationStatus.WAITING_APPROVE.code -> {
                    requireView().findViewById<LinearLayout>(R.id.lnReject).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.VISIBLE
                }
                ELeaveApplicationStatus.APPROVED.code -> {
                    requireView().findViewById<LinearLayout>(R.id.lnReject).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.GONE
                }
                ELeaveApplicationStatus.REJECTED.code -> {
                    requireView().findViewById<LinearLayout>(R.id.lnReject).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = if (MISACommon.isMisa()) View.VISIBLE else View.GONE
                }
            }
        }
    }

    /**
     * Forwards only the flagged selection. When nothing is selected, the user gets the message
     * from checkItemSelected instead.
     */
    fun transferLeaveApplication() {
        try {
            checkItemSelected {
                transfer(it)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    /**
     * Expects a non-empty list. Callers guard this through itemCount or checkItemSelected. The
     * list counts as forwardable when, in the isMisa() branch, any item has processInformation,
     * and otherwise when the first item's IsProcess is 1, 1.0 or true.
     */
    fun transfer(it: ArrayList<LeaveApplicationEntity>) {
        val valid = if (MISACommon.isMisa()) it.all { it.attendance?.processInformation.isNullOrEmptyOrBlankValue() }
            .not()
        else it[0].attendance?.IsProcess in arrayOf(1, 1.0, true)
        val selectedEmployeeID = buildExcludeEmployeeId(it)
        // When the list is not forwardable, both attendanceId and nextStep are -99. In the
        // isMisa() branch they come from the first item that has processInformation, and otherwise
        // from the first item.
        val attendanceId = if (valid.not()) -99 else
            if (MISACommon.isMisa()) it.first { !it.attendance?.processInformation.isNullOrEmptyOrBlankValue() }.attendance?.attendanceID
            else it[0].attendance?.attendanceID
        val employeeId = if (it[0].attendance?.IsProcess in arrayOf(1, 1.0, true)) it[0].attendance?.employeeID else null

        val nextStep = if (valid.not())
            -99
        else if (MISACommon.isMisa()) it.first { !it.attendance?.processInformation.isNullOrEmptyOrBlankValue() }.attendance?.nextStep
        else it[0].attendance?.nextStep

        val dialog = AttendanceForwardDialog(
            selectedEmployeeID,
            attendanceId,
            employeeId,
            nextStep,
            it
        ) {
            // After forwarding, this list resets and the parent's forwarded-application list
            // reloads. If the parent is not a LeaveApplicationFragment, the cast throws and the
            // error is passed to handleException.
            try {
                clearDataSelect()
                requireView().findViewById<LinearLayout>(R.id.lnBottom).visibility = View.GONE

                val parentFr = this.parentFragment as LeaveApplicationFragment
                parentFr.forwardApplicationFragment?.getData(false)
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }
        dialog.show(mActivity.supportFragmentManager)
    }


    /**
     * Builds the employee IDs sent to the forward dialog by joining each item's IDs with ";". An
     * item with showEmployeeAttendance contributes all of its attendance employees, and any other
     * item contributes its own employeeID. For example, [3, 4] and 8 give "3;4;8". Returns null if
     * mapping throws.
     */
    fun buildExcludeEmployeeId(it: java.util.ArrayList<LeaveApplicationEntity>) = try {
        it.map { item ->
            if (item.attendance?.showEmployeeAttendance == true) item.attendance?.employeeAttendance?.map { it.employeeID }
                ?.joinToString(";") else item.attendance?.employeeID
        }.joinToString(";")
    } catch (ex: Exception) {
        MISACommon.handleException(ex)
        null
    }

    /**
     * Implemented by the host screen. It receives taps in selection mode, long presses, completed
     * actions and filter changes, so the host can update its own selection state.
     */
    interface IAbsentApprovedListCallBack {
        fun onClickItem(entity: LeaveApplicationEntity)
        fun onLongClickItem(entity: LeaveApplicationEntity)
        fun onActionDone()
        fun onChangeFilter()
    }

    private var callBack: IAbsentApprovedListCallBack? = null

    private fun onInvalidApprover() = try {
        ModernDialogInfo.newInstance(
            getString(R.string.notification),
            getString(R.string.invalid_approver_request)
        ).show(this.parentFragmentManager)
    } catch (ex: Exception) {
        MISACommon.handleException(ex)
    }

    /**
     * Shows the limit only when the server data is a Double, for example 5.0 shows 5. Any other
     * type shows 0, and null shows nothing.
     */
    private fun onLimitSend(data: Any?) = try {
        data?.let {
            val limit = if (data is Double) data.toInt() else 0
            ModernDialogInfo.newInstance(
                getString(R.string.notification),
                String.format(getString(R.string.limit_send_absent), limit)
            ).show(this.parentFragmentManager)
        }
    } catch (ex: Exception) {
        MISACommon.handleException(ex)
    }

    /**
     * The approve-all and forward-all bar is shown only for the waiting-for-approval filter, with
     * at least one loaded row, and outside selection mode.
     */
    fun validateForwardAndApproveAllButton() {
        requireView().findViewById<LinearLayout>(R.id.lnMisaForwardApproveAll).visibility = if (
            status == ELeaveApplicationStatus.WAITING_APPROVE.code
            && adapter.itemCount > 0 && !adapter.isSelectAble) View.VISIBLE else View.GONE
    }

    override fun getPresenter(): IAPL.IAPLPresenter {
        // Each call builds a new presenter with its own CompositeDisposable, tied to this fragment
        // as the view.
        return AbsentApprovedPresenter(this, CompositeDisposable())
    }

    /**
     * Passes every loaded row, not just the selected ones. It is used by the approve-all and
     * forward-all paths.
     */
    internal fun checkAllItem(callback: (ArrayList<LeaveApplicationEntity>) -> Unit) {
        try {
            callback(adapter.data)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Assigned in initRcv. Reading it earlier throws UninitializedPropertyAccessException, which
     * the surrounding try blocks pass to handleException.
     */
    lateinit var adapter: LeaveApplicationAdapter

}
