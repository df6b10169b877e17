/*
 * Callback that re-enables comment writing, moves focus to the comment box after a delay and
 * clears the fragment's attachment-choosing flag.
 */
package com.cyretro.amis.screen.process.detailprocess

import android.widget.EditText
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon

class CommentFocusCallback(private val fragment: ProcessDetailFragment) : () -> Unit {
    override fun invoke() {
        enableCommentAfterAttach()
    }

    private fun enableCommentAfterAttach(){
        fragment.enableWriteComment(true)
        MISACommon.setFocusDelay(
            fragment.mActivity,
            fragment.view!!.findViewById<EditText>(R.id.edtComment)
        )
        // Cleared last, after the comment box is enabled and focus is requested.
        fragment.isChoosingAttactment = false
    }
}
