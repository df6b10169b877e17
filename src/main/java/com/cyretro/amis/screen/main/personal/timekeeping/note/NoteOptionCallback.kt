/*
 * Handles the per-note action popup. Edit hands the note straight to the fragment's edit callback.
 * Delete first shows a confirmation dialog, whose accept button runs DeleteNoteAcceptListener for
 * that note.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.note

import com.cyretro.amis.R
import com.cyretro.amis.customview.dialogs.DialogMessage
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.screen.main.personal.timekeeping.NoteActionPopup

class NoteOptionCallback(private val fragment: NoteFragmentForAllApplication, private val note: Note) :
    NoteActionPopup.IOptionCallback {
    override fun onDelete() {
        val dialog = DialogMessage.newInstance(
            null,
            fragment.getString(R.string.confirm_delete_note),
            true
        )
        dialog.setOnClickAccept(
            DeleteNoteAcceptListener(
                fragment,
                note
            )
        )
        dialog.show(fragment.requireFragmentManager())
    }

    override fun onEdit() {
        // Does nothing when no edit callback was set.
        fragment.editNoteConsumer?.invoke(note)
    }
}
