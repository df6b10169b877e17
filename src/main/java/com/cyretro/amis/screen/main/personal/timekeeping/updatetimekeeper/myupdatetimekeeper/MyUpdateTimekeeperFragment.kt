/*
 * Shows the signed-in employee's own timekeeping update requests as a paged, filterable list, and
 * lets the user view, send, edit or delete each one. initView reads the saved status filter, wires
 * the filter and refresh events, builds the adapter and asks the presenter for the first page. The
 * presenter answers through view callbacks such as getListUpdateTimeKeeperSuccess and onFail.
 * Paging state lives in mPageIndex, canLoadMore and isProcessingLoadMore, which the scroll
 * listener, the reload methods and the callbacks all read and change. The status and year filters
 * go into every list request, and a filter change, a send or a delete reloads from the first page.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.myupdatetimekeeper

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISACommon.handleException
import com.cyretro.amis.customview.dialogs.DialogMessage
import com.cyretro.amis.customview.popup.FilterPopupLeft
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.UpdateTimeKeeperInsertParam
import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.response.base.DataLimit
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.adapter.TimeKeeperUpdateAdapter
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.AddUpdateTimeKeeperFragment
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_my_update_timekeeper.*
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Acts as the view half of the presenter contract: it turns user actions into presenter calls and
 * renders the results the presenter sends back.
 */
class MyUpdateTimekeeperFragment : BaseFragment<IUpdateTimeKeeperOfMe.IUpdateTimeKeeperOfMePresenter>(),
    IUpdateTimeKeeperOfMe.IUpdateTimeKeeperOfMeView {

    /**
     * Code of the selected status filter, sent with every list request and copied into the
     * adapter's filterStatus. initView replaces this initial value.
     */
    private var status = ELeaveApplicationStatus.WAITING_APPROVE.code
    /**
     * Set by the list callback: true only when the last page returned at least 15 items. Until
     * then it blocks load-more.
     */
    private var canLoadMore = false
    /**
     * Stops the scroll listener from asking for another page while one is in flight. The success
     * and failure callbacks clear it.
     */
    private var isProcessingLoadMore = false
    /**
     * Calendar year at the time the fragment is created. It becomes the initial year filter and
     * the year label.
     */
    private val defaultYearFilter: Int = Calendar.getInstance().get(Calendar.YEAR)
    private var currentYearFilter: Int = defaultYearFilter
    /**
     * Cached user info, read once when the fragment is constructed. It supplies the employeeID for
     * list requests and the job-position fields for sends.
     */
    private var userInfoCAndBResponse = AppPreferences.cacheUserCAndB
    /**
     * Holds the parameter last built by addNewUpdateTimeKeeper and handed to the presenter.
     */
    private var mUpdateTimeKeeperParam: UpdateTimeKeeperInsertParam? = null
    /**
     * Pages are numbered from 1. mPageIndex is the page most recently requested, and the list
     * callback compares it with mStartIndex to choose between replacing and appending.
     */
    private val mStartIndex = 1
    private var mPageIndex = mStartIndex
    /**
     * Assigned in initRecycleView. showShimmer and the list callbacks touch it, so initRecycleView
     * has to run before them, or reading the unassigned lateinit throws.
     */
    lateinit var adapter: TimeKeeperUpdateAdapter

    override fun deleteUpdateTimeKeeperFailed() {
        // Nothing is reloaded on failure, so the list keeps showing the item that was meant to be
        // deleted.
        showMessage(getString(R.string.ApplicationError))
    }

    override fun deleteUpdateTimeKeeperSuccess() {
        // After a delete, the list reloads from page 1 so the removed item disappears and the
        // status count is refreshed.
        getListDataTimeKeeperUpdate(false)
    }

    /**
     * Asks for confirmation first. The presenter delete call runs only when the user accepts the
     * dialog; dismissing it sends nothing.
     */
    fun deleteUpdateTimeKeeper(timekeeperID: Int?) {
        try {
            val dialogMessage = DialogMessage.newInstance(
                null,
                getString(R.string.confirm_delete_attendance),
                true
            )
            dialogMessage.setOnClickAccept(object : DialogMessage.OnClickAccept {
                override fun onClickAccept() {
                    mPresenter.deleteUpdateTimeKeeper(timekeeperID)
                }
            })
            dialogMessage.show(requireFragmentManager())
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Builds a send request from an existing item and passes it to the presenter. The attendance
     * times and employee come from the entity, the organization fields come from the cache as it
     * is now, and the job-position fields come from the cache read when the fragment was created.
     * On success, sendUpdateTimeKeeperSuccess reloads the first page.
     */
    private fun addNewUpdateTimeKeeper(
        documentStatus: Int,
        status: Int,
        updateTimekeeperID: Int?,
        approvalName: String?,
        approvalToID: Int?,
        explanationDate: String,
        workingShiftID: Int?,
        workingShiftName: String?,
        note: String?,
        updateTimekeeperEntity: UpdateTimekeeper
    ) {
        try {
            val userInfo = AppPreferences.cacheUserCAndB?.userInfo
            // The modified date is today's date formatted as year-month-day.
            val currentDate = getDateNow()
            val checkInStartTime = updateTimekeeperEntity.checkInStartTime
            val checkOutEndTime = updateTimekeeperEntity.checkOutEndTime
            val checkInBreakTime = updateTimekeeperEntity.checkInBreakTime
            val checkOutBreakTime = updateTimekeeperEntity.checkOutBreakTime
            val employeeID = updateTimekeeperEntity.employeeID
            val employeeName = updateTimekeeperEntity.employeeName

            mUpdateTimeKeeperParam = UpdateTimeKeeperInsertParam(
                approvalName = approvalName,
                approvalToID = approvalToID,
                explanationDate = explanationDate,
                modifiedDate = currentDate,
                reason = note,
                status = status,
                updateTimekeeperID = updateTimekeeperID,
                workingShiftID = workingShiftID,
                workingShiftName = workingShiftName,
                checkInBreakTime = checkInBreakTime,
                checkInStartTime = checkInStartTime,
                checkOutBreakTime = checkOutBreakTime,
                checkOutEndTime = checkOutEndTime,
                employeeID = employeeID,
                employeeName = employeeName,
                organizationUnitID = userInfo?.organizationUnitID,
                organizationUnitName = userInfo?.organizationUnitName,
                tenantID = userInfo?.tenantID,
                jobPositionID = userInfoCAndBResponse?.userInfo?.jobPositionID,
                jobPositionName = userInfoCAndBResponse?.userInfo?.jobPositionName,
                employeeCode = userInfoCAndBResponse?.userInfo?.employeeCode.toString(),
                state = documentStatus
            )
            mPresenter.sendUpdateTimeKeeper(mUpdateTimeKeeperParam)
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Returns today's date as a zero-padded year-month-day string, using the default locale and
     * time zone.
     */
    private fun getDateNow(): String {
        val calendar = Calendar.getInstance()
        // Sets only year, month and day. The time of day from getInstance is left unchanged, but
        // the pattern below drops it anyway.
        calendar.set(
            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DATE)
        )
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        return simpleDateFormat.format(calendar.time)
    }

    private fun initEvents() {
        try {
            lnFilterApplicationSate.setOnClickListener {
                showFilterState()
            }
            lnFilterYearOfMe.setOnClickListener {
                showFilterYear()
            }
            val swipeRefreshLayout = slMyUpdateTimeKeeper
            // Pull-to-refresh reloads the first page. getListDataNoLoading resets mPageIndex to
            // mStartIndex itself, so the 0 set here is overwritten straight away.
            swipeRefreshLayout.setOnRefreshListener {
                mPageIndex = 0
                getListDataNoLoading(false)
            }
        } catch (e: java.lang.Exception) {
            handleException(e)
        }
    }

    private fun initRecycleView() {
        try {
            val linearLayoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
            rcvListUpdateTimekeeperOfMe.layoutManager = linearLayoutManager
            // The adapter receives the status filter as it is at creation. Later filter changes
            // reach it through filterStatus in the list callback.
            adapter = TimeKeeperUpdateAdapter(
                status, mActivity, true,
                object : TimeKeeperUpdateAdapter.ItemListener {
                    override fun onCLickItem(item: UpdateTimekeeper) {
                        // Tapping an item opens it read-only. The ReloadListFunction lets the
                        // detail screen ask this list to reload page 1.
                        val addFragment = AddUpdateTimeKeeperFragment.newInstance(
                            false,
                            EntityState.VIEW,
                            item,
                            null,
                            ReloadListFunction(this@MyUpdateTimekeeperFragment)
                        )
                        navigator.addFragment(R.id.flRoot, addFragment)
                    }

                    override fun onOwnerOption(view: View, entity: UpdateTimekeeper) {
                        // The owner menu offers send, edit and delete for one item. Each action
                        // ends in a first-page reload, either through a presenter callback or
                        // through the function passed to the edit screen.
                        val popup = OwnerLeaveApplicationOptionPopup(
                            mActivity,
                            object : OwnerLeaveApplicationOptionPopup.IOptionCallback {


                                override fun onSend() {
                                    // The fixed values 2 and 1 become the request's state and
                                    // status. The item's own fields are reused, and a missing
                                    // explanation date becomes an empty string.
                                    addNewUpdateTimeKeeper(
                                        2,
                                        1,
                                        entity.updateTimekeeperID,
                                        entity.approvalName,
                                        entity.approvalToID,
                                        entity.explanationDate ?: "",
                                        entity.workingShiftID,
                                        entity.workingShiftName,
                                        entity.reason,
                                        entity
                                    )
                                }

                                override fun onEdit() {
                                    navigator.addFragment(
                                        R.id.flRoot, AddUpdateTimeKeeperFragment.newInstance(
                                            false,
                                            EntityState.EDIT,
                                            entity,
                                            null,
                                            ReloadListOwnerOptionFunction(this@MyUpdateTimekeeperFragment)
                                        )
                                    )
                                }

                                override fun onDelete() {
                                    deleteUpdateTimeKeeper(entity.updateTimekeeperID)
                                }
                            })
                        // The suffix has the form UpdateTimekeeper/ followed by the item id, for
                        // example UpdateTimekeeper/42.
                        popup.suffix = String.format("%s/%s", "UpdateTimekeeper", entity.updateTimekeeperID)
                        // IsProcess can arrive as an integer, a double or a boolean. Any of 1, 1.0
                        // or true counts as processing.
                        popup.isProcess = entity.IsProcess == 1 || entity.IsProcess == 1.0 || entity.IsProcess == true
                        popup.status = ELeaveApplicationStatus.enumOf(entity.status)
                        popup.showAsDropDown(
                            view, 0, 0,
                            Gravity.BOTTOM
                        )
                        MISACommon.dimBehind(popup)
                    }
                }
            )

            rcvListUpdateTimekeeperOfMe.adapter = adapter
            rcvListUpdateTimekeeperOfMe.addOnScrollListener(object :
                RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Without a network, the listener shows a toast and stops before any paging
                    // check.
                    if (!MISACommon.checkNetworkWithToast(mActivity)) return
                    val totalItemCount = linearLayoutManager.itemCount
                    val lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition()
                    // Load-more starts once the last fully visible row is within 15 of the end.
                    // For example, with 30 items loaded and row 15 fully visible, 30 <= 15 + 15
                    // holds and page 2 is requested. The flag is set right after the call, and
                    // success or failure clears it.
                    if (!isProcessingLoadMore && totalItemCount <= lastVisibleItem + 15 && canLoadMore) {
                        getListDataTimeKeeperUpdate(true)
                        isProcessingLoadMore = true
                    }
                }
            })
        } catch (e: Exception) {
            handleException(e)
        }
    }

    private fun showFilterState() {
        try {
            val popup = FilterPopupLeft(mActivity)
            popup.width = ViewGroup.LayoutParams.WRAP_CONTENT
            popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popup.setOnClickItem(object : FilterPopupLeft.OnClickItem {
                override fun onClickItem(selectedItem: ObjectPopup) {
                    // Picking the status already selected does nothing. A new status clears the
                    // list behind the shimmer and reloads page 1. A null code falls back to
                    // waiting-approval.
                    if (status != selectedItem.code) {
                        status = selectedItem.code ?: ELeaveApplicationStatus.WAITING_APPROVE.code
                        tvSate.text = selectedItem.display
                        showShimmer()
                        // The choice is saved as the default only when isMisa is true, matching
                        // the branch in initView that reads it back.
                        if (MISACommon.isMisa()) {
                            AppPreferences.setInt(
                                "MY_UPDATETIMEKEEPER_DEFAULT_STATUS",
                                status
                            )
                        }
                        getListDataTimeKeeperUpdate(false)
                    }
                }
            })

            // Xử lí chọn status
            popup.setData(mPresenter.getStateOptions(mActivity))
            popup.showAsDropDown(tvSate, 0, resources.getDimensionPixelOffset(R.dimen._6sdp), Gravity.BOTTOM)
            MISACommon.dimBehind(popup)
        } catch (e: Exception) {
            handleException(e)
        }
    }

    private fun showFilterYear() {
        try {
            val popup = FilterOptionPopup(mActivity)
            popup.width = ViewGroup.LayoutParams.WRAP_CONTENT
            popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popup.setOnClickItem(object : FilterOptionPopup.OnClickItem {
                override fun onClickItem(selectedItem: ObjectPopup) {
                    // Same pattern for the year filter: reload only on a change. A null code keeps
                    // the current year.
                    if (currentYearFilter != selectedItem.code) {
                        currentYearFilter = selectedItem.code ?: currentYearFilter
                        tvYearOfMe.text = selectedItem.display
                        // Bind data
                        showShimmer()
                        getListDataTimeKeeperUpdate(false)
                    }
                }
            })

            popup.setData(mPresenter.getYearOptions(), true)
            popup.showAsDropDown(tvYearOfMe, 0, resources.getDimensionPixelOffset(R.dimen._6sdp), Gravity.BOTTOM)
            MISACommon.dimBehind(popup)
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Puts the list into its loading look: the shimmer is shown, the empty-state view is hidden
     * and the adapter rows are cleared, so old data never sits under the shimmer.
     */
    private fun showShimmer() {
        try {
            sflShimmerTimeKeeper.visibility = View.VISIBLE
            sflShimmerTimeKeeper.startShimmer()
            lnNoDataTimeKeeper.visibility = View.GONE
            adapter.clear()
            adapter.notifyDataSetChanged()
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Same page bookkeeping and request as getListDataTimeKeeperUpdate. false restarts at page 1,
     * and true moves to the next page.
     */
    fun getListDataNoLoading(isLoadMore: Boolean) {
        try {
            if (!isLoadMore) {
                mPageIndex = mStartIndex
            } else {
                mPageIndex++
            }
            mPresenter.getListUpdateTimePicker(
                pageIndext = mPageIndex,
                year = currentYearFilter,
                isApprover = false,
                employeeID = userInfoCAndBResponse?.userInfo?.employeeID ?: 0,
                status = status,
                isLoading = null
            )
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * With false, the request restarts at page 1. With true, it asks for the page after the last
     * one requested, and onFail steps the index back if that request fails.
     */
    fun getListDataTimeKeeperUpdate(isLoadMore: Boolean) {
        try {
            if (!isLoadMore) {
                mPageIndex = mStartIndex
            } else {
                mPageIndex++
            }
            mPresenter.getListUpdateTimePicker(
                pageIndext = mPageIndex,
                year = currentYearFilter,
                isApprover = false,
                employeeID = userInfoCAndBResponse?.userInfo?.employeeID ?: 0,
                status = status,
                isLoading = null
            )
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Handles every page result. An empty result ends paging and shows the empty-state view only
     * when it was page 1. A non-empty page 1 replaces the rows, while later pages are appended.
     */
    override fun getListUpdateTimeKeeperSuccess(listItem: ArrayList<UpdateTimekeeper>?, count: Int?) {
        try {
            slMyUpdateTimeKeeper.isRefreshing = false
            isProcessingLoadMore = false
            if (listItem.isNullOrEmpty()) {
                canLoadMore = false
                if (mPageIndex == mStartIndex) {
                    lnNoDataTimeKeeper.visibility = View.VISIBLE
                    adapter.filterStatus = status
                    adapter.setNewData(arrayListOf())
                }

            } else {
                lnNoDataTimeKeeper.visibility = View.GONE
                if (mPageIndex == mStartIndex) {
                    adapter.filterStatus = status
                    this.adapter.setNewData(listItem)
                } else {
                    this.adapter.addAll(listItem)
                    adapter.filterStatus = status
                    // The new rows sit at the end. For example, with 15 rows already shown and 15
                    // added, itemCount is 30, so the insert starts at position 15 with a count of
                    // 15.
                    adapter.notifyItemRangeInserted(
                        this.adapter.itemCount - listItem.size,
                        listItem.size
                    )
                }
                // A page shorter than 15 is treated as the last one.
                canLoadMore = listItem.size >= 15
            }
            // The status label shows the status title followed by the total count in parentheses,
            // for example a title with (7).
            tvSate.text = String.format(
                "%s (%s)",
                getString(ELeaveApplicationStatus.enumOf(status).title),
                count
            )
            sflShimmerTimeKeeper.visibility = View.GONE
        } catch (e: Exception) {
            handleException(e)
        }
    }

    override fun initView(view: View) {
        try {
            // With isMisa, the saved default status is used, or 1 if none was saved. Otherwise the
            // filter always starts at waiting-approval.
            status = if (MISACommon.isMisa()) {
                AppPreferences.getInt("MY_UPDATETIMEKEEPER_DEFAULT_STATUS", 1)
            } else {
                ELeaveApplicationStatus.WAITING_APPROVE.code
            }
            tvSate.text = getString(ELeaveApplicationStatus.enumOf(status).title)
            tvYearOfMe.text = currentYearFilter.toString()
            initEvents()
            // Must run before showShimmer, which clears the adapter created here.
            initRecycleView()
            showShimmer()
            getListDataNoLoading(false)
        } catch (e: Exception) {
            handleException(e)
        }
    }

    override fun onFail(error: String?) {
        try {
            slMyUpdateTimeKeeper.isRefreshing = false
            // Only a failed load-more rolls the page index back, so the next scroll asks for the
            // same page again. A failed page-1 load leaves the index at 1.
            if (isProcessingLoadMore) {
                isProcessingLoadMore = false
                mPageIndex--
            }
            sflShimmerTimeKeeper.visibility = View.GONE
            hideDialogLoading()
            showMessage(getString(R.string.ApplicationError))
        } catch (e: Exception) {
            handleException(e)
        }
    }

    override fun onInvalidApproverRequest() {
        try {
            val dialog = ModernDialogInfo.newInstance(
                getString(R.string.notification),
                getString(R.string.invalid_approver_request)
            )
            dialog.show(childFragmentManager)
        } catch (e: Exception) {
            handleException(e)
        }
    }

    override fun onLimitSend(limit: Any?) {
        limit?.let {
            try {
                // Only a Double limit is converted, with the fraction truncated, for example 3.0
                // to 3. A limit of any other type is shown as 0, and a null limit shows no dialog.
                val limitInt = if (it is Double) (it.toInt()) else 0
                val dialog = ModernDialogInfo.newInstance(
                    getString(R.string.notification),
                    String.format(getString(R.string.limit_send_add_update_time_keeper), limitInt)
                )
                dialog.show(childFragmentManager)
            } catch (e: Exception) {
                handleException(e)
            }

        }
    }

    /**
     * Picks one of three messages. With no entries, the message is about creating over the limit
     * and uses only limit. With one entry, it names that person and their limitValue (0 if
     * missing). With several entries, a line is formatted per person and the lines are joined into
     * the multi-approver message.
     */
    override fun onOverLimitUpdateTimeKeeper(limit: Int, dataLimit: ArrayList<DataLimit>) {
        try {
            val message: String
            if (dataLimit.isEmpty()) {
                message =
                    String.format(getString(R.string.update_timekeeper_create_over_limit), limit)
            } else if (dataLimit.size == 1) {
                message =
                    String.format(
                        getString(R.string.update_timekeeper_approve_over_limit),
                        dataLimit[0].fullName, dataLimit[0].limitValue ?: 0,
                    )
            } else {
                val nameText = StringBuilder()
                val template = getString(R.string.over_limit_approve_multiple_update_timekeeper_template)
                dataLimit.forEach {
                    // Missing or non-positive approval limits are shown as 0, for example -1
                    // becomes 0.
                    val limitApprove = if ((it.limitApprove?.toInt() ?: 0) > 0) it.limitApprove?.toInt() else 0
                    nameText.append(String.format(template, limitApprove, it.fullName))
                }
                message = String.format(
                    getString(R.string.over_limit_approve_multiple_update_timekeeper),
                    nameText.toString(), limit
                )
            }
            val dialog = ModernDialogInfo.newInstance(null, message)
            // This dialog goes to the activity's fragment manager, while the other info dialogs
            // use the child fragment manager.
            dialog.show(mActivity.supportFragmentManager)
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Public entry point for reloading the first page from outside the fragment. The 0 is replaced
     * by mStartIndex inside getListDataNoLoading.
     */
    fun onRefreshDataUpdateTimeKeeperOfMe() {
        try {
            mPageIndex = 0
            getListDataNoLoading(false)
        } catch (e: Exception) {
            handleException(e)
        }
    }

    override fun sendUpdateTimeKeeperSuccess() {
        this.getListDataTimeKeeperUpdate(false)
    }

    override fun getPresenter(): IUpdateTimeKeeperOfMe.IUpdateTimeKeeperOfMePresenter {
        // Creates a new presenter with its own CompositeDisposable each time this method is
        // called.
        return MyUpdateTimeKeeperPresenter(this, CompositeDisposable())
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_update_timekeeper
    }
}
