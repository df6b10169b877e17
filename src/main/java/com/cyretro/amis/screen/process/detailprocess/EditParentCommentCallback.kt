/*
 * Handles the result of editing a parent comment. On a true result it logs a debug line and
 * refreshes the fragment's list with the new HTML, the fragment's current comment ids and the
 * captured entity.
 */
package com.cyretro.amis.screen.process.detailprocess

import android.util.Log
import com.cyretro.amis.data.entities.file.DataUploadFileEntity
import kotlin.jvm.internal.Ref

internal class EditParentCommentCallback(
    private val fragment: ProcessDetailFragment,
    private val commentHtml: String?,
    private val entity: DataUploadFileEntity?
) : (Boolean?) -> Unit {
    override fun invoke(success: Boolean?) {
        if (success == true) {
            Log.d("devuser", "s\u1eeda cmt cha th\u00e0nh c\u00f4ng")
            fragment.updateListAfterEditComment(
                commentHtml,
                fragment.processCommentId,
                fragment.parentCommentId,
                entity
            )
        }
    }
}
