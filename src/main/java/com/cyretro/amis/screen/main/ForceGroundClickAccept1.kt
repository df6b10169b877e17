/*
 * Warning-dialog listener whose accept does nothing and whose cancel runs the interface's default.
 */
package com.cyretro.amis.screen.main

import com.cyretro.amis.customview.dialogs.DialogWarning

class ForceGroundClickAccept1: DialogWarning.OnClickAccept {
    override fun onClickAccept() {
    }

    override fun onClickCancel() {
        super.onClickCancel()
    }
}
