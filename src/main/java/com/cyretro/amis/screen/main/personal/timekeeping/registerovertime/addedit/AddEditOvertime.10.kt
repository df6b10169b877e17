package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.addedit

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.TextViewWithTitle
import com.cyretro.amis.customview.dialogs.DialogMessage
import com.cyretro.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.amis.data.entities.overtime.OverTime
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.DetailCnBActivity
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup

class AddEditOvertime : BaseFragment<AddEditOvertimePresenter>(), IAddEditOvertime.IView {
    var mOverTime: OverTime? = null
    private var mIsmIsSupportBiometric: Boolean = false
    var ofMe: Boolean? = false

    fun setUpViewExceptInteriorTime() {
        // If this runs while the fragment has no view, view!! throws and the exception goes to
        // handleException.
        try {
            view!!.findViewById<SwitchCompat>(R.id.swExceptInteriorTime).isChecked = mIsmIsSupportBiometric
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun setUpViewNumberOfBreakTimeSheet() {
        try {
            // The switch state and the break-sheet visibility both follow mIsmIsSupportBiometric,
            // so they never disagree.
            if (mIsmIsSupportBiometric) {
                view!!.findViewById<LinearLayout>(R.id.llNumberOfBreakTimeSheet).visibility = View.VISIBLE
                view!!.findViewById<SwitchCompat>(R.id.swExceptInteriorTime).isChecked = true
            } else {
                view!!.findViewById<SwitchCompat>(R.id.swExceptInteriorTime).isChecked = false
                view!!.findViewById<LinearLayout>(R.id.llNumberOfBreakTimeSheet).visibility = View.GONE
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun showPopupLeaveApplicationOption(mLeaveApplicationEntity: LeaveApplicationEntity) {
        try {
            val popup = OwnerLeaveApplicationOptionPopup(mActivity, object : OwnerLeaveApplicationOptionPopup.IOptionCallback {
                override fun onApprove() {
                    // Approve and reject reuse the click handlers of the on-screen buttons, so
                    // both paths share one flow.
                    view!!.findViewById<LinearLayout>(R.id.lnApprove).performClick()
                }

                override fun onSend() {
                    mPresenter.sendOvertimeDraft(mOverTime!!)
                }

                override fun onReject() {
                    view!!.findViewById<LinearLayout>(R.id.lnReject).performClick()
                }

                override fun onDelete() {
                    val dialog = DialogMessage.newInstance(null, getString(R.string.confirm_delete_attendance), true)
                    // Deletion runs only when the user accepts the confirmation dialog.
                    dialog.onClickAccept = {
                        mPresenter.deleteOvertime(mOverTime!!)
                    }
                    dialog.show(fragmentManager!!)
                }

                override fun onEdit() {
                    // The current screen is popped before the EDIT instance is added, so the edit
                    // form replaces this one instead of stacking above it.
                    navigator.popFragment()
                    val isDetailActivity = activity is DetailCnBActivity
                    navigator.addFragment(R.id.flRoot, newInstance(ofMe,
                            EntityState.EDIT,
                            mOverTime,
                            { }
                    ), false, 0)
                }

            })
            // With a null ID this yields "Overtime/null", because String.format prints null as
            // text.
            popup.suffix = String.format("%s/%s", "Overtime", mOverTime?.overTimeID)
            // isProcess may come back as a number or a boolean
            popup.process = mOverTime?.isProcess == 1 || mOverTime?.isProcess == 1.0 || mOverTime?.isProcess == true
            popup.status = ELeaveApplicationStatus.enumOf(mOverTime?.status)
            popup.mLeaveApplicationEntity = mLeaveApplicationEntity
            popup.showAsDropDown(view!!.findViewById<ImageView>(R.id.ivOption), 0, 0, Gravity.BOTTOM)
            MISACommon.dimBehind(popup)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun validateApprover() {
        try {
            val approvers = mOverTime?.overTimeEmployees ?: arrayListOf()
            for (item in approvers) {
                // An approver who is also listed among the overtime employees is cleared. The loop
                // breaks after the first match, so the display and button refresh run once.
                if (item.employeeID == mOverTime?.approvalToID) {
                    mOverTime?.approvalToID = null
                    mOverTime?.approvalName = null
                    displayApprover()
                    validateButtonSendNewOvertime()
                    break
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    fun validateButtonSendNewOvertime() {
        try {
            // Only opacity changes here. The three buttons stay clickable either way.
            if (canSendNewOverTime()) {
                view!!.findViewById<TextView>(R.id.tvSend).alpha = 1.0f
                view!!.findViewById<TextView>(R.id.tvSaveDraft).alpha = 1.0f
                view!!.findViewById<TextView>(R.id.tvSave).alpha = 1.0f
            } else {
                view!!.findViewById<TextView>(R.id.tvSend).alpha = 0.5f
                view!!.findViewById<TextView>(R.id.tvSaveDraft).alpha = 0.5f
                view!!.findViewById<TextView>(R.id.tvSave).alpha = 0.5f
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun validateTextChooseBreakTime() {
        try {
            val txt = view!!.findViewById<TextViewWithTitle>(R.id.tvBreakTimeSheet)
            // Break time can be chosen only once both dates are set. The background follows the
            // same rule, white when enabled.
            txt.isEnabled = !isNullOrEmptyOrBlankValue(mOverTime?.fromDate) && !isNullOrEmptyOrBlankValue(mOverTime?.toDate)
            txt.setBackgroundColor(if (!isNullOrEmptyOrBlankValue(mOverTime?.fromDate) && !isNullOrEmptyOrBlankValue(mOverTime?.toDate)) ContextCompat.getColor(mActivity, R.color.white) else ContextCompat.getColor(mActivity, R.color.background))
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
