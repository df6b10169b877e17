/*
 * Forwards the note and id from an add or edit note call to the fragment's addEditNotSuccess, so
 * the presenter never touches the fragment.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.addedit

import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note

class AddEditNoteResultAction(private val fragment: AddEditChangeShiftFragment) : (Note?, Int) -> Unit {
    override fun invoke(note: Note?, id: Int) {
        onAddEditNoteResult(note, id)
    }

    private fun onAddEditNoteResult(note: Note?, id: Int) {
        fragment.addEditNotSuccess(note, id)
    }
}
