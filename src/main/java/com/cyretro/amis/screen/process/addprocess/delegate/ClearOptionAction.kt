/*
 * Unchecks a single option when its clear control is tapped, then signals the holder's remove
 * callback. It does not refresh any adapter itself.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

import android.view.View
import com.cyretro.amis.data.entities.process.addprocess.Option

class ClearOptionAction(
    private val option: Option,
    private val holder: ProcessItemListHolder,
) : (View) -> Unit {
    override fun invoke(p1: View) {
        option.isChecked = false
        holder.removeConsumer?.invoke()
    }
}
