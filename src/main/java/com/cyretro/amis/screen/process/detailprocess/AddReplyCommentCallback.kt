/*
 * Handles the result of adding a reply: it first marks the fragment as replying, then passes the
 * comment and captured entity to the list update.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.amis.data.entities.process.ProcessComment

internal class AddReplyCommentCallback(
    private val fragment: ProcessDetailFragment,
    private val entity: DataUploadFileEntity?
) : (ProcessComment?) -> Unit {
    override fun invoke(comment: ProcessComment?) {
        fragment.isReplying = true
        fragment.updateListAfterAddComment(comment, entity)
    }
}
