/*
 * Serves as a singleton note callback that accepts a note and ignores it.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note

object NoOpNoteCallback : ((Note) -> Unit) {
    override fun invoke(note: Note) {
        ignoreNote(note)
    }

    fun ignoreNote(note: Note) {
    }
}
