/*
 * Runs the delete request once the user accepts the confirmation dialog.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

import com.cyretro.amis.customview.dialogs.DialogMessage

class DeleteAcceptCallback(private val fragment: AddUpdateTimeKeeperFragment): DialogMessage.OnClickAccept {
    override fun onClickAccept() {
        // The record's ID is passed as it is and may be null.
        fragment.mPresenter.deleteUpdateTimeKeeper(fragment.updateTimekeeper.updateTimekeeperID)
    }
}
