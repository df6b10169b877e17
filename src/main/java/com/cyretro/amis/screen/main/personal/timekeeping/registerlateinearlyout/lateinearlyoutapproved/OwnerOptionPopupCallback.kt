/*
 * Implements the option popup callback. Edit, send, delete and approve do nothing, and reject
 * defers to the interface's default.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved

import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup

class OwnerOptionPopupCallback : OwnerLeaveApplicationOptionPopup.IOptionCallback {
    override fun onEdit() {

    }

    override fun onSend() {

    }

    override fun onDelete() {

    }

    override fun onApprove() {
    }

    override fun onReject() {
        super.onReject()
    }
}
