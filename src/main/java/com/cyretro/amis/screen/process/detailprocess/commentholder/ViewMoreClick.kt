/*
 * Expands a collapsed post list inside a comment row. On click it hides the drop-down arrow and
 * marks the comment as expanded. It then clears the container and asks the holder to rebuild the
 * post views from the full details list.
 */
package com.cyretro.amis.screen.process.detailprocess.commentholder

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.process.ProcessComment
import com.cyretro.amis.data.entities.process.detailprocess.Detail
import com.cyretro.amis.extensions.gone

class ViewMoreClick(
    private val itemPost: View,
    private val comment: ProcessComment,
    private val layout: LinearLayout,
    private val holder: CommentProcessHolder.Holder,
    private val context: Context,
    private val details: List<Detail>

) : (View) -> Unit {
    override fun invoke(it: View) {
        val dropDown = itemPost.findViewById<AppCompatImageView>(R.id.ivDropDown)
        dropDown.gone()
        comment.viewMore = true
        // Removing the old children first keeps the rebuilt views from being added on top of the
        // existing ones.
        layout.removeAllViews()
        holder.addViewPostNumber(context, details, layout,comment)
    }
}
