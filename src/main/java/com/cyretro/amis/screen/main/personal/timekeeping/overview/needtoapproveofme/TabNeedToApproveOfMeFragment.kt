/*
 * Shows the approval requests for one tab in a single RecyclerView, with one list row per request
 * across seven entity types, each drawn by its own holder registered on a MultiTypeAdapter.
 * initView registers the fragment on EventBus, builds the holders and their click listeners in
 * initRecyclerView, then calls getData, which asks the presenter for requests. The presenter
 * answers through getApprovalRequestSuccess, which rebuilds the shared items list and posts the
 * count. Row actions open detail screens, popups or confirm dialogs that call the presenter or a
 * service. Their success callbacks either reload everything through getData or remove one row from
 * items and post UpdateNumberFormEvent.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.dialogs.DialogMessage
import com.cyretro.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.amis.data.entities.newsfeed.timekeeping.OverApproval
import com.cyretro.amis.data.entities.newsfeed.timekeeping.UserInfoCAndBResponse
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.UpdateTimeKeeperInsertParam
import com.cyretro.amis.data.entities.overtime.OverTime
import com.cyretro.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.amis.data.entities.recommededwork.UpdateRequestParam
import com.cyretro.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.amis.data.entities.timekeepremote.TimeKeepRemoteEntity
import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.amis.data.enums.ELeaveApplicationState
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.amis.data.param.lateinearlyoutparam.AddEditLateInEarlyOutParam
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.events.NumberApproveEvent
import com.cyretro.amis.events.ReloadDataFormEvent
import com.cyretro.amis.events.UpdateNumberFormEvent
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.ChangeShiftApproveRequestParam
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.addedit.AddEditChangeShiftFragment
import com.cyretro.amis.screen.main.personal.timekeeping.detailattachment.ChangeAuthenticatorPopup
import com.cyretro.amis.screen.main.personal.timekeeping.detailattachment.DetailAttachmentFragment
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionInListPopup
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.AddEditAbsentFragment
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup
import com.cyretro.amis.screen.main.personal.timekeeping.overview.holder.ChangeShiftViewHolder
import com.cyretro.amis.screen.main.personal.timekeeping.overview.holder.LateInEarlyOutHolder
import com.cyretro.amis.screen.main.personal.timekeeping.overview.holder.LeaveApplicationHolder
import com.cyretro.amis.screen.main.personal.timekeeping.overview.holder.OvertimeHolder
import com.cyretro.amis.screen.main.personal.timekeeping.overview.holder.TimeKeepRemoteHolder
import com.cyretro.amis.screen.main.personal.timekeeping.overview.holder.UpdateTimeKeepHolder
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.adapter.RecommendedWorkViewHolder
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.AddEditRecommendedWorkFragment
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.dialog.ForwardRecommendedWorkDialog
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.dialog.RejectRecommendedWorkDialog
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.AddEditLateInEarlyOutFragment
import com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.addedit.AddEditOvertime
import com.cyretro.amis.screen.main.personal.timekeeping.timekeepingonapp.tome.OptionPopup
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.AddUpdateTimeKeeperFragment
import com.cyretro.amis.services.ServiceRetrofit
import kotlinx.android.synthetic.main.fragment_tab_need_to_approve.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

/**
 * Acts as the view half of the tab's presenter contract: getPresenter builds
 * TabNeedToApproveOfMePresenter with this view and the base class's compositeDisposable, and the
 * presenter reports back through the override methods below.
 */
class TabNeedToApproveOfMeFragment : BaseFragment<TabNeedToApproveOfMePresenter>(), ITabNeedToApproveOfMeContact.ITabPublicDetailsView {


    /**
     * tên: adapter
     * mô tả: Adapter nạp dữ liệu
     */
    val adapter: MultiTypeAdapter = MultiTypeAdapter()

    /**
     * Tên: leaveApplicationHolder
     * mô tả: Viewholder đơn xin nghỉ
     */
    var leaveApplicationHolder: LeaveApplicationHolder? = null
    /**
     * Each holder field stays null until initRecyclerView assigns it, and that method registers it
     * with the adapter right after, so the !! there holds only because assignment and registration
     * sit in the same block.
     */
    var lateInEarlyOutHolder: LateInEarlyOutHolder? = null
    var overtimeHolder: OvertimeHolder? = null
    var recommendedWorkHolder: RecommendedWorkViewHolder? = null
    var updateTimeKeepHolder: UpdateTimeKeepHolder? = null
    var timeKeepHolder: TimeKeepRemoteHolder? = null
    var changeShiftHolder: ChangeShiftViewHolder? = null

    /**
     * Backing list for the adapter: initRecyclerView hands it to adapter.items once, and later
     * code only mutates this list and notifies, so rows appear or vanish only if the adapter keeps
     * showing this same list.
     */
    var items: ArrayList<Any> = arrayListOf()

    /**
     * Passed to LeaveApplicationHolder when it is built; a null value is replaced by an empty list
     * at that point, so later changes to this field do not reach the holder.
     */
    var listAllAttendanceType: ArrayList<AttendanceType>? = arrayListOf()

    /**
     * newInstance sets this directly on the instance and leaves the arguments Bundle empty; note
     * the field defaults to true while newInstance defaults to false.
     */
    var isTypeOfMe: Boolean = true


    companion object {

        /**
         * tên: newInstance
         * mô tả: khởi tạo fragment
         */
        fun newInstance(isTypeOfMe: Boolean = false): TabNeedToApproveOfMeFragment {
            val args = Bundle()
            val fragment = TabNeedToApproveOfMeFragment()
            fragment.arguments = args
            fragment.isTypeOfMe = isTypeOfMe
            return fragment
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_tab_need_to_approve
    }

    override fun initView(view: View) {
        try {
            // EventBus throws if the same subscriber registers twice, so the check keeps a second
            // initView call from failing; the fragment must be registered for onEvent to reload on
            // ReloadDataFormEvent.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
            // The holders and adapter must exist before getData, because the presenter's answer
            // writes into items and notifies the adapter.
            initRecyclerView()
            getData()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    internal fun getData() {
        // The presenter receives the negation of isTypeOfMe; for example a tab made with
        // newInstance() has isTypeOfMe false and requests with true.
        mPresenter.getApprovalRequest(!isTypeOfMe)
    }

    override fun getApprovalRequestSuccess(overApproval: OverApproval?) {
        try {
            // The empty state is decided by count alone. When count is null or zero, items is
            // cleared, the adapter is notified and NumberApproveEvent is posted with zero before
            // this returns.
            if (overApproval == null || (overApproval.count ?: 0) <= 0) {
                items.clear()
                adapter.notifyDataSetChanged()
                EventBus.getDefault().post(NumberApproveEvent(isTypeOfMe = isTypeOfMe, count = 0))
                rvData.visibility = View.GONE
                lnNoData.visibility = View.VISIBLE
                return
            }
            rvData.visibility = View.VISIBLE
            lnNoData.visibility = View.GONE
            // Here count is positive. It carries the response's count as is, which
            // need not match the number of rows added below.
            EventBus.getDefault().post(NumberApproveEvent(isTypeOfMe = isTypeOfMe, count = overApproval.count))
            // Items is rebuilt from scratch in a fixed order of groups: attendance,
            // lateInEarlyOut, overTime, missionAllowance, updateTimekeeper, changeShift,
            // timeKeepingRemote. If count is positive but every group is null or empty, the list
            // is shown with no rows and the empty view stays hidden.
            items.clear()

            // Add nghỉ phép
            overApproval.data?.attendance?.also {
                if (it.isNullOrEmpty()) {
                    // Returning from also skips only this group; the following groups are still
                    // added.
                    return@also
                }
                // Attendance entries are converted because the adapter has a binder for
                // LeaveApplicationEntity but none for Attendance.
                val itemsDisplay = convertItemDisplay(it)
                // Every added row carries the tab's isTypeOfMe; the recommended-work and
                // change-shift handlers later branch on this per-item flag to pick the owner or
                // approver popup.
                itemsDisplay.forEach { item ->
                    item.isTypeOfMe = isTypeOfMe
                }
                items.addAll(itemsDisplay)
            }
            // Add ra vào muộn
            overApproval.data?.lateInEarlyOut?.also {
                if (it.isNullOrEmpty()) {
                    return@also
                }
                it.forEach { item ->
                    item.isTypeOfMe = isTypeOfMe
                }
                items.addAll(it)
            }

            // Add Tăng ca
            overApproval.data?.overTime?.also {
                if (it.isNullOrEmpty()) {
                    return@also
                }
                it.forEach { item ->
                    item.isTypeOfMe = isTypeOfMe

                }
                items.addAll(it)
            }
            // Add Đề xuất làm việc
            overApproval.data?.missionAllowance?.also {
                if (it.isNullOrEmpty()) {
                    return@also
                }
                it.forEach { item ->
                    item.isTypeOfMe = isTypeOfMe
                }
                items.addAll(it)
            }
            // Add Bổ sung công
            overApproval.data?.updateTimekeeper?.also {
                if (it.isNullOrEmpty()) {
                    return@also
                }
                it.forEach { item ->
                    item.isTypeOfMe = isTypeOfMe
                }
                items.addAll(it)
            }
            // Add đổi ca
            overApproval.data?.changeShift?.also {
                if (it.isNullOrEmpty()) {
                    return@also
                }
                it.forEach { item ->
                    item.isTypeOfMe = isTypeOfMe
                }
                items.addAll(it)
            }

            // Add ghi nhận
            overApproval.data?.timeKeepingRemote?.also {
                if (it.isNullOrEmpty()) {
                    return@also
                }
                it.forEach { item ->
                    item.isTypeOfMe = isTypeOfMe

                }
                items.addAll(it)
            }

            // A full refresh is used because the whole list was replaced, and the scroll returns
            // the view to the first row.
            adapter.notifyDataSetChanged()
            rvData.scrollToPosition(0)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Only a Double limit is shown as its number, truncated by toInt, so 3.0 shows 3 and 2.9 shows
     * 2; any other non-null type shows 0, and a null limit shows no dialog at all.
     */
    override fun onLimitSendUpdateTimeKeeper(limit: Any?) {
        if (limit != null) {
            try {
                val limitDouble = if (limit is Double) {
                    limit.toInt()
                } else {
                    0
                }
                val title = getString(R.string.notification)
                val message = String.format(getString(R.string.limit_send_add_update_time_keeper), limitDouble)
                ModernDialogInfo.newInstance(title, message).show(childFragmentManager)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    /**
     * Reloads the whole list after a recommended-work state change, such as sending or approving,
     * without posting a count event.
     */
    override fun onSuccessUpdateRequestMissionAllowance() {
        getData()

    }

    /**
     * Reloads the list and posts UpdateNumberFormEvent with this tab's flag so other screens
     * listening for the count can refresh it.
     */
    override fun onSuccessDeleteMissionAllowance() {
        getData()

        EventBus.getDefault().post(UpdateNumberFormEvent(isTypeOfMe))


    }

    /**
     * Same Double-to-Int rule as onLimitSendUpdateTimeKeeper, with the recommended-work message; a
     * 5.0 limit is shown as 5.
     */
    override fun onLimitSendRecommendWork(limit: Any?) {
        if (limit != null) {
            try {
                val limitDouble = if (limit is Double) {
                    limit.toInt()
                } else {
                    0
                }
                val title = getString(R.string.notification)
                val message = String.format(getString(R.string.toast_limit_send_recomended_work), limitDouble)
                ModernDialogInfo.newInstance(title, message).show(childFragmentManager)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    /**
     * Same Double-to-Int rule, formatted into the absent-request limit message.
     */
    override fun onLimitSendAttendance(limit: Any?) {
        if (limit != null) {
            try {
                val limitDouble = if (limit is Double) {
                    limit.toInt()
                } else {
                    0
                }
                val title = getString(R.string.notification)
                val message = String.format(getString(R.string.limit_send_absent), limitDouble)
                ModernDialogInfo.newInstance(title, message).show(childFragmentManager)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    /**
     * Same Double-to-Int rule, formatted into the overtime limit message.
     */
    override fun onLimitSendOverTime(limit: Any?) {
        if (limit != null) {
            try {
                val limitDouble = if (limit is Double) {
                    limit.toInt()
                } else {
                    0
                }
                val title = getString(R.string.notification)
                val message = String.format(getString(R.string.limit_send_over_time), limitDouble)
                ModernDialogInfo.newInstance(title, message).show(childFragmentManager)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }


    }

    override fun onFail(error: String?) {
        // The error text from the presenter is ignored; the user always sees the generic
        // application error string.
        showMessage(getString(R.string.ApplicationError))
    }

    /**
     * tên: initRecyclerView
     * mô tả: khởi tạo rv
     */
    private fun initRecyclerView() {
        try {
            rvData.layoutManager = LinearLayoutManager(context)
            // Fixed size is allowed because row changes never resize the RecyclerView itself,
            // which lets it skip relayout on item inserts and removals.
            rvData.setHasFixedSize(true)

            // Khởi tạo holder
            leaveApplicationHolder = LeaveApplicationHolder(
                itemListener = object : LeaveApplicationHolder.ItemListener {
                    override fun onClickItem(item: LeaveApplicationEntity) {
                        // Opens the leave request read-only in EntityState.VIEW, passing the
                        // negation of the tab flag; the consumer callback lets the detail screen
                        // refresh this list when it returns.
                        val fragment = AddEditAbsentFragment.newInstance(!isTypeOfMe, state = EntityState.VIEW,  leaveApplicationEntity = item,
                            consumer = InitRecyclerViewRefreshCallback(this@TabNeedToApproveOfMeFragment))
                        navigator.addFragment(R.id.flRoot, fragment)
                    }

                    // Owner menu: the suffix combines "Attendance/" with the attendance ID, for
                    // example "Attendance/42", and a null ID yields "Attendance/null".
                    override fun onOwnerOption(it: View, item: LeaveApplicationEntity) {
                        val optionsPopup = OwnerLeaveApplicationOptionPopup(mActivity, LeaveApplicationOwnerOptionCallback(this@TabNeedToApproveOfMeFragment, item))
                        optionsPopup.status = item.statusEnum
                        optionsPopup.suffix = "Attendance/" + item.attendance?.attendanceID
                        // When MISACommon.isMisa() is true, isProcess is true only if
                        // processInformation is not null, empty or blank; otherwise it comes from
                        // attendance.isProcess(), with a null attendance counting as false.
                        optionsPopup.isProcess = if (MISACommon.isMisa()) item.attendance?.processInformation.isNullOrEmptyOrBlankValue().not() else item.attendance?.isProcess() == true
                        optionsPopup.showAsDropDown(it, 0, 0, Gravity.BOTTOM)
                        MISACommon.dimBehind(optionsPopup)
                    }

                    override fun onUserApproveOption(it: View, item: LeaveApplicationEntity) {
                        // Approver menu for leave requests, driven by the item's status enum
                        // instead of a suffix or process flag.
                        val optionsPopup = ItemOptionInListPopup(mActivity, LeaveApplicationUserApproveCallback(this@TabNeedToApproveOfMeFragment, item))
                        optionsPopup.status = item.statusEnum
                        optionsPopup.showAsDropDown(it, 0, 0)
                        MISACommon.dimBehind(optionsPopup)
                    }
                }, listAllAttendanceType ?: arrayListOf())
            lateInEarlyOutHolder = LateInEarlyOutHolder(object : LateInEarlyOutHolder.ItemListener {
                override fun onClickItem(item: LateInEarlyOut) {
                    // The late-in/early-out detail is opened with ofMe = false and the literal
                    // state 5 whatever this tab's flag is.
                    val addEditLateInEarlyOutFragment = AddEditLateInEarlyOutFragment.newInstance( ofMe = false, state = 5, lateInEarlyOut = item, consumer = InitRecyclerView2RefreshCallback(this@TabNeedToApproveOfMeFragment))
                    navigator.addFragment(R.id.flRoot, addEditLateInEarlyOutFragment)
                }

                override fun onOwnerOption(it: View, item: LateInEarlyOut) {
                    val optionsPopup = OwnerLeaveApplicationOptionPopup(mActivity, LateInEarlyOutOwnerOptionCallback(this@TabNeedToApproveOfMeFragment, item))
                    optionsPopup.status = ELeaveApplicationStatus.enumOf(item.status)
                    // The suffix uses the enum's subSystemCode as its prefix, while the other
                    // types use literal prefixes such as "OverTime" or "ChangeShift".
                    optionsPopup.suffix = String.format("%s/%s", EnumTimeKeepingType.LATE_IN_EARLY_OUT.subSystemCode, item.lateInEarlyOutID)
                    optionsPopup.isProcess = item.isProcess() == true
                    optionsPopup.showAsDropDown(it, 0, 0, Gravity.BOTTOM)
                    MISACommon.dimBehind(optionsPopup)
                }

                override fun onUserApproveOption(it: View, item: LateInEarlyOut) {
                    // Approver menu for late-in/early-out rows; its status is parsed from the raw
                    // status through ELeaveApplicationStatus.enumOf.
                    val optionsPopup = ItemOptionInListPopup(mActivity, LateInEarlyOutUserApproveCallback(this@TabNeedToApproveOfMeFragment, item))
                    optionsPopup.status = ELeaveApplicationStatus.enumOf(item.status)
                    optionsPopup.showAsDropDown(it, 0, 0)
                    MISACommon.dimBehind(optionsPopup)
                }

            })

            overtimeHolder = OvertimeHolder(object : OvertimeHolder.ItemListener {
                override fun onClickItem(item: OverTime) {
                    // Opens the overtime detail with the positional arguments true and 0 and a
                    // refresh callback; the flag does not depend on isTypeOfMe.
                    navigator.addFragment(R.id.flRoot, AddEditOvertime.newInstance(true, 0, item, AddEditOvertimeRefreshCallback(this@TabNeedToApproveOfMeFragment)))
                }

                // Unlike the other holders, here onOwnerOption opens ItemOptionInListPopup, and
                // onShowOptionPopup below opens OwnerLeaveApplicationOptionPopup with the
                // "OverTime/<id>" suffix.
                override fun onOwnerOption(it: View, item: OverTime) {
                    val optionsPopup = ItemOptionInListPopup(mActivity, OvertimeOwnerOptionCallback(this@TabNeedToApproveOfMeFragment, item))
                    optionsPopup.status = ELeaveApplicationStatus.enumOf(item.status)
                    optionsPopup.showAsDropDown(it, 0, 0)
                    MISACommon.dimBehind(optionsPopup)
                }

                override fun onShowOptionPopup(it: View, item: OverTime) {
                    val optionsPopup = OwnerLeaveApplicationOptionPopup(mActivity, OvertimeOptionCallback(this@TabNeedToApproveOfMeFragment, item))
                    optionsPopup.status = ELeaveApplicationStatus.enumOf(item.status)
                    optionsPopup.suffix = String.format("%s/%s", "OverTime", item.overTimeID)
                    optionsPopup.isProcess = item.isProcess() == true
                    optionsPopup.showAsDropDown(it, 0, 0, Gravity.BOTTOM)
                    MISACommon.dimBehind(optionsPopup)
                }

            },
            )
            // Tapping a recommended-work row always opens the VIEW screen with ofMe = true, and
            // RefreshDataCallback lets that screen refresh this list.
            recommendedWorkHolder = RecommendedWorkViewHolder(onClickItem = { item ->
                navigator.addFragment(R.id.flRoot, AddEditRecommendedWorkFragment.newInstance(stateScreen = EntityState.VIEW, recommendedWorkEntity = item, ofMe = true, callBackData = RefreshDataCallback(this@TabNeedToApproveOfMeFragment)))

            },
                onClickOpenOption = { item, it -> if (item.isTypeOfMe) processOptionItem(item, it) else processOptionItemApprove(item, it) })
            // setOfMe is always true here, whatever the tab. onClickOpenOption goes to the owner
            // popup for items tagged isTypeOfMe and to the approver popup otherwise.
            recommendedWorkHolder?.setOfMe(true)
            updateTimeKeepHolder = UpdateTimeKeepHolder(object : UpdateTimeKeepHolder.ItemListener {
                override fun onClickItem(item: UpdateTimekeeper) {
                    // Opens the timekeeper update read-only, passing the negation of the tab flag,
                    // as the leave-request click does.
                    val fragment = AddUpdateTimeKeeperFragment.newInstance(!isTypeOfMe, EntityState.VIEW, updateTimeKeeperEntity = item, consumer = UpdateTimeKeeperRefreshCallback(this@TabNeedToApproveOfMeFragment))
                    navigator.addFragment(R.id.flRoot, fragment)
                }

                override fun onOwnerOption(it: View, item: UpdateTimekeeper) {
                    val optionsPopup = OwnerLeaveApplicationOptionPopup(mActivity, UpdateTimeKeeperOwnerOptionCallback(this@TabNeedToApproveOfMeFragment, item))
                    optionsPopup.status = ELeaveApplicationStatus.enumOf(item.status)
                    // The suffix has the form "UpdateTimekeeper/<id>", for example
                    // "UpdateTimekeeper/7".
                    optionsPopup.suffix = String.format("%s/%s", "UpdateTimekeeper", item.updateTimekeeperID)
                    optionsPopup.isProcess = item.isProcess() == true
                    optionsPopup.showAsDropDown(it, 0, 0, Gravity.BOTTOM)
                    MISACommon.dimBehind(optionsPopup)
                }

                override fun onUserApproveOption(it: View, item: UpdateTimekeeper) {
                    // Approver menu for timekeeper updates, using the status parsed through
                    // ELeaveApplicationStatus.enumOf.
                    val optionsPopup = ItemOptionInListPopup(mActivity, UpdateTimeKeeperUserApproveCallback(this@TabNeedToApproveOfMeFragment, item))
                    optionsPopup.status = ELeaveApplicationStatus.enumOf(item.status)
                    optionsPopup.showAsDropDown(it, 0, 0)
                    MISACommon.dimBehind(optionsPopup)
                }
            })
            timeKeepHolder = TimeKeepRemoteHolder(listener = object : TimeKeepRemoteHolder.ItemListener {
                override fun onClickItem(item: TimeKeepRemoteEntity) {
                    // Opens the attachment detail with two literal false flags for every
                    // remote-timekeeping row.
                    navigator.addFragment(R.id.flRoot, DetailAttachmentFragment.newInstance(false, false, item))
                }

                override fun onClickOption(it: View, item: TimeKeepRemoteEntity) {
                    // The authenticator popup is sized to wrap its content before it is anchored
                    // under the tapped view.
                    val popAuthenticator = ChangeAuthenticatorPopup(mActivity, OpenDetailAttachmentAction(this@TabNeedToApproveOfMeFragment, item))
                    popAuthenticator.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    popAuthenticator.height = ViewGroup.LayoutParams.WRAP_CONTENT

                    popAuthenticator.showAsDropDown(it, 0, 0)
                    MISACommon.dimBehind(popAuthenticator)
                }

                override fun onOwnerOption(it: View, item: TimeKeepRemoteEntity) {
                    // The popup takes separate approve and reject actions, each bound to this row;
                    // its status is the literal 1 and is not read from the item.
                    val optionsPopup = OptionPopup(
                        mActivity, ApproveTimeKeepAction(this@TabNeedToApproveOfMeFragment, item),
                        RejectTimeKeepAction(this@TabNeedToApproveOfMeFragment, item)

                    )
                    optionsPopup.status = 1
                    optionsPopup.showAsDropDown(it, 0, 0)
                    MISACommon.dimBehind(optionsPopup)
                }
            })
            changeShiftHolder = ChangeShiftViewHolder(object : ChangeShiftViewHolder.ItemListener {
                override fun onClickItem(item: ChangeShiftAppEmployeeModel) {
                    // The detail screen gets the item's own isTypeOfMe negated and a lambda that
                    // calls getData directly instead of a callback class.
                    val addEditChangeShiftFragment = AddEditChangeShiftFragment.newInstance(item.employeeID, EntityState.VIEW, item.changeShiftID, item.isTypeOfMe.not(), { getData() }, null)
                    navigator.addFragment(R.id.flRoot, addEditChangeShiftFragment)
                }

                override fun onOwnerOption(it: View, item: ChangeShiftAppEmployeeModel) {
                    // The choice goes by the row's own isTypeOfMe flag, set when the list was
                    // built: owner rows get the full owner menu with a "ChangeShift/<id>" suffix,
                    // and other rows get the approver menu.
                    if (item.isTypeOfMe) {
                        val optionsPopup = OwnerLeaveApplicationOptionPopup(mActivity, ChangeShiftOwnerOptionCallback(this@TabNeedToApproveOfMeFragment, item))
                        optionsPopup.status = ELeaveApplicationStatus.enumOf(item.status)
                        optionsPopup.suffix = String.format("%s/%s", "ChangeShift", item.changeShiftID)
                        optionsPopup.isProcess = item.isProcess() == true
                        optionsPopup.showAsDropDown(it, 0, 0, Gravity.BOTTOM)
                        MISACommon.dimBehind(optionsPopup)

                    } else {
                        val optionsPopup = ItemOptionInListPopup(mActivity, ChangeShiftUserApproveCallback(this@TabNeedToApproveOfMeFragment, item))
                        optionsPopup.status = ELeaveApplicationStatus.enumOf(item.status)
                        optionsPopup.showAsDropDown(it, 0, 0)
                        MISACommon.dimBehind(optionsPopup)

                    }
                }

            })

            // MultiTypeAdapter picks a binder by the item's class, so every class added to items
            // must be registered here or that row cannot be bound. If any holder constructor above
            // throws, the catch skips all registration and rvData never gets an adapter.
            adapter.register(LeaveApplicationEntity::class.java, leaveApplicationHolder!!)
            adapter.register(LateInEarlyOut::class.java, lateInEarlyOutHolder!!)
            adapter.register(OverTime::class.java, overtimeHolder!!)
            adapter.register(RecommendedWorkEntity::class.java, recommendedWorkHolder!!)
            adapter.register(UpdateTimekeeper::class.java, updateTimeKeepHolder!!)
            adapter.register(TimeKeepRemoteEntity::class.java, timeKeepHolder!!)
            adapter.register(ChangeShiftAppEmployeeModel::class.java, changeShiftHolder!!)

            // Gán dữ liệu cho adapter
            adapter.items = items

            // The adapter is attached last, after all types are registered and the list is
            // assigned.
            rvData.adapter = adapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): TabNeedToApproveOfMePresenter {
        // The presenter shares the fragment's compositeDisposable, so its subscriptions are tied
        // to that container.
        return TabNeedToApproveOfMePresenter(this, compositeDisposable)
    }

    /**
     * Maps each Attendance to a LeaveApplicationEntity, parsing fromDate and toDate with the
     * pattern yyyy-MM-dd'T'HH:mm:ss.SSS and keeping the source in the attendance field. Null or
     * empty input gives an empty list; any exception, including a failed cast of the mapped list,
     * is handled and also gives an empty list, so the whole attendance group is dropped.
     */
    private fun convertItemDisplay(data: ArrayList<Attendance>?): ArrayList<LeaveApplicationEntity> {
        try {
            if (data.isNullOrEmpty()) {
                return ArrayList()
            }

            return data.map {
                // Null dates are passed as an empty string so the parser always gets a non-null
                // value.
                val fromDate = DateTimeUtil.convertStringToDate(it.fromDate ?: "", format = "yyyy-MM-dd'T'HH:mm:ss.SSS")
                val toDate = DateTimeUtil.convertStringToDate(it.toDate ?: "", format = "yyyy-MM-dd'T'HH:mm:ss.SSS")

                LeaveApplicationEntity(
                    employeeID = it.employeeID,
                    fullName = it.employeeName,
                    jobPositionName = it.jobPositionName,
                    organizationUnitName = it.organizationUnitName,
                    approvalName = it.approvalName,
                    requestDate = it.requestDate,
                    attendanceTypeName = it.attendanceTypeName,
                    fromDate = fromDate,
                    toDate = toDate,
                    leaveDay = it.leaveDay,
                    reason = it.reason,
                    Status = it.status,
                    attendance = it
                )
            } as ArrayList<LeaveApplicationEntity>
        } catch (e: Exception) {
            MISACommon.handleException(e)
            return arrayListOf()
        }
    }

    /**
     * Deletion runs only after the user accepts the confirm dialog; on success the presenter calls
     * deleteUpdateTimeKeeperSuccess, which reloads the list and posts the count event.
     */
    internal fun deleteUpdateTimeKeeper(updateTimekeeperID: Int?) {
        try {
            val dialog = DialogMessage.newInstance(null, getString(R.string.confirm_delete_attendance), true)
            dialog.setOnClickAccept(object : DialogMessage.OnClickAccept {
                override fun onClickAccept() {
                    mPresenter.deleteUpdateTimeKeeper(updateTimekeeperID)
                }
            })
            dialog.show(requireFragmentManager())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    @SuppressLint("UseRequireInsteadOfGet")
    private fun dialogDelete(id: Int?) {
        try {

            // Confirms deletion of a recommended-work item; after accept the presenter deletes it
            // and onSuccessDeleteMissionAllowance reloads the list. The !! throws if the fragment
            // has no manager, and the catch then handles it.
            val dialog = DialogMessage.newInstance(null, getString(R.string.confirm_delete_attendance), true)
            dialog.setOnClickAccept(object : DialogMessage.OnClickAccept {
                override fun onClickAccept() {
                    mPresenter.deleteMissionAllowance(id)
                }
            })
            dialog.show(fragmentManager!!)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }


    }

    /**
     * Owner menu for recommended work: delete goes through dialogDelete, edit opens the EDIT
     * screen with ofMe = true, and send moves the item to WAITING_APPROVE through
     * updateRequestMissionAllowance, whose success reloads the list.
     */
    private fun processOptionItem(item: RecommendedWorkEntity, it: View) {
        try {
            val optionsPopup = OwnerLeaveApplicationOptionPopup(mActivity, object : OwnerLeaveApplicationOptionPopup.IOptionCallback {
                override fun onDelete() {
                    dialogDelete(item.missionAllowanceID)

                }

                override fun onEdit() {
                    navigator.addFragment(R.id.flRoot, AddEditRecommendedWorkFragment.newInstance(stateScreen = EntityState.EDIT, recommendedWorkEntity = item, ofMe = true, callBackData = ReloadDataCallback(this@TabNeedToApproveOfMeFragment)))
                }

                override fun onSend() {
                    //cập nhập trạng thái sang chờ duyệt
                    val param = UpdateRequestParam(item.missionAllowanceID.toString(), ELeaveApplicationState.WAITING_APPROVE.code)
                    mPresenter.updateRequestMissionAllowance(param)

                }

                override fun onApprove() {

                }
            })
            // The popup reads state_2 as its status and the "MissionAllowance/<id>" suffix, for
            // example "MissionAllowance/12".
            optionsPopup.status = item.state_2
            optionsPopup.suffix = String.format("%s/%s", "MissionAllowance", item.missionAllowanceID)
            optionsPopup.isProcess = item.isProcess() == true
            optionsPopup.showAsDropDown(it, 0, 0, Gravity.BOTTOM)
            MISACommon.dimBehind(optionsPopup)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Builds an insert parameter for a timekeeper update from the arguments and the cached user:
     * applyDate is today, the check-in and check-out times are the fixed strings "06:00" and
     * "17:30", and a missing cached user gives employeeID 0 and an empty name. On success,
     * sendUpdateTimeKeeperSuccess reloads the list.
     */
    internal fun addNewUpdateTimeKeeper(state: Int, status: Int, updateTimekeeperID: Int?, approvalName: String?, approvalID: Int?, explanationDate: String?, workingShiftID: Int?, workingShiftName: String?, reason: String?) {
        try {
            val userInfoCAndBResponse: UserInfoCAndBResponse? = AppPreferences.cacheUserCAndB
            val userInfo = AppPreferences.cacheUserCAndB?.userInfo
            val updateTimeKeeperInsertParam = UpdateTimeKeeperInsertParam(
                applyDate = getDateNow(),
                approvalName = approvalName,
                approvalToID = approvalID,
                checkInStartTime = "06:00",
                checkOutEndTime = "17:30",
                employeeID = userInfoCAndBResponse?.userInfo?.employeeID ?: 0,
                employeeName = userInfoCAndBResponse?.userInfo?.employeeName ?: "",
                explanationDate = explanationDate,
                organizationUnitID = userInfo?.organizationUnitID,
                organizationUnitName = userInfo?.organizationUnitName,
                reason = reason,
                state = state,
                status = status,
                tenantID = userInfo?.tenantID,
                updateTimekeeperID = updateTimekeeperID,
                workingShiftID = workingShiftID,
                workingShiftName = workingShiftName,

                )

            mPresenter.sendUpdateTimeKeeper(updateTimeKeeperInsertParam)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }


    /**
     * Approver menu for recommended work: approve sets APPROVED through callServiceApprove, edit
     * opens the EDIT screen with ofMe = false, and forward and reject open their dialogs; unlike
     * processOptionItem, nothing here is wrapped in a try block.
     */
    private fun processOptionItemApprove(item: RecommendedWorkEntity, it: View) {

        val optionsPopup = ItemOptionInListPopup(mActivity, object : ItemOptionInListPopup.IOptionCallback {
            override fun onApprove() {
                processApprove(item)
            }

            override fun onEdit() {
                navigator.addFragment(R.id.flRoot, AddEditRecommendedWorkFragment.newInstance(stateScreen = EntityState.EDIT, recommendedWorkEntity = item, ofMe = false, callBackData = ApproveEditReloadCallback(this@TabNeedToApproveOfMeFragment)))

            }

            override fun onForward() {
                processTransfer(item)

            }

            override fun onReject() {
                processReject(item)


            }
        })
        optionsPopup.status = item.state_2
        optionsPopup.showAsDropDown(it, 0, 0)
        MISACommon.dimBehind(optionsPopup)
    }

    /**
     * Resubmits a late-in/early-out request: the request fields are copied from the entity, the
     * employee is replaced by the cached current user, and requestDate is set to today. The result
     * goes to the presenter's sendUpdateTimeKeeper overload that takes this parameter type.
     */
    internal fun addNewUpdateTimeKeeper(entity: LateInEarlyOut, state: Int, status: Int) {
        try {
            val userInfoCAndBResponse: UserInfoCAndBResponse? = AppPreferences.cacheUserCAndB
            val userInfo = userInfoCAndBResponse?.userInfo
            val dateSystem= getDateNow()
            val param = AddEditLateInEarlyOutParam(
                applyDay = entity.applyDay,
                applyDayText = entity.applyDayText,
                approvalName = entity.approvalName,
                approvalToID = entity.approvalToID,
                checkInLateEndBreakTime = entity.checkInLateEndBreakTime,
                checkInLateStartTime = entity.checkInLateStartTime,
                checkOutEarlyEndTimeint = entity.checkOutEarlyEndTimeint,
                checkOutEarlyStartBreakTime = entity.checkOutEarlyStartBreakTime,
                employeeID = userInfoCAndBResponse?.userInfo?.employeeID ?: 0,
                employeeName = userInfoCAndBResponse?.userInfo?.employeeName ?: "",
                fromDate = entity.fromDate,
                lateInEarlyOutID = entity.lateInEarlyOutID,
                organizationUnitName = userInfo?.organizationUnitName,
                requestDate = dateSystem,
                reason = entity.reason,
                relateIDs = entity.relateIDs,
                relateNames = entity.relateNames,
                tenantID = userInfo?.tenantID,
                toDate = entity.toDate,
                workingShiftIDs = entity.workingShiftIDs,
                workingShiftNames = entity.workingShiftNames,
                entityState = state.toString(),
                status = status,
            )
            mPresenter.sendUpdateTimeKeeper(param)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Wraps the single entity in a list, which stays empty if it is null. On success the list is
     * reloaded and ReloadDataFormEvent is posted; since this fragment subscribes to that event,
     * onEvent triggers a second getData. Nothing is shown when fragmentManager is null.
     */
    private fun processReject(recommendedWorkEntity: RecommendedWorkEntity? = null) {
        try {
            val listMissionAllowanceID = ArrayList<RecommendedWorkEntity>()
            recommendedWorkEntity?.also {
                listMissionAllowanceID.add(it)
            }
            fragmentManager?.let {
                RejectRecommendedWorkDialog.newInstance(listMissionAllowanceID, recommendedWorkEntity = recommendedWorkEntity, callBackSuccess = {
                    getData()
                    adapter.notifyDataSetChanged()
                    EventBus.getDefault().post(ReloadDataFormEvent())

                }).show(it)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }


    }


    private fun callServiceApprove(state: Int?, reason: String? = "", item: RecommendedWorkEntity? = null) {
        try {
            // The ID list is a single ID as text, for example "15", or an empty string when no
            // item is given; reason defaults to an empty string.
            val listMissionAllowanceID = if (item != null) item.missionAllowanceID.toString() else ""
            val param = UpdateRequestParam(listMissionAllowanceID, state, reason)
            mPresenter.updateRequestMissionAllowance(param)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * Opens the forward dialog with two null arguments and the literal -99; on success only the
     * list reloads, with no ReloadDataFormEvent, unlike processReject.
     */
    private fun processTransfer(recommendedWorkEntity: RecommendedWorkEntity? = null) {
        try {
            val listMissionAllowanceID = ArrayList<RecommendedWorkEntity>()
            recommendedWorkEntity?.also {
                listMissionAllowanceID.add(it)
            }
            fragmentManager?.let {
                ForwardRecommendedWorkDialog(null, null, -99, listMissionAllowanceID, recommendedWorkEntity = recommendedWorkEntity, callBackSuccess = {
                    getData()
                    adapter.notifyDataSetChanged()
                }).show(it)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }


    }

    private fun processApprove(recommendedWorkEntity: RecommendedWorkEntity? = null) {
        try {
            // Approval is a state change to ELeaveApplicationState.APPROVED sent through the same
            // update call used for sending.
            callServiceApprove(ELeaveApplicationState.APPROVED.code, item = recommendedWorkEntity)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * On accept, the presenter's detailAttendance is called with the attendance ID, or 0 when it
     * is missing, and DeleteAttendanceResponseHandler receives its result; the dialog uses
     * fragmentManager!!, so a detached fragment throws into the catch.
     */
    @SuppressLint("UseRequireInsteadOfGet")
    internal fun showConfirmDeleteAttendance(item: LeaveApplicationEntity) {
        try {
            val dialog = DialogMessage.newInstance(null, getString(R.string.confirm_delete_attendance), true)
            dialog.setOnClickAccept(object : DialogMessage.OnClickAccept {
                override fun onClickAccept() {
                    mPresenter.detailAttendance(item.attendance?.attendanceID ?: 0, DeleteAttendanceResponseHandler(this@TabNeedToApproveOfMeFragment, item))
                }
            })
            dialog.show(fragmentManager!!)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * tên: deleteAttendanceSuccess
     * mô tả: xóa đơn từ thành công
     */
    override fun deleteAttendanceSuccess(item: LeaveApplicationEntity) {
        // The row is removed first, and only then is the warning for an item whose Status equals
        // APPROVED shown.
        removeAttendance(item)
        if(item.Status==ELeaveApplicationStatus.APPROVED.code){
            showMessage(getString(R.string.not_edit_delete_approved))
        }
    }

    override fun deleteAttendanceFailed() {
        showMessage(getString(R.string.ApplicationError))
    }

    override fun deleteUpdateTimeKeeperSuccess() {
        // Unlike removeAttendance, this success path reloads the whole list before posting the
        // count event.
        getData()
        EventBus.getDefault().post(UpdateNumberFormEvent(isTypeOfMe))

    }

    /**
     * Any ReloadDataFormEvent posted on the default bus, including the one this fragment posts in
     * processReject, reloads the list; this runs only while the fragment is registered.
     */
    @Subscribe
    fun onEvent(event: ReloadDataFormEvent) {
        getData()
    }

    override fun deleteUpdateTimeKeeperFailed() {
        showMessage(getString(R.string.ApplicationError))
    }

    override fun sendUpdateTimeKeeperSuccess() {
        // Sending a timekeeper update, from either addNewUpdateTimeKeeper overload, ends with a
        // full reload.
        getData()
    }

    /**
     * tên: sendAttendanceSuccess
     * mô tả: gửi đơn từ thành công
     */
    override fun sendAttendanceSuccess(item: LeaveApplicationEntity) {
        try {
            // A sent leave request leaves this tab's list, so it is removed locally instead of
            // reloaded.
            removeAttendance(item)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun sendAttendanceFailed() {
        showMessage(getString(R.string.ApplicationError))
    }

    override fun onSendOvertimeSuccess() {
        getData()
    }

    override fun onDeleteOvertimeSuccess() {
        // After an overtime deletion the list reloads and the count event is posted, matching the
        // other delete paths.
        getData()
        EventBus.getDefault().post(UpdateNumberFormEvent(isTypeOfMe))

    }

    /**
     * Tên: removeAttendance
     * mô tả: xóa đơn từ
     */
    fun removeAttendance(item: LeaveApplicationEntity) {
        try {
            // The row is found by equality through indexOf, so a copy that is not equal to the
            // stored entity is not removed. notifyItemRemoved animates only that row. Only
            // lnNoData is toggled; rvData keeps its visibility.
            val pos = items.indexOf(item)
            if (pos != -1) {
                items.removeAt(pos)
                adapter.notifyItemRemoved(pos)
                lnNoData.isVisible = items.isNullOrEmpty()

            }
            // The count event is posted even when the item was not found, unlike the
            // UpdateTimekeeper overload below, which posts only after a removal.
            EventBus.getDefault().post(UpdateNumberFormEvent(isTypeOfMe))

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Same local removal as for leave requests, but UpdateNumberFormEvent is posted only when the
     * row was actually present.
     */
    fun removeAttendance(item: UpdateTimekeeper) {
        try {
            val pos = items.indexOf(item)
            if (pos != -1) {
                items.removeAt(pos)
                adapter.notifyItemRemoved(pos)
                lnNoData.isVisible = items.isNullOrEmpty()
                EventBus.getDefault().post(UpdateNumberFormEvent(isTypeOfMe))
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun getDateNow(): String{
        val calendar = Calendar.getInstance()
        // Setting the calendar to its own year, month and day leaves the instant unchanged, so the
        // result is simply today's date in the default time zone.
        calendar.set(
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH]
        )
        // The output keeps only the date part: a four-digit year, two-digit month and two-digit
        // day joined by hyphens.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        return dateFormat.format(calendar.time)
    }

    /**
     * Approves several change-shift requests in one service call, bypassing the presenter; the
     * loading dialog is shown first, and ApproveChangeShiftCallback receives the result together
     * with successConsumer.
     */
    fun approveChangeShift(listChangeShift: ArrayList<ChangeShiftAppEmployeeModel>, successConsumer: () -> Unit) {
        try {
            showDialogLoading()
            var listId = ""
            // Joins the IDs with commas, with null IDs written as 0: IDs 3, null and 7 give
            // "3,0,7," and the trailing comma is dropped to give "3,0,7". An empty input list
            // leaves the string empty.
            listChangeShift.forEach { changeShiftAppEmployeeModel ->
                listId += "${changeShiftAppEmployeeModel.changeShiftID ?: 0},"
            }
            if (listId.isNotEmpty()) {
                listId = listId.dropLast(1)
            }
            val param = ChangeShiftApproveRequestParam(
                requestIDs = listId,
                status = ELeaveApplicationStatus.APPROVED.code,
            )
            BaseModel().async(compositeDisposable, ServiceRetrofit.newInstance().changeShiftApproveRequest(param), ApproveChangeShiftCallback(successConsumer, this@TabNeedToApproveOfMeFragment))

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

}
