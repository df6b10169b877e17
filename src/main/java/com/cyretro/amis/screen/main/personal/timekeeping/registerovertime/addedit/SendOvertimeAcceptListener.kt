/*
 * Runs when the confirmation dialog is accepted: it sets the record's status to
 * waiting-for-approval and submits it through addEditOvertime.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.addedit

import com.cyretro.amis.customview.dialogs.DialogMessage
import com.cyretro.amis.data.enums.ELeaveApplicationStatus

class SendOvertimeAcceptListener internal constructor(private val overtime: AddEditOvertime) :
    DialogMessage.OnClickAccept {
    override fun onClickAccept() {
        overtime.mOverTime?.status = ELeaveApplicationStatus.WAITING_APPROVE.code
        // The !! throws if mOverTime is null.
        overtime.addEditOvertime(overtime.mOverTime!!)
    }
}
