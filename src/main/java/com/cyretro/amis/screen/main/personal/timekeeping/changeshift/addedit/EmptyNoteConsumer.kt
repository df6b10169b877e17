/*
 * Singleton callback that discards a note when no follow-up is needed.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.addedit

import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note

object EmptyNoteConsumer : (Note) -> Unit {
    override fun invoke(p1: Note) {
        // Do nothing
    }
}
