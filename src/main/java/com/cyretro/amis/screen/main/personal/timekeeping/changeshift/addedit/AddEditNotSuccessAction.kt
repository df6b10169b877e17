/*
 * Passes a failed add or edit result, with its error note and type code, to the fragment.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.addedit

import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note

class AddEditNotSuccessAction(private val fragment: AddEditChangeShiftFragment) :
    (Note?, Int) -> Unit {
    override fun invoke(error: Note?, type: Int) {
        fragment.addEditNotSuccess(error, type)
    }
}
