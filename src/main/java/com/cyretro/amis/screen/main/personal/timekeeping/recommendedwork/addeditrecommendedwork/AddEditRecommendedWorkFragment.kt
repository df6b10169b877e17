/*
 * A screen that adds, views or edits a recommended work record by hosting an information page, and
 * sometimes a money advance page, inside a ViewPager2. newInstance sets the fields first, and
 * initView then reads them in a fixed order: the title and buttons are set from stateScreen, the
 * pages are built, and the click listeners are wired. Save, send and draft clicks are passed to
 * the information fragment. That fragment reports back through a lambda whether the form is
 * complete, which enables or disables the bottom buttons. The option icon opens one of two popups;
 * their edit, delete, reject and send actions either replace this screen or invoke callBackData.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork

import android.view.Gravity
import android.view.View

import com.google.android.material.tabs.TabLayoutMediator
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.dialogs.DialogMessage
import com.cyretro.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionPopup
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.adapter.ViewPager2Adapter
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.addeditrecommendedworkinformation.AddEditRecommendedWorkInformationFragment
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.addeditrecommendedworkinformation.AddEditRecommendedWorkInformationPresenter
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.moneyadvance.MoneyAdvanceFragment
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.dialog.RejectRecommendedWorkDialog

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_add_edit_recommended_work.*

class AddEditRecommendedWorkFragment : BaseFragment<AddEditRecommendedWorkPresenter>(),
    IAddEditRecommendedWorkContact.IAddEditRecommendedWorkView {

    // Created on first use in initTabLayoutVP and bound to this fragment as its host.
    private val viewPager2Adapter: ViewPager2Adapter by lazy {
        ViewPager2Adapter(this)
    }
    var addEditMissionAllowanceDetail: AddEditRecommendedWorkInformationFragment? = null
    var mMoneyAdvanceFragment: MoneyAdvanceFragment? = null
    var requestCode: Int = 1504
    var mProcess: ApplicationProcessApproval? = null
    // Compared against the EntityState constants in initViewByState; a null or unmatched value
    // leaves the layout as inflated.
    var stateScreen: Int? = null
    var recommendedWorkEntity: RecommendedWorkEntity? = null
    // Three states matter: processOption takes the approver popup branch only when this is exactly
    // false, so null behaves like true.
    var ofMe: Boolean? = null
    // Passed on to child pages, dialogs and replacement instances of this screen, and invoked
    // after each save, send, delete or reject so that the caller can refresh.
    var callBackData: (() -> Unit)? = null

    private fun initListener() {
        try {
            // An empty listener still makes the root clickable, so taps on it are consumed here
            // instead of reaching views beneath.
            rlRoot.setOnClickListener {
            }
            tvSaveDraft.setOnClickListener {
                addEditMissionAllowanceDetail?.processSendAndSaveDraft(EStatusRecommendedWork.DRAFT.code)
                // Invoked as soon as processSendAndSaveDraft returns, not from any completion
                // result.
                callBackData?.invoke()
            }
            tvSend.setOnClickListener {
                addEditMissionAllowanceDetail?.processSendAndSaveDraft(EStatusRecommendedWork.ADD.code)
                callBackData?.invoke()
            }
            ivCancel.setOnClickListener {
                navigator.popFragment()
            }
            tvSave.setOnClickListener {
                addEditMissionAllowanceDetail?.processSendAndSaveDraft(EStatusRecommendedWork.EDIT.code)
                callBackData?.invoke()
            }
            ivOption.setOnClickListener {
                processOption()
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initTabLayoutVP() {
        try {
            // The trailing lambda is the information page's signal that the required fields are
            // filled; it drives the enabled state of all three action buttons.
            addEditMissionAllowanceDetail =
                AddEditRecommendedWorkInformationFragment.newInstance(
                    stateScreen,
                    recommendedWorkEntity,
                    ofMe,
                    callBackData,
                    {
                        viewButtonBottom(it)
                    })
            // Reads the advance list from the information page just after it is created; if the
            // detail or list is still null at this point, an empty list is passed.
            mMoneyAdvanceFragment = MoneyAdvanceFragment(
                stateScreen, addEditMissionAllowanceDetail?.detailRecommendedWork
                    ?.listAdvancePayment ?: arrayListOf(), ofMe, addEditMissionAllowanceDetail
            )

            // When isMisa() is false, only the information page is added, the tabs are hidden and
            // swiping is disabled, so the user cannot leave that page. Otherwise both pages get
            // tabs and swiping is allowed.
            if (!MISACommon.isMisa()) {
                addEditMissionAllowanceDetail?.let {
                    viewPager2Adapter.addFragment(
                        it, getString(R.string.add_recommended_work_infor)
                    )
                }

                tabLayout.visibility = View.GONE
                vp2.adapter = viewPager2Adapter
                vp2.isUserInputEnabled = false
            } else {
                addEditMissionAllowanceDetail?.let {
                    viewPager2Adapter.addFragment(
                        it, getString(R.string.add_recommended_work_infor)
                    )
                }

                mMoneyAdvanceFragment?.let {
                    viewPager2Adapter.addFragment(
                        it, getString(R.string.money_advance)
                    )
                }
                tabLayout.visibility = View.VISIBLE
                vp2.adapter = viewPager2Adapter

                // Tab titles come from the adapter in the order the pages were added, so position
                // 0 is the information page and position 1 is money advance.
                TabLayoutMediator(tabLayout, vp2) { tab, position ->
                    tab.text = viewPager2Adapter.getFragmentTittle(position)
                }.attach()
                vp2.isUserInputEnabled = true
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * init view by state
     */
    private fun initViewByState() {
        try {
            when (stateScreen) {
                EntityState.ADD -> {
                    tvTitle.text = getText(R.string.add_recommended_work)
                    ivOption.visibility = View.GONE
                    llBottomButton.visibility = View.VISIBLE
                    // A new record starts with the buttons disabled until the information page
                    // reports that the form is filled.
                    viewButtonBottom(false)
                }
                EntityState.VIEW -> {
                    llBottomButton.visibility = View.GONE
                    tvTitle.text = getString(R.string.view_recommended_work)
                    ivCancel.setImageResource(R.drawable.ic_back)
                    ivOption.visibility = View.VISIBLE
                }
                EntityState.EDIT -> {
                    llBottomButton.visibility = View.GONE
                    tvTitle.text = getString(R.string.edit_recommended_work)
                    // INVISIBLE instead of GONE keeps the icon's space in the header while hiding
                    // it.
                    ivOption.visibility = View.INVISIBLE
                    tvSave.visibility = View.VISIBLE
                }
                EntityState.VIEW_AND_DO_NOTHING -> {
                    ivOption.visibility = View.GONE
                    llBottomButton.visibility = View.GONE
                    tvTitle.text = getString(R.string.view_recommended_work)
                    ivCancel.setImageResource(R.drawable.ic_back)
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Create pop up option
     * */
    private fun processOption() {
        try {
            val mLeaveApplicationEntity = LeaveApplicationEntity(
                Status = recommendedWorkEntity?.status,
                employeeID = recommendedWorkEntity?.approvalToID
            )

            // The approver popup is used only when ofMe is false, the status is not approved, and
            // the record is not a rejected one (under isMisa()) whose approvalToID matches the
            // cached user's employee ID. For example, ofMe false with status rejected, isMisa()
            // true and matching IDs falls through to the owner popup.
            if (ofMe == false && !(recommendedWorkEntity?.status == ELeaveApplicationStatus.APPROVED.code)
                && !(recommendedWorkEntity?.status == ELeaveApplicationStatus.REJECTED.code && MISACommon.isMisa() &&
                        recommendedWorkEntity?.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID)
            ) {
                val popup = ItemOptionPopup(mActivity, object : ItemOptionPopup.IOptionCallback {
                    override fun onEdit() {
                        // This screen is popped first and a fresh EDIT instance is added to flRoot
                        // with ofMe false, passing the same callBackData on.
                        navigator.popFragment()
                        navigator.addFragment(
                            R.id.flRoot, newInstance(
                                EntityState.EDIT, recommendedWorkEntity, false, callBackData
                            )
                        )
                    }
                })
                // Produces "MissionAllowance/<id>"; a null id is formatted as the text "null".
                popup.suffix = String.format(
                        "%s/%s",
                        "MissionAllowance",
                        addEditMissionAllowanceDetail?.detailRecommendedWork?.missionAllowanceID
                    )
                // IsProcess counts as set only when it equals Int 1, Double 1.0 or Boolean true;
                // values such as 1L, "1" or null give false.
                popup.isProcess = arrayListOf<Any>(1, 1.0, true).contains(
                        addEditMissionAllowanceDetail?.detailRecommendedWork?.IsProcess
                    )
                popup.status = ELeaveApplicationStatus.enumOf(
                        addEditMissionAllowanceDetail?.detailRecommendedWork?.status
                    )
                popup.showAsDropDown(ivOption, 0, 0, Gravity.BOTTOM)
                MISACommon.dimBehind(popup)
            } else {
                showPopupOwnerLeaveApplication(mLeaveApplicationEntity)
            }
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * show pop up user self
     */
    private fun showPopupOwnerLeaveApplication(mLeaveApplicationEntity: LeaveApplicationEntity? = null) {
        // Shows the action menu used when processOption does not pick the approver popup. The
        // entity built there, holding the status and approver ID, is handed to the popup.
        val popup = OwnerLeaveApplicationOptionPopup(
            mActivity,
            object : OwnerLeaveApplicationOptionPopup.IOptionCallback {
                override fun onApprove() {
                    addEditMissionAllowanceDetail?.onLnApproveClick()
                }

                override fun onDelete() {
                    val dialogConfirm =
                        DialogMessage.newInstance(
                            null,
                            getString(R.string.confirm_delete_attendance),
                            true
                        )
                    dialogConfirm.setOnClickAccept(object : DialogMessage.OnClickAccept {
                        override fun onClickAccept() {
                            // Deletion goes through the information page's presenter, using the
                            // loaded detail's missionAllowanceID.
                            addEditMissionAllowanceDetail?.let {
                                (it.mPresenter as AddEditRecommendedWorkInformationPresenter?)?.deleteMissionAllowance(
                                    addEditMissionAllowanceDetail?.detailRecommendedWork?.missionAllowanceID
                                )
                            }
                            // Runs right after the delete call is made, inside the accept handler,
                            // so dismissing the dialog triggers no refresh.
                            callBackData?.invoke()
                        }
                    })
                    dialogConfirm.show(parentFragmentManager)
                }

                override fun onEdit() {
                    navigator.popFragment()
                    // Same replacement as the approver edit path, but the new instance keeps ofMe
                    // true.
                    navigator.addFragment(
                        R.id.flRoot, newInstance(
                            EntityState.EDIT, recommendedWorkEntity, true, callBackData
                        )
                    )
                }

                override fun onReject() {
                    processReject()
                }

                override fun onSend() {
                    // Sending from the menu uses processSendTop rather than
                    // processSendAndSaveDraft, and callBackData is invoked straight afterwards.
                    addEditMissionAllowanceDetail?.processSendTop()
                    callBackData?.invoke()
                }
            })
        popup.suffix = String.format(
                "%s/%s",
                "MissionAllowance",
                addEditMissionAllowanceDetail?.detailRecommendedWork?.missionAllowanceID
            )
        popup.isProcess = arrayListOf<Any>(1, 1.0, true).contains(
                addEditMissionAllowanceDetail?.detailRecommendedWork?.IsProcess
            )
        popup.status = ELeaveApplicationStatus.enumOf(
                addEditMissionAllowanceDetail?.detailRecommendedWork?.status
            )
        popup.mLeaveApplicationEntity = mLeaveApplicationEntity
        popup.showAsDropDown(ivOption, 0, 0, Gravity.BOTTOM)
        MISACommon.dimBehind(popup)
    }

    /**
     * enable button bottom
     */
    private fun viewButtonBottom(isAllFill: Boolean) {
        try {
            if (!isAllFill) {
                tvSaveDraft.isEnabled = false
                tvSaveDraft.alpha = 0.5f

                tvSend.isEnabled = false
                tvSend.alpha = 0.5f

                tvSave.isEnabled = false
                tvSave.alpha = 0.5f
            } else {
                tvSaveDraft.isEnabled = true
                tvSaveDraft.alpha = 1f

                tvSend.isEnabled = true
                tvSend.alpha = 1f

                tvSave.isEnabled = true
                tvSave.alpha = 1f
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun initView(view: View) {
        try {
            // Keeps the keyboard open when the user touches outside an edit text on this screen.
            isHideKeyBroadWhenTouchOutSiteEditText = false
            // initTabLayoutVP creates addEditMissionAllowanceDetail. The click lambdas only read
            // it at click time, and each of them uses a safe call, so an earlier click would do
            // nothing rather than fail.
            initViewByState()
            initTabLayoutVP()
            initListener()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * show popup reject
     */
    fun processReject() {
        try {
            // The record is marked selected and wrapped in a one-item list for the reject dialog;
            // if the entity is null, the list passed is empty.
            recommendedWorkEntity?.isSelect = true
            val mData: ArrayList<RecommendedWorkEntity> = arrayListOf()
            recommendedWorkEntity?.let { mData.add(it) }
            val dialog = RejectRecommendedWorkDialog.newInstance(mData) {
                // After a rejection, this screen closes and the caller is notified to refresh.
                navigator.popFragment()
                callBackData?.invoke()
            }
            dialog.show(parentFragmentManager)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    companion object {
        /**
         * Builds the fragment by setting its public fields directly, so all four values must be
         * supplied here before the fragment is shown; initView reads them when the view is
         * created.
         */
        fun newInstance(
            stateScreen: Int?,
            recommendedWorkEntity: RecommendedWorkEntity? = null,
            ofMe: Boolean?,
            callBackData: (() -> Unit)? = null
        ): AddEditRecommendedWorkFragment {
            val addEditRecommendedWorkFragment = AddEditRecommendedWorkFragment()
            addEditRecommendedWorkFragment.stateScreen = stateScreen
            addEditRecommendedWorkFragment.recommendedWorkEntity = recommendedWorkEntity
            addEditRecommendedWorkFragment.ofMe = ofMe
            addEditRecommendedWorkFragment.callBackData = callBackData
            return addEditRecommendedWorkFragment
        }
    }

    override fun getPresenter(): AddEditRecommendedWorkPresenter {
        // The presenter shares the base fragment's compositeDisposable, so its subscriptions are
        // tied to that container.
        return AddEditRecommendedWorkPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_add_edit_recommended_work
    }
}
