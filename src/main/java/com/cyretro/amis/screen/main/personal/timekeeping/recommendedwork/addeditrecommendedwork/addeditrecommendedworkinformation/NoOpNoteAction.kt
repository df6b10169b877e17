/*
 * Note callback that ignores its argument, with one shared instance for callers that need a
 * handler that does nothing.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.addeditrecommendedworkinformation

import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note

class NoOpNoteAction : (Note) -> Unit {
    companion object {
        /**
         * The class keeps no state, so one shared instance is enough.
         */
        val instance = NoOpNoteAction()
    }

    override fun invoke(note: Note) {
        acceptNote(note)
    }

    private fun acceptNote(note: Note) {
    }
}
