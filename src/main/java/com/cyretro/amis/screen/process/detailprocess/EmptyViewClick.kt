/*
 * A shared click handler that does nothing when a view is tapped.
 */
package com.cyretro.amis.screen.process.detailprocess

import android.view.View

internal val EmptyViewClick: (View) -> Unit = {
    // empty click
}
