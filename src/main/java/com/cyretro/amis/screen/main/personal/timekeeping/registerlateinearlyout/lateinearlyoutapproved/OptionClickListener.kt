/*
 * Carries out the action picked from the option popup for one late-in/early-out application in the
 * ToMe list: approve, edit, forward or reject. Each handler either calls the fragment's presenter
 * directly or opens a dialog or edit screen, passing a callback. When that callback runs, it
 * updates the fragment by removing the entity, reloading the list, or both. Forward and reject
 * also add the entity to listItem before their dialog is shown.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved

import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionInListPopup
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.RegisterLateInEarlyOutFragment
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.AddEditLateInEarlyOutFragment
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved.popupanddialog.ForwardLateInEarlyOutDialog
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved.popupanddialog.RejectLateInEarlyOut

class OptionClickListener(private val fragment: ToMeLateInEarlyOutFragment,
                          private val entity: LateInEarlyOut,
                          private val listItem: ArrayList<LateInEarlyOut>
) : ItemOptionInListPopup.IOptionCallback{
    override fun onApprove() {
        // Outside MISA, approval waits on the overdue check: isAllValid approves, isAllExpired
        // shows an info dialog, a result with neither flag does nothing, and a null response shows
        // an error toast.
        if(!MISACommon.isMisa()){
            fragment.mPresenter.checkOverDue(entity.lateInEarlyOutID.toString()) { response ->
                response?.let { result ->
                    if (result.isAllValid == true) {
                        fragment.mPresenter.approve(entity.lateInEarlyOutID.toString()) {
                            fragment.removeAttendance(entity)
                        }
                    } else if (result.isAllExpired == true) {
                        val contentOptionCallback = ModernDialogInfo.newInstance(fragment.getString(R.string.notification), fragment.getString(R.string.application_approve_overdue))
                        contentOptionCallback.show(fragment.childFragmentManager)
                    }
                } ?: run {
                    MISACommon.showToastError(fragment.requireContext(), fragment.getString(R.string.ApplicationError))
                }
            }
        }else{
            // In MISA the overdue check is skipped and the application is approved straight away.
            fragment.mPresenter.approve(entity.lateInEarlyOutID.toString()) {
                fragment.removeAttendance(entity)
            }
        }
    }

    override fun onEdit() {
        (fragment.navigator).addFragment(R.id.flRoot, AddEditLateInEarlyOutFragment.newInstance(true, EntityState.EDIT, entity) {
            // Runs when the edit screen reports back and reloads the approve-by-me list with
            // false.
            fragment.getListUpdateApproveByMe(false)
        })
    }

    override fun onForward() {
        // The two branches differ only in excludeEmployeeId: the entity's
        // employeeLateInEarlyOutIDs when showEmployeeLateInEarlyOut is true, otherwise just the
        // creator's employeeID.
        if(entity.showEmployeeLateInEarlyOut == true){
            listItem?.add(entity)
            // nextStep is entity.nextStep only outside MISA and when IsProcess equals 1, 1.0 or
            // true; for example, IsProcess 0 gives -99.
            ForwardLateInEarlyOutDialog(
                excludeEmployeeId = entity.employeeLateInEarlyOutIDs,
                applicationId = entity.lateInEarlyOutID,
                creatorEmployeeId = entity.employeeID,
                nextStep = if(!MISACommon.isMisa() && arrayListOf(1, 1.0, true).contains(entity.IsProcess)) entity.nextStep else -99,
                listId = entity.lateInEarlyOutID.toString()
            ) {
                (fragment.parentFragment as RegisterLateInEarlyOutFragment).forwardApplicationFragment.getData(false)
                // The parent fragment must be a RegisterLateInEarlyOutFragment, or the cast
                // throws. Its forward tab is reloaded before this entity is dropped from the
                // current list.
                fragment.removeAttendance(entity)
            }.show(fragment.mActivity.supportFragmentManager)
        }else {
            listItem?.add(entity)
            // Same dialog as above, excluding only the creator so the application cannot be
            // forwarded back to them.
            ForwardLateInEarlyOutDialog(
                excludeEmployeeId = entity.employeeID.toString(),
                applicationId = entity.lateInEarlyOutID,
                creatorEmployeeId = entity.employeeID,
                nextStep = if(!MISACommon.isMisa() && arrayListOf(1, 1.0, true).contains(entity.IsProcess)) entity.nextStep else -99,
                listId = entity.lateInEarlyOutID.toString()
            ) {
                (fragment.parentFragment as RegisterLateInEarlyOutFragment).forwardApplicationFragment.getData(false)
                fragment.removeAttendance(entity)
            }.show(fragment.mActivity.supportFragmentManager)
        }
    }

    override fun onReject() {
        listItem?.add(entity)
        RejectLateInEarlyOut(
            entity.lateInEarlyOutID.toString()
        ) {
            // On a completed rejection the entity is removed locally and the list is also fetched
            // again.
            fragment.removeAttendance(entity)
            fragment.getListUpdateApproveByMe(false)
        }.show(fragment.mActivity.supportFragmentManager)
    }

}
