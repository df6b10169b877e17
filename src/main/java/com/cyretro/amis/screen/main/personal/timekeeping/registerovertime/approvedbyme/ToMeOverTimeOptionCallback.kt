/*
 * Carries out the popup options for one OverTime entity in ToMeOverTimeFragment, and each option
 * ends in a callback that refreshes the fragment. Approve goes straight to the presenter in isMisa
 * mode and through an overdue check otherwise. Forward and reject open dialogs on the activity's
 * fragment manager. Edit opens AddEditOvertime in frRoot.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.approvedbyme

import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.overtime.OverTime
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionInListPopup
import com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.addedit.AddEditOvertime
import com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.dialog.ForwardDialog
import com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.dialog.RejectDialog

import vn.com.cyretro.ml.amis.R

// Callback cho các option (approve, forward, reject, edit) trong màn hình ToMeOverTimeFragment
class ToMeOverTimeOptionCallback (
    private val fragment: ToMeOverTimeFragment, private val entity: OverTime
): ItemOptionInListPopup.IOptionCallback {
    override fun onApprove() {
        val applicationList: ArrayList<OverTime> = arrayListOf(entity)
        // In isMisa mode no overdue check runs; otherwise OverdueCheckCallback decides from the
        // response whether to approve.
        if (MISACommon.isMisa())
            fragment.mPresenter.approve(
                applicationList,
                ApproveDoneCallback(fragment)
            )
        else fragment.mPresenter.checkOverDue(entity.overTimeID.toString()) { response ->
            OverdueCheckCallback(fragment, entity).invoke(response)
        }

    }

    /**
     * The employee argument is employeeOverTimeIDs when showEmployeeOverTime is true, else
     * employeeID as text; IsProcess matches as 1, 1.0 or true, and -99 is passed otherwise.
     */
    override fun onForward() {
        ForwardDialog(
            if (entity.showEmployeeOverTime == true) entity.employeeOverTimeIDs else entity.employeeID.toString(),
            entity.overTimeID,
            entity.employeeID,
            // Chỉ chuyển bước tiếp theo khi đơn đang trong quy trình
            if (!MISACommon.isMisa() && entity.IsProcess in arrayListOf<Any?>(1, 1.0, true)) entity.nextStep else -99,
            arrayListOf(entity),
            ForwardDoneCallback(fragment)
        ).show(fragment.mActivity.supportFragmentManager)
    }

    override fun onReject() {
        RejectDialog(arrayListOf(entity), RejectDoneCallback(fragment)).show(fragment.mActivity.supportFragmentManager)
    }

    /**
     * Opens in EDIT state and passes RefreshDataCallback so the edit screen can reload this list.
     */
    override fun onEdit() {
        fragment.navigator.addFragment(R.id.frRoot, AddEditOvertime.newInstance(false, EntityState.EDIT, entity, RefreshDataCallback(fragment)))
    }
}
