package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.process.ProcessComment

/**
 * Callback instance used when loading child comments.
 *
 * Each invocation handles the newly loaded child comments for a specific parent comment at a
 * specific position in the activity list. This class inserts the loaded child comments into the
 * parent's [ProcessComment.commentChilds] list and notifies the adapter so the UI can refresh.
 *
 * ### Behavior
 *
 * When the underlying load callback is invoked with the list of loaded child comments:
 * - Increments the [ProcessComment.childPaging] value of the associated [comment].
 * - Inserts the loaded child comments at the start of the existing [ProcessComment.commentChilds] list.
 * - Notifies the adapter that the item at [position] has changed.
 *
 * ### Constructor parameters
 *
 * @property comment The parent [ProcessComment] whose child comments are being loaded.
 * @property fragment The [ProcessDetailFragment] responsible for updating the UI.
 * @property position The index of the parent comment inside the adapter's activity list.
 */
class CommentChildLoadCallback(
    private val comment: ProcessComment,
    private val fragment: ProcessDetailFragment,
    private val position: Int
) : (ArrayList<ProcessComment>) -> Unit {
    /**
     * childPaging advances once per loaded batch, even when the batch is empty or commentChilds is
     * null.
     */
    override fun invoke(list: ArrayList<ProcessComment>) {
        comment.childPaging += 1
        // The batch goes in front of the children already shown, keeping its own order; if
        // commentChilds is null, the batch is dropped.
        comment.commentChilds?.addAll(0, list)
        fragment.adapterActivity.notifyItemChanged(position)
    }
}
