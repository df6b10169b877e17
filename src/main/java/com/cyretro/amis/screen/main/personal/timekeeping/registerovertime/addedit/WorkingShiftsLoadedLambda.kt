/*
 * Fills the screen's working-shift list with a freshly loaded list.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.addedit

import com.cyretro.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity

class WorkingShiftsLoadedLambda internal constructor(private val overtime: AddEditOvertime) :
    (ArrayList<WorkingShiftEntity>?) -> Unit {
    override fun invoke(list: ArrayList<WorkingShiftEntity>?) {
        overtime.listOvertimeWorkingShift.clear()
        // The list is cleared before this check, so a null or empty result leaves no old shifts
        // behind.
        if (list.isNullOrEmpty()) return
        overtime.listOvertimeWorkingShift.addAll(list)
    }
}
