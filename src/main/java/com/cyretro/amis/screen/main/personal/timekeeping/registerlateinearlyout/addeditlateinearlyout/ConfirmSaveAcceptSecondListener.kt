/*
 * Responds to the accept button of the save-confirmation dialog by calling addNewUpdateTimeKeeper
 * with the arguments 1, 4, 0.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.popupanddialog.DialogConfirmSaveLateInEarlyOut

/**
 * Matches the first listener except for the middle argument, which is 4 here.
 */
class ConfirmSaveAcceptSecondListener(
    private val fragment: AddEditLateInEarlyOutFragment
) : DialogConfirmSaveLateInEarlyOut.OnClickAccept {
    override fun onClickAccept() {
        fragment.addNewUpdateTimeKeeper(1, 4, 0)
    }
}
