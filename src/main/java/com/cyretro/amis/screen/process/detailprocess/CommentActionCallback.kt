package com.cyretro.amis.screen.process.detailprocess

import android.os.Handler
import android.text.SpannableString
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.ViewUtils
import com.cyretro.amis.customview.dialogs.DialogConfirmDelete
import com.cyretro.amis.data.entities.process.ProcessComment
import com.cyretro.amis.screen.process.bottomsheet.CommentActionBottomSheet

/**
 * Callback implementation for executing actions on a specific comment.
 *
 * This class is used as an [CommentActionBottomSheet.ICallback] to handle the user's
 * action choices (copy, edit, delete) for a given [ProcessComment].  
 * It is passed to [CommentActionBottomSheet] to dispatch the appropriate logic based on the
 * selected bottom-sheet action.
 *
 * ### Available actions
 *
 * - **copy()**  
 *   Copies the comment body to the clipboard, removes any HTML artifacts,
 *   and displays a success message.
 *
 * - **edit()**  
 *   Puts the comment input of the Process Detail screen into edit mode
 *   for the selected comment.
 *
 * - **delete()**  
 *   Shows a delete confirmation dialog and removes the comment (or child comment)
 *   from the adapter and backend when confirmed.
 *
 * ### Constructor parameters
 *
 * @property fragment The [ProcessDetailFragment], responsible for updating UI and performing logic.
 * @property processComment The comment on which the user selected an action.
 */
class CommentActionCallback(
    private val fragment: ProcessDetailFragment,
    private val processComment: ProcessComment
) : CommentActionBottomSheet.ICallback {
    /**
     * @see ICallback.copy
     */
    override fun copy() {
        // The body is stored as HTML. It is decoded to plain text before special characters are
        // stripped, and a null body copies an empty string.
        MISACommon.copyToClipboard(
            fragment.mActivity,
            MISACommon
                .removeSpecialCharacter(
                    HtmlCompat.fromHtml(processComment.body ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
                        .toString()
                ),
            null
        )
        fragment.showMessage(fragment.getString(R.string.copy_success))
    }

    /**
     * @see ICallback.edit
     */
    override fun edit() {
        // These IDs tell the send path which comment is being edited; a null parentCommentID marks
        // a top-level comment.
        fragment.isEditComment = true
        fragment.processCommentId = processComment.commentID
        fragment.parentCommentId = processComment.parentCommentID
        // Mentions and attachments left over from an earlier draft are cleared so they don't mix
        // into the edit.
        fragment.listMentionTemp.clear()
        fragment.fileAttachComment = null
        fragment.imageAttachComment = null
        try {
            // This is 0 when listTagUsers is null or empty, and then the plain-text branch runs.
            val numberMention = if (processComment.listTagUsers?.isEmpty() != false) 0 else processComment.listTagUsers!!.size
            if (numberMention > 0) {
                fragment.listMentionTemp.clear()
                fragment.imageAttachComment = null
                fragment.fileAttachComment = null
                fragment.requireView().findViewById<LinearLayout>(R.id.layoutTyping)?.visibility = View.VISIBLE
                fragment.requireView().findViewById<LinearLayout>(R.id.lnFakeTyping)?.visibility = View.GONE
                fragment.requireView().findViewById<LinearLayout>(R.id.lnBottom)?.visibility = View.GONE
                // Mentions are rebuilt inside the edit text, and the returned list replaces
                // listMentionTemp.
                fragment.listMentionTemp = MISACommon.buildMentionNoClickable(
                    fragment.requireView().findViewById(R.id.edtComment), processComment.body ?: "",
                    fragment.mActivity, null, R.color.textBlue, true
                )
                // Emoticons are applied to the text that already holds the mention spans, then
                // written back.
                val spannableContent =
                    SpannableString.valueOf(fragment.requireView().findViewById<EditText>(R.id.edtComment).text)
                ViewUtils.addSmiles(fragment.context, spannableContent)
                fragment.requireView().findViewById<EditText>(R.id.edtComment).setText(spannableContent)
                fragment.requireView().findViewById<LinearLayout>(R.id.lnAttachmentTyping).visibility = View.GONE
                // The keyboard opens after a 300 ms delay, while focus is requested on the next
                // frame through post.
                Handler().postDelayed(
                    { MISACommon.showKeyboardWithEditText(fragment.requireView().findViewById<EditText>(R.id.edtComment)) },
                    300L
                )
                fragment.requireView().findViewById<EditText>(R.id.edtComment).post {
                    fragment.requireView().findViewById<EditText>(R.id.edtComment).requestFocus()
                }
            } else {
                // The decoded text goes through fromHtml a second time. Newlines become <br> first
                // so the second pass keeps the line breaks, and '<3' is swapped for '(l)' before
                // that pass.
                var html = HtmlCompat.fromHtml(processComment.body ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
                html = html.replace("<3", "(l)")
                html = html.replace("\n", "<br>")
                val spannableContent =
                    HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().replace("\n\n", "\n")
                // Chèn icon vào edit text
                val newSpannable = SpannableString.valueOf(spannableContent)
                // The trailing newline left by the HTML conversion is removed in setText below.
                ViewUtils.addSmiles(fragment.requireView().findViewById<EditText>(R.id.edtComment).context, newSpannable)
                fragment.showCommentTyping(false, null)
                fragment.requireView().findViewById<EditText>(R.id.edtComment).setText(newSpannable.removeSuffix("\n"))
            }

        } catch (ex: Exception) {
            // Rendering errors are only handled here, so edit mode stays on and attachment binding
            // still runs.
            MISACommon.handleException(ex)
        }

        // Bind specific UI according to the attached file of the comment
        fragment.requireView().findViewById<LinearLayout>(R.id.lnAttachmentTyping).visibility =
            if (processComment.commentAttachments.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Only the first attachment is bound for editing; any others are ignored.
        fragment.attachmentOfCommentNeedEdit =
            processComment.commentAttachments.let { if (!it.isNullOrEmpty()) it[0] else null }
        if (fragment.attachmentOfCommentNeedEdit != null) {
            // If has attachment file
            if (processComment.commentAttachments?.get(0)
                    ?.fileType?.contains("jpg") == true || processComment.commentAttachments?.get(0)
                    ?.fileType?.contains("jpeg") == true || processComment.commentAttachments?.get(0)
                    ?.fileType?.contains("png") == true
            ) {
                // If attachment file is image
                fragment.requireView().findViewById<LinearLayout>(R.id.lnImg).visibility = View.VISIBLE
                fragment.requireView().findViewById<ConstraintLayout>(R.id.lnFileAttach).visibility = View.GONE
                // A file counts as an image when its fileType contains jpg, jpeg or png. The
                // corner radius falls back to 0 when the fragment has no context.
                Glide.with(fragment.mActivity).asBitmap()
                    .load(MISACommon.getLinkImageProcess(processComment.commentAttachments!![0].attachmentID, true)).fitCenter()
                    .apply(
                        RequestOptions.bitmapTransform(
                            RoundedCorners( fragment.context?.resources?.getDimensionPixelSize(R.dimen.radius_normal) ?: 0)
                        )
                    )
                    .into(fragment.requireView().findViewById<ImageView>(R.id.imgAttach))
            } else {
                // If attachment file is not image
                fragment.requireView().findViewById<LinearLayout>(R.id.lnImg).visibility = View.GONE
                // Any other file type shows only its file name.
                fragment.requireView().findViewById<ConstraintLayout>(R.id.lnFileAttach).visibility = View.VISIBLE
                fragment.requireView().findViewById<TextView>(R.id.tvFileName).text =
                    processComment.commentAttachments!![0].fileName
            }
        }
    }

    /**
     * @see ICallback.delete
     */
    override fun delete() {
        // Nothing is removed until the user accepts the dialog.
        val dialogConfirmDelete = DialogConfirmDelete.newInstance()
        dialogConfirmDelete.onClickAccept = object : DialogConfirmDelete.OnClickAccept {
            override fun onClickAccept() {
                // A null parentCommentID means a top-level comment. Its row is removed right after
                // the delete request is issued, without waiting for a result.
                if (processComment.parentCommentID == null) {
                    // Delete main comment
                    fragment.mPresenter.deleteComment(processComment.commentID ?: "")
                    // The index is looked up before removal, and the same index is passed to
                    // notifyItemRemoved.
                    val indexOfMainComment = fragment.allActivityList.indexOfFirst { it is ProcessComment && it.commentID == processComment.commentID }
                    fragment.allActivityList.removeAt(indexOfMainComment)
                    fragment.adapterActivity.notifyItemRemoved(indexOfMainComment)
                } else {
                    // Delete child comment
                    fragment.mPresenter.deleteChildComment(processComment.parentCommentID ?: "", processComment.commentID)
                    // A child is not its own row, so its parent row is found by ID and redrawn
                    // instead.
                    val parentHasComment =
                        fragment.allActivityList.first {
                            it is ProcessComment && it.commentID.equals(processComment.parentCommentID)
                        } as ProcessComment
                    val parentPosition = fragment.allActivityList.indexOf(parentHasComment)
                    // Remove child comment in list parent comment and notify update
                    parentHasComment.commentChilds?.removeIf {
                        it.commentID == processComment.commentID
                    }
                    // The count drops by one whether or not removeIf found the child among the
                    // loaded children; a null count is treated as 0.
                    parentHasComment.totalCommentChild = (parentHasComment.totalCommentChild ?: 0) - 1
                    fragment.adapterActivity.notifyItemChanged(parentPosition)
                }
            }
        }
        dialogConfirmDelete.show(fragment.parentFragmentManager)
    }
}
