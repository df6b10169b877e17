/*
 * Shows a paged list of overtime applications filtered by year and status, and lets the user
 * approve, reject or forward them one selection at a time or all at once. initView picks the
 * starting status, builds the list, wires the filters and loads page 1 through the presenter. The
 * presenter answers in onGetListOverTimeSuccess, which fills listData and refreshes the status
 * header, the parent's badge and the bulk-action row. When isMisa() is false, each action first
 * passes presenter checks (overdue, same approver) before a dialog opens. A finished action
 * notifies mCallback, reloads page 1, posts ReloadDataFormEvent and hides the bottom bar, so
 * mCallback must be set through newInstance first.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.approvedbyme

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.popup.FilterPopupLeft
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.overtime.OverTime
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.events.RefreshOvertimeEvent
import com.cyretro.amis.events.ReloadDataFormEvent
import com.cyretro.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.amis.screen.main.personal.timekeeping.RefreshEvent
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.ModernDialogConfirm
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionInListPopup
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.RegisterOvertimeFragment
import com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.dialog.ForwardDialog
import com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.dialog.RejectDialog
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar
import kotlinx.android.synthetic.main.fragment_approved_by_me_ot.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ToMeOverTimeFragment : BaseFragment<OtApprovedByMePresenter>(), IOTApprovedByMeContract.IView {

    /**
     * Each read walks listData again and returns a new list of the items whose isSelected flag is
     * true, so two reads in one handler give two separate lists with the same items. An exception
     * during the walk is passed to handleException, and the items gathered so far are returned.
     */
    val selectedList: ArrayList<OverTime>
        get() {
            val list = arrayListOf<OverTime>()
            try {
                for (item in listData) {
                    if (item.isSelected) {
                        list.add(item)
                    }
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
            return list
        }

    /**
     * This is the status code sent with every list request and compared against the enum codes to
     * choose the header text, the bottom buttons and whether the bulk-action row shows. initView
     * overwrites it, and StatusFilterClickListener is the handler attached to change it.
     */
    var status = ELeaveApplicationStatus.WAITING_APPROVE.code
    /**
     * This is the year sent with every list request. It starts at the current calendar year, and
     * the waiting-approval badge is only pushed to the parent while it still equals the current
     * year.
     */
    var year: Int = Calendar.getInstance().get(Calendar.YEAR)
    /**
     * This list holds every page loaded so far. Page 1 replaces its contents and later pages are
     * appended to it. selectedList and the bulk actions read the adapter's view of these rows.
     */
    var listData: ArrayList<OverTime> = arrayListOf()
    /**
     * pageIndex is reset to startIndex on a fresh load and increased by one for each load-more.
     * onGetListOverTimeSuccess compares it with startIndex to decide whether to replace or append
     * the rows.
     */
    private var pageIndex = 1
    private val startIndex = 1
    /**
     * This is cleared when a page comes back empty or with fewer than 25 rows, and the scroll
     * listener checks it before asking for another page.
     */
    var canLoadMore = true
    /**
     * This guards against duplicate load-more requests. The scroll listener sets it after
     * requesting a page and onGetListOverTimeSuccess clears it, so at most one load-more is in
     * flight from scrolling.
     */
    private var isProcessingLoadMore = false
    var isLoadMore = false
    lateinit var adapterApprovedByMeOT: AdapterApprovedByMeOT
    lateinit var mCallback: ICallback

    companion object {
        /**
         * The arguments Bundle is left empty. The callback is stored straight on the instance
         * rather than in the Bundle.
         */
        fun newInstance(callback: ICallback): ToMeOverTimeFragment {
            val args = Bundle()
            val fragment = ToMeOverTimeFragment()
            fragment.arguments = args
            fragment.mCallback = callback
            return fragment
        }
    }

    override fun hideShimmer() {
        requireView().shimmer.visibility = GONE

    }

    override fun initView(view: View) {
        try {
            // When isMisa() is true, the first filter comes from the saved preference
            // TO_ME_OVERTIME_DEFAULT_STATUS, which falls back to 1 if it was never stored.
            // Otherwise the first filter is always WAITING_APPROVE.
            status = if (MISACommon.isMisa()) {
                AppPreferences.getInt("TO_ME_OVERTIME_DEFAULT_STATUS", 1)
            } else {
                ELeaveApplicationStatus.WAITING_APPROVE.code
            }
            requireView().tvYear.text = year.toString()
            // initRcv must run before getData and before any click handler, because they use the
            // lateinit adapter.
            initRcv()
            initYearFilter()
            initStatusFilter()
            initSwipeToRefresh()
            getData(false)
            // "Approve all" works on the whole adapter list, not on the selection. The view is
            // disabled first so a quick double tap does not send the request twice.
            requireView().tvMisaApproveAll.setOnClickListener {
                MISACommon.disableView(it)
                if (adapterApprovedByMeOT.itemCount > 0) {
                    if (MISACommon.isMisa()) {
                        // When isMisa() is true, the whole list is approved directly with no
                        // overdue or same-approver check.
                        mPresenter.approve(
                            adapterApprovedByMeOT.list
                        ) {
                            mCallback.onActionDone()
                            getData(false)
                            EventBus.getDefault()
                                .post(ReloadDataFormEvent())
                            requireView().rlBottom.visibility = GONE
                        }
                    } else {
                        // The overdue check gets the ids joined with ";". The same-approver check
                        // that follows gets the same ids joined with "," and mode 2.
                        mPresenter.checkOverDue(
                            adapterApprovedByMeOT.list.map { item ->
                                item.overTimeID.toString()
                            }.joinToString(";")
                        ) {
                            // A null result shows the generic error toast. isAllValid leads to the
                            // same-approver check. isAllExpired only shows an info dialog. Any
                            // other result is a mix, and the user is asked whether to go on with
                            // the valid ones, naming the expired applicants from fullNameExpired.
                            if (it != null) {
                                if (it.isAllValid == true) {
                                    mPresenter.checkSameApprover(
                                        2,
                                        adapterApprovedByMeOT.list.map { item ->
                                            item.overTimeID.toString()
                                        }.joinToString(","),
                                        ApproveAllCallback(
                                            this
                                        )
                                    )
                                } else if (it.isAllExpired == true) {
                                    ModernDialogInfo.newInstance(
                                        getString(R.string.notification),
                                        getString(R.string.All_application_overdue)
                                    ).show(childFragmentManager)
                                    //All all overdue
                                } else {
                                    //Mix all overdue and valid
                                    ModernDialogConfirm.newInstance(
                                        String.format(
                                            getString(R.string.overdue_application_approve_confirm),
                                            getString(R.string.register_ot_application),
                                            it.fullNameExpired
                                        ),
                                        getString(R.string.notification),
                                        getString(R.string.agree),
                                        getString(R.string.cancel),
                                        ApproveValidListAction(
                                            it,
                                            this
                                        )
                                    ).show(childFragmentManager)
                                }
                            } else {
                                MISACommon.showToastError(
                                    requireContext(),
                                    getString(R.string.ApplicationError)
                                )
                            }
                        }
                    }
                }
            }
            requireView().tvMisaForwardAll.setOnClickListener {
                MISACommon.disableView(it)
                if (adapterApprovedByMeOT.itemCount > 0) {
                    if (MISACommon.isMisa()) {
                        // Each recipient is employeeOverTimeIDs when showEmployeeOverTime is true,
                        // or employeeID otherwise, and the values are joined with ";". With two
                        // rows giving "A" and "B", the result is "A;B".
                        val to = adapterApprovedByMeOT.list.map { item ->
                            if (item.showEmployeeOverTime == true) {
                                item.employeeOverTimeIDs
                            } else {
                                item.employeeID
                            }
                        }.joinToString(";")
                        // Only the first row supplies applicationId and nextStep for the forward
                        // dialog, even though the whole list is passed along.
                        val applicationId = adapterApprovedByMeOT.list[0].overTimeID
                        // Inside this branch isMisa() is already true, so this expression gives
                        // -99.
                        val nextStep = if (MISACommon.isMisa()) -99 else if (listOf(1, 1.0, true).contains(
                                adapterApprovedByMeOT.list[0].IsProcess)
                        ) adapterApprovedByMeOT.list[0].nextStep else -99
                        ForwardDialog(
                            to,
                            applicationId,
                            null,
                            nextStep,
                            adapterApprovedByMeOT.list
                        ) {
                            // Runs after a successful forward. Besides the usual reload, it casts
                            // the parent to RegisterOvertimeFragment to reload that fragment's
                            // forwarded list, so this handler needs that parent or the cast
                            // throws.
                            mCallback.onActionDone()
                            getData(false)
                            EventBus.getDefault()
                                .post(ReloadDataFormEvent())
                            requireView().rlBottom.visibility = GONE
                            (parentFragment as RegisterOvertimeFragment).forwardApplicationFragment.getData(false)
                        }.show(mActivity.supportFragmentManager)
                    } else {
                        // With mode 1, the forward dialog opens only when the check returns
                        // exactly 5. Null or any other value shows the info dialog instead.
                        mPresenter.checkSameApprover(
                            1,
                            adapterApprovedByMeOT.list.map { item ->
                                item.overTimeID
                            }.joinToString(","),
                        ) {
                            if (it == null || it != 5) {
                                ModernDialogInfo.newInstance(
                                    null,
                                    getString(R.string.false_transfer_mutli_application_process),
                                    null
                                ).show(mActivity.supportFragmentManager)
                            } else {
                                val to = adapterApprovedByMeOT.list.map { item ->
                                    if (item.showEmployeeOverTime == true) {
                                        item.employeeOverTimeIDs
                                    } else {
                                        item.employeeID
                                    }
                                }.joinToString(";")
                                val applicationId = adapterApprovedByMeOT.list[0].overTimeID
                                // Here isMisa() is false, so nextStep is taken from the first row
                                // when its IsProcess equals 1, 1.0 or true, and is -99 otherwise.
                                val nextStep = if (MISACommon.isMisa()) -99 else if (listOf(1, 1.0, true).contains(
                                        adapterApprovedByMeOT.list[0].IsProcess)
                                ) adapterApprovedByMeOT.list[0].nextStep else -99
                                ForwardDialog(
                                    to,
                                    applicationId,
                                    null,
                                    nextStep,
                                    adapterApprovedByMeOT.list,
                                    ActionDoneHideBottomAction(this)
                                ).show(mActivity.supportFragmentManager)
                            }
                        }
                    }
                }
            }
            requireView().lnReject.setOnClickListener {
                MISACommon.disableView(it)
                // An empty selection stops the action with a message. Reject has no isMisa() split
                // and opens RejectDialog on a newly built selection list.
                if (selectedList.isEmpty()) {
                    showMessage(getString(R.string.please_choose_at_least_one_ot_application))
                    return@setOnClickListener
                }
                val dialog = RejectDialog(selectedList) {
                    mCallback.onActionDone()
                    getData(false)
                    EventBus.getDefault()
                        .post(ReloadDataFormEvent())
                    requireView().rlBottom.visibility = GONE
                }
                dialog.show(mActivity.supportFragmentManager)
            }
            requireView().lnApprove.setOnClickListener {
                MISACommon.disableView(it)
                if (selectedList.isEmpty()) {
                    showMessage(getString(R.string.please_choose_at_least_one_ot_application))
                    return@setOnClickListener
                }
                // When isMisa() is false, the selection goes through the same overdue and
                // same-approver checks as "approve all", but with ApproveDefaultCallback and
                // SameApproverCheckAction. When isMisa() is true, approveApplication approves the
                // selection directly.
                if (!MISACommon.isMisa()) {
                    mPresenter.checkOverDue(
                        selectedList.map { item -> item.overTimeID.toString() }.joinToString(";")
                    ) {
                        if (it != null) {
                            if (it.isAllValid == true) {
                                mPresenter.checkSameApprover(
                                    2,
                                    selectedList.map { item -> item.overTimeID }.joinToString(","),
                                    ApproveDefaultCallback(
                                        this
                                    )
                                )
                            } else if (it.isAllExpired == true) {
                                ModernDialogInfo.newInstance(
                                    getString(R.string.notification),
                                    getString(R.string.All_application_overdue)
                                ).show(childFragmentManager)
                                //All all overdue
                            } else {
                                //Mix all overdue and valid
                                ModernDialogConfirm.newInstance(
                                    String.format(
                                        getString(R.string.overdue_application_approve_confirm),
                                        getString(R.string.register_ot_application),
                                        it.fullNameExpired
                                    ),
                                    getString(R.string.notification),
                                    getString(R.string.agree),
                                    getString(R.string.cancel),
                                    SameApproverCheckAction(this, it)
                                ).show(childFragmentManager)
                            }
                        } else {
                            MISACommon.showToastError(
                                requireContext(),
                                getString(R.string.ApplicationError)
                            )
                        }
                    }
                } else {
                    approveApplication()
                }
            }
            requireView().lnTransfer.setOnClickListener {
                MISACommon.disableView(it)
                if (selectedList.isEmpty()) {
                    showMessage(getString(R.string.please_choose_at_least_one_ot_application))
                    return@setOnClickListener
                }
                // When isMisa() is false, forwarding the selection needs the same-approver check
                // with mode 1 to return 5. When isMisa() is true, the dialog opens at once and
                // nextStep is -99.
                if (!MISACommon.isMisa()) {
                    mPresenter.checkSameApprover(
                        1,
                        selectedList.map { item ->
                            item.overTimeID
                        }.joinToString(","),
                    ) {
                        if (it == null || it != 5) {
                            ModernDialogInfo.newInstance(
                                null,
                                getString(R.string.false_transfer_mutli_application_process),
                                null
                            ).show(mActivity.supportFragmentManager)
                        } else {
                            val to = selectedList.map { item ->
                                if (item.showEmployeeOverTime == true) {
                                    item.employeeOverTimeIDs
                                } else {
                                    item.employeeID
                                }
                            }.joinToString(";")
                            val applicationId = selectedList[0].overTimeID
                            val nextStep = if (MISACommon.isMisa()) -99 else if (listOf(1, 1.0, true).contains(
                                    selectedList[0].IsProcess)
                            ) selectedList[0].nextStep else -99
                            ForwardDialog(
                                to,
                                applicationId,
                                null,
                                nextStep,
                                selectedList,
                                ActionDoneHideBottomRefreshAction(this)
                            ).show(mActivity.supportFragmentManager)
                        }
                    }
                } else {
                    val to = selectedList.map { item ->
                        if (item.showEmployeeOverTime == true) {
                            item.employeeOverTimeIDs
                        } else {
                            item.employeeID
                        }
                    }.joinToString(";")
                    val applicationId = selectedList[0].overTimeID
                    val nextStep = if (MISACommon.isMisa()) -99 else if (listOf(1, 1.0, true).contains(
                            selectedList[0].IsProcess)
                    ) selectedList[0].nextStep else -99
                    ForwardDialog(
                        to,
                        applicationId,
                        null,
                        nextStep,
                        selectedList
                    ) {
                        mCallback.onActionDone()
                        getData(false)
                        EventBus.getDefault()
                            .post(ReloadDataFormEvent())
                        requireView().rlBottom.visibility = GONE
                        (parentFragment as RegisterOvertimeFragment).forwardApplicationFragment.getData(false)
                    }.show(mActivity.supportFragmentManager)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    override fun onGetListOverTimeSuccess(lstData: ArrayList<OverTime>?, total: Int) {
        try {
            // The flag is cleared before anything else, so the next scroll can ask for another
            // page even if the rest of this method throws.
            isProcessingLoadMore = false
            if (!lstData.isNullOrEmpty()) {
                requireView().lnNoData.visibility = GONE
                // Page 1 replaces the whole list with a full refresh. Later pages are appended and
                // only the new range is announced to the adapter.
                if (pageIndex == startIndex) {
                    listData.clear()
                    listData.addAll(lstData)
                    adapterApprovedByMeOT.filterStatus = status
                    adapterApprovedByMeOT.notifyDataSetChanged()
                } else {
                    listData.addAll(lstData)
                    adapterApprovedByMeOT.filterStatus = status
                    // The insert range starts at itemCount minus the page size. With itemCount 50
                    // after a page of 25 is added, rows 25 to 49 are announced.
                    adapterApprovedByMeOT.notifyItemRangeInserted(
                        adapterApprovedByMeOT.itemCount - lstData.size,
                        lstData.size
                    )
                }
                // A page of fewer than 25 rows ends paging. A full page of 25 leaves load-more
                // enabled, even if the next page turns out to be empty.
                canLoadMore = lstData.size >= 25
            } else {
                canLoadMore = false
                // An empty later page leaves the list as it is. Only an empty first page clears
                // the list and shows the no-data view.
                if (pageIndex == startIndex) {
                    requireView().lnNoData.visibility = VISIBLE
                    listData.clear()
                    adapterApprovedByMeOT.filterStatus = status
                    adapterApprovedByMeOT.notifyDataSetChanged()
                }
            }
            // The header reads "<status title> (<total>)". REJECTED uses its own string instead of
            // the enum title, and a total of 0 or less is shown as 0.
            requireView().tvStatus.text = String.format("%s (%s)",
                (if (status == ELeaveApplicationStatus.REJECTED.code) {
                    getString(R.string.rejected_)
                } else {
                    getString(ELeaveApplicationStatus.enumOf(status).title)
                }),
                if (total > 0) total else 0
            )
            // The parent's badge is updated only for the current year, a positive total and the
            // WAITING_APPROVE filter. A total of 0 leaves the badge as it was.
            if (parentFragment is RegisterOvertimeFragment && total > 0 && year == Calendar.getInstance()[Calendar.YEAR]) {
                if (status == ELeaveApplicationStatus.WAITING_APPROVE.code) {
                    (parentFragment as RegisterOvertimeFragment).updateWaitingApprovalBadge(
                        total
                    )
                }
            }
            validateForwardAndApproveAllButton()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onInvalidApprover() {
        try {
            ModernDialogInfo.newInstance(
                getString(R.string.notification),
                getString(R.string.invalid_approver_request)
            )
                .show(childFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onLimitSend(limitSend: Any?) {
        if (limitSend != null) {
            try {
                // Only a Double is converted to the limit count. Any other non-null type shows the
                // limit as 0.
                val limit = if (limitSend is Double) limitSend.toInt() else 0
                ModernDialogInfo.newInstance(
                    getString(R.string.notification),
                    String.format(
                        getString(R.string.limit_send_over_time),
                        limit
                    )
                ).show(childFragmentManager)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    override fun showShimmer() {
        requireView().shimmer.visibility = VISIBLE
        requireView().shimmer.startShimmer()
    }

    /**
     * Each call builds a new presenter around a new CompositeDisposable, with this fragment as its
     * view.
     */
    override fun getPresenter(): OtApprovedByMePresenter {
        return OtApprovedByMePresenter(this, CompositeDisposable())
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_approved_by_me_ot
    }

    private fun initSwipeToRefresh() {
        try {
            requireView().swipeRefreshLayout.setOnRefreshListener {
                // The pull indicator is cleared at once, before the new page 1 arrives.
                requireView().swipeRefreshLayout.isRefreshing = false
                getData(false)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRcv() {
        try {
            adapterApprovedByMeOT = AdapterApprovedByMeOT(status, listData, false, object :
                AdapterApprovedByMeOT.ItemListener {
                override fun onClickItem(ot: OverTime) {
                    mCallback.onClickItem(ot)
                }

                override fun onLongClickItem(ot: OverTime) {
                    mCallback.onLongClickItem(ot)
                }

                override fun onOwnerOption(optionView: View, ot: OverTime) {
                    // The option popup gets the item's id, employee, nextStep and status. suffix
                    // has the form "OverTime/<id>", so id 42 gives "OverTime/42".
                    val popup = ItemOptionInListPopup(
                        mActivity,
                        ToMeOverTimeOptionCallback(
                            this@ToMeOverTimeFragment,
                            ot
                        )
                    ).apply {
                        applicationId = ot.overTimeID
                        employeeId = ot.employeeID
                        suffix = String.format("%s/%s", "OverTime", ot.overTimeID)
                        nextStep = ot.nextStep
                        status = ELeaveApplicationStatus.enumOf(ot.status)
                        // IsProcess may hold an Int, a Double or a Boolean, so all three encodings
                        // of 1, 1.0 and true count as being in process.
                        this.isProcess = listOf(1, 1.0, true).contains(ot.IsProcess)
                    }
                    popup.showAsDropDown(optionView, 0, 0, Gravity.BOTTOM)
                    MISACommon.dimBehind(popup)
                }

                override fun onUserApproveOption(optionView: View, ot: OverTime) {
                }
            })
            val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            requireView().rvData.layoutManager = linearLayoutManager
            requireView().rvData.adapter = adapterApprovedByMeOT
            requireView().rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // When the network is down, the toast is shown and load-more is skipped on
                    // every scroll event until it returns.
                    if (!MISACommon.checkNetworkWithToast(mActivity)) return

                    val totalItemCount = linearLayoutManager.itemCount
                    val lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition()
                    // Load-more starts when 25 or fewer rows remain past the last visible one.
                    // With 50 rows and the last visible at position 25, 50 <= 50 triggers the
                    // request for the next page.
                    if (!isProcessingLoadMore && (totalItemCount <= (lastVisibleItemPosition + 25))) {
                        if (canLoadMore) {
                            getData(isLoadMore = true)
                            isProcessingLoadMore = true
                        }
                    }
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun getData(isLoadMore: Boolean) {
        try {
            // A fresh load goes back to page 1. A load-more moves to the next page before the
            // request is sent.
            if (!isLoadMore) pageIndex = startIndex
            else pageIndex++
            mPresenter.getOvertimeList(pageIndex, year, true, status)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    private fun initYearFilter() {
        try {
            requireView().tvYear.setOnClickListener {
                val popup = FilterOptionPopup(mActivity).apply {
                    width = WRAP_CONTENT
                    height = WRAP_CONTENT
                    onClickItem = YearFilterClickListener(
                            this@ToMeOverTimeFragment
                        )
                    // The popup lists the years before and after the current calendar year, around
                    // it, so current year Y offers Y-1, Y and Y+1.
                    val currentYear = Calendar.getInstance()[Calendar.YEAR]
                    setData(
                        arrayListOf(
                            ObjectPopup(null, null, currentYear - 1, false, (currentYear - 1).toString()),
                            ObjectPopup(null, null, currentYear, false, currentYear.toString()),
                            ObjectPopup(null, null, currentYear + 1, false, (currentYear + 1).toString())
                        ), true
                    )
                }
                popup.showAsDropDown(requireView().tvYear, 0, resources.getDimensionPixelOffset(R.dimen._6sdp), Gravity.BOTTOM)
                MISACommon.dimBehind(popup)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initStatusFilter() {
        try {
            // This placeholder is set before the first response arrives. The success callback then
            // replaces it with the real status title and total.
            requireView().tvStatus.text = getString(ELeaveApplicationStatus.WAITING_APPROVE.title)
            requireView().tvStatus.setOnClickListener {
                val filterListPopup = FilterPopupLeft(mActivity)
                filterListPopup.setWidth(WRAP_CONTENT)
                filterListPopup.setHeight(WRAP_CONTENT)
                filterListPopup.setOnClickItem(StatusFilterClickListener(this))
                val data = arrayListOf(
                    ObjectPopup(
                        null, null, ELeaveApplicationStatus.WAITING_APPROVE.code, false, context?.getString(
                            ELeaveApplicationStatus.WAITING_APPROVE.title
                        )
                    ), ObjectPopup(
                        null, null, ELeaveApplicationStatus.APPROVED.code, false, context?.getString(
                            ELeaveApplicationStatus.APPROVED.title
                        )
                    ), ObjectPopup(
                        null, null, ELeaveApplicationStatus.REJECTED.code, false, context?.getString(R.string.rejected_)
                    )
                )
                // The ALL option exists only when isMisa() is true, and it is placed first.
                if (MISACommon.isMisa()) {
                    data.add(0, ObjectPopup(null, null, ELeaveApplicationStatus.ALL.code, false, context?.getString(
                        ELeaveApplicationStatus.ALL.title
                    )))
                }
                filterListPopup.setData(data)
                filterListPopup.showAsDropDown(
                    requireView().findViewById<TextView>(R.id.tvStatus),
                    0,
                    resources.getDimensionPixelOffset(R.dimen._6sdp),
                    Gravity.BOTTOM
                )
                MISACommon.dimBehind(filterListPopup)
            }
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * When no list is passed, the current selection is approved. On success it runs the same
     * refresh sequence as the other actions.
     */
    fun approveApplication(listOverTime: ArrayList<OverTime>? = null) {
        mPresenter.approve(
            listOverTime ?: selectedList
        ) {
            mCallback.onActionDone()
            getData(false)
            EventBus.getDefault()
                .post(ReloadDataFormEvent())
            requireView().rlBottom.visibility = GONE
        }
    }

    /**
     * Both subscribers reload page 1. They receive events between the register call in onCreate
     * and the unregister call in onDestroy.
     */
    @Subscribe
    fun onRefreshOverTimeEvent(event: RefreshOvertimeEvent) {
        try {
            getData(false)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    @Subscribe
    fun onRefresh(event: RefreshEvent) {
        getData(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * These are the hooks through which the host reacts to item taps and long presses, and learns
     * that an approve, reject or forward has finished.
     */
    interface ICallback {
        fun onClickItem(ot: OverTime)
        fun onLongClickItem(ot: OverTime)
        fun onChangeFilter()
        fun onActionDone()
    }

    /**
     * Switching choose mode redraws every row. It does not change the bulk-action row until
     * validateForwardAndApproveAllButton runs again.
     */
    fun setChooseMode(selectable: Boolean) {
        adapterApprovedByMeOT.selectable = selectable
        adapterApprovedByMeOT.notifyDataSetChanged()
    }

    fun setVisibleBottomLayout(visible: Boolean) {
        try {
            // The bottom bar may show only when at least one row is selected and every selected
            // row has the same status as the first one. A selection mixing waiting and approved
            // rows hides it.
            val canEnableBottom = selectedList.let { listSelected ->
                listSelected.isNotEmpty() && listSelected.all { item ->
                    item.status == if (listSelected.isNotEmpty()) listSelected[0].status else null
                }
            }
            requireView().rlBottom.visibility = if (visible && canEnableBottom) VISIBLE else GONE
            // update bottom button
            if (visible && canEnableBottom) {
                // Under the ALL filter, the buttons follow the shared status of the selected rows
                // instead of the filter.
                var filterStatus: Int? = status
                if (status == ELeaveApplicationStatus.ALL.code && selectedList.isNotEmpty()) {
                    filterStatus = selectedList[0].status
                }
                // WAITING_APPROVE shows reject, approve and transfer. APPROVED shows only reject.
                // REJECTED shows only approve. Any other code leaves the buttons as they were.
                when (filterStatus) {
                    ELeaveApplicationStatus.WAITING_APPROVE.code -> {
                        requireView().lnReject.visibility = VISIBLE
                        requireView().lnApprove.visibility = VISIBLE
                        requireView().lnTransfer.visibility = VISIBLE
                    }
                    ELeaveApplicationStatus.APPROVED.code -> {
                        requireView().lnReject.visibility = VISIBLE
                        requireView().lnApprove.visibility = GONE
                        requireView().lnTransfer.visibility = GONE
                    }
                    ELeaveApplicationStatus.REJECTED.code -> {
                        requireView().lnReject.visibility = GONE
                        requireView().lnTransfer.visibility = GONE
                        requireView().lnApprove.visibility = VISIBLE
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun validateForwardAndApproveAllButton() {
        // The approve-all and forward-all row shows only outside choose mode, with at least one
        // row, and under the WAITING_APPROVE filter.
        requireView().lnMisaForwardApproveAll.visibility = if (!adapterApprovedByMeOT.selectable &&
            adapterApprovedByMeOT.itemCount > 0 && status == ELeaveApplicationStatus.WAITING_APPROVE.code
        ) {
            VISIBLE
        } else {
            GONE
        }
    }
}
