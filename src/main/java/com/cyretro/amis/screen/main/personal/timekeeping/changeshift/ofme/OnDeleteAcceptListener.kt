/*
 * Accept handler for the delete confirmation. It asks the presenter to delete the entity's change
 * shift, sending a null ID as 0, and reloads page 1 through ReloadOnDeleteCallback.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.ofme

import com.cyretro.amis.customview.dialogs.DialogMessage
import com.cyretro.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel

class OnDeleteAcceptListener(private val fragment: MyChangeShiftFragment,
                             private val entity: ChangeShiftAppEmployeeModel
) : DialogMessage.OnClickAccept {
    override fun onClickAccept() {
        fragment.mPresenter.deleteChangeShift(entity.changeShiftID ?: 0, ReloadOnDeleteCallback(fragment))
    }
}
