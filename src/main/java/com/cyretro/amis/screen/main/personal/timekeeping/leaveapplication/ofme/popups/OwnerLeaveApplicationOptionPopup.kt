/*
 * Shows a popup of actions for a leave application, marked deprecated, whose edit, send, delete
 * and process rows are driven by three setters. status and isProcess show or hide rows, while
 * mLeaveApplicationEntity can turn the delete row into reject or approve. That happens when the
 * entity is approved or rejected, belongs to the cached current employee and MISACommon.isMisa()
 * holds; the setter then records isApprovalMisa or isRejectMisa. The delete click reads those
 * flags to call onReject, onApprove or onDelete. Setting status after the entity can make edit
 * visible again, so the entity should be set last.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.cyretro.amis.R
import com.cyretro.amis.base.BasePopupWindow
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.personal.timekeeping.ProcessDialogFragment

@Deprecated("NVAN: popup này rất rối, chuyển dần tất cả sang CnbOwnerPopup")
class OwnerLeaveApplicationOptionPopup(context: Context, callback: IOptionCallback) : BasePopupWindow(context) {
    var suffix: String? = null
    /**
     * Both flags start false and are recomputed on every entity assignment, so a popup never given
     * an entity always deletes.
     */
    var isRejectMisa = false
    var isApprovalMisa = false
    var mLeaveApplicationEntity: LeaveApplicationEntity? = null
        set(value) {
            field = value
            // Example: Status equal to APPROVED.code, employeeID equal to the cached user's
            // employeeID, and isMisa() true gives isApprovalMisa true and isRejectMisa false.
            val isApproved = mLeaveApplicationEntity?.Status == ELeaveApplicationStatus.APPROVED.code
            val isApprovalByMISA =
                isApproved && mLeaveApplicationEntity?.employeeID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID && MISACommon.isMisa()
            isApprovalMisa = isApprovalByMISA

            val isRejected = mLeaveApplicationEntity?.Status == ELeaveApplicationStatus.REJECTED.code
            val isRejectByMISA =
                isRejected && mLeaveApplicationEntity?.employeeID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID && MISACommon.isMisa()
            isRejectMisa = isRejectByMISA
            // For the current user's own decided application the delete button becomes reject / approve
            if (isApprovalMisa) {
                rootView.findViewById<TextView>(R.id.tvDelete).text = context.getString(R.string.reject)
                rootView.findViewById<AppCompatImageView>(R.id.ivDelete).setImageResource(R.drawable.ic_tuchoi)
                rootView.findViewById<LinearLayout>(R.id.lnEdit).visibility = View.GONE
                rootView.findViewById<LinearLayout>(R.id.lnSend).visibility = View.GONE
                rootView.findViewById<LinearLayout>(R.id.lnDelete).visibility = View.VISIBLE
            } else if (isRejectMisa) {
                rootView.findViewById<TextView>(R.id.tvDelete).text = context.getString(R.string.approve)
                rootView.findViewById<AppCompatImageView>(R.id.ivDelete).setImageResource(R.drawable.ic_pheduyet)
                rootView.findViewById<LinearLayout>(R.id.lnEdit).visibility = View.GONE
                rootView.findViewById<LinearLayout>(R.id.lnSend).visibility = View.GONE
                rootView.findViewById<LinearLayout>(R.id.lnDelete).visibility = View.VISIBLE
            }
        }
    override fun getLayout(): Int {
        return R.layout.popup_owner_leave_application_item_option
    }
    /**
     * NOT_SEND shows edit, send and delete; WAITING_APPROVE and REJECTED hide only send; APPROVED
     * hides all three only if isProcess is already true; other values change nothing.
     */
    var status: ELeaveApplicationStatus? = null
        set(value) {
            field = value
            try {
                when (value) {
                    ELeaveApplicationStatus.NOT_SEND -> {
                        rootView.findViewById<LinearLayout>(R.id.lnEdit).visibility = View.VISIBLE
                        rootView.findViewById<LinearLayout>(R.id.lnSend).visibility = View.VISIBLE
                        rootView.findViewById<LinearLayout>(R.id.lnDelete).visibility = View.VISIBLE
                    }
                    ELeaveApplicationStatus.WAITING_APPROVE -> {
                        rootView.findViewById<LinearLayout>(R.id.lnEdit).visibility = View.VISIBLE
                        rootView.findViewById<LinearLayout>(R.id.lnSend).visibility = View.GONE
                        rootView.findViewById<LinearLayout>(R.id.lnDelete).visibility = View.VISIBLE
                    }
                    ELeaveApplicationStatus.APPROVED -> {
                        if (isProcess) {
                            rootView.findViewById<LinearLayout>(R.id.lnEdit).visibility = View.GONE
                            rootView.findViewById<LinearLayout>(R.id.lnSend).visibility = View.GONE
                            rootView.findViewById<LinearLayout>(R.id.lnDelete).visibility = View.GONE
                        }
                    }
                    ELeaveApplicationStatus.REJECTED -> {
                        rootView.findViewById<LinearLayout>(R.id.lnEdit).visibility = View.VISIBLE
                        rootView.findViewById<LinearLayout>(R.id.lnSend).visibility = View.GONE
                        rootView.findViewById<LinearLayout>(R.id.lnDelete).visibility = View.VISIBLE
                    }
                    else -> {}
                }
            } catch (e: Exception) {
                // A failure while updating rows goes to the shared handler instead of escaping the
                // setter.
                MISACommon.handleException(e)
            }
        }

    var isProcess: Boolean = false
        set(value) {
            field = value
            rootView.findViewById<LinearLayout>(R.id.lnProcess).visibility = if (field) View.VISIBLE else View.GONE
        }

    override fun initView(rootView: View) {
        try {

            rootView.findViewById<LinearLayout>(R.id.lnEdit).setOnClickListener {
                callback.onEdit()
                dismiss()
            }
            rootView.findViewById<LinearLayout>(R.id.lnSend).setOnClickListener {
                callback.onSend()
                dismiss()
            }
            rootView.findViewById<LinearLayout>(R.id.lnDelete).setOnClickListener {
                // Checked in this order, so an own approved application is rejected, an own
                // rejected one is approved, and every other case deletes.
                if (isApprovalMisa) {
                    callback.onReject()
                } else if (isRejectMisa) {
                    callback.onApprove()
                } else {
                    callback.onDelete()
                }
                dismiss()
            }
            rootView.findViewById<LinearLayout>(R.id.lnProcess).setOnClickListener {
                dismiss()
                val processDialogFragment = ProcessDialogFragment(suffix)
                // Dismisses first, then shows the dialog through the fragment manager of the root
                // view's context cast to BaseActivity.
                processDialogFragment.show((rootView.context as BaseActivity<*>).supportFragmentManager)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The click lambdas in initView read this property at tap time, so assigning a new callback
     * redirects later clicks.
     */
    var callback: IOptionCallback = callback
    interface IOptionCallback {
        fun onDelete()
        /**
         * Empty defaults let callers that never see the swapped delete row implement only delete,
         * edit and send.
         */
        fun onApprove() {}
        fun onReject() {}
        fun onEdit()
        fun onSend()
    }
}
