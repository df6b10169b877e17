/*
 * Reacts to the result of a comment edit by refreshing the fragment's list with the new HTML.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.file.DataUploadFileEntity
import kotlin.jvm.internal.Ref

internal class EditCommentCallback(
    private val fragment: ProcessDetailFragment,
    private val commentHtml: String?,
    private val entity: DataUploadFileEntity?
) : (Boolean?) -> Unit {
    override fun invoke(success: Boolean?) {
        // A null or false result leaves the list untouched. The comment and parent ids are read
        // from the fragment when the callback runs, not when it is built.
        if (success == true) {
            fragment.updateListAfterEditComment(
                commentHtml,
                fragment.processCommentId,
                fragment.parentCommentId,
                entity
            )
        }
    }
}
