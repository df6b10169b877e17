/*
 * Passes each working-shift list it receives on to an optional wrapped callback.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import com.cyretro.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity

class ListResultForwarder(
    private val callback: Function1<ArrayList<WorkingShiftEntity>?, Unit>?
) : Function1<ArrayList<WorkingShiftEntity>?, Unit> {
    override fun invoke(list: ArrayList<WorkingShiftEntity>?) {
        forwardList(list)
    }

    private fun forwardList(list: ArrayList<WorkingShiftEntity>?) {
        // A null callback turns the call into a no-op. A null list is still passed through as it
        // stands.
        callback?.invoke(list)
    }
}
