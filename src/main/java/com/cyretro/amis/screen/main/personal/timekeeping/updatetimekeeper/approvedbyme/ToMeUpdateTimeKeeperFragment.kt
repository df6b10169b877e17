package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme

import android.os.Bundle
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
import kotlin.jvm.internal.Ref
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.popup.FilterPopupLeft
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.newsfeed.timekeeping.UserInfoCAndBResponse
import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.enums.LeaveApplicationOption
import com.cyretro.amis.data.response.base.DataLimit
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.events.ReloadDataFormEvent
import com.cyretro.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.amis.screen.main.personal.timekeeping.RefreshEvent
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.ModernDialogConfirm
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionInListPopup
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.UpdateTimekeeperFragment
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.adapter.TimeKeeperUpdateAdapter
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.AddUpdateTimeKeeperFragment
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme.dialogandpopup.ForwardUpdateTimeKeeperDialog
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme.dialogandpopup.RejectUpdateTimeKeeperDialog
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The host must be an UpdateTimekeeperFragment, because the approve, reject and forward completion
 * lambdas cast parentFragment to it without checking, and those lambdas sit outside the
 * surrounding try blocks. The presenter is typed to the IUpdateApproveOfMe contract, and this
 * class answers its view callbacks further down.
 */
class ToMeUpdateTimeKeeperFragment(var itemClick: OnClickItem? = null) :
    BaseFragment<IUpdateApproveOfMe.IUpdateApproveOfMePresenter>(), IUpdateApproveOfMe.IUpdateApproveOfMeView {
    /**
     * Holds the status filter code. It is sent with every list request, given to the adapter as
     * filterStatus and used to pick the header title. It starts as WAITING_APPROVE, and initView
     * overwrites it before the first request.
     */
    private var status: Int = ELeaveApplicationStatus.WAITING_APPROVE.code
    /**
     * Captured once, when the instance is built. It gives the initial year label and the starting
     * value of currentYearFilter. The badge check in getListUpdateTimeKeeperSuccess compares
     * against a fresh Calendar read, not against this value.
     */
    private val defaultYearFilter: Int = Calendar.getInstance().get(Calendar.YEAR)
    private var currentYearFilter: Int = defaultYearFilter
    /**
     * Read once, when the fragment object is created. Every list request sends its
     * userInfo.employeeID, or 0 when the cache, its userInfo or the id is null.
     */
    private var userInfoCAndBResponse: UserInfoCAndBResponse? = AppPreferences.cacheUserCAndB
    /**
     * Raised by the scroll listener right after it asks for the next page, and lowered in
     * getListUpdateTimeKeeperSuccess. While it is true, further scroll events do not issue another
     * page request.
     */
    private var isProcessingLoadMore = false
    /**
     * Set by each success callback. A full page turns it on and a short or empty page turns it
     * off. The scroll listener loads more only while it is true.
     */
    private var canLoadMore = false
    /**
     * First page index. Fresh loads reset mPageIndex to this value. The success callback compares
     * mPageIndex with it to choose between replacing the adapter data (page one) and appending to
     * it (later pages).
     */
    private val mStartIndex: Int = 1
    private var mPageIndex: Int = mStartIndex
    /**
     * Server-reported total for the current status and year, with null stored as 0. It feeds the
     * "(n)" count in the header and the decremented count shown after removeAttendance.
     */
    var totalItemOfThisState = 0
    var adapter: TimeKeeperUpdateAdapter? = null
    /**
     * Set through newInstance. It is invoked after approve, reject and forward completions and
     * after a status change, so the creator of this fragment can react to them.
     */
    internal var mConsumer: (() -> Unit)? = null

    private var mIsSelectAble: Boolean = false

    companion object {
        /**
         * Builds the fragment with a null itemClick and sets the selectable flag and consumer as
         * plain fields. Nothing here goes into arguments, so these values are set only when the
         * instance comes from this factory.
         */
        fun newInstance(isSelectAble: Boolean, consumer: () -> Unit): ToMeUpdateTimeKeeperFragment {
            val fragment = ToMeUpdateTimeKeeperFragment()
            fragment.mIsSelectAble = isSelectAble
            fragment.mConsumer = consumer
            return fragment
        }
    }

    override fun initView(view: View) {
        try {
            // When isMisa() is true, the status filter is restored from the preference key that
            // showFilterState writes, with a default of 1 when nothing was saved. Otherwise the
            // screen always opens on WAITING_APPROVE.
            status = if (MISACommon.isMisa()) {
                AppPreferences.getInt("TO_ME_UPDATETIMEKEEPER_DEFAULT_STATUS", 1)
            } else {
                ELeaveApplicationStatus.WAITING_APPROVE.code
            }
            // This first label has no count. getListUpdateTimeKeeperSuccess later rewrites it as
            // "title (n)".
            requireView().findViewById<TextView>(R.id.tvSate).text =
                getString(ELeaveApplicationStatus.enumOf(status).title)
            requireView().findViewById<TextView>(R.id.tvYearApprovedByMe).text =
                defaultYearFilter.toString()
            // Order matters here. initRecycleView must create the adapter before the first
            // request, because the success callback writes rows into the adapter through null-safe
            // calls and they would be dropped if it were missing. showShimmer then clears whatever
            // the adapter holds before the request is sent.
            initEvents()
            initRecycleView()
            showShimmer()
            // Loads page one with getListDataNoLoading. It differs from getListUpdateApproveByMe
            // only by the extra trailing argument 1 passed to the presenter.
            getListDataNoLoading(false)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Each call builds a new presenter bound to this view, with its own new CompositeDisposable.
     */
    override fun getPresenter(): IUpdateApproveOfMe.IUpdateApproveOfMePresenter =
        ApproveByMeTimekeeperPresenter(this, CompositeDisposable())

    override fun getLayoutId(): Int = R.layout.fragment_timekeeper_approved_by_me

    /**
     * Rejects only the rows whose isSelect flag is set. Their ids are joined with ';' and no
     * trailing separator, so ids 11, 12 and 13 become "11;12;13". The string and the selected rows
     * go to RejectUpdateTimeKeeperDialog. With nothing selected, a prompt asks the user to choose
     * at least one request.
     */
    private fun rejectAllSelected() {
        try {

            val listId: ArrayList<String> = ArrayList()
            adapter?.data?.forEach {
                if (it.isSelect == true)
                    listId.add(it.updateTimekeeperID.toString())
            }
            var listIdString = ""
            // Adds ';' after every id except the last, giving the same result as
            // joinToString(";").
            listId.forEachIndexed { index, it ->
                listIdString += if (listId.size - 1 != index) {
                    "$it;"
                } else {
                    it
                }
            }
            // A non-empty listId means the adapter and its data were non-null a moment ago, so the
            // selected-row filter passed to the dialog below works on the same loaded rows.
            if (listId.size > 0) {
                val dialog = RejectUpdateTimeKeeperDialog(
                    listIdString,
                    adapter?.data?.filter { i -> i.isSelect == true } as ArrayList<UpdateTimekeeper>
                ) {
                    (parentFragment as UpdateTimekeeperFragment).cancelClicked()
                    // The dialog's completion first asks the parent to leave its selection state.
                    // It then reloads page one with the loading variant, notifies mConsumer,
                    // switches the adapter out of selection mode and hides the bottom action bar.
                    getListUpdateApproveByMe(false)
                    mConsumer?.invoke()
                    isSelectApproval(false)
                    requireView().findViewById<LinearLayout>(R.id.lnBottom).visibility = View.GONE
                }
                dialog.show(mActivity.supportFragmentManager)
            } else {
                showMessage(getString(R.string.please_choose_at_least_one_update_time_keeper_application))
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * Sets isSelect on every loaded row and redraws the whole list. Rows on pages that have not
     * been fetched yet are not affected.
     */
    fun selectAndUnSelectAll(isSelectAll: Boolean) {
        try {
            adapter?.data?.forEach { item ->
                item.isSelect = isSelectAll
            }
            adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    internal fun approveApplication(listData: List<String>) {
        // All ids go out in one approve call, joined with ';'. The presenter runs the trailing
        // lambda. That lambda reapplies the adapter's current selection flag (false when there is
        // no adapter), which redraws the list, and reloads page one.
        mPresenter.approve(listData.joinToString(";")) {
            (parentFragment as UpdateTimekeeperFragment).cancelClicked()
            mConsumer?.invoke()
            isSelectApproval(adapter?.isSelect() ?: false)
            getListUpdateApproveByMe(false)
            requireView().findViewById<LinearLayout>(R.id.lnBottom).visibility = View.GONE
        }
    }

    /** Shows the bottom bar of approve / reject / forward for the selected requests, or hides it. */
    fun setVisibleBottomView(isVisible: Boolean) {
        // Used after actions to hide the bar and by outside callers to show it while rows are
        // being selected.
        requireView().findViewById<LinearLayout>(R.id.lnBottom).visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Alias that forwards the flag unchanged to setVisibleBottomView.
     */
    fun setVisibleBottomViewViewOne(isVisible: Boolean) = setVisibleBottomView(isVisible)

    /**
     * Switches the adapter in or out of selection mode and redraws every row.
     * validateForwardAndApproveAllButton reads the adapter's isSelect to hide the approve-all bar
     * while selection mode is on.
     */
    fun isSelectApproval(isSelect: Boolean) {
        try {
            adapter?.setSelect(isSelect)
            adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Shows the shimmer placeholder and hides the empty-state view. It also empties the adapter so
     * rows from the previous filter are not shown under the new one.
     * getListUpdateTimeKeeperSuccess hides the shimmer again.
     */
    private fun showShimmer() {
        try {
            requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmerTimeKeeperApproval).visibility =
                View.VISIBLE
            requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmerTimeKeeperApproval).startShimmer()
            requireView().findViewById<LinearLayout>(R.id.lnNoDataApprover).visibility = View.GONE
            adapter?.clear()
            adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Shows the year options from the presenter's getYearOptions under the year label. Picking the
     * year already in use returns early without a reload. A null code keeps the current year but
     * still relabels and reloads.
     */
    private fun showFilterYear() {
        try {
            val popup = FilterOptionPopup(mActivity)
            popup.width = LinearLayout.LayoutParams.WRAP_CONTENT
            popup.height = LinearLayout.LayoutParams.WRAP_CONTENT
            popup.setOnClickItem(object : FilterOptionPopup.OnClickItem {
                override fun onClickItem(entity: ObjectPopup) {
                    // Early return, so tapping the active year sends no request and leaves the
                    // list and label as they are.
                    if (currentYearFilter == entity.code) return
                    currentYearFilter = entity.code ?: currentYearFilter
                    requireView().findViewById<TextView>(R.id.tvYearApprovedByMe).text =
                        entity.display
                    showShimmer()
                    getListUpdateApproveByMe(false)
                    setVisibleBottomViewViewOne(requireView().findViewById<LinearLayout>(R.id.lnBottom).visibility == View.VISIBLE)
                }
            })
            // The second argument, true, is passed to FilterOptionPopup.setData unchanged.
            popup.setData(mPresenter.getYearOptions(), true)
            popup.showAsDropDown(
                requireView().findViewById(R.id.tvYearApprovedByMe),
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
     * Status filter popup. Re-picking the current status does nothing. A null code falls back to
     * WAITING_APPROVE. After a change, the selection mode is switched off and the bottom bar is
     * hidden, because any selection belonged to the previous list. mConsumer is also notified.
     */
    private fun showFilterState() {
        try {
            val popup = FilterPopupLeft(mActivity)
            popup.width = ViewGroup.LayoutParams.WRAP_CONTENT
            popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popup.setOnClickItem(object : FilterPopupLeft.OnClickItem {
                override fun onClickItem(entity: ObjectPopup) {
                    if (status == entity.code) return
                    status = entity.code ?: ELeaveApplicationStatus.WAITING_APPROVE.code
                    requireView().findViewById<TextView>(R.id.tvSate).text =
                        entity.display
                    showShimmer()
                    if (MISACommon.isMisa()) {
                        // Saved only when isMisa() is true, under the same key initView reads. The
                        // chosen status therefore survives a new instance only in that mode.
                        AppPreferences.setInt("TO_ME_UPDATETIMEKEEPER_DEFAULT_STATUS", status)
                    }
                    getListUpdateApproveByMe(false)
                    requireView().findViewById<LinearLayout>(R.id.lnBottom).visibility = View.GONE
                    isSelectApproval(false)
                    mConsumer?.invoke()
                }
            })
            // The list holds waiting, approved and rejected in that order. Rejected uses
            // R.string.rejected_ instead of its enum title, which matches the header text in
            // getListUpdateTimeKeeperSuccess.
            popup.setData(
                arrayListOf(
                    ObjectPopup(
                        code = ELeaveApplicationStatus.WAITING_APPROVE.code,
                        display = context?.getString(ELeaveApplicationStatus.WAITING_APPROVE.title)
                    ),
                    ObjectPopup(
                        code = ELeaveApplicationStatus.APPROVED.code,
                        display = context?.getString(ELeaveApplicationStatus.APPROVED.title)
                    ),
                    ObjectPopup(
                        code = ELeaveApplicationStatus.REJECTED.code,
                        display = context?.getString(R.string.rejected_)
                    )
                ).apply {
                    // ALL is offered only when isMisa() is true. It is inserted at index 0, so it
                    // appears above the other three options.
                    if (MISACommon.isMisa())
                        add(
                            0, ObjectPopup(
                                code = ELeaveApplicationStatus.ALL.code,
                                display = context?.getString(ELeaveApplicationStatus.ALL.title)
                            )
                        )
                }
            )
            popup.showAsDropDown(
                requireView().findViewById(R.id.tvSate),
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
     * Wires every click and refresh listener. It runs once from initView, after the layout exists,
     * because each lookup uses requireView().
     */
    private fun initEvents() {
        try {
            // Approve-all acts on every loaded row, not only on selected ones. An empty list does
            // nothing. When isMisa() is true it approves at once. Otherwise it checks overdue
            // state first and, when the parent's process is applied, checks for a shared approver
            // as well.
            requireView().findViewById<TextView>(R.id.tvMisaApproveAll)
                .setOnClickListener { v ->
                    MISACommon.disableView(v)
                    if ((adapter?.itemCount ?: 0) > 0)
                        try {
                            val listId: List<String> =
                                adapter?.data?.map { i -> i.updateTimekeeperID.toString() }
                                    ?: listOf()
                            if (MISACommon.isMisa()) {
                                approveApplication(listId)
                            } else {
                                // Overdue check outcomes: a null result shows a generic error
                                // toast. isAllValid continues to approval. isAllExpired shows a
                                // notice and approves nothing. A mixed result asks for
                                // confirmation and names data.fullNameExpired.
                                mPresenter.checkOverDue(listId.joinToString(";")) { data ->
                                    if (data != null) {
                                        if (data.isAllValid == true) {
                                            // The same-approver check runs only when the parent is
                                            // an UpdateTimekeeperFragment whose mProcess.isApply
                                            // is true. Otherwise the rows are approved right away.
                                            // This check receives the ids joined with ',' while
                                            // approve receives them joined with ';'.
                                            if (parentFragment is UpdateTimekeeperFragment && (parentFragment as UpdateTimekeeperFragment).mProcess?.isApply == true) {
                                                mPresenter.checkSameApprover(
                                                    2,
                                                    listId.joinToString(",")
                                                ) { result ->
                                                    when (result) {
                                                        // Only a result of 1 leads to approval. Any other
                                                        // value, null included, falls into the else branch
                                                        // and shows the multi-application notice.
                                                        1 -> {
                                                            approveApplication(listId)
                                                        }
                                                        else -> {
                                                            val dialogInfo =
                                                                ModernDialogInfo.newInstance(
                                                                    null,
                                                                    getString(R.string.false_transfer_mutli_application_process),
                                                                    null
                                                                )
                                                            dialogInfo.show(mActivity.supportFragmentManager)
                                                        }
                                                    }
                                                }
                                            } else approveApplication(listId)
                                        } else {
                                            if (data.isAllExpired == true) {
                                                val dialogInfo =
                                                    ModernDialogInfo.newInstance(
                                                        getString(R.string.notification),
                                                        getString(R.string.All_application_overdue)
                                                    )
                                                dialogInfo.show(childFragmentManager)
                                            } else {
                                                val dialogConfirm =
                                                    ModernDialogConfirm.newInstance(
                                                        String.format(
                                                            getString(R.string.overdue_application_approve_confirm),
                                                            getString(R.string.time_sheet_request_application),
                                                            data.fullNameExpired
                                                        ),
                                                        getString(R.string.notification),
                                                        getString(R.string.agree),
                                                        getString(R.string.cancel),
                                                        {
                                                                // The list is checked again when the user agrees, so
                                                                // approval is sent only if the adapter still holds
                                                                // rows at that moment.
                                                                if (adapter?.itemCount!! > 0) {
                                                                    // Only data.validIDs are sent, which leaves out the
                                                                    // overdue requests. For example, with three rows and
                                                                    // one overdue, two ids are sent as "a;b". A null
                                                                    // validIDs sends an empty string.
                                                                    mPresenter.approve(
                                                                        data.validIDs?.joinToString(
                                                                            ";"
                                                                        )
                                                                            ?: ""
                                                                    ) {
                                                                        (parentFragment as UpdateTimekeeperFragment)
                                                                            .cancelClicked()
                                                                        mConsumer?.invoke()
                                                                        isSelectApproval(
                                                                            adapter?.isSelect()
                                                                                ?: false
                                                                        )
                                                                        getListUpdateApproveByMe(
                                                                            false
                                                                        )
                                                                        requireView()
                                                                            .findViewById<LinearLayout>(
                                                                                R.id.lnBottom
                                                                            ).visibility =
                                                                            View.GONE
                                                                    }
                                                                }
                                                            })
                                                dialogConfirm.show(childFragmentManager)
                                            }
                                        }
                                    } else {
                                        MISACommon.showToastError(
                                            requireContext(),
                                            getString(R.string.ApplicationError)
                                        )
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                        }
                }
            // Forward-all covers every loaded row id. It does nothing when the list is empty. The
            // flow differs by mode: with isMisa() true the forward dialog opens at once, otherwise
            // the first row's nextStep and a same-approver check come first.
            requireView().findViewById<TextView>(R.id.tvMisaForwardAll)
                .setOnClickListener { v ->
                    MISACommon.disableView(v)
                    if ((adapter?.itemCount ?: 0) > 0)
                        try {
                            val listId: List<String>? =
                                adapter?.data?.map { i -> i.updateTimekeeperID.toString() }
                            if (MISACommon.isMisa()) {
                                if (listId?.isNotEmpty() == true) {
                                    // The target employee is the first row's employeeID as text.
                                    // The id string covers all loaded rows, while the last
                                    // argument holds only the rows marked selected.
                                    val dialogForward =
                                        ForwardUpdateTimeKeeperDialog(
                                            adapter?.data?.get(0)?.employeeID.toString(),
                                            null,
                                            if (!MISACommon.isMisa() && listOf(1.0, 1, true).contains(adapter?.data?.get(0)?.IsProcess))
                                                adapter?.data!![0].nextStep else -99,
                                            listId.joinToString(";"),
                                            adapter?.data?.filter { i -> i.isSelect == true } as ArrayList<UpdateTimekeeper>
                                        ) {
                                            (parentFragment as UpdateTimekeeperFragment).cancelClicked()
                                            mConsumer?.invoke()
                                            isSelectApproval(false)
                                            getListUpdateApproveByMe(false)
                                            requireView().findViewById<LinearLayout>(R.id.lnBottom).visibility =
                                                View.GONE
                                            (parentFragment as UpdateTimekeeperFragment).forwardApplicationFragment.getData(
                                                false
                                            )
                                        }
                                    dialogForward.show(mActivity.supportFragmentManager)
                                }
                            } else {
                                // The check looks only at the first loaded row. A nextStep of -1
                                // shows the process-changed notice and stops before the
                                // same-approver check.
                                if (adapter?.data?.get(0)?.nextStep != null && adapter?.data!![0].nextStep == -1) {
                                    val dialogInfo =
                                        ModernDialogInfo.newInstance(
                                            getString(R.string.notification),
                                            getString(R.string.process_changed)
                                        )
                                    dialogInfo.show(childFragmentManager)
                                } else mPresenter.checkSameApprover(
                                    1,
                                    listId?.joinToString(",") ?: ""
                                ) { data ->
                                    when (data) {
                                        // Only a result of 5 opens the forward dialog. This path
                                        // passes the first row's employeeID both as text and as
                                        // its raw value. Any other result shows the
                                        // multi-application notice.
                                        5 -> {
                                            val dialogForward =
                                                ForwardUpdateTimeKeeperDialog(
                                                    adapter?.data?.get(0)?.employeeID.toString(),
                                                    adapter?.data?.get(0)?.employeeID,
                                                    if (!MISACommon.isMisa() && listOf(1.0, 1, true).contains(adapter?.data?.get(0)?.IsProcess))
                                                        adapter?.data?.get(0)?.nextStep else -99,
                                                    listId?.joinToString(";") ?: "",
                                                    adapter?.data?.filter { i -> i.isSelect == true } as ArrayList<UpdateTimekeeper>
                                                ) {
                                                    (parentFragment as UpdateTimekeeperFragment).cancelClicked()
                                                    // Besides the usual cleanup, this completion asks
                                                    // the parent's forwardApplicationFragment to reload
                                                    // its data.
                                                    mConsumer?.invoke()
                                                    isSelectApproval(false)
                                                    getListUpdateApproveByMe(false)
                                                    requireView().findViewById<LinearLayout>(
                                                        R.id.lnBottom
                                                    ).visibility =
                                                        View.GONE
                                                    (parentFragment as UpdateTimekeeperFragment).forwardApplicationFragment.getData(
                                                        false
                                                    )
                                                }
                                            dialogForward.show(mActivity.supportFragmentManager)
                                        }
                                        else -> {
                                            val dialogInfo =
                                                ModernDialogInfo.newInstance(
                                                    null,
                                                    getString(R.string.false_transfer_mutli_application_process),
                                                    null
                                                )
                                            dialogInfo.show(mActivity.supportFragmentManager)
                                        }
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                        }
                }
            // Both filter bars open their popups. The popups handle the reload themselves when a
            // new value is picked.
            requireView().findViewById<LinearLayout>(R.id.lnFilterApplicationSate)
                .setOnClickListener {
                    showFilterState()
                }
            requireView().findViewById<LinearLayout>(R.id.lnFilterYearByme)
                .setOnClickListener {
                    showFilterYear()
                }
            this.requireView().findViewById<LinearLayout>(R.id.lnReject).setOnClickListener {
                rejectAllSelected()
            }
            // Approves only the selected rows and follows the same decision path as approve-all,
            // except that the isMisa() shortcut is the final else. With nothing selected, the
            // choose-at-least-one prompt is shown.
            this.requireView().findViewById<LinearLayout>(R.id.lnApprove).setOnClickListener { v ->
                try {
                    val listId: ArrayList<String>? =
                        adapter?.data?.filter { i -> i.isSelect == true }
                            ?.map { it.updateTimekeeperID.toString() } as ArrayList<String>?
                    if (listId != null && listId.isNotEmpty()) {
                        if (!MISACommon.isMisa()) {
                            mPresenter.checkOverDue(listId.joinToString(";")) { data ->
                                if (data != null) {
                                    if (data.isAllValid == true) {
                                        if (parentFragment is UpdateTimekeeperFragment && (parentFragment as UpdateTimekeeperFragment).mProcess?.isApply == true)
                                            mPresenter.checkSameApprover(
                                                2, listId.joinToString(",")
                                            ) { result ->
                                                result?.let {
                                                    // result?.let means a null same-approver result
                                                    // shows nothing here. In approve-all, a null result
                                                    // reaches the else branch and shows the notice.
                                                    when (it) {
                                                        1 -> {
                                                            approveApplication(listId)
                                                        }

                                                        else -> {
                                                            val dialogInfo =
                                                                ModernDialogInfo.newInstance(
                                                                    null,
                                                                    getString(R.string.false_transfer_mutli_application_process),
                                                                    null
                                                                )
                                                            dialogInfo.show(
                                                                mActivity.supportFragmentManager
                                                            )
                                                        }
                                                    }
                                                }
                                            }
                                        else approveApplication(listId)
                                    } else {
                                        if (data.isAllExpired == true) {
                                            val dialogInfo =
                                                ModernDialogInfo.newInstance(
                                                    getString(R.string.notification),
                                                    getString(R.string.All_application_overdue)
                                                )
                                            dialogInfo.show(childFragmentManager)
                                        } else {
                                            val dialogConfirm =
                                                ModernDialogConfirm.newInstance(
                                                    String.format(
                                                        getString(R.string.overdue_application_approve_confirm),
                                                        getString(R.string.time_sheet_request_application),
                                                        data.fullNameExpired
                                                    ),
                                                    getString(R.string.notification),
                                                    getString(R.string.agree),
                                                    getString(R.string.cancel),
                                                    {
                                                            // Unlike approve-all, this confirmation sends
                                                            // validIDs without re-checking that the adapter
                                                            // still has rows.
                                                            mPresenter.approve(
                                                                data.validIDs?.joinToString(
                                                                    ";"
                                                                ) ?: ""
                                                            ) {
                                                                (parentFragment as UpdateTimekeeperFragment)
                                                                    .cancelClicked()
                                                                mConsumer?.invoke()
                                                                isSelectApproval(
                                                                    adapter?.isSelect()
                                                                        ?: false
                                                                )
                                                                getListUpdateApproveByMe(false)
                                                                requireView().findViewById<LinearLayout>(
                                                                    R.id.lnBottom
                                                                ).visibility =
                                                                    View.GONE
                                                            }
                                                        })
                                            dialogConfirm.show(childFragmentManager)
                                        }
                                    }
                                } else MISACommon.showToastError(
                                    requireContext(),
                                    getString(R.string.ApplicationError)
                                )
                            }
                        } else approveApplication(listId)
                    } else {
                        showMessage(getString(R.string.please_choose_at_least_one_update_time_keeper_application))
                    }
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }
            // Forwards only the selected rows. forwardUpdateTimeKeeper handles the mode checks and
            // the empty-selection prompt.
            requireView().findViewById<LinearLayout>(R.id.lnTransfer).setOnClickListener {
                forwardUpdateTimeKeeper()
            }
            // Pull-to-refresh reloads page one without the shimmer. The spinner stops in
            // getListUpdateTimeKeeperSuccess or onFail.
            requireView().findViewById<SwipeRefreshLayout>(R.id.srlApproveByMe).setOnRefreshListener {
                mPageIndex = 0
                // Called when SwipeRefreshLayout is pulled down
                getListDataNoLoading(false)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRecycleView() {
        try {
            val linearLayoutManager = LinearLayoutManager(
                mActivity, LinearLayoutManager.VERTICAL,
                false
            )
            // The same LinearLayoutManager instance is kept so the scroll listener can read item
            // counts and positions from it.
            requireView().findViewById<RecyclerView>(R.id.rcvListApproveByMe)
                .layoutManager = linearLayoutManager
            // The adapter gets the status value at creation time. Later loads update it through
            // filterStatus, so the adapter follows filter changes without being rebuilt.
            adapter = TimeKeeperUpdateAdapter(
                status,
                mActivity,
                false,
                object : TimeKeeperUpdateAdapter.ItemListener {
                    override fun onCLickItem(entity: UpdateTimekeeper) {
                        // A row tap opens AddUpdateTimeKeeperFragment in VIEW state inside
                        // R.id.flRoot, with an empty completion callback.
                        navigator.addFragment(
                            R.id.flRoot,
                            AddUpdateTimeKeeperFragment.newInstance(true, EntityState.VIEW, entity) { }
                        )
                    }

                    // The owner popup is built with empty delete, edit and send callbacks, so
                    // choosing those actions from this screen has no effect here. It receives the
                    // row's status, the suffix and the process flag.
                    override fun onOwnerOption(optionView: View, entity: UpdateTimekeeper) {
                        val popup: OwnerLeaveApplicationOptionPopup =
                            OwnerLeaveApplicationOptionPopup(
                                mActivity,
                                object : OwnerLeaveApplicationOptionPopup.IOptionCallback {
                                    override fun onDelete() {}
                                    override fun onEdit() {}
                                    override fun onSend() {}
                                })
                        popup.status = ELeaveApplicationStatus.enumOf(entity.status)
                        // The suffix is "UpdateTimekeeper/" followed by the row id. For id 42 it
                        // becomes "UpdateTimekeeper/42".
                        val leaveApplicationSuffix = String.format("%s/%s", "UpdateTimekeeper", entity.updateTimekeeperID)
                        popup.suffix = leaveApplicationSuffix
                        // IsProcess may hold a Double, an Int or a Boolean. contains uses equals,
                        // so exactly 1.0, 1 or true count as a process row.
                        popup.isProcess = listOf(1.0, 1, true).contains(entity.IsProcess)
                        popup.showAsDropDown(optionView, 0, 0, Gravity.BOTTOM)
                        MISACommon.dimBehind(popup)
                    }

                    override fun onUserApproveOption(optionView: View, entity: UpdateTimekeeper) {
                        // Approver actions are handled by ToMeOptionCallback, bound to this
                        // fragment and the tapped row. It also receives a Ref.ObjectRef holder
                        // that starts with an empty list.
                        val popup: ItemOptionInListPopup = ItemOptionInListPopup(mActivity,
                            ToMeOptionCallback(this@ToMeUpdateTimeKeeperFragment, entity, Ref.ObjectRef<ArrayList<UpdateTimekeeper>>().apply { element = arrayListOf() }))
                        val leaveApplicationSuffix = String.format("%s/%s", "UpdateTimekeeper", entity.updateTimekeeperID)
                        popup.suffix = leaveApplicationSuffix
                        popup.nextStep = entity.nextStep
                        popup.status = ELeaveApplicationStatus.enumOf(entity.status)
                        // The same truth test as the listOf(1.0, 1, true) check, written as three
                        // comparisons.
                        popup.isProcess = entity.IsProcess == 1 || entity.IsProcess == 1.0 || entity.IsProcess == true
                        popup.showAsDropDown(optionView, 0, 0, Gravity.BOTTOM)
                        MISACommon.dimBehind(popup)
                    }

                },
                { }
            )

            requireView().findViewById<RecyclerView>(R.id.rcvListApproveByMe).adapter =
                adapter
            requireView().findViewById<RecyclerView>(R.id.rcvListApproveByMe)
                .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)

                        // Scroll events are ignored while checkNetworkWithToast reports no
                        // network, so no page request starts offline.
                        if (MISACommon.checkNetworkWithToast(mActivity)) {
                            val totalItemCount: Int = linearLayoutManager.itemCount
                            val lastVisibleItem =
                                linearLayoutManager.findLastCompletelyVisibleItemPosition()

                            if (!isProcessingLoadMore) {
                                // Loads ahead when the last fully visible position is within 25 of
                                // the end. For example, with 40 items and position 15 visible, 40
                                // <= 40 triggers the load. When no item is fully visible the
                                // position is -1, so only lists of 24 or fewer items qualify.
                                if (totalItemCount <= lastVisibleItem + 25) {
                                    // End has been reached
                                    if (canLoadMore) {
                                        getListUpdateApproveByMe(true)
                                        // The flag is raised after the request is issued and
                                        // lowered in the success callback, which limits scroll
                                        // events to one page request at a time.
                                        isProcessingLoadMore = true
                                    }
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
     * Reloads page one without the shimmer, for outside callers. Exceptions go to
     * MISACommon.handleException.
     */
    fun onRefreshDataApprovalByMe() {
        try {
            mPageIndex = 0
            getListDataNoLoading(false)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Forwards only the selected rows. When isMisa() is false and the parent's process is applied,
     * the first selected row's nextStep and a same-approver check come first. Otherwise the
     * forward dialog opens directly. With nothing selected, the prompt is shown.
     */
    private fun forwardUpdateTimeKeeper() {
        try {
            val selectedItem =
                adapter?.data?.filter { it.isSelect }?.toList() as java.util.ArrayList<UpdateTimekeeper>?
            val listId = selectedItem?.map { it.updateTimekeeperID.toString() } as java.util.ArrayList<String>?
            if (listId?.isNotEmpty() == true && selectedItem != null) {
                if (!MISACommon.isMisa() && parentFragment is UpdateTimekeeperFragment && (parentFragment as UpdateTimekeeperFragment).mProcess?.isApply == true) {
                    // Only the first selected row is checked. A nextStep of -1 shows the
                    // process-changed notice and sends nothing.
                    if (selectedItem[0].nextStep != null && selectedItem[0].nextStep == -1) {
                        val dialogInfo =
                            ModernDialogInfo.newInstance(
                                getString(R.string.notification),
                                getString(R.string.process_changed)
                            )
                        dialogInfo.show(childFragmentManager)
                    } else mPresenter.checkSameApprover(
                        1,
                        listId.joinToString(",")
                    ) { data ->
                        when (data) {
                            // Only a result of 5 opens the forward dialog. Its completion also
                            // reloads the parent's forwardApplicationFragment.
                            5 -> {
                                val dialogForward =
                                    ForwardUpdateTimeKeeperDialog(
                                        selectedItem[0].employeeID.toString(),
                                        null,
                                        if (!MISACommon.isMisa() && listOf(1.0, 1, true).contains(selectedItem[0].IsProcess)
                                        ) selectedItem[0].nextStep else -99,
                                        listId.joinToString(";"),
                                        selectedItem
                                    ) {
                                        (parentFragment as UpdateTimekeeperFragment).cancelClicked()
                                        mConsumer?.invoke()
                                        isSelectApproval(false)
                                        getListUpdateApproveByMe(false)
                                        requireView().findViewById<LinearLayout>(R.id.lnBottom).visibility =
                                            View.GONE
                                        (parentFragment as UpdateTimekeeperFragment).forwardApplicationFragment.getData(
                                            false
                                        )
                                    }
                                dialogForward.show(mActivity.supportFragmentManager)
                            }
                            else -> {
                                val dialogInfo =
                                    ModernDialogInfo.newInstance(
                                        null,
                                        getString(R.string.false_transfer_mutli_application_process),
                                        null
                                    )
                                dialogInfo.show(mActivity.supportFragmentManager)
                            }
                        }
                    }
                } else {
                    // This branch skips both the nextStep check and the same-approver check.
                    val dialogForward =
                        ForwardUpdateTimeKeeperDialog(
                            selectedItem[0].employeeID.toString(),
                            null,
                            if (!MISACommon.isMisa() && listOf(1.0, 1, true).contains(selectedItem[0].IsProcess)
                            ) selectedItem[0].nextStep else -99,
                            listId.joinToString(";"),
                            adapter?.data?.filter { i -> i.isSelect } as ArrayList<UpdateTimekeeper>
                        ) {
                            (parentFragment as UpdateTimekeeperFragment).cancelClicked()
                            mConsumer?.invoke()
                            isSelectApproval(false)
                            getListUpdateApproveByMe(false)
                            requireView().findViewById<LinearLayout>(R.id.lnBottom).visibility =
                                View.GONE
                            (parentFragment as UpdateTimekeeperFragment).forwardApplicationFragment.getData(
                                false
                            )
                        }
                    dialogForward.show(mActivity.supportFragmentManager)
                }
            } else {
                showMessage(getString(R.string.please_choose_at_least_one_update_time_keeper_application))
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Finds the row with indexOf, which uses the row's equals. If the row is found, it is deleted
     * from the adapter. An emptied list reloads page one. Otherwise the header shows
     * totalItemOfThisState minus one, so a total of 8 is shown as "(7)". A row that is not found
     * changes nothing.
     */
    internal fun removeAttendance(attendance: UpdateTimekeeper) {
        try {
            val indexRemove = adapter?.data?.indexOf(attendance)
            if (indexRemove != null && indexRemove != -1) {
                adapter?.delete(indexRemove)
                if (adapter == null || adapter!!.itemCount == 0) {
                    getListUpdateApproveByMe(false)
                } else {
                    requireView().findViewById<TextView>(R.id.tvSate).text = String.format("%s (%s)",
                        if (status == ELeaveApplicationStatus.REJECTED.code) getString(R.string.rejected_) else
                            getString(ELeaveApplicationStatus.enumOf(status).title),
                        totalItemOfThisState - 1)
                }
                // ReloadDataFormEvent is posted after every removal, whether or not a reload was
                // triggered.
                EventBus.getDefault().post(ReloadDataFormEvent())
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Handles each page response. It stops the refresh spinner, lowers the load-more flag,
     * replaces or extends the adapter data, updates the header count and the badge, and refreshes
     * the approve-all bar.
     */
    override fun getListUpdateTimeKeeperSuccess(listItem: ArrayList<UpdateTimekeeper>?, totalItemOfThisState: Int?) {
        try {
            // A null total is stored as 0. The header and badge below use the raw argument.
            this.totalItemOfThisState = totalItemOfThisState ?: 0
            requireView().findViewById<SwipeRefreshLayout>(R.id.srlApproveByMe).isRefreshing = false
            isProcessingLoadMore = false
            if (listItem != null && listItem.isNotEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.lnNoDataApprover).visibility =
                    View.GONE
                // Page one replaces all rows. Later pages are appended and only the new range is
                // announced. For example, 15 rows plus 15 new ones gives itemCount 30, so 15 items
                // are inserted starting at position 15.
                if (mPageIndex == mStartIndex) {
                    adapter?.filterStatus = status
                    adapter?.setNewData(listItem)
                } else {
                    adapter?.addAll(listItem)
                    adapter?.filterStatus = status
                    adapter?.notifyItemRangeInserted(
                        (adapter?.itemCount ?: 0) - listItem.size,
                        listItem.size
                    )
                }
                // A page with 15 or more rows lets scrolling ask for the next page. Nine rows, or
                // an empty page, stops further loads until the next fresh load.
                canLoadMore = listItem.size >= 15
            } else {
                canLoadMore = false
                // An empty first page shows the empty-state view and clears the adapter. An empty
                // later page leaves the loaded rows in place.
                if (mPageIndex == mStartIndex) {
                    requireView().findViewById<LinearLayout>(R.id.lnNoDataApprover).visibility =
                        View.VISIBLE
                    adapter?.filterStatus = status
                    adapter?.setNewData(ArrayList())
                }
            }
            // The header reads "title (n)". Rejected uses R.string.rejected_ so it matches the
            // filter popup text.
            requireView().findViewById<TextView>(R.id.tvSate).text = String.format("%s (%s)",
                if (status == ELeaveApplicationStatus.REJECTED.code) getString(R.string.rejected_) else
                    getString(ELeaveApplicationStatus.enumOf(status).title),
                totalItemOfThisState)
            requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmerTimeKeeperApproval).visibility =
                View.GONE
            // The parent's waiting badge is updated only for the current calendar year, the
            // waiting status and a total above zero. A total of 0 leaves the badge at its previous
            // value.
            if (parentFragment is UpdateTimekeeperFragment &&
                (totalItemOfThisState ?: 0) > 0 &&
                currentYearFilter == Calendar.getInstance().get(Calendar.YEAR) &&
                status == ELeaveApplicationStatus.WAITING_APPROVE.code
            )
                (parentFragment as UpdateTimekeeperFragment).updateWaitingApprovalBadge(totalItemOfThisState ?: 0)
            validateForwardAndApproveAllButton()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The approve-all and forward-all bar is shown only outside selection mode, with at least one
     * loaded row and with the waiting status. Otherwise it is hidden.
     */
    fun validateForwardAndApproveAllButton() {
        this.requireView().findViewById<LinearLayout>(R.id.lnMisaForwardApproveAll).visibility =
            if ((adapter?.isSelect() != true) && (adapter?.itemCount ?: 0) > 0 && status == ELeaveApplicationStatus.WAITING_APPROVE.code) View.VISIBLE else View.GONE
    }

    internal fun getListUpdateApproveByMe(isLoadMore: Boolean) {
        try {
            // A fresh load restarts at mStartIndex. A load-more moves to the next page, and the
            // success callback uses this value to decide whether to append.
            if (!isLoadMore) {
                mPageIndex = mStartIndex
            } else {
                mPageIndex++
            }
            // The request carries the page, the selected year, a fixed true, the cached employee
            // id (or 0) and the status code.
            mPresenter.getListUpdateTimePicker(
                mPageIndex,
                currentYearFilter,
                true,
                userInfoCAndBResponse?.userInfo?.employeeID ?: 0,
                status
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Same paging rule as getListUpdateApproveByMe. The only difference is the trailing 1 passed
     * to the presenter.
     */
    fun getListDataNoLoading(isLoadMore: Boolean) {
        try {
            if (!isLoadMore) {
                mPageIndex = mStartIndex
            } else {
                mPageIndex++
            }
            mPresenter.getListUpdateTimePicker(
                mPageIndex,
                currentYearFilter,
                true,
                userInfoCAndBResponse?.userInfo?.employeeID ?: 0,
                status,
                1
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * A null limit shows nothing. A Double is truncated toward zero, so 2.9 becomes 2. A value of
     * any other type is shown as 0.
     */
    override fun onLimitSend(limit: Any?) {
        try {
            limit?.let {
                val limitInt = if (limit is Double) limit.toInt() else 0
                val dialogInfo = ModernDialogInfo.newInstance(
                    getString(R.string.notification), String.format(
                        getString(R.string.limit_send_add_update_time_keeper),
                        limitInt
                    )
                )
                dialogInfo.show(parentFragmentManager)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Stops the pull-to-refresh spinner and hides the loading dialog. The error text is not
     * displayed here.
     */
    override fun onFail(error: String?) {
        try {
            requireView().findViewById<SwipeRefreshLayout>(R.id.srlApproveByMe).isRefreshing = false
            this.hideDialogLoading()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the whole fragment lifetime, so RefreshEvent is received even while the
        // view is being rebuilt.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy, matching the registration in onCreate.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * With the default thread mode, this handler runs on the thread that posts RefreshEvent, and
     * it reloads page one without the shimmer.
     */
    @Subscribe
    fun onRefresh(e: RefreshEvent) {
        mPageIndex = 0
        getListDataNoLoading(false)
    }

    override fun onOverLimitUpdateTimeKeeper(limit: Int, dataLimit: ArrayList<DataLimit>) {
        // Chooses the message by entry count. With no entries, the create-limit text is used with
        // limit. With one entry, the approve-limit text shows that entry's name and limitValue, or
        // 0 when it is null.
        val msg: String = when (dataLimit.size) {
            0 -> {
                String.format(getString(R.string.update_timekeeper_create_over_limit), limit)
            }
            1 -> {
                String.format(
                    getString(R.string.update_timekeeper_approve_over_limit),
                    dataLimit[0].fullName, dataLimit[0].limitValue ?: 0
                )
            }
            else -> {
                // Each entry adds one template line. limitApprove is truncated to an Int and
                // negatives become 0, so 1.5 gives 1 and -2.0 gives 0. The joined lines and limit
                // then fill the outer text.
                val listMonth = StringBuilder("")
                val template = getString(R.string.over_limit_approve_multiple_update_timekeeper_template)
                dataLimit.forEach { data ->
                    val limitApprove = (data.limitApprove ?: 0.0).toInt()
                    listMonth.append(
                        String.format(
                            template,
                            if (limitApprove > 0)
                                limitApprove else 0,
                            data.fullName
                        )
                    )
                }
                String.format(
                    getString(R.string.over_limit_approve_multiple_update_timekeeper),
                    listMonth.toString(), limit
                )
            }
        }
        // Shown with no title, on the activity's fragment manager.
        val dialogInfo = ModernDialogInfo.newInstance(null, msg)
        dialogInfo.show(mActivity.supportFragmentManager)
    }

}
