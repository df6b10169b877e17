/*
 * Delete-confirmation handler: accepting asks the presenter to delete the current overtime, using
 * ID 0 when none exists; cancel keeps default behavior.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.addedit

import com.cyretro.amis.customview.dialogs.DialogMessage

class OnDeleteOvertimeAccept(private val overtime: AddEditOvertime) : DialogMessage.OnClickAccept {
    override fun onClickAccept() {
        overtime.mPresenter.deleteOvertime(
            overtime.mOverTime?.overTimeID
                ?: 0
        )
    }

    override fun onClickCancel() {
        super.onClickCancel()
    }
}
