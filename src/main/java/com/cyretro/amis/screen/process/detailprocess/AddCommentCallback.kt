/*
 * Hands the result of adding a comment, which may be null, and the captured upload entity to the
 * fragment's list update.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.amis.data.entities.process.ProcessComment

internal class AddCommentCallback(
    private val fragment: ProcessDetailFragment,
    private val entity: DataUploadFileEntity?
) : (ProcessComment?) -> Unit {
    override fun invoke(comment: ProcessComment?) {
        fragment.updateListAfterAddComment(comment, entity)
    }
}
