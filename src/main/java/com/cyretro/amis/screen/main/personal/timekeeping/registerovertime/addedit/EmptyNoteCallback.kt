/*
 * Shared no-op callback for (Note) -> Unit parameters; the note passed in is ignored.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.addedit

import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note

object EmptyNoteCallback :(Note) -> Unit{
    override fun invoke(note: Note) {
    }
}
