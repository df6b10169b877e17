package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.addedit

import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.dialogs.DialogMessage
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.amis.data.entities.overtime.OverTime
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState

/**
 * Add/edit screen for one overtime request. The pickers only react while state is ADD or EDIT.
 */
class AddEditOvertime : BaseFragment<AddEditOvertimePresenter>(), IAddEditOvertime.IView {

    private var mOverTime : OverTime? = null
    private var mProcess: ApplicationProcessApproval? = null
    private var totalHour: String? = null
    private var state: Int = 0
    private var listNoteFileInput: ArrayList<FileModel> = arrayListOf()
    private var editNote: Note? = null
    private var listOvertimeWorkingShift: ArrayList<WorkingShiftEntity> = arrayListOf()
    private var listOtInWorkingShift: ArrayList<OtInWorkingShiftObject> = arrayListOf()
    private var mOvertime_NotFixOvertimeType = false

    private var mRefreshConsumer: (() -> Unit)? = null

    private fun onOtInWorkingShiftClick(it: View) {
        // In any other state the field stays read-only and no popup opens.
        if (listOf(EntityState.ADD, EntityState.EDIT).contains(state)) {
            val popup = OvertimeInWorkingShiftPopupWindow(
                mActivity,
                listOtInWorkingShift,
                context?.getString(R.string.ot_in_working_shift)
            ) {
                //update UI
                requireView().findViewById<TextView>(R.id.tvOtInWorkingShift).text = listOtInWorkingShift.find { it.isSelected }?.text
                // The shift list is reloaded for each new choice, so the shown shift name is
                // cleared to avoid showing a shift from the previous list.
                requireView().findViewById<TextView>(R.id.tvWorkingShift).text = ""
                requireView().findViewById<RelativeLayout>(R.id.rlWorkingShift).setBackgroundColor(
                    if (listOtInWorkingShift.find { it.isSelected }?.text == getString(R.string.day_off)) {
                        ContextCompat.getColor(
                            mActivity,
                            R.color.background
                        )
                    } else {
                        ContextCompat.getColor(mActivity, R.color.white)
                    }
                )
                //get Working Shift
                val selectedIndex = listOtInWorkingShift.indexOf(listOtInWorkingShift.first { it.isSelected })
                // The list position maps to a stored code of position + 1 (0 to 1, 1 to 2, 2 to
                // 3). Any later position is day off, code 4. Each in-shift choice passes its own
                // filter string to the shift query. Day off passes an empty string and clears the
                // shift.
                val value = when (selectedIndex) {
                    0 -> {
                        mOverTime?.overTimeInWorkingShift = 1
                        mOverTime?.overTimeInWorkingShiftName = resources.getString(R.string.before_shift)
                        "W1siSXNPdmVyVGltZUZpcnN0U2hpZnQiLCI9Iix0cnVlXV0="
                    }
                    1 -> {
                        mOverTime?.overTimeInWorkingShift = 2
                        mOverTime?.overTimeInWorkingShiftName = resources.getString(R.string.after_shift)
                        "W1siSXNPdmVyVGltZUFmdGVyU2hpZnQiLCI9Iix0cnVlXV0="
                    }
                    2 ->{
                        mOverTime?.overTimeInWorkingShift = 3
                        mOverTime?.overTimeInWorkingShiftName = resources.getString(R.string.in_shift)
                        "W1siSXNPdmVyVGltZUJyZWFrU2hpZnQiLCI9Iix0cnVlXV0="
                    }
                    else -> {
                        mOverTime?.overTimeInWorkingShift = 4
                        mOverTime?.overTimeInWorkingShiftName = resources.getString(R.string.day_off)
                        mOverTime?.workingShiftID = null
                        mOverTime?.workingShiftName = null
                        ""
                    }
                }

                // Position 3 is day off. It has no shift, so the shift row is hidden and nothing
                // is fetched.
                if (selectedIndex != 3) {
                    requireView().findViewById<RelativeLayout>(R.id.rlWorkingShift).visibility = View.VISIBLE
                    // Replaces the list read by onWorkingShiftClick, which opens nothing while the
                    // list is empty.
                    mPresenter.getOvertimeWorkingShift(value) { workingShifts ->
                        listOvertimeWorkingShift = workingShifts
                    }
                } else {
                    requireView().findViewById<RelativeLayout>(R.id.rlWorkingShift).visibility = View.GONE
                }
            }
            popup.width = ViewGroup.LayoutParams.MATCH_PARENT
            popup.height = WindowManager.LayoutParams.WRAP_CONTENT
            popup.showAsDropDown(it)
            MISACommon.dimBehind(popup)
        }
    }

    private fun onWorkingShiftClick(it: View) {
        if (listOf(EntityState.ADD, EntityState.EDIT).contains(state)) {
            // The list stays empty until an in-shift option has loaded shifts.
            if (listOvertimeWorkingShift.isNotEmpty()) {
                val popup = OvertimeWorkingShiftPopup(
                    mActivity,
                    listOvertimeWorkingShift,
                    context?.getString(
                        if (MISACommon.isMisa()) R.string.ot_working_shift else R.string.ot_working_shift_customer
                    )
                ) {
                    //Update UI
                    requireView().findViewById<TextView>(R.id.tvWorkingShift).text = listOvertimeWorkingShift.first { it.isSelected }.workingShiftName
                    // The ID and name both come from the same selected entry, so they stay
                    // consistent.
                    mOverTime?.workingShiftID = listOvertimeWorkingShift.first { it.isSelected }.workingShiftID
                    mOverTime?.workingShiftName = listOvertimeWorkingShift.first { it.isSelected }.workingShiftName
                    // The send button is re-evaluated after the shift changes.
                    validateButtonSendNewOvertime()
                }
                popup.width = ViewGroup.LayoutParams.MATCH_PARENT
                popup.height = WindowManager.LayoutParams.WRAP_CONTENT
                popup.showAsDropDown(it)
                MISACommon.dimBehind(popup)
            }
        }
    }

    private fun onSendDraftClick(it: View) {
        // A draft is sent as waiting for approval. The !! throws if no request is loaded.
        mOverTime?.status = ELeaveApplicationStatus.WAITING_APPROVE.code
        mPresenter.sendOvertimeDraft(mOverTime!!)
    }

    private fun onSendNoteClick(it: View) {
        sendNote()
    }

    private fun onAddNoteClick(it: View) {
        // Resets any note being edited and its attachments, so the input opens empty.
        editNote = null
        listNoteFileInput.clear()
        requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = View.VISIBLE
        // The list was just cleared, so the image row is always hidden here.
        requireView().findViewById<RecyclerView>(R.id.rvImgNote).visibility = if (listNoteFileInput.isNotEmpty()) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility = View.GONE
        MISACommon.showKeyboardWithEditText(requireView().findViewById(R.id.etNote))
        requireView().findViewById<EditText>(R.id.etNote).requestFocus()
        // While adding, the bottom buttons are hidden so the note input has the space.
        if (state == EntityState.ADD) {
            requireView().findViewById<LinearLayout>(R.id.rlBottomButton).visibility = View.GONE
        }
    }

    private fun onSendOvertimeClick(it: View) {
        if (canSendNewOverTime()) {
            // Outside Misa, when the overtime type is not fixed, the type is required before
            // saving.
            if (!MISACommon.isMisa() && mOvertime_NotFixOvertimeType) {
                if (mOverTime?.overtimeType != null) {
                    addEditOvertime(mOverTime!!)
                    mRefreshConsumer?.invoke()
                } else {
                    val content = getString(R.string.ot_type_can_not_be_blank)
                    MISACommon.showToastError(mActivity, content, Toast.LENGTH_LONG)
                }
            } else {
                addEditOvertime(mOverTime!!)
                mRefreshConsumer?.invoke()
            }
        }
    }

    /**
     * Break hours must lie in [0, total hours]. Nulls count as 0.0. For example, with a total of
     * 3.0 and a break of 4.0 the error toast shows.
     */
    private fun onSendOvertimeWithValidationClick(it: View) {
        if (canSendNewOverTime()) {
            if (MISACommon.isMisa()) {
                val minHour = 0.0
                val maxHour = mPresenter.totalHour ?: 0.0
                val breakHour = mPresenter.breakHour ?: 0.0
                if (breakHour < minHour || breakHour > maxHour) {
                    val content = getString(R.string.validate_total_hour)
                    MISACommon.showToastError(mActivity, content)
                }
            }
            // With no overtime employees listed, the user must confirm first. Both paths send the
            // request as waiting for approval.
            if (mOverTime?.overTimeEmployees.isNullOrEmpty()) {
                val dialog = DialogMessage.newInstance(null, getString(R.string.confirm_send_ot), true)
                dialog.setOnClickAccept {
                    mOverTime?.status = ELeaveApplicationStatus.WAITING_APPROVE.code
                    addEditOvertime(mOverTime!!)
                }
                dialog.show(requireFragmentManager())
            } else {
                mOverTime?.status = ELeaveApplicationStatus.WAITING_APPROVE.code
                addEditOvertime(mOverTime!!)
            }
        }
    }


    private fun onBackClick(it: View) {
        MISACommon.hideKeyBoard(requireContext())
        navigator.popFragment()
    }

    /**
     * Saves without sending. Outside Misa, an applied approval process starts the request at step
     * 1.
     */
    private fun onNotSendClick(it: View) {
        if (canSendNewOverTime()) {
            mOverTime?.status = ELeaveApplicationStatus.NOT_SEND.code
            if (!MISACommon.isMisa() && mProcess?.IsApply == true) {
                mOverTime?.IsProcess = true
                mOverTime?.step = 1
                mOverTime?.nextStep = calculateNextStep()
            }
            else
                mOverTime?.IsProcess = false
            // Falls back to a new OverTime when none is loaded.
            addEditOvertime(mOverTime ?: OverTime())
        }
    }

    /**
     * Drops the note being edited and its attachments, and reopens an empty input.
     */
    private fun onCancelNoteClick(it: View) {
        editNote = null
        listNoteFileInput.clear()
        requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility = View.GONE
        MISACommon.showKeyboardWithEditText(requireView().findViewById(R.id.etNote))
        if (state == EntityState.ADD) {
            requireView().findViewById<LinearLayout>(R.id.rlBottomButton).visibility = View.GONE
        }
    }
}
