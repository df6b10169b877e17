/*
 * Accept handler for a warning dialog that only dismisses and takes no action.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.addedit

import com.cyretro.amis.customview.dialogs.DialogWarning

class DuplicateShiftDialogListener : DialogWarning.OnClickAccept {
    override fun onClickAccept() {
        // Do nothing
    }
}
