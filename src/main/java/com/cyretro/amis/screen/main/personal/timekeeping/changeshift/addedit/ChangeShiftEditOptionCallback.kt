/*
 * Handles the edit choice from the item option popup by replacing the current screen with a new
 * instance of the same screen in edit state.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.addedit

import com.cyretro.amis.R
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionPopup

class ChangeShiftEditOptionCallback(private val fragment: AddEditChangeShiftFragment) :
    ItemOptionPopup.IOptionCallback {
    override fun onEdit() {
        // Popping first makes the edit screen replace this one rather than stack above it, and the
        // employee, request ID and toMe carry over.
        fragment.navigator.popFragment()
        fragment.navigator.addFragment(
            R.id.flRoot,
            AddEditChangeShiftFragment.newInstance(
                fragment.employeeId,
                EntityState.EDIT,
                fragment.changeShiftId,
                fragment.toMe,
                null,
                null
            ),
            false,
            0
        )
    }
}
