/*
 * Handles the delete dialog's accept button: it requests deletion of the fragment's current record
 * by id, then invokes the fragment's consumer right after issuing that request.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import com.cyretro.amis.customview.dialogs.DialogMessage

class LateInEarlyOutDeleteAccept(private val fragment: AddEditLateInEarlyOutFragment) : DialogMessage.OnClickAccept {
    override fun onClickAccept() {
        fragment.mPresenter.deleteLateInEarlyOut(fragment.mLateInEarlyOut?.lateInEarlyOutID)
        fragment.consumer?.invoke()
    }
}
