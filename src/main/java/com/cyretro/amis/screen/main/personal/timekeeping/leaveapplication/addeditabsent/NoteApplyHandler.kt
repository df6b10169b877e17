/*
 * Loads an existing note into the note input for editing. It records the note on the fragment,
 * hides the bottom buttons in add mode, and 300 ms later reveals the note area. The deferred step
 * parses the note's attachment JSON, appends it as FileModel entries to the fragment's shared
 * listNoteFileInput, refreshes the image adapter, and focuses the text field with the note's
 * content.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.os.Handler
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.file.EFileType
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.screen.chat.entity.UploadFileChatEntity

class NoteApplyHandler(private val fragment: AddEditAbsentFragment) : (Note) -> Unit {
    override fun invoke(p1: Note) {
        applyNote(p1)
    }

    private fun applyNote(note: Note) {
        try {
            fragment.editNote = note
            // Handler() binds to the calling thread's looper; the deferred block runs after this
            // try has returned, so the fragment's view must still exist then, since requireView
            // throws otherwise.
            Handler().postDelayed({ fillNoteInput(fragment, note) }, 300)
            if (fragment.state == EntityState.ADD) {
                // Only in add mode is the bottom button row hidden while a note is edited.
                fragment.requireView().findViewById<LinearLayout>(R.id.rlBottomButton)?.visibility = View.GONE
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private companion object {
        fun fillNoteInput(fragment: AddEditAbsentFragment, note: Note) {
            //hien thi lai edt
            fragment.requireView().findViewById<LinearLayout>(R.id.lnNote)?.visibility = View.VISIBLE

            //image
            val listImage = try {
                // A null attachment string is replaced with an empty string before parsing.
                val fileAttachTemp = note.fileAttachs ?: ""
                //lay file file or image
                val typeOfList = object : TypeToken<ArrayList<UploadFileChatEntity>>() {}.type
                MISACommon.convertJsonToList<UploadFileChatEntity>(fileAttachTemp, typeOfList)
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
                // Any parse failure is logged through the common handler and yields an empty list,
                // so the image row is hidden.
                ArrayList()
            }
            fragment.requireView().findViewById<RecyclerView>(R.id.rvImgNote)?.let {
                // The result may be null; null and empty both hide the image list.
                if (listImage?.isNotEmpty() == true) {
                    it.visibility = View.VISIBLE
                } else {
                    it.visibility = View.GONE
                }
            }
            //file
            fragment.listNoteFileInput.addAll(listImage?.map {
                val id = it.fileID
                val fileName = it.fileName
                val fileType = it.fileType
                // The attachment's fileID becomes the model's accessKey.
                FileModel(
                    fileName = fileName,
                    accessKey = id,
                    fileType =
                    if (fileType != null && (fileType.contains("jpg") || fileType.contains("jpeg") || fileType.contains(
                            "png"
                        ))
                    ) {
                        EFileType.IMAGE.code
                    } else {
                        EFileType.FILE.code
                    }
                )
            } ?: arrayListOf())

            // The adapter is notified only after the shared list has been extended.
            fragment.noteImageInputAdapter?.notifyDataSetChanged()

            //hide fake note
            fragment.requireView().findViewById<LinearLayout>(R.id.lnFakeNote)?.visibility = View.GONE

            //focus input note
            fragment.requireView().findViewById<EditText>(R.id.etNote).requestFocus()
            MISACommon.showKeyboardWithEditText(fragment.requireView().findViewById<EditText>(R.id.etNote))
            fragment.requireView().findViewById<EditText>(R.id.etNote)
                .setText(note.content)
            // Moving the selection to the text length places the cursor at the end; content "abc"
            // puts it at 3.
            fragment.requireView().findViewById<EditText>(R.id.etNote)
                .setSelection(fragment.requireView().findViewById<EditText>(R.id.etNote).text.length)
        }
    }
}
