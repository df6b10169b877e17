/*
 * Passes a working-shift list unchanged to a wrapped callback. The wrapped callback may be absent.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import com.cyretro.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity

class ListResultDispatcher(
    private val callback: Function1<ArrayList<WorkingShiftEntity>?, Unit>?
) : Function1<ArrayList<WorkingShiftEntity>?, Unit> {

    override fun invoke(list: ArrayList<WorkingShiftEntity>?) {
        dispatchList(list)
    }

    private fun dispatchList(list: ArrayList<WorkingShiftEntity>?) {
        // If the wrapped callback is null, the list is dropped and nothing happens; a null list is
        // passed on as null.
        callback?.invoke(list)
    }
}
