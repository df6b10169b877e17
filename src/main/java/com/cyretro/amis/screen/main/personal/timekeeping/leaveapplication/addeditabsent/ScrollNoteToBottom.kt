/*
 * Shows or hides the placeholder note row depending on the note fragment's filter, then scrolls
 * the page to its bottom. The scroll is posted to the NestedScrollView's message queue, so it runs
 * after the visibility change has been laid out.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.view.View
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import com.cyretro.amis.R
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication

class ScrollNoteToBottom(private val fragment: AddEditAbsentFragment) : () -> Unit {
    override fun invoke() {
        updateFakeNoteAndScroll()
    }

    private fun updateFakeNoteAndScroll() {
        fragment.requireView().findViewById<LinearLayout>(R.id.lnFakeNote)?.apply {
            visibility =
                if (fragment.noteFragment?.currentNoteFilter == NoteFragmentForAllApplication.NoteFilterEnum.LOG) View.GONE else View.VISIBLE
        }

        //Tiến hành scroll xuống dưới
        fragment.requireView().findViewById<NestedScrollView>(R.id.nsv).post {
            scrollToBottom(fragment)
        }
    }

    private companion object {
        fun scrollToBottom(fragment: AddEditAbsentFragment) {
            // fullScroll with FOCUS_DOWN moves to the bottom of the scroll content.
            fragment.requireView().findViewById<NestedScrollView>(R.id.nsv)
                .fullScroll(View.FOCUS_DOWN)
        }
    }
}
