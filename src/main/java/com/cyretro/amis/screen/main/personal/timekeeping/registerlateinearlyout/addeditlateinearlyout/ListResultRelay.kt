/*
 * Hands each working-shift list, null included, to an optional wrapped callback.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import com.cyretro.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity

class ListResultRelay(
    private val callback: Function1<ArrayList<WorkingShiftEntity>?, Unit>?
) : Function1<ArrayList<WorkingShiftEntity>?, Unit> {

    override fun invoke(list: ArrayList<WorkingShiftEntity>?) {
        relayList(list)
    }

    private fun relayList(list: ArrayList<WorkingShiftEntity>?) {
        // Without a wrapped callback the list is discarded and the call has no effect.
        callback?.invoke(list)
    }
}
