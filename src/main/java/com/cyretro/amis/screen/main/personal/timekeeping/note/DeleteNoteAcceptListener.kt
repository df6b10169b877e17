/*
 * Runs when a note deletion is confirmed: removes the note from the shown and full lists,
 * refreshes the adapter, has the presenter delete it unless the form is in ADD state, then calls
 * the delete callback.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.note

import com.cyretro.amis.customview.dialogs.DialogMessage
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.enums.EntityState

class DeleteNoteAcceptListener(
    private val fragment: NoteFragmentForAllApplication,
    private val note: Note
) :
    DialogMessage.OnClickAccept {
    override fun onClickAccept() {
        fragment.itemDisplay.remove(note)
        fragment.fullNote?.remove(note)
        fragment.adapter?.notifyDataSetChanged()
        if (fragment.applicationState != EntityState.ADD) {
            fragment.mPresenter.deleteNote(note)
        }
        fragment.deleteNoteConsumer?.invoke(note)
    }
}
