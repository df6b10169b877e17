/*
 * Shows the signed-in employee's own late-in/early-out requests as a paged list, filtered by a
 * status code and a year. Requests go through the presenter, and the results come back through the
 * view callbacks. The mutable fields status, currentYearFilter, mPageIndex, canLoadMore and
 * isProcessingLoadMore are shared between the filters, the scroll listener and those callbacks.
 * Each fetch sets mPageIndex before calling the presenter, and the success callback uses page 1 to
 * mean "replace the rows" and any other page to mean "append". Tapping a row opens the add/edit
 * screen, and the row's option popup leads to delete, edit or send, each followed by a first-page
 * reload.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutbyme

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.dialogs.DialogMessage
import com.cyretro.amis.customview.popup.FilterPopupLeft
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.newsfeed.timekeeping.UserInfoCAndBResponse
import com.cyretro.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.amis.data.param.lateinearlyoutparam.AddEditLateInEarlyOutParam
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.events.ReloadDataFormEvent
import com.cyretro.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.adapter.LateInEarlyOutAdapter
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.AddEditLateInEarlyOutFragment
import io.reactivex.disposables.CompositeDisposable
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlinx.android.synthetic.main.fragment_my_late_in_early_out.*
import org.greenrobot.eventbus.EventBus

class MyLateInEarlyOutFragment : BaseFragment<ILateInEarlyOutByMe.ILateInEarlyOutByMePresenter>(), ILateInEarlyOutByMe.ILateInEarlyOutByMeView {

    /**
     * Status code used as the list filter; it is passed to the adapter and to every request, and
     * initView may replace this initial value.
     */
    private var status = ELeaveApplicationStatus.WAITING_APPROVE.code

    /**
     * Set to true only when a returned page has at least 15 items; the scroll listener asks for
     * the next page only while this is true.
     */
    private var canLoadMore = false
    /**
     * Blocks further load-more requests from the scroll listener until
     * getListLateInEarlyOutSuccess clears it.
     */
    private var isProcessingLoadMore = false
    private val defaultYearFilter = Calendar.getInstance().get(Calendar.YEAR)
    private var currentYearFilter = defaultYearFilter
    var adapter: LateInEarlyOutAdapter? = null
    /**
     * Cached user read once, when the fragment is constructed; requests take employeeID from it,
     * while other calls read AppPreferences.cacheUserCAndB again at call time.
     */
    private var userInfoCAndBResponse: UserInfoCAndBResponse? = AppPreferences.cacheUserCAndB
    /**
     * One-based page number; value 1 tells the success callback to replace the adapter's data
     * rather than append.
     */
    private var mPageIndex = 1

    /**
     * Assigning each calendar field to its own value leaves the calendar unchanged, so the result
     * is the current date as a four-digit year, two-digit month and two-digit day joined by
     * hyphens, in the default time zone.
     */
    private fun getDateNow(): String {
        val c = Calendar.getInstance()
        c[Calendar.YEAR] = c[Calendar.YEAR]
        c[Calendar.MONTH] = c[Calendar.MONTH]
        c[Calendar.DAY_OF_MONTH] = c[Calendar.DAY_OF_MONTH]
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(c.time)
    }

    override fun getPresenter(): ILateInEarlyOutByMe.ILateInEarlyOutByMePresenter {
        // Each call builds a new presenter with its own CompositeDisposable.
        return LateInEarlyOutByMePresenter(this, CompositeDisposable())
    }

    override fun initView(view: View){
        try {
            // When MISACommon.isMisa() is true, the last status saved by the status filter is
            // restored, with 1 as the fallback; otherwise the filter always starts at
            // WAITING_APPROVE.
            status = if (MISACommon.isMisa())  AppPreferences.getInt("MY_LATEINEARLYOUT_DEFAULT_STATUS", 1) else ELeaveApplicationStatus.WAITING_APPROVE.code
            tvStatus.text = getString(ELeaveApplicationStatus.enumOf(status).title)
            tvYear.text = currentYearFilter.toString()
            initEvents()
            // The adapter is built here with the status just resolved, so initRecycleView must run
            // after the status is set.
            initRecycleView()
            showShimmer()
            // The first load uses getListDataNoLoading, which passes isLoading = 1 to the
            // presenter while the shimmer covers the empty list.
            getListDataNoLoading(false)
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_late_in_early_out
    }

    private fun initEvents() {
        try {
            lnStatus.setOnClickListener {
                showFilterState()
            }
            lnYear.setOnClickListener {
                showFilterYear()
            }
            swipeView.setOnRefreshListener {
                // This 0 is overwritten at once, because getListDataNoLoading(false) sets
                // mPageIndex to 1. The adapter is not cleared here, and the page-1 result replaces
                // its rows.
                this.mPageIndex = 0
                getListDataNoLoading(false)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRecycleView() {
        try {
            val layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
            rvData.layoutManager = layoutManager
            adapter = LateInEarlyOutAdapter(status, mActivity, true, object : LateInEarlyOutAdapter.ItemListener {
                override fun onCLickItem(entity: LateInEarlyOut) {
                    // Rows whose employeeID differs from the cached user's open as
                    // VIEW_AND_DO_NOTHING, and the user's own rows open as VIEW; if both IDs are
                    // null they compare equal and the row opens as VIEW. The callback reloads the
                    // first page.
                    navigator.addFragment(R.id.flRoot, AddEditLateInEarlyOutFragment.newInstance(false,if (entity.employeeID != AppPreferences.cacheUserCAndB?.userInfo?.employeeID) EntityState.VIEW_AND_DO_NOTHING else EntityState.VIEW,entity) {
                        getListDataTimeKeeperUpdate(false)
                    })
                }

                // Options popup for a row; the delete, edit and send actions each lead to a
                // first-page reload, either through the edit screen's callback or through the
                // presenter's success callbacks.
                override fun onOwnerOption(optionView: View, entity: LateInEarlyOut) {
                    val popup = OwnerLeaveApplicationOptionPopup(mActivity, object : OwnerLeaveApplicationOptionPopup.IOptionCallback {
                        override fun onDelete() {
                            deleteUpdateTimeKeeper(entity.lateInEarlyOutID)
                        }

                        override fun onEdit() {
                            navigator.addFragment(R.id.flRoot, AddEditLateInEarlyOutFragment.newInstance(false,EntityState.EDIT,entity) {
                                getListDataTimeKeeperUpdate(false)
                            })

                        }

                        override fun onSend() {
                            sendDraftToWaittingApprove(entity)
                        }

                        override fun onApprove() {

                        }
                    })
                    // Suffix takes the form "<subSystemCode>/<lateInEarlyOutID>".
                    popup.suffix = String.format("%s/%s", EnumTimeKeepingType.LATE_IN_EARLY_OUT.subSystemCode,entity.lateInEarlyOutID)
                    // IsProcess counts as true when it equals Int 1, Double 1.0 or Boolean true,
                    // which covers the shapes the field may be parsed into; other values, such as
                    // the string "1", count as false.
                    popup.isProcess = listOf(1,1.0,true).contains(entity.IsProcess)
                    popup.status = ELeaveApplicationStatus.enumOf(entity.status)
                    popup.showAsDropDown(optionView, 0, 0, Gravity.BOTTOM)
                    MISACommon.dimBehind(popup)
                }

            })

            rvData.adapter = adapter
            rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // The load-more check runs only when MISACommon.checkNetworkWithToast returns
                    // true.
                    if (MISACommon.checkNetworkWithToast(mActivity)) {
                        val totalItemCount = layoutManager.itemCount
                        // This returns RecyclerView.NO_POSITION (-1) when no row is fully visible,
                        // which with 15 added still triggers for lists of up to 14 items.
                        val lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition()
                        if (!isProcessingLoadMore) {
                            // load the next page when within 15 items of the end
                            if (totalItemCount <= lastVisibleItem + 15 && canLoadMore) {
                                getListDataTimeKeeperUpdate(true)
                                isProcessingLoadMore = true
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
     * The presenter call happens only if the user accepts the confirmation; its outcome arrives in
     * deleteUpdateTimeKeeperSuccess or deleteUpdateTimeKeeperFailed.
     */
    fun deleteUpdateTimeKeeper(updateTimekeeperID:Int?) {
        try {
            val dialogCancel = DialogMessage.newInstance(null, getString(R.string.confirm_delete_attendance), isShowCancel = true)
            dialogCancel.setOnClickAccept(object : DialogMessage.OnClickAccept {
                override fun onClickAccept() {
                    mPresenter.deleteUpdateTimeKeeper(updateTimekeeperID)
                }
            })
            dialogCancel.show(requireFragmentManager())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun sendDraftToWaittingApprove(entity : LateInEarlyOut) {
        try {
            // tenantID comes from the live cache, while the job position fields and employeeCode
            // come from the snapshot taken at construction.
            val userInfo = AppPreferences.cacheUserCAndB?.userInfo
            val dateNow = getDateNow()
            // The status sent is WAITING_APPROVE, not entity.status, and
            // approvalDate is today as yyyy-MM-dd.
            mPresenter.sendUpdateTimeKeeper(AddEditLateInEarlyOutParam(
                    approvalName = entity.approvalName,
                    approvalToID = entity.approvalToID,
                    employeeID = entity.employeeID,
                    employeeName =entity.employeeName,
                    fromDate= entity.fromDate,
                    toDate = entity.toDate,
                    organizationUnitName = entity.organizationUnitName,
                    reason = entity.reason,
                    status = ELeaveApplicationStatus.WAITING_APPROVE.code,
                    lateInEarlyOutID =  entity.lateInEarlyOutID,
                    workingShiftIDs =  entity.workingShiftIDs,
                    workingShiftNames = entity.workingShiftNames,
                    tenantID =  userInfo?.tenantID,
                    checkInLateEndBreakTime = entity.checkInLateEndBreakTime,
                    checkInLateStartTime = entity.checkInLateStartTime,
                    checkOutEarlyEndTimeint = entity.checkOutEarlyEndTimeint,
                    checkOutEarlyStartBreakTime = entity.checkOutEarlyStartBreakTime,
                    applyDay = entity.applyDay,
                    applyDayText = entity.applyDayText,
                    relateIDs = entity.relateIDs,
                    relateNames = entity.relateNames,
                    approvalDate = dateNow,
                    jobPositionID = userInfoCAndBResponse?.userInfo?.jobPositionID,
                    jobPositionName = userInfoCAndBResponse?.userInfo?.jobPositionName,
                    employeeCode = userInfoCAndBResponse?.userInfo?.employeeCode.toString()
            ))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Popup options come from presenter.getStateOptions. Choosing the status already in use does
     * nothing, so no request is repeated.
     */
    private fun showFilterState() {
        try {
            val popup = FilterPopupLeft(mActivity)
            popup.width = ViewGroup.LayoutParams.WRAP_CONTENT
            popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popup.setOnClickItem(object : FilterPopupLeft.OnClickItem {
                override fun onClickItem(entity: ObjectPopup) {
                    if (status != entity.code) {
                        // A null option code keeps the current status, passed back through its
                        // enum.
                        status = entity.code ?: ELeaveApplicationStatus.enumOf(status).code
                        tvStatus.text = entity.display
                        showShimmer()
                        if(MISACommon.isMisa()){
                            // The choice is saved only when isMisa() is true, and initView reads
                            // it back on the next start.
                            AppPreferences.setInt("MY_LATEINEARLYOUT_DEFAULT_STATUS",status)
                        }
                        // The list is cleared by showShimmer before this first-page request, so
                        // rows from the old filter are not shown while loading.
                        getListDataTimeKeeperUpdate(false)
                    }
                }
            })
            popup.setData(mPresenter.getStateOptions(mActivity))
            popup.showAsDropDown(tvStatus, 0, resources.getDimensionPixelOffset(R.dimen._6sdp), Gravity.BOTTOM)
            MISACommon.dimBehind(popup)
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun showFilterYear() {
        try {
            val popup = FilterOptionPopup(mActivity)
            popup.width = ViewGroup.LayoutParams.WRAP_CONTENT
            popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popup.setOnClickItem(object : FilterOptionPopup.OnClickItem {
                override fun onClickItem(entity: ObjectPopup) {
                    if (currentYearFilter != entity.code) {
                        // A null option code keeps the current year, and the label still shows the
                        // option's display text.
                        currentYearFilter = entity.code ?: currentYearFilter
                        tvYear.text = entity.display
                        showShimmer()
                        getListDataTimeKeeperUpdate(false)
                    }
                }
            })
            // Year options come from presenter.getYearOptions, and selecting the current year
            // triggers no request.
            popup.setData(mPresenter.getYearOptions(), true)
            popup.showAsDropDown(tvYear, 0, resources.getDimensionPixelOffset(R.dimen._6sdp), Gravity.BOTTOM)
            MISACommon.dimBehind(popup)
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Clears the adapter and hides the empty-state view, so only the shimmer shows until a result
     * arrives.
     */
    private fun showShimmer() {
        try {
            sflShimmer.visibility = View.VISIBLE
            sflShimmer.startShimmer()
            lnNoData.visibility = View.GONE
            adapter?.clear()
            adapter?.notifyDataSetChanged()
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getListLateInEarlyOutSuccess(listItem: ArrayList<LateInEarlyOut>?, count: Int?) {
        try {
            swipeView.isRefreshing = false
            // Clearing the flag here lets the scroll listener request the next page again.
            isProcessingLoadMore = false
            if (listItem != null && listItem.isNotEmpty()) {
                lnNoData.visibility = View.GONE
                if (mPageIndex == 1) {
                    adapter?.setFilterStatus(status)
                    adapter?.setNewData(listItem)
                } else {
                    adapter?.addAll(listItem)
                    adapter?.setFilterStatus(status)
                    // Example: 15 rows already shown and 15 new rows give itemCount 30, so the
                    // inserted range starts at 15 with length 15.
                    adapter?.notifyItemRangeInserted(adapter!!.itemCount - listItem.size, listItem.size)
                }
                // A page with fewer than 15 items is taken as the last one, so scrolling stops
                // requesting more.
                canLoadMore = listItem.size >= 15
            } else {
                canLoadMore = false
                // An empty later page keeps the rows already shown, and only an empty first page
                // shows the no-data view.
                if (mPageIndex == 1) {
                    lnNoData.visibility = View.VISIBLE
                    adapter?.setFilterStatus(status)
                    adapter?.setNewData(arrayListOf())
                }
            }
            // The label becomes the status title followed by the count in parentheses; a null
            // count prints as "null".
            tvStatus.text = String.format(
                    "%s (%s)",
                    getString(ELeaveApplicationStatus.enumOf(status).title),
                    count
            )
            sflShimmer.visibility = View.GONE
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun sendUpdateTimeKeeperSuccess() {
        // Reloads the first page and posts ReloadDataFormEvent on the default EventBus, so other
        // subscribers can refresh too.
        getListDataTimeKeeperUpdate(false)
        EventBus.getDefault().post(com.cyretro.amis.events.ReloadDataFormEvent())
    }

    /**
     * The error text is ignored and a generic ApplicationError message is shown; the refresh
     * indicator and the loading dialog are also stopped.
     */
    override fun onFail(error: String?) {
        try {
            swipeView.isRefreshing = false
            hideDialogLoading()
            val message = getString(R.string.ApplicationError)
            showMessage(message)
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onInvalidApproverRequest() {
        try {
            // The dialog is shown on childFragmentManager, so it belongs to this fragment.
            val dialog = ModernDialogInfo.newInstance(getString(R.string.notification), getString(R.string.invalid_approver_request))
            dialog.show(childFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun deleteUpdateTimeKeeperSuccess() {
        // Same follow-up as after sending: the first page is reloaded and ReloadDataFormEvent is
        // posted.
        getListDataTimeKeeperUpdate(false)
        EventBus.getDefault().post(com.cyretro.amis.events.ReloadDataFormEvent())
    }

    override fun deleteUpdateTimeKeeperFailed() {
        val message = getString(R.string.ApplicationError)
        showMessage(message)
    }

    /**
     * false resets to page 1, and true moves on one page; for example, the first load-more after a
     * fresh load requests page 2.
     */
    fun getListDataTimeKeeperUpdate(isLoadMore: Boolean) {
        try {
            if(!isLoadMore){
                mPageIndex = 1
            }else{
                mPageIndex+=1
            }
            val pageIndex =  mPageIndex
            val year = currentYearFilter
            // Without a cached user the request is sent with employeeID 0. isApprover = false asks
            // for the employee's own requests rather than those they must approve.
            val employeeID = userInfoCAndBResponse?.userInfo?.employeeID ?: 0
            mPresenter.getListLateInEarlyOut(
                    pageIndext = pageIndex,
                    year = year,
                    isApprover = false,
                    employeeID = employeeID,
                    status = status
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Same paging rules as getListDataTimeKeeperUpdate; the only difference is the extra isLoading
     * = 1 argument to the presenter.
     */
    fun getListDataNoLoading(isLoadMore: Boolean) {
        try {
            if(!isLoadMore){
                mPageIndex = 1
            }else{
                mPageIndex+=1
            }
            val pageIndex =  mPageIndex
            val year = currentYearFilter
            val employeeID = userInfoCAndBResponse?.userInfo?.employeeID ?: 0
            mPresenter.getListLateInEarlyOut(
                    pageIndext = pageIndex,
                    year = year,
                    isApprover = false,
                    employeeID = employeeID,
                    status = status,
                    isLoading = 1
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Public entry point for a first-page reload; as with the swipe refresh, the 0 is replaced by
     * 1 before the request is sent.
     */
    fun onRefreshLateInEarlyOutByMe() {
        try {
            this.mPageIndex = 0
            getListDataNoLoading(false)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
