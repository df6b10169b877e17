/*
 * Option-popup callback for the edit action: replaces the current screen with a new
 * AddEditOvertime in EDIT state for the same record.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.addedit

import com.cyretro.amis.R
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionPopup

internal class EditOvertimeOptionCallback(private val overtime: AddEditOvertime) :
    ItemOptionPopup.IOptionCallback {
    override fun onEdit() = overtime.navigator.run {
        // The current fragment is popped before the new one is added, so the edit screen takes its
        // place instead of stacking on top.
        popFragment()
        addFragment(
            R.id.flRoot,
            AddEditOvertime.newInstance(
                overtime.ofMe, EntityState.EDIT,
                overtime.mOverTime,
                NoOpAction
            ),
            typeAnimation = 0
        )
    }
}
