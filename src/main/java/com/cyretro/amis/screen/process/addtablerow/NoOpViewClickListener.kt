package com.cyretro.amis.screen.process.addtablerow

import android.view.View

// Takes a view and does nothing with it
internal object NoOpViewClickListener : (View) -> Unit {
    /**
     * One shared instance; it keeps no state between calls.
     */
    override fun invoke(view: View) = Unit
}
