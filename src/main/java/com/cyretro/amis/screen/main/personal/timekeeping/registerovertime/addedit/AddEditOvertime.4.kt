package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.addedit

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.TextViewWithTitle
import com.cyretro.amis.data.entities.overtime.OverTime
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication

// Overtime add/edit screen: renders the overtime fields (actions, approver, break time, notes,
// employees, overtime type, relater, time, working shift) and computes the default step.
class AddEditOvertime : BaseFragment<AddEditOvertimePresenter>(), IAddEditOvertime.IView {

    // ========================================>>>>>> Khai báo các biến
    private var mOverTime: OverTime? = null
    private var state: Int = 0
    private var noteFragment: NoteFragmentForAllApplication? = null

    private fun displayAction() {
        when (ELeaveApplicationStatus.enumOf(mOverTime?.status)) {


            ELeaveApplicationStatus.WAITING_APPROVE -> {
                // All three actions are shown while waiting, but the option icon is hidden in
                // EDIT, ADD and VIEW_AND_DO_NOTHING.
                if (state == EntityState.EDIT || state == EntityState.ADD || state == EntityState.VIEW_AND_DO_NOTHING) {
                    requireView().findViewById<ImageView>(R.id.ivOption).visibility = View.GONE
                } else {
                    requireView().findViewById<ImageView>(R.id.ivOption).visibility = View.VISIBLE
                }
                requireView().findViewById<LinearLayout>(R.id.lnReject).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.VISIBLE
            }


            ELeaveApplicationStatus.REJECTED -> {
                // On the isMisa branch, the option icon shows only when the approver is the cached
                // current user.
                if (MISACommon.isMisa()) {
                    requireView().findViewById<ImageView>(R.id.ivOption).visibility =
                        if (mOverTime?.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) View.VISIBLE else View.GONE
                    requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.GONE
                } else {
                    if (state == EntityState.VIEW_AND_DO_NOTHING) {
                        requireView().findViewById<ImageView>(R.id.ivOption).visibility = View.GONE
                    } else {
                        // Option visibility is left unchanged here
                        mOverTime?.isProcess == true
                    }
                    requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.VISIBLE
                }
                requireView().findViewById<LinearLayout>(R.id.lnReject).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.GONE

                // Reject and transfer were just hidden, so the bottom bar disappears only when
                // approve is hidden too, which happens only on the isMisa branch. Nothing here
                // shows it again.
                if (requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility == View.GONE && requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility == View.GONE && requireView().findViewById<LinearLayout>(R.id.lnReject).visibility == View.GONE) {
                    requireView().findViewById<LinearLayout>(R.id.rlBottomAction).visibility = View.GONE
                }
            }


            ELeaveApplicationStatus.APPROVED -> {
                if (MISACommon.isMisa()) {
                    requireView().findViewById<ImageView>(R.id.ivOption).visibility =
                        if (mOverTime?.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) View.VISIBLE else View.GONE
                    requireView().findViewById<LinearLayout>(R.id.lnReject).visibility = View.GONE
                } else {
                    if (state == EntityState.VIEW_AND_DO_NOTHING) {
                        requireView().findViewById<ImageView>(R.id.ivOption).visibility = View.GONE
                    } else {
                        // Option visibility is left unchanged here
                        mOverTime?.isProcess == true
                    }
                    requireView().findViewById<LinearLayout>(R.id.lnReject).visibility = View.VISIBLE
                }
                requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.GONE
                if (requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility == View.GONE && requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility == View.GONE && requireView().findViewById<LinearLayout>(R.id.lnReject).visibility == View.GONE) {
                    requireView().findViewById<LinearLayout>(R.id.rlBottomAction).visibility = View.GONE
                }
            }
            else -> {

            }
        }
    }
    fun displayApprover() {
        // A null approver name shows as an empty field.
        requireView().findViewById<TextViewWithTitle>(R.id.tvApprover).setContent(mOverTime?.approvalName ?: "")
    }
    fun displayBreakTime() {
        try {
            // Outside VIEW the times pass through convertDateTime. In VIEW the raw strings are
            // shown as they are.
            if (state != EntityState.VIEW) {
                requireView().findViewById<TextViewWithTitle>(R.id.tvBreakTimeSheet).setContent(
                    String.format(
                        "%s - %s",
                        convertDateTime(mOverTime?.breakTimeFrom ?: ""),
                        convertDateTime(mOverTime?.breakTimeTo ?: "")
                    )
                )
            } else {
                requireView().findViewById<TextViewWithTitle>(R.id.tvBreakTimeSheet).setContent(
                    String.format(
                        "%s - %s", mOverTime?.breakTimeFrom ?: "",mOverTime?.breakTimeTo ?: ""
                    )
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    private fun displayNotes() {
        // Does nothing while noteFragment is null.
        noteFragment?.setFullNote_(mOverTime?.notes)
    }
    fun displayOTEmployee() {
        try {
            if (mOverTime?.overTimeEmployees.isNullOrEmpty()) {
                requireView().findViewById<TextViewWithTitle>(R.id.tvOTEmployee).setContent("")
            } else {
                var listEmployeeNames: String = ""
                // Children in DELETE state are skipped, so they never appear in the joined names.
                for (child in mOverTime?.overTimeEmployees!!) {
                    if (child.state != EntityState.DELETE) {
                        listEmployeeNames += "${child.employeeName}; "
                    }
                }
                // The names "A; B; " (length 6) trim to "A; B;", and substring(0, 6 - 2) gives "A;
                // B". The cut length comes from the untrimmed string.
                requireView().findViewById<TextViewWithTitle>(R.id.tvOTEmployee).setContent(if (listEmployeeNames.isNullOrEmptyOrBlankValue()) "" else {
                    listEmployeeNames.trim()
                        .run { return@run if (this.endsWith(";")) this.substring(0, listEmployeeNames.length - 2) else listEmployeeNames }
                }
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)

        }
    }
    fun displayOtType() {
        // A null type hides the row. An unknown non-null value keeps the row visible with empty
        // text.
        if (mOverTime?.overtimeType != null) {
            requireView().findViewById<RelativeLayout>(R.id.rlOtType).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvTypeOt).text = when (mOverTime?.overtimeType) {
                // 1 maps to paid and 2 to not paid.
                1 -> {
                    getString(R.string.ot_paid)
                }
                2 -> {
                    getString(R.string.ot_not_paid)
                }
                else -> {
                    ""
                }
            }
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rlOtType).visibility = View.GONE
        }
    }
    private fun displayOverTimeInWorkingShift() {
        requireView().findViewById<TextView>(R.id.tvOtInWorkingShift).text = mOverTime?.overTimeInWorkingShiftName
    }
    fun displayRelater() {
        // On the isMisa branch the relater field is never written here.
        if (!MISACommon.isMisa()) {
            try {
                // The trimmed value is written back into mOverTime, so later readers see it
                // without surrounding whitespace.
                mOverTime?.relationShipNames = mOverTime?.relationShipNames?.trim() ?: ""
                val validate = ".*;$"
                if (mOverTime?.relationShipNames.isNullOrEmptyOrBlankValue()) {
                    requireView().findViewById<TextViewWithTitle>(R.id.tvRelater).setContent("")
                } else if (mOverTime?.relationShipNames!!.matches(validate.toRegex())) {
                    requireView().findViewById<TextViewWithTitle>(R.id.tvRelater).setContent(mOverTime?.relationShipNames!!.dropLast(1))
                } else {
                    requireView().findViewById<TextViewWithTitle>(R.id.tvRelater).setContent(mOverTime?.relationShipNames!!)
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }
    fun displayTime() {
        try {

            // This runs before the time range is written. Any exception from it skips the time
            // text.
            validateTextChooseBreakTime()
            requireView().findViewById<TextViewWithTitle>(R.id.tvTime).setContent(
                String.format(
                    "%s - %s",
                    convertDateTime(mOverTime?.fromDate ?: ""),
                    convertDateTime(mOverTime?.toDate ?: "")
                )
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    private fun displayWorkingShiftName() {
        requireView().findViewById<TextView>(R.id.tvWorkingShift).text = mOverTime?.workingShiftName
        // The row is only hidden here, never made visible again.
        if (!MISACommon.isMisa() && mOverTime?.overTimeInWorkingShift == 4) {
            requireView().findViewById<RelativeLayout>(R.id.rlWorkingShift).visibility = View.GONE
        }
    }
    /**
     * Returns currentStep + 1 unless the state is EDIT, the record's employeeID differs from the
     * cached user's, and nextStep is set and non-zero; only then is nextStep used. For example,
     * currentStep 2 gives 3 outside EDIT.
     */
    private fun getStepDefault(currentStep: Int): Int {
        // A null cached user makes the employee comparison false unless the record's employeeID is
        // also null.
        return if (state != EntityState.EDIT || mOverTime?.employeeID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID || mOverTime?.nextStep == null || mOverTime?.nextStep == 0) {
            currentStep + 1
        } else mOverTime?.nextStep!!
    }

}
