/*
 * Reacts to an OverdueResponse before approving leave applications: a null response shows an error
 * toast, all-valid goes on to approval, all-expired shows an info dialog, and a mix asks the user
 * to confirm approving only the valid ones. Both approval paths first call checkSameApprover with
 * 2 and a comma-joined id list, and continue only when its callback yields 5; any other value
 * shows a failure dialog. After approve finishes, the selection is cleared and lnBottom hidden.
 * Every step runs inside callbacks, so the fragment must still have a view when they fire.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist

import android.view.View
import android.widget.LinearLayout
import com.google.gson.Gson
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.ModernDialogConfirm
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo

class OverdueResponseAction(
    private val fragment: ToMeAttendanceFragment,
    private val ids: List<Int>
) : (OverdueResponse?) -> Unit {
    /**
     * isAllValid and isAllExpired are compared with true, so when both flags are null the response
     * falls through to the mixed branch.
     */
    override fun invoke(it: OverdueResponse?) {
        if (it != null) {
            if (it.isAllValid == true) {
                // Ids [12, 15, 20] are sent as the string "12,15,20".
                fragment.mPresenter.checkSameApprover(
                    2,
                    ids.joinToString(
                        separator = ","
                    )
                ) {
                    // Inside this lambda, it is the checkSameApprover result, shadowing the
                    // OverdueResponse; only 5 leads to approval.
                    if (it != 5) {
                        // 弹出提示框
                        val dialog = ModernDialogInfo.newInstance(
                            null,
                            fragment.getString(R.string.false_approve_multi_attendance_process),
                            null
                        )
                        dialog.show(fragment.mActivity.supportFragmentManager)
                    } else {
                        // This path approves the list that checkAllItem yields, not the ids passed
                        // to this action.
                        fragment.checkAllItem {
                            fragment.approve(it) {
                                fragment.clearDataSelect()
                                fragment.view!!.findViewById<LinearLayout>(R.id.lnBottom).visibility = View.GONE
                            }
                        }
                    }
                }

            } else if (it.isAllExpired == true) {
                val dialog = ModernDialogInfo.newInstance(
                    fragment.getString(R.string.notification),
                    fragment.getString(R.string.All_application_overdue)
                )
                dialog.show(fragment.childFragmentManager)
            } else {
                // Fills the confirmation text with the leaveApplication label and fullNameExpired
                // as format arguments, in that order.
                val str = String.format(
                    fragment.getString(R.string.overdue_application_approve_confirm),
                    fragment.getString(R.string.leaveApplication), it.fullNameExpired
                )
                val dialog = ModernDialogConfirm.newInstance(
                    str, fragment.getString(R.string.notification),
                    fragment.getString(R.string.agree), fragment.getString(R.string.cancel)
                ) {
                    // Converts listValid into LeaveApplicationEntity objects by serializing it to
                    // JSON and parsing it back with ExpiredListTypeToken.
                    val data = Gson().toJson(it.listValid)
                    val mData =
                        MISACommon.convertJsonToList<LeaveApplicationEntity>(
                            data,
                            ExpiredListTypeToken().type
                        )
                    // When the conversion gives null, the flow ends with no dialog and no
                    // approval.
                    if (mData != null) {
                        // Each entity gets an Attendance wrapping its own attendanceID, so the id
                        // list below reads the id through attendance.
                        for (leaveApproveView in mData) {
                            leaveApproveView.attendance =
                                Attendance(attendanceID = leaveApproveView.attendanceID)
                        }
                        // A null attendanceID becomes the text "null" through toString() and is
                        // still joined into the list.
                        val listIds: ArrayList<String> = ArrayList()
                        for (i in mData) {
                            listIds.add(
                                i.attendance?.attendanceID.toString()
                            )
                        }
                        fragment.mPresenter.checkSameApprover(
                            2,
                            listIds.joinToString(
                                separator = ","
                            )
                        ) {
                            // Same gate as the all-valid path, but on 5 only the valid subset
                            // mData is approved.
                            if (it != 5) {
                                // 弹出提示框
                                val dialog = ModernDialogInfo.newInstance(
                                    null,
                                    fragment.getString(R.string.false_approve_multi_attendance_process),
                                    null
                                )
                                dialog.show(fragment.mActivity.supportFragmentManager)
                            } else {
                                fragment.approve(mData) {
                                    fragment.clearDataSelect()
                                    fragment.view!!.findViewById<LinearLayout>(R.id.lnBottom).visibility = View.GONE
                                }
                            }
                        }
                    }
                }

                dialog.show(fragment.childFragmentManager)
            }
        } else {
            // requireContext throws if the fragment is no longer attached when a null response
            // arrives.
            MISACommon.showToastError(
                fragment.requireContext(),
                fragment.getString(R.string.ApplicationError)
            )
        }
    }
}
