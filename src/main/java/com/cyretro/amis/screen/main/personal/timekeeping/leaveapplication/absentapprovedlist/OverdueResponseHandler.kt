/*
 * Decides how a batch approval proceeds from an overdue check on the selected application ids. A
 * null response gives an error toast, all-valid approves the whole batch, and all-expired shows a
 * notice. A mixed result asks for confirmation naming the expired ones. On agreement, only the
 * valid applications are rebuilt as entities, passed through the presenter's checkSameApprover,
 * and approved with ExpiredClearSelectionAction.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.ModernDialogConfirm
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo

class OverdueResponseHandler(
    private val fragment: ToMeAttendanceFragment,
    private val list: List<Int>
) : (OverdueResponse?) -> Unit {
    override fun invoke(it: OverdueResponse?) {
        if (it != null) {
            if (it.isAllValid == true) {
                // The ids are sent as one comma-joined string, so [3, 8] becomes "3,8".
                fragment.checkSameApproverAndApprove(list.joinToString(","))
            } else if (it.isAllExpired == true) {
                val dialog = ModernDialogInfo.newInstance(
                    fragment.getString(R.string.notification),
                    fragment.getString(R.string.All_application_overdue)
                )
                dialog.show(fragment.childFragmentManager)
            } else {
                val dialog = ModernDialogConfirm.newInstance(
                    String.format(
                        fragment.getString(R.string.overdue_application_approve_confirm),
                        fragment.getString(R.string.leaveApplication), it.fullNameExpired
                    ),
                    fragment.getString(R.string.notification),
                    fragment.getString(R.string.agree),
                    fragment.getString(R.string.cancel)
                ) {
                    val gson = Gson()
                    // Round-tripping ListValid through JSON turns its items into
                    // LeaveApplicationEntity objects.
                    val json = gson.toJson(it.ListValid)
                    // The anonymous TypeToken keeps the generic element type that erasure would
                    // otherwise drop.
                    val type = object : TypeToken<ArrayList<LeaveApplicationEntity>>() {}.type
                    // This list shadows the constructor's id list for the rest of the lambda; if
                    // conversion returns null, agreeing does nothing further.
                    val list = MISACommon.convertJsonToList<LeaveApplicationEntity>(json, type)
                    if (list != null) {
                        for (entity in list) {
                            // Wrapping each id in an Attendance lets the join below read it
                            // through attendance, so an attendanceID of 17 yields "17".
                            entity.attendance = Attendance(attendanceID = entity.attendanceID)
                        }
                        fragment.mPresenter.checkSameApprover(
                            2,
                            list.map { item -> item.attendance?.attendanceID.toString() }
                                .joinToString(",")
                        ) {
                            // Here it is the presenter's Int result, not the OverdueResponse; only
                            // 5 goes on to approval, and any other value shows a failure notice.
                            if (it == 5)
                                fragment.approve(list, ExpiredClearSelectionAction(fragment))
                            else {
                                val dialog = ModernDialogInfo.newInstance(
                                    null,
                                    fragment.getString(R.string.false_approve_multi_attendance_process),
                                    null
                                )
                                // This dialog is shown on the activity's fragment manager, while
                                // the other dialogs here use the fragment's child manager.
                                dialog.show(fragment.mActivity.supportFragmentManager)
                            }
                        }
                    }
                }
                dialog.show(fragment.childFragmentManager)
            }
        } else {
            MISACommon.showToastError(
                fragment.requireContext(),
                fragment.getString(R.string.ApplicationError)
            )
        }
    }
}
