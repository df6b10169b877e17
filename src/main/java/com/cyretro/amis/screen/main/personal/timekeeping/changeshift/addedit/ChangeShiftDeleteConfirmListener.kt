/*
 * When the user accepts the confirmation, asks the presenter to delete the request, using ID 0
 * when there is none. It passes an action that hides the keyboard, reports the deletion and closes
 * the screen.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.addedit

import com.cyretro.amis.customview.dialogs.DialogMessage

class ChangeShiftDeleteConfirmListener(private val fragment: AddEditChangeShiftFragment) :
    DialogMessage.OnClickAccept {
    override fun onClickAccept() {
        fragment.mPresenter.deleteChangeShift(
            fragment.mChangeShift?.changeShiftID ?: 0,
            HideKeyboardAndDeleteAction(fragment)
        )
    }
}
