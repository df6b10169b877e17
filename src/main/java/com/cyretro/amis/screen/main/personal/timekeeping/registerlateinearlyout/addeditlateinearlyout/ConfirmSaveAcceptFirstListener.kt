/*
 * Responds to the accept button of the save-confirmation dialog by starting the fragment's save
 * with addNewUpdateTimeKeeper.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.popupanddialog.DialogConfirmSaveLateInEarlyOut

class ConfirmSaveAcceptFirstListener(
    private val fragment: AddEditLateInEarlyOutFragment
) : DialogConfirmSaveLateInEarlyOut.OnClickAccept {
    override fun onClickAccept() {
        // The arguments are 1, 1, 0, while the second listener passes 1, 4, 0.
        fragment.addNewUpdateTimeKeeper(1, 1, 0)
    }
}
