/*
 * Adds images picked from the camera or gallery to the note being written. It appends the non-null
 * models to the fragment's shared listNoteFileInput, shows the image row only while that list is
 * non-empty, reveals the note area, and 300 ms later refocuses the input, refreshes the adapter
 * and clears the camera flag.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.os.Handler
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.file.FileModel

class NoteImagesAddedHandler(private val fragment: AddEditAbsentFragment) : (Boolean, ArrayList<FileModel>) -> Unit {
    override fun invoke(p1: Boolean, p2: ArrayList<FileModel>) {
        onImagesChosen(p1, p2)
    }

    private fun onImagesChosen(isFromCamera: Boolean, images: ArrayList<FileModel>) {
        // Set here and reset to false in the deferred refocus, so it stays true only during the
        // 300 ms window.
        fragment.fromCameraActivity = isFromCamera
        fragment.onClickChooseImageComment = false
        // An empty selection adds nothing; null elements are skipped individually.
        images.takeIf { it.isNotEmpty() }?.forEach {
            it?.let { model -> fragment.listNoteFileInput.add(model) }
        }
        fragment.requireView().findViewById<RecyclerView>(R.id.rvImgNote)?.apply {
            // Visibility follows the whole list, so earlier attachments keep it visible even when
            // nothing new was chosen.
            visibility = if (fragment.listNoteFileInput.isNotEmpty()) View.VISIBLE else View.GONE
        }
        fragment.requireView().findViewById<LinearLayout>(R.id.lnNote)?.visibility = View.VISIBLE
        Handler().postDelayed({
            refocusNoteInput(fragment)
        }, 300)
    }

    private companion object {
        fun refocusNoteInput(fragment: AddEditAbsentFragment) {
            //focus input note
            fragment.requireView().findViewById<EditText>(R.id.etNote).requestFocus()
            MISACommon.showKeyboardWithEditText(fragment.requireView().findViewById<EditText>(R.id.etNote))
            fragment.noteImageInputAdapter?.notifyDataSetChanged()
            // The camera flag is cleared only after the adapter refresh.
            fragment.fromCameraActivity = false
        }
    }
}
