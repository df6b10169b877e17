/*
 * Click handler that acts only on LINK comments and ignores every other comment type. For a link,
 * it asks the holder to open the process detail screen for the process execution id in the
 * comment's extra data.
 */
package com.cyretro.amis.screen.process.detailprocess.commentholder

import android.view.View
import com.cyretro.amis.data.entities.process.ExtraDataObject
import com.cyretro.amis.data.entities.process.ProcessComment
import com.cyretro.amis.screen.process.enum_.CommentTypeEnum
import kotlin.jvm.internal.Ref

class LinkNavigateClick(
    private val comment: ProcessComment,
    private val holder: CommentProcessHolder.Holder,
    private val view: View, private val extraData: ExtraDataObject?
) : (View) -> Unit {
    override fun invoke(it: View) {
        if (comment.commentType == CommentTypeEnum.LINK)
            // The id passed is null when extraData is null.
            holder.navigateScreenDetailProcess(
                view.context,
                extraData?.processExecutionID
            )
    }
}
