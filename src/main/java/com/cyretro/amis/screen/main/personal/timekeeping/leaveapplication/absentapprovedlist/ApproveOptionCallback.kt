/*
 * Routes the actions picked in a list item's option popup for one leave application to the
 * ToMeAttendanceFragment. Editing opens an add/edit screen, approving runs straight away or
 * through an overdue check, and rejecting or forwarding opens a dialog. Each path hands the
 * screen, call or dialog a follow-up action object built from the same fragment and entity.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist

import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.AttendanceForwardDialog
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionInListPopup
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.RejectDialog
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.AddEditAbsentFragment

class ApproveOptionCallback(
    private val fragment: ToMeAttendanceFragment,
    private val entity: LeaveApplicationEntity
) : ItemOptionInListPopup.IOptionCallback {
    /**
     * Adds the edit screen over the flRoot container, passing the entity in EntityState.EDIT and a
     * RefreshDataPopupAction bound to the fragment.
     */
    override fun onEdit() {
        fragment.navigator.addFragment(
            R.id.flRoot,
            AddEditAbsentFragment.newInstance(
                true, EntityState.EDIT, entity, RefreshDataPopupAction(fragment)
            )
        )
    }

    override fun onApprove() {
        // Outside the isMisa case, approval first waits on the presenter's overdue check, and
        // ApproveOverdueHandler decides what follows; otherwise the single entity is approved at
        // once.
        if (!MISACommon.isMisa()){
            fragment.mPresenter.checkOverDue(entity.attendance?.attendanceID.toString(),null,ApproveOverdueHandler(fragment,entity))
        } else {
            fragment.approve(
                arrayListOf(entity), RemoveAttendancePopupAction(
                    fragment, entity
                )
            )
        }
    }

    override fun onReject() {
        RejectDialog(
            arrayListOf(entity), RemoveAttendanceSimpleAction(fragment,entity)
        )
            .show(fragment.mActivity.supportFragmentManager)
    }

    /**
     * An attendance counts as in process when IsProcess equals 1, 1.0 or true. The step argument
     * is -99 only when processInformation is null, empty or blank and either isMisa holds or the
     * attendance is not in process. For example, an in-process attendance outside isMisa always
     * passes nextStep, even with no process information.
     */
    override fun onForward() {
        AttendanceForwardDialog(
            fragment.buildExcludeEmployeeId(arrayListOf(entity)),
            entity.attendance?.attendanceID,
            // employee id is only passed while the attendance is in process
            entity.attendance?.employeeID.takeIf { arrayListOf(1, 1.0, true).contains(entity.attendance?.IsProcess) },
            // -99 when the step cannot be taken from the process information
            if (((MISACommon.isMisa() || !arrayListOf(1, 1.0, true).contains(entity.attendance?.IsProcess))
                        && entity.attendance?.processInformation.isNullOrEmptyOrBlankValue()
                    ).not()
            ) entity.attendance?.nextStep else -99,
            arrayListOf(entity),RemoveAndRefreshForwardAction(fragment,entity)
        ).show(fragment.mActivity.supportFragmentManager)
    }


}
