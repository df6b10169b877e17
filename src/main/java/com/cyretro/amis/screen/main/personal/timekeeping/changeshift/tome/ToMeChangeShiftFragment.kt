/*
 * Shows change-shift applications that come to the current user for approval as a paged,
 * filterable list, with approve, reject and forward actions for one item or for many. Data moves
 * from the presenter's getToMeChangeShift through getData into processResponse, which fills
 * listData, the list the adapter renders; pageIndex, canLoadMore and isProcessingLoadMore together
 * control loading more pages on scroll. The year and status filters, swipe-to-refresh and most
 * finished actions call getData(false), which starts again at the first page. Selection is stored
 * as isSelected flags on the items in listData, and getSelectedList reads those flags at each
 * call. Taps and long presses go to the two callbacks set in newInstance, which must be set before
 * the list is used.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.tome

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.popup.FilterPopupLeft
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.amis.data.enums.EChangeShiftStatus
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.ChangeShiftFragment
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.dialog.ForwardDialog
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.dialog.InvalidWorkingShiftDialog
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.dialog.RejectDialog
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.ModernDialogConfirm
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionInListPopup
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import java.util.Calendar

class ToMeChangeShiftFragment : BaseFragment<ToMeChangeShiftPresenter>() {
    /**
     * Built in initRcv over listData itself, so every change to listData in this class is followed
     * by a matching notify call on this adapter.
     */
    lateinit var adapterToMeChangeShift: AdapterToMeChangeShift
    /**
     * Set only by newInstance; the adapter's click and the option popup's detail choice both call
     * it, so it must be set before the first tap or the lateinit access throws.
     */
    lateinit var onItemClickConsumer: ((item: ChangeShiftAppEmployeeModel?) -> Unit)
    lateinit var onLongClickConsumer: ((item: ChangeShiftAppEmployeeModel?) -> Unit)

    /**
     * pageIndex goes back to startIndex on every getData(false) and grows by one on each
     * load-more; processResponse compares the two to decide between replacing and appending rows.
     */
    private val startIndex: Int = 1
    private var pageIndex: Int = startIndex
    var isLoadMore: Boolean = false
    /**
     * Defaults to the calendar year when the fragment is created; it is sent with each request and
     * must equal the current year for the parent badge to update.
     */
    var year: Int = Calendar.getInstance()[Calendar.YEAR]
    /**
     * Set once a scroll starts a load-more and cleared at the top of processResponse, so scroll
     * events in between cannot request the same next page again.
     */
    private var isProcessingLoadMore: Boolean = false
    /**
     * Becomes false when a page returns fewer than 25 rows or none, which stops the scroll
     * listener from asking for more.
     */
    var canLoadMore: Boolean = true
    /**
     * Status code sent with each request; the status popup changes it, and it also decides which
     * bottom buttons setVisibleBottomView shows and whether the approve-all and forward-all row
     * appears.
     */
    var status: Int = EChangeShiftStatus.WAITING_APPROVE.code

    /**
     * The one list shared with the adapter; selection flags, updating flags and row removals after
     * approval are all applied to its items.
     */
    var listData: ArrayList<ChangeShiftAppEmployeeModel> = ArrayList()


    override fun getLayoutId(): Int {
        return R.layout.fragment_to_me_change_shift
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (rotation, process restore), it has lost the callbacks newInstance
        // set: it leaves, and the change-shift pager shows the page made anew.
        if (savedInstanceState != null) parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    companion object {
        fun newInstance(
            onItemClickConsumer: ((item: ChangeShiftAppEmployeeModel?) -> Unit),
            onLongClickConsumer: ((item: ChangeShiftAppEmployeeModel?) -> Unit)
        ) = ToMeChangeShiftFragment().apply {
            // The arguments bundle stays empty; the two callbacks are kept only in fields, so they
            // are not restored with the fragment's saved state.
            arguments = Bundle().apply {
            }
            this.onLongClickConsumer = onLongClickConsumer
            this.onItemClickConsumer = onItemClickConsumer
        }

    }

    /**
     * initRcv must run before getData, since processResponse and
     * validateForwardAndApproveAllButton use the adapter it creates; each listener below is
     * attached only once the view exists.
     */
    override fun initView(view: View) {
        try {
            // khởi tạo rcv
            initRcv()
            // khoi tạo filter timr
            initYearFilter()
            //init filter status
            initStatusFilter()
            //init refresh
            initSwipeToRefresh()
            // First load: page one, current year, waiting-approval status.
            getData(false)
            //click reject
            requireView().findViewById<LinearLayout>(R.id.lnReject).setOnClickListener {
                // Each bulk button passes its own view to the common disableView helper first,
                // then stops with a message when no row is selected.
                MISACommon.disableView(it)
                if (getSelectedList().isEmpty()) {
                    showMessage(getString(R.string.please_choose_at_least_one_ot_application))
                    return@setOnClickListener
                }

                // The dialog gets the selected items, and its completion callback reloads the list
                // from page one.
                val dialog = RejectDialog(getSelectedList()) {
                    getData(false)
                }
                dialog.show(mActivity.supportFragmentManager)
            }
            // click approve
            requireView().findViewById<LinearLayout>(R.id.lnApprove).setOnClickListener {
                MISACommon.disableView(it)
                if (getSelectedList().isEmpty()) {
                    showMessage(getString(R.string.please_choose_at_least_one_ot_application))
                    return@setOnClickListener
                }

                // The presenter reports back through one of four callbacks: a numeric code, a
                // validity summary, or a list for the invalid-working-shift dialog. For the code,
                // only 5 leads to approval; any other value shows the cannot-approve-together
                // message.
                mPresenter.checkDataUpdateStatus(
                    ELeaveApplicationStatus.APPROVED.code, getSelectedList(), {
                        if (it == 5) {
                            // approve(true, ...) takes two callbacks: one that gets the ids and
                            // items with an invalid working shift, and one that gets the items
                            // that were approved.
                            mPresenter.approve(
                                true,
                                getSelectedList(),
                                { id, items ->
                                    val dialog =
                                        InvalidWorkingShiftDialog.newInstance(
                                            items,
                                            true
                                        ) { onForce ->
                                            id.forEach { changeShiftID ->
                                                getSelectedList().find { item ->
                                                    item.changeShiftID == changeShiftID
                                                }?.updating = false
                                            }
                                            // Before branching, the updating flag is cleared on
                                            // each selected row whose id the dialog returned; only
                                            // a forced choice sends a second approve with false
                                            // and a no-op invalid callback.
                                            if (onForce) {
                                                mPresenter.approve(
                                                    false,
                                                    getSelectedList(),
                                                    {_,_->},
                                                    { id1 -> // callback delay action
                                                        mActivity.runOnUiThread {
                                                            MISACommon.showToastSuccess(
                                                                mActivity,
                                                                getString(R.string.approved)
                                                            )
                                                            // Each approved item is found in listData by
                                                            // changeShiftID and removed with notifyItemRemoved,
                                                            // so the rest of the list stays in place; for ids
                                                            // [A, B, C] with B approved, index 1 is removed and
                                                            // the list becomes [A, C]; an id not found (-1) is
                                                            // skipped.
                                                            id1.forEach { changeShiftID ->
                                                                val removedAt =
                                                                    listData.indexOfFirst { item ->
                                                                        item.changeShiftID == changeShiftID.changeShiftID
                                                                    }
                                                                if (removedAt != -1) {
                                                                    listData.removeAt(removedAt)
                                                                    adapterToMeChangeShift.notifyItemRemoved(
                                                                        removedAt
                                                                    )
                                                                }
                                                            }
                                                        }
                                                    })
                                            }
                                        }
                                    dialog.show(mActivity.supportFragmentManager)

                                },
                                { id ->
                                    mActivity.runOnUiThread {
                                        MISACommon.showToastSuccess(
                                            mActivity,
                                            getString(R.string.approved)
                                        )
                                        id.forEach { changeShiftID ->
                                            val removedAt =
                                                listData.indexOfFirst { item ->
                                                    item.changeShiftID == changeShiftID.changeShiftID
                                                }
                                            if(removedAt != -1) {
                                                listData.removeAt(removedAt)
                                                adapterToMeChangeShift.notifyItemRemoved(removedAt)
                                            }
                                        }
                                    }
                                })
                        } else {
                            val dialog = ModernDialogInfo.newInstance(
                                null,
                                getString(R.string.false_approve_multi_changeshift_process),
                                null
                            )
                            dialog.show(mActivity.supportFragmentManager)
                        }
                    },
                    // check over time overdue
                    {
                        // The local keeps the value of isAllValid. True goes straight to the
                        // approver check, isAllExpired true only shows a notice, and any other mix
                        // asks the user to confirm, naming fullNameExpired, before running the
                        // same check.
                        val hasExpired: Boolean? = it.isAllValid
                        if (hasExpired == true) {
                            // The selected ids are joined with commas, so ids 12 and 15 are sent
                            // as "12,15"; only a result of 5 goes on to approve.
                            mPresenter.checkSameApprover(
                                2,
                                getSelectedList().map { it.changeShiftID }.joinToString(",")
                            ) { code ->
                                if (code == 5) {
                                    // Here the invalid-shift callback is a no-op, and rows are
                                    // removed one by one as above instead of reloading the whole
                                    // list.
                                    mPresenter.approve(
                                        true,
                                        getSelectedList(),
                                        { _, _ -> },
                                        { approvedList ->
                                            mActivity.runOnUiThread {
                                                MISACommon.showToastSuccess(
                                                    mActivity,
                                                    getString(R.string.approved)
                                                )
                                                approvedList.forEach { approved ->
                                                    val removedAt = listData.indexOfFirst { item ->
                                                        item.changeShiftID == approved.changeShiftID
                                                    }
                                                    if(removedAt != -1) {
                                                        listData.removeAt(removedAt)
                                                        adapterToMeChangeShift.notifyItemRemoved(removedAt)
                                                    }
                                                }

                                            }
                                        })
                                } else {
                                    val dialog = ModernDialogInfo.newInstance(
                                        null,
                                        getString(R.string.false_approve_multi_changeshift_process),
                                        null
                                    )
                                    dialog.show(mActivity.supportFragmentManager)
                                }
                            }
                        } else if (it.isAllExpired == true) {
                            // When every selected application is overdue, nothing is sent for
                            // approval and only a notice is shown.
                            val dialog = ModernDialogInfo.newInstance(
                                getString(R.string.notification),
                                getString(R.string.All_application_overdue)
                            )
                            dialog.show(childFragmentManager)
                        } else {
                            // The format string takes the application type name and
                            // fullNameExpired; the approval check runs only when the user agrees.
                            val dialog = ModernDialogConfirm.newInstance(
                                String.format(
                                    getString(R.string.overdue_application_approve_confirm),
                                    getString(R.string.change_shift_application),
                                    it.fullNameExpired
                                ),
                                getString(R.string.notification),
                                getString(R.string.agree),
                                getString(R.string.cancel),
                                {
                                        mPresenter.checkSameApprover(
                                            2,
                                            getSelectedList().map { it.changeShiftID }
                                                .joinToString(",")
                                        ) { code ->
                                            if (code == 5) {
                                                mPresenter.approve(
                                                    true,
                                                    getSelectedList(),
                                                    { _, _ -> },
                                                    { approvedList ->
                                                        mActivity.runOnUiThread {
                                                            MISACommon.showToastSuccess(
                                                                mActivity,
                                                                getString(R.string.approved)
                                                            )
                                                            approvedList.forEach { approved ->
                                                                val removedAt = listData.indexOfFirst { item ->
                                                                    item.changeShiftID == approved.changeShiftID
                                                                }
                                                                if(removedAt != -1) {
                                                                    listData.removeAt(removedAt)
                                                                    adapterToMeChangeShift.notifyItemRemoved(removedAt)
                                                                }
                                                            }

                                                        }
                                                    })
                                            } else {
                                                val dialog = ModernDialogInfo.newInstance(
                                                    null,
                                                    getString(R.string.false_approve_multi_changeshift_process),
                                                    null
                                                )
                                                dialog.show(mActivity.supportFragmentManager)
                                            }
                                        }
                                    })
                            dialog.show(childFragmentManager)
                        }

                    }, {
                        // The fourth callback lists the items it receives in the
                        // invalid-working-shift dialog and reloads page one when that dialog's
                        // callback fires.
                        val dialog = InvalidWorkingShiftDialog.newInstance(it, true) { ->
                            getData(false)
                        }
                        dialog.show(mActivity.supportFragmentManager)
                    })
            }
            //click Transfer
            requireView().findViewById<LinearLayout>(R.id.lnTransfer).setOnClickListener {
                MISACommon.disableView(it)
                if (getSelectedList().isEmpty()) {
                    showMessage(getString(R.string.please_choose_at_least_one_ot_application))
                    return@setOnClickListener
                }

                //call api check same approver

                val ids = getSelectedList().map { it.changeShiftID }.joinToString(",")
                // The check runs with 1 and the comma-joined ids; any result other than 5 blocks
                // the forward with a message.
                mPresenter.checkSameApprover(
                    1,
                    ids
                ) { code ->
                    if (code != 5) {
                        val dialog = ModernDialogInfo.newInstance(
                            null,
                            getString(R.string.false_transfer_mutli_application_process),
                            null
                        )
                        dialog.show(mActivity.supportFragmentManager)
                    } else {
                        // The dialog takes its id and step from the first selected row: nextStep
                        // when isProcess() is true, otherwise the fixed -99. The list of employees
                        // to exclude comes from buildExcludeEmployeeId.
                        val dialog = ForwardDialog(
                            buildExcludeEmployeeId(getSelectedList()),
                            getSelectedList()[0].changeShiftID, null,
                            if (getSelectedList()[0].isProcess() == true) getSelectedList()[0].nextStep else -99,
                            getSelectedList()
                        ) {
                            getData(false) // reload data
                        }
                        dialog.show(mActivity.supportFragmentManager)
                    }
                }
            }
            // Marks every row the adapter holds as selected, then presses the approve button so
            // the same checks and dialogs run. getSelectedList reads listData, so this depends on
            // the adapter's list holding those same items.
            requireView().findViewById<TextView>(R.id.tvMisaApproveAll).setOnClickListener {
                MISACommon.disableView(it)
                if (this.adapterToMeChangeShift.itemCount > 0) {
                    this@ToMeChangeShiftFragment.adapterToMeChangeShift.list.forEach {
                        it.isSelected = true
                    }
                    (requireView().findViewById<LinearLayout>(R.id.lnApprove)).performClick()
                }
            }
            // Same as approve-all, but it ends by pressing the forward button.
            requireView().findViewById<TextView>(R.id.tvMisaForwardAll).setOnClickListener {
                MISACommon.disableView(it)
                if (this.adapterToMeChangeShift.itemCount > 0) {
                    this@ToMeChangeShiftFragment.adapterToMeChangeShift.list.forEach {
                        it.isSelected = true
                    }
                    (requireView().findViewById<LinearLayout>(R.id.lnTransfer)).performClick()
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    /**
     * Khởi tạo rcv
     *
     */
    private fun initRcv() {
        try {
            // Arguments in order: a false flag, the shared listData, the long-press callback, the
            // tap callback, and a handler that opens the per-row option popup anchored to the
            // pressed view.
            this.adapterToMeChangeShift = AdapterToMeChangeShift(
                false,
                listData,
                { item ->
                    onLongClickConsumer(item)
                },
                { item ->
                    onItemClickConsumer(item)
                },
                { view, item ->
                    // The popup's rows (approve, reject, view, forward) each hand their option here.
                    val onOption: (Int) -> Unit = onOption@{ optionType ->
                        if (item == null) return@onOption
                        // The popup sends a code for the chosen row; a null item is ignored before
                        // any branch runs.
                        when (optionType) {
                            ChangeShiftOptionEnum.APPROVE.code -> {
                                // Single approval runs the same two-step flow as the bulk one, but
                                // both outcomes clear the tapped item's updating flag and reload
                                // page one instead of removing the row.
                                mPresenter.approve(true, arrayListOf(item), { changeShiftIDs, data ->
                                    val dialog = InvalidWorkingShiftDialog.newInstance(data, true)
                                    { res ->
                                        changeShiftIDs.forEach {
                                            // Clears updating only on selected rows whose ids the
                                            // dialog returned; the tapped item itself is cleared
                                            // in the branches below.
                                            getSelectedList().find { item ->
                                                item.changeShiftID == it
                                            }?.updating = false
                                        }
                                        when (res) {
                                            true -> mPresenter.approve(false, arrayListOf(item),
                                                { _, _ -> }, {
                                                    mActivity?.runOnUiThread {
                                                        MISACommon.showToastSuccess(
                                                            mActivity,
                                                            getString(R.string.approved)
                                                        )
                                                    }
                                                    item.updating = false
                                                    getData(false)
                                                })
                                            false -> {
                                                item.updating = false
                                            }
                                        }
                                    }
                                    dialog.show(mActivity.supportFragmentManager)
                                }, {
                                    mActivity?.runOnUiThread {
                                        MISACommon.showToastSuccess(
                                            mActivity,
                                            getString(R.string.approved)
                                        )
                                    }
                                    item.updating = false
                                    getData(false)
                                })
                            }
                            // Uses the same completion step as an approval: it clears the updating
                            // flag and reloads page one.
                            ChangeShiftOptionEnum.REJECT.code -> {
                                // A rejection clears updating and reloads the list, as an approval does.
                                val dialog = RejectDialog(arrayListOf(item)) {
                                    item.updating = false
                                    getData(false)
                                }
                                dialog.show(mActivity.supportFragmentManager)

                            }
                            ChangeShiftOptionEnum.DETAIL.code -> {
                                onItemClickConsumer(item)
                            }

                            else -> {
                                // Reached by onForward, which passes 0 and so depends on 0
                                // matching none of the three codes above; only this item's
                                // employeeID is excluded, without buildExcludeEmployeeId.
                                val dialog = ForwardDialog(
                                    item.employeeID?.toString(),
                                    item.changeShiftID,
                                    null,
                                    if (item.isProcess() == true) item.nextStep else -99,
                                    arrayListOf(item),
                                ) {
                                    getData(false)
                                }
                                dialog.show(mActivity.supportFragmentManager)
                            }
                        }
                    }
                    // Each of the popup's four callbacks passes its option code to onOption.
                    val popupWindow = ItemOptionInListPopup(mActivity, object : ItemOptionInListPopup.IOptionCallback {
                        override fun onEdit() = onOption(ChangeShiftOptionEnum.DETAIL.code)
                        override fun onForward() = onOption(0)
                        override fun onApprove() = onOption(ChangeShiftOptionEnum.APPROVE.code)
                        override fun onReject() = onOption(ChangeShiftOptionEnum.REJECT.code)
                    })
                    popupWindow.apply {
                        applicationId = item?.changeShiftID
                        employeeId = item?.employeeID
                        // The suffix joins a fixed prefix and the id, so id 42 gives
                        // "ChangeShift/42".
                        suffix = String.format("%s/%s", "ChangeShift", item?.changeShiftID)
                        nextStep = item?.nextStep
                        status = ELeaveApplicationStatus.enumOf(item?.status)
                        // IsProcess counts as true when it equals Int 1, Double 1.0 or Boolean
                        // true; 0, null or a Long 1 give false, since equals also compares the
                        // boxed type.
                        isProcess = listOf(1, 1.0, true).contains(item?.IsProcess)
                        showAsDropDown(view, 0, 0, Gravity.BOTTOM)
                        MISACommon.dimBehind(this)
                    }
                })

            // Kept in a local so the scroll listener can read the item count and the last visible
            // position.
            val mLayoutManage = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager = mLayoutManage
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapterToMeChangeShift
            requireView().findViewById<RecyclerView>(R.id.rvData).addOnScrollListener(object :
                RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // With no network the helper shows a toast, and no page is requested.
                    if (MISACommon.checkNetworkWithToast(mActivity)) {
                        // visibleItem holds the total item count, and firstVisibleItem holds the
                        // last visible position. With 50 items, a last visible position of 25
                        // gives 50 <= 50 and loads; a position of 24 gives 50 <= 49 and does not.
                        val visibleItem: Int = mLayoutManage.itemCount
                        val firstVisibleItem: Int =
                            mLayoutManage.findLastVisibleItemPosition()
                        if (!isProcessingLoadMore && visibleItem <= (firstVisibleItem + 25) && canLoadMore) {
                            getData(true)
                            // Set right after the request starts; processResponse clears it when
                            // the page arrives.
                            isProcessingLoadMore = true
                        }
                    }

                }
            })

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initStatusFilter() {
        try {
            // The label shows the waiting title until the first response, after which
            // processResponse adds the total.
            requireView().findViewById<TextView>(R.id.tvStatus)
                .text = getString(EChangeShiftStatus.WAITING_APPROVE.title)
            requireView().findViewById<TextView>(R.id.tvStatus).setOnClickListener {
                val filterPopupLeft = FilterPopupLeft(mActivity)
                filterPopupLeft.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                filterPopupLeft.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                filterPopupLeft.setOnClickItem { id ->
                    this@ToMeChangeShiftFragment.status = id.code ?: this@ToMeChangeShiftFragment.status
                    getData(false)
                }
                // Three options: waiting, approved and rejected. The rejected entry uses its own
                // label string, not the enum's title.
                filterPopupLeft.setData(
                    arrayListOf(
                        ObjectPopup(
                            null,
                            null,
                            EChangeShiftStatus.WAITING_APPROVE.code,
                            false,
                            context?.getString(EChangeShiftStatus.WAITING_APPROVE.title)
                        ),
                        ObjectPopup(
                            null,
                            null,
                            EChangeShiftStatus.APPROVED.code,
                            false,
                            context?.getString(EChangeShiftStatus.APPROVED.title)
                        ),
                        ObjectPopup(
                            null,
                            null,
                            EChangeShiftStatus.REJECTED.code,
                            false,
                            context?.getString(R.string.rejected_)
                        )
                    )
                )
                filterPopupLeft.showAsDropDown(
                    requireView().findViewById<TextView>(R.id.tvStatus),
                    0,
                    resources.getDimensionPixelOffset(R.dimen._6sdp),
                    Gravity.BOTTOM
                )
                MISACommon.dimBehind(filterPopupLeft)
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initYearFilter() {
        try {
            requireView().findViewById<TextView>(R.id.tvYear).text = year.toString()
            requireView().findViewById<TextView>(R.id.tvYear).setOnClickListener {
                val filterOptionPopup = FilterOptionPopup(mActivity)
                filterOptionPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                filterOptionPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                filterOptionPopup.setOnClickItem {
                    // Reloads only when the picked year differs from the current one; a null code
                    // keeps the old year.
                    if (this@ToMeChangeShiftFragment.year != it.code) {
                        this@ToMeChangeShiftFragment.year = it.code ?: this@ToMeChangeShiftFragment.year
                        getData(false)
                    }
                }

                // The options are built at each click from the current calendar year Y, as Y-1, Y
                // and Y+1, not from the year field.
                val currentYear = Calendar.getInstance()[Calendar.YEAR]
                val prevYear = currentYear - 1
                val nextYear = currentYear + 1
                filterOptionPopup.setData(
                    arrayListOf(
                        ObjectPopup(null, null, prevYear, false, prevYear.toString()),
                        ObjectPopup(null, null, currentYear, false, currentYear.toString()),
                        ObjectPopup(null, null, nextYear, false, nextYear.toString()),
                    ), true
                )
                filterOptionPopup.showAsDropDown(
                    requireView().findViewById<TextView>(R.id.tvYear),
                    0,
                    resources.getDimensionPixelOffset(R.dimen._6sdp),
                    Gravity.BOTTOM
                )
                MISACommon.dimBehind(filterOptionPopup)
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initSwipeToRefresh() {
        try {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
                .setOnRefreshListener {
                    // The swipe spinner is hidden at once; the shimmer that getData shows covers
                    // the loading.
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing =
                        false
                    getData(false)
                }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Hides the list and the empty view and shows the shimmer, even for a load-more; the response
     * callback shows the list again before processResponse fills it.
     */
    fun getData(isLoadMore: Boolean) {
        try {
            requireView().findViewById<RecyclerView>(R.id.rvData).visibility = View.GONE
            showShimmer()
            requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility = View.GONE
            if (isLoadMore) {
                // The page number changes before the request, so processResponse knows from
                // pageIndex whether the data is the first page.
                pageIndex++
            } else pageIndex = startIndex
            mPresenter.getToMeChangeShift(pageIndex, year, false, status) { data, total ->
                requireView().findViewById<RecyclerView>(R.id.rvData).visibility = View.VISIBLE
                hideShimmer()
                processResponse(data, total)
                // Runs after processResponse so the adapter's item count matches the new data.
                validateForwardAndApproveAllButton()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun processResponse(data: ArrayList<ChangeShiftAppEmployeeModel>, total: Int) {
        try {
            // Cleared first so another load-more can start once this page is in, whether or not it
            // held rows.
            this.isProcessingLoadMore = false
            if (data.isNotEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility = View.GONE
                // Page one replaces the whole list; later pages are appended.
                if (pageIndex == startIndex) {
                    this.listData.clear()
                    this.listData.addAll(data)
                    adapterToMeChangeShift.notifyDataSetChanged()
                } else {
                    this.listData.addAll(data)
                    // The insert starts at the count after appending minus the new rows: 25 rows
                    // plus 25 new gives 50, so it inserts at 25, count 25.
                    adapterToMeChangeShift.notifyItemRangeInserted(
                        adapterToMeChangeShift.itemCount - data.size,
                        data.size
                    )
                }
                // A full page of 25 or more keeps paging on; 18 rows turns it off.
                this.canLoadMore = data.size >= 25
            } else {
                this.canLoadMore = false
                // An empty later page keeps the rows already shown; only an empty first page
                // clears the list and shows the no-data view.
                if (pageIndex == startIndex) {
                    requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility =
                        View.VISIBLE
                    this.listData.clear()
                    adapterToMeChangeShift.notifyDataSetChanged()
                }
            }
            // The label shows the status title and the total, with a negative total shown as 0,
            // such as "title (7)".
            requireView().findViewById<TextView>(R.id.tvStatus).text =
                String.format(
                    "%s (%s)",
                    getString(EChangeShiftStatus.enumOf(this.status).title),
                    if (total > 0) total else 0
                )
            val parentFragment = parentFragment
            // The badge changes only when the parent is ChangeShiftFragment, total > 0, the year
            // is the current one and the status is waiting; a total of 0 leaves the badge as it
            // was.
            if (parentFragment is ChangeShiftFragment && total > 0 && year == Calendar.getInstance()[Calendar.YEAR] && status == ELeaveApplicationStatus.WAITING_APPROVE.code) {
                parentFragment.updateWaitingApprovalBadge(total)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Returns a new list on each call, but its items are the objects in listData, so setting
     * updating on them changes the shown rows.
     */
    fun getSelectedList(): ArrayList<ChangeShiftAppEmployeeModel> {
        val selectedList: ArrayList<ChangeShiftAppEmployeeModel> = ArrayList()
        try {
            listData.forEach {
                if (it.isSelected == true) selectedList.add(it)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
        return selectedList
    }

    /**
     * For each item, employeeChangeShiftIDs is used when showEmployeeChangeShift is true,
     * otherwise employeeID; the values are joined with ";", so ids 7 and 9 give "7;9". Any
     * exception gives null.
     */
    fun buildExcludeEmployeeId(list: ArrayList<ChangeShiftAppEmployeeModel>): String? {
        return try {
            val ids = list.map { item ->
                if (item.showEmployeeChangeShift == true) item.employeeChangeShiftIDs else item.employeeID
            }
            ids.joinToString(";")
        } catch (e: Exception) {
            MISACommon.handleException(e)
            null
        }
    }

    fun setVisibleBottomView(isVisible: Boolean) {
        // Hiding the bar leaves its three buttons as they were; their visibility is set again only
        // when the bar is shown.
        requireView().findViewById<LinearLayout>(R.id.rlBottom).visibility =
            if (isVisible) View.VISIBLE else View.GONE
        if (isVisible) {
            // Waiting shows all three buttons, approved shows only reject, rejected shows only
            // approve, and any other status shows all three.
            if (status == ELeaveApplicationStatus.WAITING_APPROVE.code) {
                requireView().findViewById<LinearLayout>(R.id.lnReject).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.VISIBLE

            } else if (status == ELeaveApplicationStatus.APPROVED.code) {
                requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.lnReject).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.GONE

            } else if (status == ELeaveApplicationStatus.REJECTED.code) {
                requireView().findViewById<LinearLayout>(R.id.lnReject).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnReject).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.VISIBLE

            }
        }
    }

    fun showShimmer() {
        // Posted to the main looper, so it runs after the current work on that thread; hideShimmer
        // runs at once and hides the view without calling stopShimmer.
        Handler(Looper.getMainLooper()).post {
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer).visibility = View.VISIBLE
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer).startShimmer()

        }
    }

    fun hideShimmer() {
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer).visibility = View.GONE
    }


    fun validateForwardAndApproveAllButton() {
        // The approve-all and forward-all row is shown only when the adapter is not in
        // choosingMode, has at least one row and the status is waiting.
        requireView().findViewById<LinearLayout>(R.id.lnMisaForwardApproveAll).visibility =
            if (adapterToMeChangeShift.choosingMode || adapterToMeChangeShift.itemCount <= 0 || status != ELeaveApplicationStatus.WAITING_APPROVE.code) View.GONE else View.VISIBLE
    }

    override fun getPresenter(): ToMeChangeShiftPresenter {
        // The presenter gets this fragment and the base class's compositeDisposable.
        return ToMeChangeShiftPresenter(this, compositeDisposable)
    }
}
