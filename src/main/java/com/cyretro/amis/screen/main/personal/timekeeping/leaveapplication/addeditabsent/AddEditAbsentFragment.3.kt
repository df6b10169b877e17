package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.TextViewWithTitle
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication

class AddEditAbsentFragment : BaseFragment<AddEditAbsentPresenter>(),
    IAddEditAbsentContract.IAddEditAttendanceView {

    var mAttendance: Attendance? = null
    /**
     * This starts in ADD mode. The view and edit states select which rows and actions the display
     * methods show.
     */
    var state: Int = EntityState.ADD
    private var noteFragment: NoteFragmentForAllApplication? = null
    private var mProcess: ApplicationProcessApproval? = null
    /**
     * This is nullable, and null is the only value that fails the ofMe check used for the option
     * icon.
     */
    var ofMe: Boolean? = false


    /**
     * hiển thị trạng thái hiện tại
     */
    private fun displayAction() {
        // Only waiting, approved and rejected statuses change the action views; any other status
        // leaves them as they were, apart from the EDIT rule at the end.
        when (ELeaveApplicationStatus.enumOf(mAttendance?.status)) {
            ELeaveApplicationStatus.WAITING_APPROVE -> {
                requireView().findViewById<ImageView>(R.id.ivOption)?.visibility =
                    if (state == EntityState.VIEW_AND_DO_NOTHING && !MISACommon.isMisa()) {
                        View.GONE
                    } else if (MISACommon.isMisa() && state == EntityState.VIEW_AND_DO_NOTHING &&
                        !isNullOrEmptyOrBlankValue(mAttendance?.processInformation)
                    ) {
                        View.VISIBLE
                    } else {
                        // The first clause needs ofMe only to be non-null, so false passes too,
                        // and ofMe starts as false. Outside ADD and EDIT the option icon therefore
                        // shows unless ofMe was set to null. The approver matching the cached
                        // current employee also shows it.
                        if ((ofMe != null && state != EntityState.EDIT && state != EntityState.ADD) || mAttendance?.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID
                        ) View.VISIBLE else View.GONE
                    }
                requireView().findViewById<LinearLayout>(R.id.lnReject)?.visibility = View.VISIBLE

                // With no process information, approve and transfer are both offered when isMisa()
                // holds or the process is not applied.
                if ((MISACommon.isMisa() || mProcess?.isApply != true) &&
                    isNullOrEmptyOrBlankValue(mAttendance?.processInformation)
                ) {
                    requireView().findViewById<LinearLayout>(R.id.lnTransfer)?.visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.lnApprove)?.visibility = View.VISIBLE
                } else if (mAttendance?.nextStep == 0 || mAttendance?.step == mProcess?.processApprovalStep?.size || mProcess?.isComplete == true) {
                    requireView().findViewById<LinearLayout>(R.id.lnApprove)?.visibility =
                        if (mAttendance?.status == ELeaveApplicationStatus.APPROVED.code || mAttendance?.status == ELeaveApplicationStatus.REJECTED.code) View.GONE else View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.lnTransfer)?.visibility = View.GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.lnApprove)?.visibility = View.GONE
                    if (MISACommon.isMisa()) {
                        requireView().findViewById<LinearLayout>(R.id.lnTransfer)?.visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.lnTransfer)?.visibility =
                            if (mAttendance?.status == ELeaveApplicationStatus.REJECTED.code) View.GONE else View.VISIBLE
                    }
                }
            }

            ELeaveApplicationStatus.APPROVED -> {
                if (state == EntityState.VIEW_AND_DO_NOTHING && !MISACommon.isMisa()) {
                    requireView().findViewById<ImageView>(R.id.ivOption)?.visibility = View.GONE
                } else {
                    if (MISACommon.isMisa()) {
                        requireView().findViewById<LinearLayout>(R.id.lnReject)?.visibility =
                            View.GONE
                        if (MISACommon.isMisa() && state == EntityState.VIEW_AND_DO_NOTHING && !isNullOrEmptyOrBlankValue(
                                mAttendance?.processInformation
                            )
                        ) {
                            requireView().findViewById<ImageView>(R.id.ivOption)?.visibility =
                                View.VISIBLE
                        } else {
                            requireView().findViewById<ImageView>(R.id.ivOption).visibility =
                                if (mAttendance?.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) View.VISIBLE else View.GONE
                        }
                        // This reads lnApprove and lnTransfer before they are hidden further down,
                        // so it sees their earlier visibility. Moving that hiding above this check
                        // would change when the bottom bar disappears.
                        if (requireView().findViewById<LinearLayout>(R.id.lnApprove)?.visibility == View.GONE && requireView().findViewById<LinearLayout>(
                                R.id.lnTransfer
                            )?.visibility == View.GONE && requireView().findViewById<LinearLayout>(
                                R.id.lnReject
                            )?.visibility == View.GONE
                        ) {
                            requireView().findViewById<LinearLayout>(R.id.rlBottomAction)?.visibility =
                                View.GONE
                        }
                    } else {
                        requireView().findViewById<ImageView>(R.id.ivOption)?.visibility =
                            if (mAttendance?.isProcess == true) View.VISIBLE else View.GONE
                        requireView().findViewById<LinearLayout>(R.id.lnReject)?.visibility =
                            View.VISIBLE
                    }
                }
                // For approved requests, approve and transfer are always hidden, whatever branch
                // ran above.
                requireView().findViewById<LinearLayout>(R.id.lnApprove)?.visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.lnTransfer)?.visibility = View.GONE
            }

            ELeaveApplicationStatus.REJECTED -> {
                if (state == EntityState.VIEW_AND_DO_NOTHING && !MISACommon.isMisa()) {
                    requireView().findViewById<ImageView>(R.id.ivOption)?.visibility = View.GONE
                } else {
                    if (MISACommon.isMisa()) {
                        if (state == EntityState.VIEW_AND_DO_NOTHING && !isNullOrEmptyOrBlankValue(
                                mAttendance?.processInformation
                            )
                        ) {
                            requireView().findViewById<ImageView>(R.id.ivOption)?.visibility =
                                View.VISIBLE
                        } else {
                            requireView().findViewById<ImageView>(R.id.ivOption).visibility =
                                if (mAttendance?.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) View.VISIBLE else View.GONE
                        }
                        requireView().findViewById<LinearLayout>(R.id.lnApprove)?.visibility =
                            View.GONE
                        requireView().findViewById<LinearLayout>(R.id.lnTransfer)?.visibility =
                            if (mProcess?.isComplete == true) View.GONE else View.VISIBLE
                        // Approve and transfer were just set, but lnReject is hidden only after
                        // this block. The bar is hidden only if reject was already gone and the
                        // process is complete.
                        if (requireView().findViewById<LinearLayout>(R.id.lnApprove)?.visibility == View.GONE && requireView().findViewById<LinearLayout>(
                                R.id.lnTransfer
                            )?.visibility == View.GONE && requireView().findViewById<LinearLayout>(
                                R.id.lnReject
                            )?.visibility == View.GONE
                        ) {
                            requireView().findViewById<LinearLayout>(R.id.rlBottomAction)?.visibility =
                                View.GONE
                        }
                    } else {
                        requireView().findViewById<ImageView>(R.id.ivOption)?.visibility =
                            if (mAttendance?.isProcess == true) View.VISIBLE else View.GONE
                        requireView().findViewById<LinearLayout>(R.id.lnApprove)?.visibility =
                            View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.lnTransfer)?.visibility =
                            View.GONE
                    }
                }
                // Reject is never offered on an already rejected request.
                requireView().findViewById<LinearLayout>(R.id.lnReject)?.visibility = View.GONE
            }

            else -> {
            }
        }
        // This runs after the status branches so that edit mode always hides the option icon,
        // overriding any of them.
        if (state == EntityState.EDIT) {
            requireView().findViewById<ImageView>(R.id.ivOption)?.visibility = View.GONE
        }

    }

    private fun displayApprover() {
        //Người duyệt
        requireView().findViewById<TextViewWithTitle>(R.id.tvApprover)
            .setContent(mAttendance?.approvalName ?: "")
    }

    private fun displayNotes() {
        noteFragment?.setFullNote_(mAttendance?.notes)
    }

    private fun displayRelater() {
        try {
            mAttendance?.apply {
                // Trimming writes back into mAttendance, and a null list of names becomes "".
                relationShipNames = relationShipNames?.trim() ?: ""
            }
            if (!isNullOrEmptyOrBlankValue(mAttendance?.relationShipNames)) {
                // The whole string must end with ';'. Only that one trailing separator is dropped,
                // so "A; B;" shows as "A; B".
                if (Regex(".*;$").matches(mAttendance?.relationShipNames!!)) {
                    requireView().findViewById<TextViewWithTitle>(R.id.tvRelater)
                        .setContent(mAttendance?.relationShipNames!!.dropLast(1))
                } else {
                    requireView().findViewById<TextViewWithTitle>(R.id.tvRelater)
                        .setContent(mAttendance?.relationShipNames!!)
                }
            } else {
                requireView().findViewById<TextViewWithTitle>(R.id.tvRelater)
                    .setContent("")
            }
        } catch (e: Exception) {
            // A failure here is reported but not rethrown, so the rest of the screen still
            // renders.
            MISACommon.handleException(e)
        }
    }

    private fun displayReplacer() {
        requireView().findViewById<TextViewWithTitle>(R.id.tvReplacer)
            .setContent(mAttendance?.substituteName ?: "")
    }

    private fun displayRequestDate() {
        try {
            // The apply date row appears only in the two view states and is hidden while adding or
            // editing.
            if (state == EntityState.VIEW || state == EntityState.VIEW_AND_DO_NOTHING) {
                requireView().findViewById<LinearLayout>(R.id.lnApplyDate)?.visibility =
                    View.VISIBLE
                requireView().findViewById<TextViewWithTitle>(R.id.tvApplyDate)
                    .setContent(
                        if (mAttendance?.status == ELeaveApplicationStatus.NOT_SEND.code) {
                            "-"
                        } else {
                            // A missing requestDate is passed as an empty string rather than null.
                            DateTimeUtil.convertDateTime(
                                mAttendance?.requestDate ?: "",
                                "dd/MM/yyyy"
                            )
                        }
                    )
            } else {
                requireView().findViewById<LinearLayout>(R.id.lnApplyDate)?.visibility = View.GONE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


}
