package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme

import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup

/**
 * Callback cho option popup của từng item trong tab "Gửi tôi"
 */
internal class OwnerOptionPopupCallback : OwnerLeaveApplicationOptionPopup.IOptionCallback {
    /**
     * Every option except reject is ignored; onReject runs the interface's default behaviour.
     */
    override fun onEdit() {}
    override fun onSend() {}
    override fun onReject() {
        super.onReject()
    }
    override fun onApprove() {}
    override fun onDelete() {}
}
