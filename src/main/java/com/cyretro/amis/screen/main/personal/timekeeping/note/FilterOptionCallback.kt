/*
 * Maps each filter popup choice to a NoteFilterEnum value. Choosing the filter that is already
 * active does nothing. Any other choice updates the fragment, resets paging, redraws and notifies
 * the filter-change callback.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.note

class FilterOptionCallback(private val fragment: NoteFragmentForAllApplication) :
    FilterPopup.IOptionCallback {
    private fun select(filter: Int) {
        if (fragment.currentNoteFilter != filter) {
            fragment.currentNoteFilter = filter
            fragment.afterSelectFilter()
            fragment.noteFilterChangeConsumer?.invoke()
        }
    }

    override fun onSelectAll() {
        select(NoteFragmentForAllApplication.NoteFilterEnum.ALl)
    }

    override fun onSelectLog() {
        select(NoteFragmentForAllApplication.NoteFilterEnum.LOG)
    }

    override fun onSelectNote() {
        select(NoteFragmentForAllApplication.NoteFilterEnum.NOTE)
    }
}
