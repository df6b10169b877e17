/*
 * Builds the sheet's rows in onCreateView from the four constructor flags, in the order Copy,
 * Reply, Edit, Delete; with all flags false the sheet is empty. setConsumer returns the sheet so
 * it can be chained before show. A tapped row passes its CommentActionEnum to the consumer, then
 * dismisses the sheet.
 */
package com.cyretro.amis.screen.main.applist.newfeed.postdetail.dialogs.comments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cyretro.amis.R

/**
 * The actions on a long-pressed comment: copy when it has text, reply when replies are open,
 * edit for its author, delete for its author or a group admin. The chosen action goes to the
 * consumer and the sheet closes.
 */
class DialogCommentAction(
    private val showEdit: Boolean = false,
    private val showCopy: Boolean = false,
    private val enableReply: Boolean = false,
    private val isAdminGroup: Boolean = false
) : BottomSheetDialogFragment() {

    /**
     * Null until setConsumer is called; a tap without a consumer only closes the sheet.
     */
    private var consumer: ((CommentActionEnum) -> Unit)? = null

    fun setConsumer(consumer: (CommentActionEnum) -> Unit): DialogCommentAction {
        this.consumer = consumer
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = LinearLayout(requireContext())
        root.orientation = LinearLayout.VERTICAL
        if (showCopy) addAction(root, getString(android.R.string.copy), CommentActionEnum.COPY)
        if (enableReply) addAction(root, getString(R.string.reply), CommentActionEnum.REPLY)
        if (showEdit) addAction(root, getString(R.string.edit), CommentActionEnum.EDIT)
        // Delete needs either edit rights or group admin, while Edit needs showEdit alone.
        if (showEdit || isAdminGroup) addAction(root, getString(R.string.delete), CommentActionEnum.DELETE)
        return root
    }

    private fun addAction(root: LinearLayout, title: String, action: CommentActionEnum) {
        // 16dp in pixels, used on all four sides of each row.
        val padding = (16 * resources.displayMetrics.density).toInt()
        val textView = TextView(requireContext())
        textView.text = title
        textView.setPadding(padding, padding, padding, padding)
        textView.setOnClickListener {
            consumer?.invoke(action)
            // Allowing state loss keeps a tap made after the activity saved its state from
            // throwing.
            dismissAllowingStateLoss()
        }
        root.addView(textView)
    }

    fun show(manager: FragmentManager) {
        // Shown without a tag.
        super.show(manager, null)
    }
}
