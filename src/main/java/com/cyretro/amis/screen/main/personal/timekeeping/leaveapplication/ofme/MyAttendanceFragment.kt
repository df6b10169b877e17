/*
 * Shows the signed-in user's own leave applications for one year and one status, with a header of
 * leave-day totals above a paged list. initView sets the starting filters and then starts two
 * requests through the presenter: one for the statistics and one for the first page. The presenter
 * answers through the view callbacks, which fill the header or replace or extend the adapter.
 * pageIndex, canLoadMore and isProcessingLoadMore are shared by the scroll listener, getData and
 * getAttendanceSuccess. Row options and the year and status filters end in the same getData or
 * refreshData path.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.ofme

import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.CnbOwnerPopup
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.dialogs.DialogMessage
import com.cyretro.amis.customview.popup.FilterPopupLeft
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceStatistic
import com.cyretro.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.events.ReloadDataFormEvent
import com.cyretro.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.adapters.LeaveApplicationAdapter
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.AddEditAbsentFragment
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_leave_application_of_me.view.*
import org.greenrobot.eventbus.EventBus
import java.util.Calendar

class MyAttendanceFragment : BaseFragment<ILeaveApplicationOfMeContract.ILeaveApplicationOfMePresenter>(),
    ILeaveApplicationOfMeContract.ILeaveApplicationOfMeView {
    override fun getLayoutId(): Int = R.layout.fragment_leave_application_of_me
    /**
     * Last statistics received in getAttendanceStatisticSuccess, or null before that; the
     * days-of-the-year dialog is opened with whatever value it holds at click time.
     */
    private var attendanceStatistic: AttendanceStatistic? = null

    /**
     * Read once when the fragment is created; it is the first year filter and also the fallback
     * when a chosen year option has a null code.
     */
    private val defaultYearFilter = Calendar.getInstance().get(Calendar.YEAR)
    private var currentYearFilter = defaultYearFilter

    lateinit var adapter: LeaveApplicationAdapter
    /**
     * True only after a non-empty page of 25 or more rows; the scroll listener needs it before
     * asking for the next page.
     */
    private var canLoadMore = false
    /**
     * Status code sent with every request and copied into adapter.filterStatus when rows arrive;
     * initView replaces this default.
     */
    private var status = ELeaveApplicationStatus.WAITING_APPROVE.code
    /**
     * Pages are 1-based: getData resets to this value for a fresh load, and getAttendanceSuccess
     * compares against it to choose between replacing and appending.
     */
    private val startIndex = 1
    private var pageIndex = startIndex
    /**
     * Set by the scroll listener after it requests a page and cleared in getAttendanceSuccess.
     */
    private var isProcessingLoadMore = false
    /**
     * Cached user read once at construction; getData sends its employeeID, or 0 when it or its
     * userInfo is null.
     */
    private var userInfoCAndBResponse =  AppPreferences.getCacheUserCAndB()

    override fun initView(view: View) {
        try {
            // When MISACommon.isMisa() is true, the status chosen last time is restored from
            // preferences (default 1), since showFilterState saves it; otherwise the list starts
            // at WAITING_APPROVE.
            status =
                if (MISACommon.isMisa()) AppPreferences.getInt(
                    "MY_ATTENDANCE_DEFAULT_STATUS", 1
                )
                else ELeaveApplicationStatus.WAITING_APPROVE.code
            requireView().tvYear.text = currentYearFilter.toString()

            requireView().tvSate.text = getString(ELeaveApplicationStatus.enumOf(status).title)

            // initRcv must run before showShimmer, because showShimmer uses the lateinit adapter;
            // in the other order the access would throw and end in handleException.
            initRcv()
            initEvents()
            showShimmer()
            // Sends page 1 with the restored filters while the shimmer is showing;
            // getAttendanceSuccess hides it.
            refreshData()
            if (!MISACommon.isMisa()) {
                mPresenter.getAttendanceProcessSetting()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initEvents() {
        try {
            requireView().lnNumberDaysOfTheYear.setOnClickListener {
                // Passes the cached statistics, which may still be null if the statistics response
                // has not come back.
                NumberOfSabbaticalDayDialog(attendanceStatistic).show(childFragmentManager)
            }
            requireView().lnFilterApplicationSate.setOnClickListener {
                showFilterState()
            }
            requireView().lnFilterYear.setOnClickListener {
                showFilterYear()
            }
            requireView().swOfMe.setOnRefreshListener {
                // Reloads the statistics and page 1 without showing the shimmer, so the current
                // rows stay on screen until getAttendanceSuccess replaces them and stops the
                // refresh spinner.
                refreshData()
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initRcv() {
        try {
            adapter = LeaveApplicationAdapter(status,
                context = mActivity,
                ofMe = true,
                isSelectAble = false,
                listener = object : LeaveApplicationAdapter.ItemListener {
                    override fun onClickItem(item: LeaveApplicationEntity) {
                        // The form opens as VIEW when the row's attendance employeeID matches the
                        // cached user's, and as VIEW_AND_DO_NOTHING otherwise; whenever the form
                        // invokes its consumer, refreshData reloads both the header and page 1.
                        navigator.addFragment(
                            R.id.flRoot, AddEditAbsentFragment.newInstance(
                                ofMe = false,
                                state = if (item.attendance?.employeeID == AppPreferences.getCacheUserCAndB()
                                        ?.userInfo?.employeeID) EntityState.VIEW else EntityState.VIEW_AND_DO_NOTHING,
                                leaveApplicationEntity = item,
                                consumer = {
                                    refreshData()
                                }
                            )
                        )
                    }

                    override fun onOwnerOption(view: View, item: LeaveApplicationEntity) {
                        // Options menu for one row: send and delete go through the presenter, edit
                        // opens the form in EDIT state, and approve does nothing here.
                        val popup = CnbOwnerPopup(mActivity, callback = object :
                            CnbOwnerPopup.IOptionCallback {
                            override fun onSend() = mPresenter.sendAttendance(item)

                            override fun onDelete() = showConfirmDeleteAttendance(item)

                            override fun onEdit() {
                                navigator.addFragment(
                                    R.id.flRoot, AddEditAbsentFragment.newInstance(
                                        ofMe = false,
                                        state = EntityState.EDIT,
                                        leaveApplicationEntity = item,
                                        consumer = {
                                            refreshData()
                                        }
                                    )
                                )
                            }

                            override fun onApprove() {}
                        })
                        // The popup is given the row's attendance before it is shown.
                        popup.applicationObject = item.attendance
                        popup.showAsDropDown(
                            view,
                            0,
                            0,
                            80
                        )
                        MISACommon.dimBehind(popup)
                    }
                })

            requireView().rvLeaveApplication.apply {
                adapter = this@MyAttendanceFragment.adapter
                val layoutManager = LinearLayoutManager(
                    mActivity, RecyclerView.VERTICAL, false
                )
                this.layoutManager = layoutManager
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)

                        val totalItem = layoutManager.itemCount

                        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()

                        // Paging starts once the last visible row is within 25 rows of the
                        // end, and only while the last page was full. The flag is cleared in
                        // getAttendanceSuccess, so scroll events that arrive during a request
                        // do not fire a second one.
                        // A load-more request is made only when the network check passes.
                        if (!isProcessingLoadMore && totalItem <= lastVisibleItem + 25 && canLoadMore
                            && MISACommon.checkNetworkWithToast(mActivity)) {
                            // getData(true) increments pageIndex before the request. Example:
                            // after a full first page of 25 rows, totalItem is 25, so 25 <=
                            // lastVisibleItem + 25 holds for any visible position and page 2 is
                            // asked for on the next onScrolled call.
                            getData(true)

                            isProcessingLoadMore = true
                        }
                    }
                })
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun getData(isLoadMore: Boolean) {
        try {
            // A fresh load goes back to startIndex, so the response replaces the list; a load-more
            // moves to the next page, so the response is appended.
            if (!isLoadMore) {
                pageIndex = startIndex
            } else {
                pageIndex++
            }
            mPresenter.getAttendance(
                pageIndex,
                userInfoCAndBResponse?.userInfo?.employeeID ?: 0,
                currentYearFilter,
                status
            )
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun showFilterYear() {
        try {
            val popup = FilterOptionPopup(mActivity)
            popup.width = WindowManager.LayoutParams.WRAP_CONTENT
            popup.height = WindowManager.LayoutParams.WRAP_CONTENT

            popup.setOnClickItem(object : FilterOptionPopup.OnClickItem {
                override fun onClickItem(item: ObjectPopup) {
                    if (currentYearFilter != item.code) {
                        // A null option code falls back to the current year. The change check
                        // compares the raw code first, so choosing the option already selected
                        // sends no request.
                        currentYearFilter = item.code ?: defaultYearFilter

                        requireView().tvYear.text = item.display
                        //  ẩn nội dung khi đang load
                        showShimmer()
                        getData(false)
                    }
                }
            })
            // Year options come from the presenter; the second argument to setData is passed as
            // true.
            popup.setData(mPresenter.getYearOptions(), true)
            popup.showAsDropDown(
                requireView().tvYear,
                0,
                resources.getDimensionPixelOffset(R.dimen._6sdp),
                80
            )
            MISACommon.dimBehind(popup)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun showFilterState() {
        try {
            val popup = FilterPopupLeft(mActivity)
            popup.width = WindowManager.LayoutParams.WRAP_CONTENT
            popup.height = WindowManager.LayoutParams.WRAP_CONTENT
            popup.setOnClickItem(object : FilterPopupLeft.OnClickItem {
                override fun onClickItem(item: ObjectPopup) {
                    // Same pattern as the year filter: a null code falls back to WAITING_APPROVE,
                    // and choosing the current status does nothing.
                    if (status != item.code) {
                        status = item.code ?: ELeaveApplicationStatus.WAITING_APPROVE.code

                        requireView().tvSate.text = item.display
                        //  ẩn nội dung khi đang load
                        showShimmer()
                        // Check để ghi nhớ trạng thái ở lần truy cập sau
                        if (MISACommon.isMisa()) {
                            // Only stored when MISACommon.isMisa() is true, which matches the
                            // branch in initView that reads this key back.
                            AppPreferences.setInt(
                                "MY_ATTENDANCE_DEFAULT_STATUS",
                                status
                            )
                        }
                        getData(false)

                    }
                }
            })
            popup.setData(mPresenter.getStateOptions(mActivity))
            popup.showAsDropDown(
                requireView().tvSate,
                0,
                resources.getDimensionPixelOffset(R.dimen._6sdp),
                80
            )
            MISACommon.dimBehind(popup)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun showShimmer() {
        try {
            // Shows the loading placeholder and hides the empty-state view, then empties the
            // adapter so that page 1 fills a blank list.
            requireView().sflShimmer.visibility = View.VISIBLE
            requireView().sflShimmer.startShimmer()
            requireView().lnNoData?.visibility = View.GONE

            adapter.clear()
            adapter.notifyDataSetChanged()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Every response stops the shimmer, the refresh spinner and the load-more guard, even when it
     * is empty.
     */
    override fun getAttendanceSuccess(result: ArrayList<LeaveApplicationEntity>?) {
        try {
            requireView().sflShimmer?.visibility = View.GONE
            isProcessingLoadMore = false
            requireView().swOfMe?.isRefreshing = false
            if (!result.isNullOrEmpty()) {
                requireView().lnNoData?.visibility = View.GONE
                // pageIndex still holds the page that was requested, so page 1 replaces the data
                // and any later page is appended.
                if (pageIndex == startIndex) {
                    adapter.apply {
                        filterStatus = status
                        setNewData(result)
                    }
                } else {
                    adapter.apply {
                        addAll(result)
                        filterStatus = status
                        // The inserted range is computed after addAll. Example: 25 rows already
                        // shown and 25 new ones give itemCount 50, so the insert starts at 50 - 25
                        // = 25 and covers 25 rows.
                        notifyItemRangeInserted(
                            adapter.itemCount - result.size, result.size
                        )
                    }
                }

                //  nếu mà số count load về == số count muốn load thì vẫn có thể tiếp tục load
                canLoadMore = result.size >= 25
            } else {
                // An empty page stops paging. On page 1 it shows the empty state and clears the
                // adapter. On a later page the rows already loaded stay.
                canLoadMore = false

                if (pageIndex == startIndex) {
                    requireView().lnNoData?.visibility = View.VISIBLE

                    adapter.apply {
                        filterStatus = status
                        setNewData(ArrayList())
                    }
                }
            }
            // The status label is rebuilt from the current status through the presenter, replacing
            // the option text set by the filter click.
            requireView().tvSate?.text = mPresenter.getStringOptionDisplay(
                status = ELeaveApplicationStatus.enumOf(status), context = mActivity
            )
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    fun refreshData() {
        try {
            // The statistics request and the page-1 request are sent one after the other without
            // waiting for each other; each answers through its own callback.
            mPresenter.getAttendanceStatistic()
            getData(false)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getAttendanceStatisticSuccess(item: AttendanceStatistic) {
        try {
            attendanceStatistic = item
            // Any null total is shown as 0.
            requireView().tvNumberDayOfTheYear.text = (item.totalLeaveDay ?: 0).toString()
            requireView().tvNumberDayHadLeave.text = (item.totalUsedLeaveDay ?: 0).toString()
            requireView().tvNumberDayRemain.text = (item.remainLeaveDay ?: 0).toString()
            requireView().tvNumberDayCanUse.text = (item.totalUseLeaveDayToMonth ?: 0).toString()
            requireView().tvNumberDayNotSalary.text = (item.totalAttendanceNoSalary ?: 0).toString()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun sendAttendanceFailed() {
        showMessage(getString(R.string.ApplicationError))
    }

    override fun sendAttendanceSuccess(item: LeaveApplicationEntity) {
        try {
            // Only removes the sent row locally; the header statistics are not requested again
            // here.
            removeItemAttendance(item)
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getPresenter(): LeaveApplicationOfMePresenter =
        LeaveApplicationOfMePresenter(this, CompositeDisposable())

    private fun removeItemAttendance(item: LeaveApplicationEntity) {
        try {
            // Finds the row with indexOf, so it depends on LeaveApplicationEntity equality. A null
            // data list or an index of -1 leaves the list unchanged and posts no event.
            var indexItem = adapter.getData()?.indexOf(item)

            if (indexItem != null && indexItem != -1) {
                adapter.delete(indexItem)
                // When the last visible row is removed, page 1 is fetched again, so rows from
                // later pages can fill the list.
                if (adapter.itemCount == 0) getData(false)
                // Posts ReloadDataFormEvent after every successful removal, so any subscriber that
                // listens for it can reload its data.
                EventBus.getDefault().post(ReloadDataFormEvent())
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    internal fun showConfirmDeleteAttendance(item: LeaveApplicationEntity) {
        try {
            val dialogMessage = DialogMessage.newInstance(
                null,
                getString(R.string.confirm_delete_attendance),
                true
            )
            dialogMessage.setOnClickAccept(object : DialogMessage.OnClickAccept {
                override fun onClickAccept() {
                    // The delete request is sent only when the user accepts; dismissing the dialog
                    // leaves the row in place.
                    mPresenter.deleteAttendance(item)
                }

            })

            dialogMessage.show(requireFragmentManager())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun deleteAttendanceSuccess(item: LeaveApplicationEntity) {
        try {
            // Removes the row at once and then reloads the header and page 1, so the leave totals
            // reflect the deletion.
            removeItemAttendance(item)
            refreshData()
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun deleteAttendanceFailed() {
        showMessage(getString(R.string.ApplicationError))
    }

    override fun onInvalidApproverRequest() {
        try {
            // Shown in the child fragment manager with fixed notification and invalid-approver
            // texts.
            ModernDialogInfo.newInstance(
                title = getString(R.string.notification),
                content = getString(R.string.invalid_approver_request)
            )
                .show(childFragmentManager)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
    override fun onLimitSend(limit: Any?) {
        // A null limit shows nothing. A Double is cut to an Int, for example 3.0 becomes 3, and
        // any other type is formatted as 0.
        limit?.let {
            try {
                val convertLimit = (limit as? Double)?.toInt() ?: 0
                ModernDialogInfo.newInstance(
                    title = getString(R.string.notification),
                    content = String.format(getString(R.string.limit_send_absent), convertLimit)
                )
                    .show(childFragmentManager)
            } catch (ex: java.lang.Exception) {
                MISACommon.handleException(ex)
            }
        }

    }

    override fun onOverSubmitTimeRequest(additionalInfo: Int?) {
        try {
            // The optional additionalInfo value is formatted into the error toast text.
            MISACommon.showToastError(
                mActivity, String.format(
                    getString(R.string.addition_info_attendance),
                    additionalInfo
                )
            )
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
