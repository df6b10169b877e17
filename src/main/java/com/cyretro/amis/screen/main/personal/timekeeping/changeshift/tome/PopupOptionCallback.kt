/*
 * Carries out the item options popup for one change-shift entity in the to-me list. Edit opens
 * AddEditChangeShiftFragment in EDIT state. Approve runs the overdue check and hands the result to
 * OverdueResponseHandlerLambda. Forward and reject open dialogs whose lambdas reload the list.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.tome

import com.cyretro.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.addedit.AddEditChangeShiftFragment
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.dialog.ForwardDialog
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.dialog.RejectDialog
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionInListPopup

class PopupOptionCallback(
    private val fragment: ToMeChangeShiftFragment,
    private val entity: ChangeShiftAppEmployeeModel?
) : ItemOptionInListPopup.IOptionCallback {

    override fun onEdit() {
        fragment.navigator.addFragment(
            R.id.frRootLayout, AddEditChangeShiftFragment.newInstance(
                entity?.employeeID, EntityState.EDIT, entity?.changeShiftID, true, null, null
            )
        )
    }

    override fun onApprove() {
        // If entity is null, the ID string passed here becomes "null".
        fragment.mPresenter.checkOverDue(
            entity?.changeShiftID.toString(),
            EnumTimeKeepingType.CHANGE_SHIFT.subSystemCode,
            OverdueResponseHandlerLambda(
                fragment = fragment,
                model = entity
            )
        )
    }

    override fun onForward() {
        // Forward and reject use entity!!, so they need a non-null entity and throw otherwise.
        val excId = fragment.buildExcludeEmployeeId(arrayListOf(entity!!))
        val listChangeShift = arrayListOf(entity)
        // An employee ID and next step are passed only when isProcess() is true. Otherwise they
        // are null and -99. A request in process whose nextStep is null also gets -99.
        ForwardDialog(excId, entity.changeShiftID,
            if (entity.isProcess() != true)
                null
            else
                entity.employeeID, if (entity.isProcess() == true)
                entity.nextStep ?: -99
            else
                -99, listChangeShift,
            ReloadAfterPopupSuccessLambda(fragment = fragment)
        ).show(fragment.mActivity.supportFragmentManager)

    }

    override fun onReject() {
        RejectDialog(arrayListOf(entity!!),
            ReloadAfterPopupCancelLambda(fragment = fragment)
        ).show(fragment.mActivity.supportFragmentManager)
    }

}
