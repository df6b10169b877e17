/*
 * Builds the option popup for one application in an approval list, showing reject, edit, approve,
 * forward and process entries according to its status. The caller fills applicationId, status,
 * suffix, employeeId, nextStep and showOnDetail first, then sets isProcess, whose setter reads all
 * of them and lays out the buttons. With isProcess true, the setter fetches the approval process
 * through CnBCommon.getCnbProcess, shows a shimmer while waiting, and picks buttons from the
 * status and whether that process is complete. Each option reports through IOptionCallback and
 * closes the popup; the process entry opens ProcessDialogFragment instead.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup

import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.cyretro.amis.R
import com.cyretro.amis.base.BasePopupWindow
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.CnBCommon
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.amis.screen.main.personal.timekeeping.ProcessDialogFragment

// Option popup for an item of the leave application approve list
class ItemOptionInListPopup(
    context: Context,
    val callback: IOptionCallback
) : BasePopupWindow(context) {

    // Set the application Id of leavePermit etc
    var applicationId : Int? = null

    // Set the application status
    var status : ELeaveApplicationStatus? = null

    // Set suffix. (This is the declaration of the processing to be rendered)
    var suffix: String? = null

    // Set the employee Id used to load the process
    var employeeId: Int? = null

    // Set next step if exist
    var nextStep: Int? = null

    // Set is showing on detail
    var showOnDetail = false

    // Set is show process
    var isProcess = false
        set(value) {
            field = value

            // The setter does all layout work from the other fields as they stand when it runs, so
            // changing status or nextStep afterwards alters nothing on screen until isProcess is
            // set again.
            if (value) {
                // If we are showing the processes, we hide the option btns
                // and load the process to decide which options to show
                rootView.findViewById<LinearLayout>(R.id.lnContent).visibility = View.GONE
                // The shimmer stands in for the option buttons until the process result arrives
                // and the delayed block below hides it again.
                rootView.findViewById<ShimmerFrameLayout>(R.id.shimmer).visibility = View.VISIBLE
                // The sub system code is the first part of the suffix
                val suffixData = suffix?.split("/")
                // A suffix such as "A/B" yields sub-system code "A"; a suffix without a slash is
                // used whole, and a null suffix falls back to the leave application code, both
                // here and in the call below.
                val type =
                    EnumTimeKeepingType.getTypeBySubSystemCode(
                        suffixData?.get(0) ?: EnumTimeKeepingType.LEAVE_APPLICATION.subSystemCode
                    ).type
                // The same sub-system code is passed both as the resolved type and as the raw
                // code; the lambda receives the process result, which may be null.
                CnBCommon.getCnbProcess(
                    employeeId,
                    applicationId,
                    type,
                    suffixData?.get(0) ?: EnumTimeKeepingType.LEAVE_APPLICATION.subSystemCode
                ) {
                    // Handler() with no looper binds to the current thread's looper, and the
                    // layout is applied one second (1000 ms) after the result arrives.
                    val handler = Handler()
                    handler.postDelayed({
                        rootView.findViewById<LinearLayout>(R.id.lnContent).visibility = View.VISIBLE
                        rootView.findViewById<LinearLayout>(R.id.lnProcess).visibility = View.VISIBLE
                        rootView.findViewById<ShimmerFrameLayout>(R.id.shimmer).visibility = View.GONE

                        // A null result counts as an incomplete process, which in the waiting
                        // branch shows forward instead of approve.
                        val isComplete = it != null && it.isComplete
                        // Statuses other than the three handled leave reject, edit, approve and
                        // forward at whatever visibility they already had.
                        when (status) {
                            ELeaveApplicationStatus.WAITING_APPROVE -> {
                                rootView.findViewById<LinearLayout>(R.id.lnReject).visibility =
                                    View.VISIBLE
                                rootView.findViewById<LinearLayout>(R.id.lnEdit).visibility =
                                    View.VISIBLE

                                // If next step is 0, we hide forward.
                                if (nextStep == null || nextStep != 0) {
                                    // Show forward while the process is not complete
                                    if (isComplete) {
                                        // Example: status WAITING_APPROVE, nextStep 2 and a
                                        // completed process give reject, edit and approve with no
                                        // forward; the same with an incomplete process swaps
                                        // approve for forward.
                                        rootView.findViewById<LinearLayout>(R.id.lnApprove).visibility =
                                            View.VISIBLE

                                        rootView.findViewById<LinearLayout>(R.id.lnForward).visibility =
                                            View.GONE
                                    } else {
                                        rootView.findViewById<LinearLayout>(R.id.lnForward).visibility =
                                            View.VISIBLE

                                        rootView.findViewById<LinearLayout>(R.id.lnApprove).visibility =
                                            View.GONE
                                    }

                                } else {
                                    // nextStep 0 means approve is shown and forward hidden whether
                                    // or not the process is complete.
                                    rootView.findViewById<LinearLayout>(R.id.lnForward).visibility =
                                        View.GONE

                                    rootView.findViewById<LinearLayout>(R.id.lnApprove).visibility =
                                        View.VISIBLE
                                }
                            }

                            // An approved item can only be rejected here, whatever the process
                            // state.
                            ELeaveApplicationStatus.APPROVED -> {
                                rootView.findViewById<LinearLayout>(R.id.lnEdit).visibility =
                                    View.GONE

                                rootView.findViewById<LinearLayout>(R.id.lnReject).visibility =
                                    View.VISIBLE

                                rootView.findViewById<LinearLayout>(R.id.lnApprove).visibility =
                                    View.GONE

                                rootView.findViewById<LinearLayout>(R.id.lnForward).visibility =
                                    View.GONE
                            }

                            ELeaveApplicationStatus.REJECTED -> {
                                rootView.findViewById<LinearLayout>(R.id.lnEdit).visibility =
                                    View.GONE

                                rootView.findViewById<LinearLayout>(R.id.lnReject).visibility =
                                    View.GONE

                                // Only when MISACommon.isMisa() is true does process completion
                                // decide the buttons for a rejected item.
                                if (MISACommon.isMisa()) {
                                    // Forward needs an incomplete process and a popup not opened
                                    // from the detail screen; showOnDetail is read only in this
                                    // line.
                                    rootView.findViewById<LinearLayout>(R.id.lnForward).visibility =
                                        if (!isComplete && !showOnDetail) View.VISIBLE else View.GONE
                                    // Approve appears only after the process is complete, so
                                    // approve and forward are never shown together here.
                                    rootView.findViewById<LinearLayout>(R.id.lnApprove).visibility =
                                        if (!isComplete) View.GONE else View.VISIBLE
                                } else {
                                    // Outside that check a rejected item can always be approved
                                    // again and never forwarded.
                                    rootView.findViewById<LinearLayout>(R.id.lnForward).visibility =
                                        View.GONE
                                    rootView.findViewById<LinearLayout>(R.id.lnApprove).visibility =
                                        View.VISIBLE
                                }

                            }
                            else -> {}
                        }
                    }, 1000)
                }
            } else {
                // If we do not showing the process (Option menu will appear)
                // hide the process menu
                rootView.findViewById<LinearLayout>(R.id.lnProcess).visibility = View.GONE
                // Without the process lookup the buttons depend on status alone and are set at
                // once, with no delay.
                rootView.findViewById<LinearLayout>(R.id.lnContent).visibility = View.VISIBLE
                when (status) {
                    // Show all option
                    ELeaveApplicationStatus.WAITING_APPROVE -> {
                        rootView.findViewById<LinearLayout>(R.id.lnReject).visibility = View.VISIBLE
                        rootView.findViewById<LinearLayout>(R.id.lnEdit).visibility = View.VISIBLE
                        rootView.findViewById<LinearLayout>(R.id.lnApprove).visibility = View.VISIBLE
                        rootView.findViewById<LinearLayout>(R.id.lnForward).visibility = View.VISIBLE
                    }

                    ELeaveApplicationStatus.REJECTED -> {
                        rootView.findViewById<LinearLayout>(R.id.lnEdit).visibility = View.GONE
                        rootView.findViewById<LinearLayout>(R.id.lnReject).visibility = View.GONE
                        rootView.findViewById<LinearLayout>(R.id.lnApprove).visibility = View.VISIBLE
                        rootView.findViewById<LinearLayout>(R.id.lnForward).visibility = View.GONE
                    }

                    ELeaveApplicationStatus.APPROVED -> {
                        rootView.findViewById<LinearLayout>(R.id.lnEdit).visibility = View.GONE
                        rootView.findViewById<LinearLayout>(R.id.lnReject).visibility = View.VISIBLE
                        rootView.findViewById<LinearLayout>(R.id.lnApprove).visibility = View.GONE
                        rootView.findViewById<LinearLayout>(R.id.lnForward).visibility = View.GONE
                    }
                    else -> {}
                }
            }
        }

    /**
     * Registers the click handlers for the popup's view; any exception while finding or wiring the
     * views goes to MISACommon.handleException instead of propagating.
     */
    override fun initView(rootView: View) {
        try {
            // Each option calls its callback before dismissing, so the callback runs while the
            // popup is still showing.
            rootView.findViewById<LinearLayout>(R.id.lnForward).setOnClickListener {
                callback.onForward()
                dismiss()
            }

            rootView.findViewById<LinearLayout>(R.id.lnEdit).setOnClickListener {
                callback.onEdit()
                dismiss()
            }

            rootView.findViewById<LinearLayout>(R.id.lnApprove).setOnClickListener {
                callback.onApprove()
                dismiss()
            }

            rootView.findViewById<LinearLayout>(R.id.lnReject).setOnClickListener {
                callback.onReject()
                dismiss()
            }

            rootView.findViewById<LinearLayout>(R.id.lnProcess).setOnClickListener {
                // The popup is closed before the process dialog opens, and suffix is read at tap
                // time, so its latest value is used.
                dismiss()
                // The context of rootView must be a BaseActivity, whose supportFragmentManager
                // hosts the dialog.
                ProcessDialogFragment(suffix).show((rootView.context as BaseActivity<*>).supportFragmentManager)
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getLayout(): Int {
        return R.layout.popup_attendace_item_option2
    }

    /**
     * Receives the chosen action only; the popup passes no item data, so the implementer must
     * already know which application the popup was opened for.
     */
    interface IOptionCallback {
        fun onEdit()

        fun onForward()

        fun onApprove()

        fun onReject()
    }
}
