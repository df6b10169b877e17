/*
 * Builds the action list of a comment sheet and forwards a tap to whichever callback object it was
 * given. The primary constructor takes CallBack, which also offers reply. The secondary one takes
 * ICallback, and with it reply stays hidden because callBack is null. Each action dismisses the
 * sheet first and then calls every callback object that is present.
 */
package com.cyretro.amis.screen.process.bottomsheet

import android.view.View
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseBottomSheetDialogFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.extensions.onClick

/**
 * Actions on a comment of a request, offered on a long press: reply and copy, and for one's own
 * comment also edit and delete. The sheet closes after the chosen action.
 */
class CommentActionBottomSheet(
    private val isMyComment: Boolean = false,
    private val callBack: CallBack? = null,
    private val iCallback: ICallback? = null
) : BaseBottomSheetDialogFragment() {

    interface CallBack {
        fun onClickReplyToComment()
        fun copyToClipboard()
        fun deleteComment()
        fun editComment()
    }

    interface ICallback {
        fun copy()
        fun edit()
        fun delete()
    }

    /**
     * Used where only copy, edit and delete are needed.
     */
    constructor(isMyComment: Boolean, iCallback: ICallback) : this(isMyComment, null, iCallback)

    override fun getLayoutId(): Int = R.layout.bottom_sheet_comment_action

    override fun initView(rootView: View) {
        try {
            val tvReply = rootView.findViewById<TextView>(R.id.tvReplyComment)
            // Shown only when a CallBack was given.
            tvReply.visibility = if (callBack != null) View.VISIBLE else View.GONE
            tvReply.onClick { dismiss(); callBack?.onClickReplyToComment() }
            rootView.findViewById<TextView>(R.id.tvCopyComment).onClick {
                dismiss(); callBack?.copyToClipboard(); iCallback?.copy()
            }
            listOf(R.id.tvEditComment, R.id.tvDeleteComment).forEach {
                rootView.findViewById<TextView>(it).visibility = if (isMyComment) View.VISIBLE else View.GONE
            }
            rootView.findViewById<TextView>(R.id.tvEditComment).onClick {
                dismiss(); callBack?.editComment(); iCallback?.edit()
            }
            rootView.findViewById<TextView>(R.id.tvDeleteComment).onClick {
                dismiss(); callBack?.deleteComment(); iCallback?.delete()
            }
        } catch (e: Exception) {
            // A failure while setting up the views is logged, and the sheet keeps whatever was set
            // up before it.
            MISACommon.handleException(e)
        }
    }
}
