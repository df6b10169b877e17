/*
 * Click handler with the same behaviour as ShowPermissionErrorClick. It shows the permission
 * message when the first extra entry's typeLog is NOT_PERMISSION, and the system error message
 * otherwise.
 */
package com.cyretro.amis.screen.process.detailprocess.commentholder

import android.view.View
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.process.ETypeLog
import com.cyretro.amis.data.entities.process.ExtraDataObject
import kotlin.jvm.internal.Ref

class ShowPermissionErrorClickAlt(
    private val listener: CommentProcessHolder.ItemListener,
    private val extras: List<ExtraDataObject>?,
    private val view: View
) : (View) -> Unit {
    override fun invoke(it: View) {
        val isPermissionError =
            extras?.firstOrNull()?.typeLog == ETypeLog.NOT_PERMISSION.value
        // The string is resolved from the row view's context at click time.
        listener.showMessageError(view.context.getString(if (isPermissionError) R.string.process_permission_tms else R.string.process_error_system_tms))
    }
}
