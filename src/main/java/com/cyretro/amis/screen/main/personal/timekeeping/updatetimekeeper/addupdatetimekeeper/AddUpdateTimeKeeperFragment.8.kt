package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.amis.data.entities.updatetimekeeper.ReasonCategory
import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.dialogandpopup.BottomSheetChooseDate
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.groupreason.GroupReasonFragment
import kotlin.jvm.internal.Ref

class AddUpdateTimeKeeperFragment :
    BaseFragment<IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentPresenter>(),
    IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentView {


    private var listWork: ArrayList<WorkingShiftEntity>? = ArrayList()

    private var reasonCategory: ReasonCategory? = null
    private var mEndTimeSelect: String? = null
    private var mStartBreakTimeSelect: String? = null
    private var mEndBreakTimeSelect: String? = null

    private lateinit var updateTimekeeper: UpdateTimekeeper

    private var listReasonCategory: ArrayList<ReasonCategory>? = null


    private var consumer: (() -> Unit)? = null


    /**
     * Requires listWork to hold at least one shift, because get(0) is read before anything else.
     */
    private fun onHourEndBetweenClick(mHour: Ref.ObjectRef<String?>, v: View) {
        // The flag may arrive as Boolean, Int or Double, so true, 1 and 1.0 all enable the picker.
        // Any other value, including null, leaves the tap ignored.
        if (arrayOf(true, 1, 1.0).contains(listWork?.get(0)?.checkBreakTimeIn)) {
            fragmentManager?.let {
                // Opens on the current label unless it shows the "-" placeholder; otherwise on the
                // first five characters of the shift time, e.g. "12:00:00" becomes "12:00".
                BottomSheetChooseDate.newInstance(
                    requireView().findViewById<TextView>(R.id.tvHourEndBetween).text.toString().takeIf { it != "-" }
                        ?: listWork?.get(0)?.startBreakTime?.substring(0, 5)
                ) { hour, minute ->
                    mHour.element = hour
                    // mHour is shared with the caller, so the picked hour is seen outside this
                    // fragment as well as in the label.
                    requireView().findViewById<TextView>(R.id.tvHourEndBetween).text = mHour.element
                    mEndBreakTimeSelect = mHour.element
                }.show(it)
            }
        }
    }

    private fun onHourEndBetweenClearClick(mHour: Ref.ObjectRef<String?>, v: View) {
        if (arrayOf(true, 1, 1.0).contains(listWork?.get(0)?.checkBreakTimeIn)) {
            mHour.element = null
            // "-" marks an unset time, and the picker treats it as no value.
            requireView().findViewById<TextView>(R.id.tvHourEndBetween).text = "-"
            mEndBreakTimeSelect = null
        }
    }

    private fun onHourEndBetweenLayoutClick(v: View) {
        // Forwards the tap to the row layout, so one handler serves the whole row.
        requireView().findViewById<ConstraintLayout>(R.id.clHourEndBetween).performClick()
    }

    private fun onHourStartBetweenClick(mHour: Ref.ObjectRef<String?>, v: View) {
        if (arrayOf(true, 1, 1.0).contains(listWork?.get(0)?.checkBreakTimeOut)) {
            fragmentManager?.let {
                BottomSheetChooseDate.newInstance(
                    requireView().findViewById<TextView>(R.id.tvHourStartBetween).text.toString().takeIf { it != "-" }
                        ?: listWork?.get(0)?.endBreakTime?.substring(0, 5)
                ) { hour, minute ->
                    mHour.element = hour
                    requireView().findViewById<TextView>(R.id.tvHourStartBetween).text = mHour.element
                    mStartBreakTimeSelect = mHour.element
                }.show(it)
            }
        }
    }

    private fun onHourStartBetweenClearClick(mHour: Ref.ObjectRef<String?>, v: View) {
        if (arrayOf(true, 1, 1.0).contains(listWork?.get(0)?.checkBreakTimeOut)) {
            mHour.element = null
            requireView().findViewById<TextView>(R.id.tvHourStartBetween).text = "-"
            mStartBreakTimeSelect = null
        }
    }

    private fun onHourStartBetweenLayoutClick(v: View) {
        requireView().findViewById<ConstraintLayout>(R.id.clHourStartBetween).performClick()
    }

    private fun onHourEndClick(mHour: Ref.ObjectRef<String?>, v: View) {
        if (arrayOf(true, 1, 1.0).contains(listWork?.get(0)?.checkEndTime)) {
            fragmentManager?.let {
                BottomSheetChooseDate.newInstance(
                    requireView().findViewById<TextView>(R.id.tvHourEnd).text.toString().takeIf { it != "-" }
                        ?: listWork?.get(0)?.endTime?.substring(0, 5)
                ) { hour, minute ->
                    mHour.element = hour
                    requireView().findViewById<TextView>(R.id.tvHourEnd).text = mHour.element
                    mEndTimeSelect = mHour.element
                }.show(it)
            }
        }
    }

    private fun onHourEndClearClick(mHour: Ref.ObjectRef<String?>, v: View) {
        if (arrayOf(true, 1, 1.0).contains(listWork?.get(0)?.checkEndTime)) {
            mHour.element = null
            requireView().findViewById<TextView>(R.id.tvHourEnd).text = "-"
            mEndTimeSelect = null
        }
    }

    private fun onHourEndLayoutClick(v: View) {
        requireView().findViewById<ConstraintLayout>(R.id.clHourEnd).performClick()
    }



    private fun onSendDraftClick(v: View) {
        // Disabled at once so repeated taps cannot send the draft twice.
        MISACommon.disableView(v)
        mPresenter.sendDraftToWaitingApprove(updateTimekeeper.updateTimekeeperID.toString()) {
            // Runs only after the send succeeds: close the screen, hide loading, then notify the
            // consumer set by the opener.
            navigator.popFragment()
            mActivity.hideDialogLoading()
            getConsumer()?.invoke()
        }
    }

    private fun onRejectClick(v: View) {
        onRejectUpdateTimeKeeper()
    }

    private fun onApproveClick(v: View) {
        try {
            // Skips the overdue check and approves directly.
            if (!MISACommon.isMisa()) {
                mPresenter.checkOverDue(updateTimekeeper.updateTimekeeperID.toString()) {
                    // A null overdue result shows an error toast instead of approving.
                    if ((it != null)) {
                        if (it.isAllValid == true) {
                            if (updateTimekeeper.isProcess == true) {
                                // On an in-process application, nextStep -1 means the approval
                                // process changed, so approval is blocked and the user is told.
                                if (updateTimekeeper.nextStep == -1) {
                                    ModernDialogInfo.newInstance(
                                        getString(R.string.notification),
                                        getString(R.string.process_changed)
                                    ).show(childFragmentManager)
                                    return@checkOverDue
                                }
                            }
                            approveApplication()
                            return@checkOverDue
                        }
                        // An application that is neither all-valid nor all-expired leads to no
                        // action at all.
                        if (it.isAllExpired == true) {
                            ModernDialogInfo.newInstance(getString(R.string.notification), getString(R.string.application_approve_overdue)).show(childFragmentManager)
                            return@checkOverDue
                        }
                    } else {
                        MISACommon.showToastError(
                            requireContext(),
                            getString(R.string.ApplicationError)
                        )
                    }
                }
            } else {
                approveApplication()
            }

        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun onForwardClick(v: View) {
        onForwardUpdateTimeKeeper()
    }

    private fun onReasonGroupClick(v: View) {
        navigator.addFragment(
            R.id.frApproval,
            GroupReasonFragment.newInstance(
                listReasonCategory,
                reasonCategory
            ) {
                reasonCategory = it
                // A cleared reason shows an empty label, and the send button is validated again
                // for the new selection.
                requireView().findViewById<TextView>(R.id.etReasonGroup).text = reasonCategory?.pickListValue ?: ""
                validateButtonSend()
            }
        )
    }

}
