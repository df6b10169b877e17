/*
 * Click handler that behaves like AvatarClick: any tap runs the click behaviour of the ivAvatar
 * AvatarView found inside the captured view.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

import android.view.View

import com.cyretro.amis.R
import com.cyretro.amis.customview.image.AvatarView

class AvatarClickAction(private val view: View) : (View) -> Unit{
    override fun invoke(it: View) {
        // The clicked view passed in is ignored; only the captured view is searched.
        view.findViewById<AvatarView>(R.id.ivAvatar).performClick()
    }
}
