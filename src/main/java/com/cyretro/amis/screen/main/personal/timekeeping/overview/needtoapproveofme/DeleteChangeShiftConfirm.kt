/*
 * Handles the accept button of a dialog by asking the fragment's presenter to delete one
 * shift-change entry, then reloading the fragment's list.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

import com.cyretro.amis.customview.dialogs.DialogMessage
import com.cyretro.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel

internal class DeleteChangeShiftConfirm(
    private val fragment: TabNeedToApproveOfMeFragment,
    private val entity: ChangeShiftAppEmployeeModel
) : DialogMessage.OnClickAccept {

    override fun onClickAccept() {
        // A null changeShiftID is sent as 0.
        fragment.mPresenter.deleteChangeShift(entity.changeShiftID ?: 0) {
            fragment.getData()
        }
    }

}
