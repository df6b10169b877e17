/*
 * Shows the mission allowance requests that wait for, or have passed through, the current user's
 * approval, as a paged list with a status filter and a year filter. getData builds the query from
 * the filter fields and the presenter's results come back through onSuccessMissionAllowance or
 * onFail, which refill the shared items list that the adapter renders. Selecting rows through the
 * view holder drives the bottom action bar, whose approve, reject and forward actions go to the
 * presenter or to dialogs, and each finished action reloads page one. The items list, pageIndex,
 * status and loadmore are shared by the scroll listener, the filters and the callbacks, so any
 * reload must reset pageIndex to 1 first.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.recommentworkapproved

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.popup.FilterPopupLeft
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.amis.data.entities.recommededwork.UpdateRequestParam
import com.cyretro.amis.data.enums.ELeaveApplicationState
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.param.BaseParamCAB
import com.cyretro.amis.data.param.CustomParamCAB
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.events.ReloadDataFormEvent
import com.cyretro.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionInListPopup
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.RecommendedWorkFragment
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.adapter.RecommendedWorkViewHolder
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.AddEditRecommendedWorkFragment
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.dialog.ForwardRecommendedWorkDialog
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.dialog.RejectRecommendedWorkDialog
import com.cyretro.amis.R
import kotlinx.android.synthetic.main.fragment_recommended_work_tab.*
import org.greenrobot.eventbus.EventBus
import java.util.Calendar

/**
 * Takes part in a model-view-presenter pair: the presenter from getPresenter does the network
 * calls and reports back through the view methods overridden below.
 */
class ToMeMissionAllowanceFragment : BaseFragment<RecommendedWorkApprovalPresenter>(),
    IRecommendedWorkApprovalContact.IRecommendedWorkApprovalView {
    /**
     * Its items are set to the same ArrayList as items in initRecyclerView, so every change to
     * items must be followed by a notify call for the list to redraw.
     */
    var adapter = MultiTypeAdapter()
    /**
     * Invoked each time a row's selection changes, so the host can react to the new selection.
     */
    var consumer: (() -> Unit)? = null
    /**
     * Invoked after an approve, reject or forward finishes or an update request succeeds, so the
     * host can refresh counts that depend on the server data.
     */
    var actionCallApi: (() -> Unit)? = null
    var items = ArrayList<RecommendedWorkEntity>()
    /**
     * A getter, not a stored value, so page size and the full-page check in
     * onSuccessMissionAllowance always use the same number.
     */
    private val pageSize: Int get() = if (MISACommon.isMisa()) 100 else 20
    /**
     * The next page to request: reset to 1 for each fresh load and raised by one in
     * onSuccessMissionAllowance only when a full page came back.
     */
    internal var pageIndex = 1
    /**
     * These three hold the latest scroll snapshot from the layout manager and are only read inside
     * the scroll listener.
     */
    var visibleItemCount = 0
    var totalItemCount = 0
    var pastVisiblesItems = 0
    /**
     * The calendar year at creation time; it is also the fallback when a chosen year option has a
     * null code.
     */
    private val defaultYearFilter = Calendar.getInstance().get(Calendar.YEAR)
    private var currentYearFilter = defaultYearFilter
    /**
     * Replaced in initView, before the first request, by the saved or mode-specific default.
     */
    private var defaultStateFilter = ELeaveApplicationStatus.WAITING_APPROVE.code
    /**
     * The status filter currently sent to the server; getData, the filter popup and the bottom-bar
     * logic all read it.
     */
    internal var status = defaultStateFilter
    /**
     * Gate for scroll paging: cleared when a page request starts, and set again from the response
     * or on failure, so a single scroll burst cannot fire overlapping requests.
     */
    var loadmore = true
    /**
     * Kept after registration so other methods can toggle selection mode and pass the status
     * filter to the row binder.
     */
    var recommendedWorkViewHolder: RecommendedWorkViewHolder? = null


    companion object {
        /**
         * The two callbacks are set as plain fields on the new instance rather than passed as
         * arguments.
         */
        fun newInstance(
            consumer: (() -> Unit)? = null,
            actionCallApi: (() -> Unit)? = null
        ): ToMeMissionAllowanceFragment {
            val fragment = ToMeMissionAllowanceFragment()
            fragment.consumer = consumer
            fragment.actionCallApi = actionCallApi
            return fragment
        }
    }

    override fun getPresenter(): RecommendedWorkApprovalPresenter {
        return RecommendedWorkApprovalPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recommended_work_tab
    }

    /**
     * Order matters here: the status filter has to be settled before initRecyclerView hands it to
     * the view holder and before getData sends it.
     */
    override fun initView(view: View) {
        try {
            lnMisaForwardApproveAll.visibility = if (MISACommon.isMisa()) View.VISIBLE else View.GONE
            sflShimmer.visibility = View.VISIBLE
            // In this mode the last status picked in the filter popup is read back from
            // preferences, with 1 when nothing was saved.
            defaultStateFilter = if (MISACommon.isMisa()) AppPreferences.getInt("TO_ME_ALLOWANCE_DEFAULT_STATUS", 1)
            else ELeaveApplicationState.WAITING_APPROVE.code
            status = defaultStateFilter
            tvYear.text = currentYearFilter.toString()
            // Shows the filter's title without a count; the count is added once
            // onSuccessMissionAllowance or onFail runs.
            tvSate.text = getString(ELeaveApplicationState.enumOf(defaultStateFilter).title)
            initRecyclerView()
            initEvents()
            getData()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }



    private fun initEvents() {
        try {
            // Approve-all: in one mode every row is marked selected and the normal approve button
            // is clicked, so the overdue check in approveApplication still runs; in the other,
            // every row's id is joined with semicolons and sent straight to the presenter as
            // approved with an empty message, with no check.
            tvMisaApproveAll.setOnClickListener {
                MISACommon.disableView(it)
                if (adapter.items.isNotEmpty()) {
                    if (!MISACommon.isMisa()) {
                        items.forEach {
                            it.isSelect = true
                        }
                        lnApprove.performClick()
                    } else {
                        // Example: rows with ids 12 and 30 give "12;30". The cast assumes every
                        // adapter item is a RecommendedWorkEntity, which holds because only that
                        // type is registered.
                        val listId = adapter.items.joinToString(";") { (it as RecommendedWorkEntity).missionAllowanceID.toString() }
                        mPresenter.updateRequestMissionAllowance(UpdateRequestParam(listId, ELeaveApplicationStatus.APPROVED.code, ""))
                    }
                }
            }
            // Forward-all: with no rows the click does nothing; otherwise one mode opens the
            // forward dialog for every row and the other marks all rows selected and routes
            // through the transfer button.
            tvMisaForwardAll.setOnClickListener {
                MISACommon.disableView(it)
                if (adapter.items.isNotEmpty()) {
                    if (MISACommon.isMisa()) {
                        fragmentManager?.let {
                            val firstItem: RecommendedWorkEntity =
                                adapter.items[0] as RecommendedWorkEntity
                            val listItemSelect = adapter.items as ArrayList<RecommendedWorkEntity>
                            listItemSelect.forEach {
                                it.isSelect = true
                            }
                            // Builds the employee id list for the dialog: a row with
                            // showEmployeeMissionAllowance true contributes the ids of all its
                            // employees, any other row its own employeeID, and everything is
                            // joined with semicolons. Example: a row with employees 3 and 4
                            // followed by a plain row for employee 7 gives "3;4;7".
                            val listID = (adapter.items as ArrayList<RecommendedWorkEntity>).map {
                                if (it.showEmployeeMissionAllowance == true)
                                    it.employeeMissionAllowances?.joinToString(";") {
                                        it.employeeID.toString()
                                    }
                                else it.employeeID
                            }.joinToString(";")
                            // The first row's employee id is passed alongside the list, and the
                            // step argument falls back to -99 unless the IsProcess test passes.
                            ForwardRecommendedWorkDialog(
                                listID,
                                firstItem.employeeID,
                                if (!MISACommon.isMisa() && listOf(1, 1.0, true).contains(
                                        firstItem.IsProcess
                                    )
                                ) firstItem.nextStep
                                else -99,
                                (adapter.items as ArrayList<RecommendedWorkEntity>).apply {
                                    forEach { it.isSelect = true }
                                }
                            ) {
                                // Runs when the dialog finishes: reload from page one, leave
                                // selection mode, refresh the parent's forward tab, notify the
                                // host and hide the action bar.
                                pageIndex = 1
                                getData()
                                recommendedWorkViewHolder?.setSelect(false)
                                adapter.notifyDataSetChanged()
                                val parent = parentFragment as RecommendedWorkFragment
                                parent.forwardApplicationFragment.getData(false)
                                actionCallApi?.invoke()
                                lnBottom.visibility = View.GONE
                            }.show(it)
                        }
                    } else {
                        items.forEach {
                            it.isSelect = true
                        }
                        lnTransfer.performClick()
                    }
                }
            }
            // Setting a click listener makes the root view clickable, so taps on empty space are
            // consumed here instead of reaching views underneath.
            rootLayout.setOnClickListener { }
            lnFilterApplicationSate.setOnClickListener {
                showFilterState()
            }
            lnFilterYear.setOnClickListener {
                showFilterYear()
            }
            // Pull to refresh starts over from page one; the list is emptied at once instead of
            // waiting for the response.
            swSwipeRefreshLayout.setOnRefreshListener {
                pageIndex = 1
                items.clear()
                getData()
            }
            // The bottom bar buttons pass true, which makes each action first require at least one
            // selected row.
            lnReject.setOnClickListener {
                processReject(true)
            }
            lnApprove.setOnClickListener {
                processApprove(true)
            }
            lnTransfer.setOnClickListener {
                processTransfer(true)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRecyclerView() {
        try {
            // The same layout manager is used by the scroll listener below to decide when the end
            // of the list is reached.
            val linearLayoutManager = LinearLayoutManager(context)
            rvData.layoutManager = linearLayoutManager
            rvData.setHasFixedSize(true)
            // The view holder receives the status filter and three callbacks: open a row, change a
            // row's selection, and open a row's options menu.
            recommendedWorkViewHolder = RecommendedWorkViewHolder(status, {
                // Opening a row shows it read-only in a detail fragment; the callback it gets
                // reloads page one, so changes made from that screen show up here.
                navigator.addFragment(
                    R.id.flRoot,
                    AddEditRecommendedWorkFragment.newInstance(
                        EntityState.VIEW,
                        it,
                        false
                    ) {
                        pageIndex = 1
                        getData()
                    }
                )
            }, { recommendedWorkEntity, isSelect ->
                checkStatus()
                consumer?.invoke()
                adapter.notifyItemChanged(isSelect)
            }, { item, view ->
                val popup = ItemOptionInListPopup(
                    mActivity,
                    object : ItemOptionInListPopup.IOptionCallback {
                        override fun onEdit() {}

                        override fun onReject() {
                            processReject(false, item)
                        }

                        override fun onForward() {
                            processTransfer(false, item)
                        }

                        override fun onApprove() {
                            processApprove(false, item)
                        }
                    })
                // The suffix becomes "MissionAllowance/" followed by the row id, for example
                // "MissionAllowance/42"; the popup also gets the row's state_2, process flag and
                // next step.
                popup.suffix = String.format("%s/%s", "MissionAllowance", item.missionAllowanceID)
                popup.status = item.state_2
                popup.isProcess = item.isProcess() == true
                popup.nextStep = item.nextStep
                popup.showAsDropDown(view, 0, 0, Gravity.BOTTOM)
                MISACommon.dimBehind(popup)

            })
            // Only RecommendedWorkEntity is registered, which is what lets the casts of
            // adapter.items elsewhere work.
            adapter.register(RecommendedWorkEntity::class.java, recommendedWorkViewHolder!!)
            adapter.items = items
            rvData.adapter = adapter
            rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    visibleItemCount = linearLayoutManager.childCount
                    totalItemCount = linearLayoutManager.itemCount
                    pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition()
                    // Fires when the last child on screen reaches the end of the adapter. Example:
                    // 10 children shown starting at position 10 of 20 items gives 10 + 10 >= 20,
                    // so the next page is requested if loadmore allows it.
                    if (visibleItemCount + pastVisiblesItems >= totalItemCount && loadmore) {
                        loadmore = false
                        progress.visibility = View.VISIBLE
                        getData()
                    }
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * With isChoose true at least one row must be selected or only a message is shown; with false
     * it acts on item, or on the current selection when item is null.
     */
    internal fun processApprove(isChoose: Boolean = false, item: RecommendedWorkEntity? = null) {
        try {
            if (isChoose) {
                if (items.any { it.isSelect }) {
                    approveApplication(item)
                } else {
                    showMessage(getString(R.string.please_choose_at_least_one_recommended_work))
                }
            } else {
                approveApplication(item)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Both branches open the reject dialog with the full items list; the single-row branch also
     * passes the row. The dialog's finish callback reloads page one, leaves selection mode,
     * notifies the host and posts ReloadDataFormEvent to other subscribers.
     */
    internal fun processReject(isChoose: Boolean = false, item: RecommendedWorkEntity? = null) {
        try {
            if (isChoose) {
                if (items.any { it.isSelect }) {
                    fragmentManager?.let {
                        RejectRecommendedWorkDialog.newInstance(items) {
                            pageIndex = 1
                            getData()
                            recommendedWorkViewHolder?.setSelect(false)
                            adapter.notifyDataSetChanged()
                            actionCallApi?.invoke()
                            EventBus.getDefault().post(ReloadDataFormEvent())
                            lnBottom.visibility = View.GONE
                        }.show(it)
                    }
                } else {
                    showMessage(getString(R.string.please_choose_at_least_one_recommended_work))
                }
            } else {
                fragmentManager?.let {
                    RejectRecommendedWorkDialog.newInstance(items, item) {
                        pageIndex = 1
                        getData()
                        recommendedWorkViewHolder?.setSelect(false)
                        adapter.notifyDataSetChanged()
                        actionCallApi?.invoke()
                        EventBus.getDefault().post(ReloadDataFormEvent())
                        lnBottom.visibility = View.GONE
                    }.show(it)
                }
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Forwarding needs at least one selected row when isChoose is true. In one mode the selected
     * ids, joined with commas, first go to checkSameApprover, whose callback re-enters this method
     * with false to open the dialog; the other mode opens the dialog directly.
     */
    internal fun processTransfer(
        isChoose: Boolean = false,
        item: RecommendedWorkEntity? = null
    ) {
        try {
            if (isChoose) {
                if (items.any { it.isSelect }) {
                    if (!MISACommon.isMisa()) {
                        val listID =
                            items.filter { it.isSelect }.joinToString(",") { it.missionAllowanceID.toString() }
                        mPresenter.checkSameApprover(
                            1,
                            listID
                        ) {
                            processTransfer(false, item)
                        }
                    } else {
                        if (!MISACommon.isMisa()) {
                            val listID = items.filter { it.isSelect }.joinToString(",") {
                                it.missionAllowanceID.toString()
                            }
                            mPresenter.checkSameApprover(
                                1,
                                listID
                            ) {
                                processTransfer(false, item)
                            }
                        } else {
                            fragmentManager?.let {
                                // The first row is the given item or, failing that, the first
                                // selected row; a selection is guaranteed here by the check above.
                                val firstItem = item ?: getSelectedList()[0]
                                // The id list is built from every row in items, not only the
                                // selected ones, with the same employee rules as forward-all.
                                val listID = items.map {
                                    if (it.showEmployeeMissionAllowance == true)
                                        it.employeeMissionAllowances?.joinToString(";") {
                                            it.employeeID.toString()
                                        }
                                    else it.employeeID
                                }.joinToString(";")
                                ForwardRecommendedWorkDialog(
                                    listID,
                                    firstItem.employeeID,
                                    if (!MISACommon.isMisa() && listOf(
                                            1,
                                            1.0,
                                            true
                                        ).contains(firstItem.IsProcess)
                                    ) firstItem.nextStep
                                    else -99,
                                    items
                                ) {
                                    pageIndex = 1
                                    getData()
                                    recommendedWorkViewHolder?.setSelect(false)
                                    adapter.notifyDataSetChanged()
                                    val parent = parentFragment as RecommendedWorkFragment
                                    parent.forwardApplicationFragment.getData(false)
                                    actionCallApi?.invoke()
                                    lnBottom.visibility = View.GONE
                                }.show(it)
                            }
                        }
                    }
                } else {
                    showMessage(getString(R.string.please_choose_at_least_one_recommended_work))
                }
            } else {
                fragmentManager?.let {
                    // This path is also reached from the checkSameApprover callback with a null
                    // item, which then relies on at least one row still being selected so that
                    // index 0 exists.
                    val firstItem = item ?: getSelectedList()[0]
                    val listID = items.map {
                        if (it.showEmployeeMissionAllowance == true)
                            it.employeeMissionAllowances?.joinToString(";") {
                                it.employeeID.toString()
                            }
                        else it.employeeID
                    }.joinToString(";")
                    // Unlike the other forward calls, this one passes the single row to the dialog
                    // as well.
                    ForwardRecommendedWorkDialog(
                        listID,
                        firstItem.employeeID,
                        if (!MISACommon.isMisa() && listOf(1, 1.0, true).contains(firstItem.IsProcess)) firstItem.nextStep
                        else -99,
                        items,
                        item
                    ) {
                        pageIndex = 1
                        getData()
                        recommendedWorkViewHolder?.setSelect(false)
                        adapter.notifyDataSetChanged()
                        lnBottom.visibility = View.GONE
                        val parent = parentFragment as RecommendedWorkFragment
                        parent.forwardApplicationFragment.getData(false)
                        actionCallApi?.invoke()
                    }.show(it)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Returns a new list in the same order as items; it is empty when nothing is selected.
     */
    fun getSelectedList(): ArrayList<RecommendedWorkEntity> {
        val listSelected = ArrayList<RecommendedWorkEntity>()
        try {
            items.forEach {
                if (it.isSelect) {
                    listSelected.add(it)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return listSelected
    }

    /**
     * In one mode the ids go to checkOverDue first and approval only happens inside its callback;
     * in the other, approval is sent at once.
     */
    private fun approveApplication(item: RecommendedWorkEntity?) {
        try {
            if (!MISACommon.isMisa()) {
                // A single row's id takes priority; otherwise the selected rows' ids are joined
                // with semicolons, for example "5;9".
                val listID = item?.missionAllowanceID?.toString() ?: items.filter {
                    it.isSelect
                }.joinToString(";") { it.missionAllowanceID.toString() }
                mPresenter.checkOverDue(listID) {
                    callServiceApprove(ELeaveApplicationState.APPROVED.code, "", item)
                }
            } else {
                callServiceApprove(ELeaveApplicationState.APPROVED.code, "", item)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The status parameter shadows the field of the same name, so the value sent is the one passed
     * in, not the list's filter.
     */
    internal fun callServiceApprove(
        status: Int?,
        message: String = "",
        item: RecommendedWorkEntity? = null
    ) {
        try {
            val listID = (item?.missionAllowanceID?.toString() ?: items.filter {
                it.isSelect
            }.joinToString(";") { it.missionAllowanceID.toString() })
            mPresenter.updateRequestMissionAllowance(UpdateRequestParam(listID, status, message))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Passes true unless two or more rows are selected with differing status;
     * setVisibleBottomLayout then repeats its own selection check.
     */
    private fun checkStatus() {
        try {
            val listSelected = items.filter { it.isSelect }
            val status = if (listSelected.size > 1)
                listSelected.all { it.status == listSelected[0].status }
            else true

            setVisibleBottomLayout(status)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The action bar is shown only when isVisibility is true and the selection is one row or
     * several rows sharing one status; zero selected rows hide it.
     */
    fun setVisibleBottomLayout(isVisibility: Boolean) {
        try {
            this.items.let { itemSelected ->
                val hasItemSelectedAndNotError = when (itemSelected.count { it.isSelect }) {
                    0 -> false
                    1 -> true
                    else -> itemSelected.filter { it.isSelect }
                        .all { it.status == itemSelected.first { selected -> selected.isSelect }.status }
                }
                lnBottom.visibility = when {
                    !isVisibility || !hasItemSelectedAndNotError -> View.GONE
                    else -> View.VISIBLE
                }
                // Under the all-statuses filter, the first selected row's status picks the
                // buttons. Example: filter all, first selected row approved, so only reject is
                // shown.
                var stateCompare: Int? = status
                if (status == ELeaveApplicationStatus.ALL.code) {
                    itemSelected.filter { it.isSelect }.let {
                        if (it.isNotEmpty()) stateCompare = it.first().status
                    }
                }
                // A status that matches none of the three branches leaves the button visibility as
                // it was.
                when (stateCompare) {
                    ELeaveApplicationState.WAITING_APPROVE.code -> {
                        lnApprove.visibility = View.VISIBLE
                        lnTransfer.visibility = View.VISIBLE
                        lnReject.visibility = View.VISIBLE
                    }
                    ELeaveApplicationState.APPROVED.code -> {
                        lnReject.visibility = View.VISIBLE
                        lnApprove.visibility = View.GONE
                        lnTransfer.visibility = View.GONE
                    }
                    ELeaveApplicationState.REJECTED.code -> {
                        lnReject.visibility = View.GONE
                        lnApprove.visibility = View.VISIBLE
                        lnTransfer.visibility = View.GONE
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Lets the user pick a status from the presenter's options; picking the current status does
     * nothing.
     */
    private fun showFilterState() {
        try {
            val popup = FilterPopupLeft(mActivity)
            popup.width = ViewGroup.LayoutParams.WRAP_CONTENT
            popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popup.setOnClickItem(object : FilterPopupLeft.OnClickItem {
                override fun onClickItem(state: ObjectPopup) {
                    if (status != state.code) {
                        // A null option code falls back to the default status.
                        status = state.code ?: defaultStateFilter
                        tvSate.text =
                            if (status == ELeaveApplicationStatus.REJECTED.code) getString(R.string.rejected_)
                            else state.display
                        showShimmer()
                        pageIndex = 1
                        // Saves the pick so initView restores it next time, in this mode only.
                        if (MISACommon.isMisa()) AppPreferences.setInt(
                            "TO_ME_ALLOWANCE_DEFAULT_STATUS",
                            status
                        )
                        getData()
                        // showShimmer has already emptied items, so setVisibleBottomView sees an
                        // empty list and always hides the action bar here.
                        setVisibleBottomView(lnBottom.visibility == View.VISIBLE)
                    }
                }
            })
            popup.setData(mPresenter.getStateOptions(mActivity))
            popup.showAsDropDown(
                tvSate,
                0,
                resources.getDimensionPixelOffset(R.dimen._6sdp),
                Gravity.BOTTOM
            )
            MISACommon.dimBehind(popup)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Same flow as the status filter, but the year is not saved and the action bar is left
     * unchanged.
     */
    private fun showFilterYear() {
        try {
            val popup = FilterOptionPopup(mActivity)
            popup.width = ViewGroup.LayoutParams.WRAP_CONTENT
            popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popup.setOnClickItem(object : FilterOptionPopup.OnClickItem {
                override fun onClickItem(option: ObjectPopup) {
                    if (currentYearFilter != option.code) {
                        currentYearFilter = option.code ?: defaultYearFilter
                        tvYear.text = option.display
                        showShimmer()
                        pageIndex = 1
                        getData()
                    }
                }
            })
            popup.setData(mPresenter.getYearOptions(), true)
            popup.showAsDropDown(
                tvYear,
                0,
                resources.getDimensionPixelOffset(R.dimen._6sdp),
                Gravity.BOTTOM
            )
            MISACommon.dimBehind(popup)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Emptying items here means the list shows only the shimmer until the page-one response
     * arrives, and it hides the no-data view meanwhile.
     */
    private fun showShimmer() {
        try {
            sflShimmer.visibility = View.VISIBLE
            sflShimmer.startShimmer()
            lnNoData.visibility = View.GONE
            items.clear()
            adapter.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Only sends the request; results arrive later through onSuccessMissionAllowance or onFail.
     */
    fun getData() {
        try {
            // 100 rows per page when isMisa() is true, 20 otherwise.
            // Copies the field so the page sent is the one current at call time.
            val pageIndex = this@ToMeMissionAllowanceFragment.pageIndex
            val customParamCAB = CustomParamCAB()
            customParamCAB.apply {
                isApprover = true
                // The not-sent status is sent to the server as 4; any other status is sent
                // unchanged.
                this.status = if (this@ToMeMissionAllowanceFragment.status == ELeaveApplicationState.NOT_SEND.code) 4 else this@ToMeMissionAllowanceFragment.status
                year = this@ToMeMissionAllowanceFragment.currentYearFilter
            }
            mPresenter.getMissionAllowance(
                BaseParamCAB(
                    customParam = customParamCAB,
                    pageIndex = pageIndex,
                    pageSize = pageSize
                )
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Sets the flag on every row and redraws; the action bar is not recomputed here.
     */
    fun isChooseAll(isSelectAll: Boolean) {
        try {
            items.forEach {
                it.isSelect = isSelectAll
            }
            adapter.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Turns the view holder's selection mode on or off without changing the rows' own flags.
     */
    fun isChooseItem(isSelectAll: Boolean) {
        try {
            recommendedWorkViewHolder?.setSelect(isSelectAll)
            adapter.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onFail(error: String?) {
        try {
            // Shows the status title with a zero count and the no-data view; setting loadmore back
            // to true lets the next scroll retry.
            tvSate.text = "${context?.let { ELeaveApplicationState.getString(it, status) }} (0)"
            lnNoData.visibility = View.VISIBLE
            swSwipeRefreshLayout.isRefreshing = false
            sflShimmer.visibility = View.GONE
            progress.visibility = View.GONE
            loadmore = true
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * A null limit shows nothing. A Double is truncated for the message, for example 5.0 becomes
     * 5; any other type shows 0.
     */
    override fun onLimitSend(limit: Any?) {
        limit?.let {
            try {
                val valueLimit = if (limit is Double) limit.toInt() else 0
                ModernDialogInfo.newInstance(
                    getString(R.string.notification),
                    String.format(
                        getString(R.string.toast_limit_send_recomended_work),
                        valueLimit
                    )
                ).show(childFragmentManager)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    override fun onSuccessMissionAllowance(
        list: ArrayList<RecommendedWorkEntity>?,
        total: Int?
    ) {
        try {
            // A page-one response replaces the list rather than adding to it, which covers
            // refreshes and filter changes.
            if (pageIndex == 1) {
                items.clear()
                recommendedWorkViewHolder?.setFilterStatus(status)
                adapter.notifyDataSetChanged()
            }
            swSwipeRefreshLayout.isRefreshing = false
            sflShimmer.visibility = View.GONE
            progress.visibility = View.GONE
            // Paging continues only when the page held a full page of rows. A shorter, empty or null
            // list stops further scroll loads until pageIndex is reset to 1.
            loadmore = list?.size == pageSize
            // Example with a page size of 20: page 1 returns 20 rows, so loadmore stays on and
            // pageIndex becomes 2; page 2 returns 7 rows, so loadmore is off and pageIndex stays
            // 2.
            if (loadmore)  pageIndex++
            this.items.addAll(list ?: arrayListOf())
            recommendedWorkViewHolder?.setFilterStatus(status)
            adapter.notifyDataSetChanged()
            // The filter label shows the server's total, not the number of rows loaded, for
            // example "Waiting (45)" while only 20 rows are shown.
            tvSate.text = String.format(
                "%s (%s)",
                if (status == ELeaveApplicationStatus.REJECTED.code) getString(R.string.rejected_)
                else
                    getString(ELeaveApplicationStatus.enumOf(status).title),
                total
            )
            lnNoData.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            // The parent's badge is updated only for the waiting-approval filter in the current
            // calendar year with a positive total, so other filters and a zero total leave the
            // badge unchanged.
            if (
                parentFragment is RecommendedWorkFragment && (total ?: 0) > 0 && currentYearFilter == Calendar.getInstance()
                    .get(Calendar.YEAR) && status == ELeaveApplicationStatus.WAITING_APPROVE.code
            ) {
                (parentFragment as RecommendedWorkFragment).updateWaitingApprovalBadge(
                    total ?: 0
                )
            }
            validateForwardAndApproveAllButton()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * After a successful approve the list and its selection state are rebuilt from page one.
     */
    override fun onSuccessUpdateRequestMissionAllowance() {
        try {
            items.clear()
            pageIndex = 1
            getData()
            recommendedWorkViewHolder?.setSelect(false)
            adapter.notifyDataSetChanged()
            actionCallApi?.invoke()
            lnBottom.visibility = View.GONE
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Unlike setVisibleBottomLayout, this checks every row in items rather than only the selected
     * ones, and it changes the button visibility only when the bar ends up shown.
     */
    fun setVisibleBottomView(isVisible: Boolean) {
        this.items.let { itemSelected ->
            val hasItemSelectedAndNotError = when (itemSelected.size) {
                0 -> false
                1 -> true
                else -> itemSelected.all { it.status == itemSelected.first().status }
            }
            lnBottom.visibility = when {
                !isVisible || !hasItemSelectedAndNotError -> View.GONE
                else -> View.VISIBLE
            }
            var stateCompare: Int? = status
            if (status == ELeaveApplicationStatus.ALL.code) {
                itemSelected.let {
                    if (it.isNotEmpty()) stateCompare = it.first().status
                }
            }
            if (isVisible && hasItemSelectedAndNotError) when (stateCompare) {
                ELeaveApplicationState.WAITING_APPROVE.code -> {
                    lnApprove.visibility = View.VISIBLE
                    lnTransfer.visibility = View.VISIBLE
                    lnReject.visibility = View.VISIBLE
                }
                ELeaveApplicationState.APPROVED.code -> {
                    lnReject.visibility = View.VISIBLE
                    lnApprove.visibility = View.GONE
                    lnTransfer.visibility = View.GONE
                }
                ELeaveApplicationState.REJECTED.code -> {
                    lnReject.visibility = View.GONE
                    lnApprove.visibility = View.VISIBLE
                    lnTransfer.visibility = View.GONE
                }
            }
        }
    }

    /**
     * The approve-all and forward-all bar is shown only outside selection mode, with at least one
     * row, under the waiting-approval filter.
     */
    fun validateForwardAndApproveAllButton() {
        lnMisaForwardApproveAll.visibility = if (
            recommendedWorkViewHolder?.isSelect() != true
            && adapter.itemCount > 0
            && status == ELeaveApplicationStatus.WAITING_APPROVE.code
        ) View.VISIBLE else View.GONE
    }
}
