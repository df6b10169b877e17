/*
 * A single shared Note callback whose invoke only calls checkNote.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note

object NoteCheckCallback : Function1<Note, Unit> {
    override fun invoke(note: Note) {
        checkNote(note)
    }

    // Intentionally does nothing with the note.
    fun checkNote(note: Note) {
    }
}
