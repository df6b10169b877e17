package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note

/**
 * Lắng nghe event note nhưng không làm gì cả
 */
object EmptyNoteListener : (Note) -> Unit {
    override fun invoke(p1: Note) {
        acceptNote(p1)
    }

    /**
     * Does nothing, so a note passed here changes no state.
     */
    private fun acceptNote(note: Note) {

    }
}
