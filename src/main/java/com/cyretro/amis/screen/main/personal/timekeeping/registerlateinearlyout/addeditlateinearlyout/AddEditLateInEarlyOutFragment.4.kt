package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication

// Fragment that shows and fills the late-in/early-out form.
class AddEditLateInEarlyOutFragment : BaseFragment<IAddEditLateInEarlyOut.IAddEditLateInEarlyOutPresenter>(),
    IAddEditLateInEarlyOut.IAddEditLateInEarlyOutView {
    var mLateInEarlyOut: LateInEarlyOut? = null
    private var state: Int = EntityState.ADD
    private var mListRelaterID: String = ""
    private var mListRelaterName: String = ""
    private var mListLateInEarlyOutEmployeeName: String = ""
    private var mListLateInEarlyOutEmployeeID: String = ""
    private var mProcess: ApplicationProcessApproval? = null
    private var noteFragment: NoteFragmentForAllApplication? = null

    private fun displayAction() {
        // Statuses other than these three leave every action view as it was.
        when (ELeaveApplicationStatus.enumOf(mLateInEarlyOut?.status)) {
            ELeaveApplicationStatus.WAITING_APPROVE -> {

                // EDIT, ADD and VIEW_AND_DO_NOTHING hide the option menu; any other state shows
                // it.
                if (arrayListOf(
                        EntityState.EDIT,
                        EntityState.ADD,
                        EntityState.VIEW_AND_DO_NOTHING
                    ).contains(state)
                ) {
                    requireView().findViewById<ImageView>(R.id.ivOption).visibility = View.GONE
                } else {
                    requireView().findViewById<ImageView>(R.id.ivOption).visibility = View.VISIBLE

                }
                requireView().findViewById<LinearLayout>(R.id.lnReject).visibility = View.VISIBLE
                if (!MISACommon.isMisa() && mProcess?.isApply == true) {
                    // Not the last step yet: offer transfer instead of approve
                    if (mLateInEarlyOut?.nextStep != 0 && mLateInEarlyOut?.step != mProcess?.processApprovalStep?.size) {
                        requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.GONE
                    }
                } else {
                    requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.VISIBLE

                }
            }

            ELeaveApplicationStatus.APPROVED -> {
                if (MISACommon.isMisa()) {
                    // Only the employee named in approvalToID gets the option menu. Kotlin's == on
                    // two nulls is true, so a missing ID on both sides also shows it.
                    if (mLateInEarlyOut?.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                        requireView().findViewById<ImageView>(R.id.ivOption).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<ImageView>(R.id.ivOption).visibility = View.GONE
                    }
                    requireView().findViewById<LinearLayout>(R.id.lnReject).visibility = View.GONE

                } else {

                    requireView().findViewById<LinearLayout>(R.id.lnReject).visibility = View.VISIBLE
                    arrayListOf(1, 1.0, true).contains(mLateInEarlyOut?.isProcess)
                }

                requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.GONE

                // Approve and transfer were just set GONE, so this hides the bottom bar exactly
                // when reject is GONE too, which only happens in the MISA branch.
                if (requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility == View.GONE && requireView().findViewById<LinearLayout>(
                        R.id.lnTransfer
                    ).visibility == View.GONE && requireView().findViewById<LinearLayout>(R.id.lnReject).visibility == View.GONE
                ) {
                    requireView().findViewById<LinearLayout>(R.id.rlBottomAction).visibility = View.GONE
                }
            }

            ELeaveApplicationStatus.REJECTED -> {
                if (MISACommon.isMisa()) {
                    if (mLateInEarlyOut?.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                        requireView().findViewById<ImageView>(R.id.ivOption).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<ImageView>(R.id.ivOption).visibility = View.GONE
                    }
                    requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.GONE

                } else {
                    requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.VISIBLE
                    arrayListOf(1, 1.0, true).contains(mLateInEarlyOut?.isProcess)
                }

                requireView().findViewById<LinearLayout>(R.id.lnReject).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.GONE

                // Reject and transfer are GONE here, and approve is GONE only in the MISA branch,
                // so the bar is hidden only there.
                if (requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility == View.GONE && requireView().findViewById<LinearLayout>(
                        R.id.lnTransfer
                    ).visibility == View.GONE && requireView().findViewById<LinearLayout>(R.id.lnReject).visibility == View.GONE
                ) {
                    requireView().findViewById<LinearLayout>(R.id.rlBottomAction).visibility = View.GONE
                }
            }
            else -> {}
        }
    }

    private fun displayLateEarlyEmployee() {
        try {
            // Trimming first lets a trailing "; " still match the separator regex, and null
            // becomes "". For example, "An; Binh; " becomes "An; Binh;", which is shown as "An;
            // Binh".
            mLateInEarlyOut?.employeeLateInEarlyOutNames =
                mLateInEarlyOut?.employeeLateInEarlyOutNames?.trim() ?: ""
            if (!mLateInEarlyOut?.employeeLateInEarlyOutNames.isNullOrEmptyOrBlankValue()) {
                // Drop a trailing ";" separator before showing the names
                if (mLateInEarlyOut?.employeeLateInEarlyOutNames?.matches(Regex(".*;\$")) == true) {
                    requireView().findViewById<TextView>(R.id.tvLateInEarlyOutEmployee).text =
                        mLateInEarlyOut?.employeeLateInEarlyOutNames?.dropLast(1)
                    // The cached name is read back from the view so it holds exactly the displayed
                    // string.
                    mListLateInEarlyOutEmployeeName =
                        requireView().findViewById<TextView>(R.id.tvLateInEarlyOutEmployee).text.toString()
                } else {
                    requireView().findViewById<TextView>(R.id.tvLateInEarlyOutEmployee).text =
                        mLateInEarlyOut?.employeeLateInEarlyOutNames
                    mListLateInEarlyOutEmployeeName =
                        requireView().findViewById<TextView>(R.id.tvLateInEarlyOutEmployee).text.toString()
                }
            } else {
                requireView().findViewById<TextView>(R.id.tvLateInEarlyOutEmployee).text = ""
                mListLateInEarlyOutEmployeeName = ""
                // The ID list is cleared with the names so the two never disagree when nothing is
                // shown.
                mListLateInEarlyOutEmployeeID = ""
            }
        } catch (ex: Exception) {
            // requireView throws if the view is not created yet; this reports the error instead of
            // crashing.
            MISACommon.handleException(ex)
        }
    }

    private fun displayNotes() {
        try {
            // A null noteFragment skips the call; null notes are passed through as they are.
            noteFragment?.setFullNote_(mLateInEarlyOut?.notes)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun displayRelater() {
        try {
            // This follows the same rule as the employee names: trim, null becomes "", and one
            // trailing ";" is dropped.
            mLateInEarlyOut?.relateNames =
                mLateInEarlyOut?.relateNames?.trim() ?: ""
            if (!mLateInEarlyOut?.relateNames.isNullOrEmptyOrBlankValue()) {
                // Drop a trailing ";" separator before showing the names
                if (mLateInEarlyOut?.relateNames?.matches(Regex(".*;\$")) == true) {
                    requireView().findViewById<TextView>(R.id.tvRelater).text = mLateInEarlyOut?.relateNames?.dropLast(1)
                    mListRelaterName = requireView().findViewById<TextView>(R.id.tvRelater).text.toString()
                } else {
                    requireView().findViewById<TextView>(R.id.tvRelater).text =
                        mLateInEarlyOut?.relateNames
                    mListRelaterName = requireView().findViewById<TextView>(R.id.tvRelater).text.toString()
                }
            } else {
                requireView().findViewById<TextView>(R.id.tvRelater).text = ""
                mListRelaterName = ""
                // Relater IDs are cleared together with the names, as for employees.
                mListRelaterID = ""
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

}
