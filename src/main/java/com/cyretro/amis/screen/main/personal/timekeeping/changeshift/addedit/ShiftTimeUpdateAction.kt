/*
 * Refreshes the displayed time of the request's source shift from a shift list for the chosen
 * date. It redraws only when that shift is found.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.addedit

import com.cyretro.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity

class ShiftTimeUpdateAction(private val fragment: AddEditChangeShiftFragment) :
    (ArrayList<WorkingShiftEntity>?) -> Unit {
    override fun invoke(listWorkingShiftByDate: ArrayList<WorkingShiftEntity>?) {
        if (listWorkingShiftByDate.isNullOrEmpty()) return
        val workingShift =
            listWorkingShiftByDate.find { it.workingShiftID == fragment.mChangeShift?.workingShiftIDFrom }
        if (workingShift != null) {
            fragment.mChangeShift?.currentShiftTime =
                String.format(
                    "%s - %s",
                    workingShift.startTime?.subSequence(0, 5),
                    workingShift.endTime?.subSequence(0, 5)
                )
            fragment.bindWorkingShiftNameFrom()
        }
    }
}
