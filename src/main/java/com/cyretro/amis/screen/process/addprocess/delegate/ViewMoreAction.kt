/*
 * On a label click, passes the config's full member list to the holder's viewMore callback;
 * nothing is sent when listMember is null.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

import android.view.View
import com.cyretro.amis.data.entities.process.addprocess.InputConfig

class ViewMoreAction(
    private val config: InputConfig, private val delegate: ProcessBottomDelegate
) : (View) -> kotlin.Unit {
    override  fun invoke(p1: View) {
        config.listMember?.let {
            delegate.viewMore?.invoke(it)
        }
    }
}
