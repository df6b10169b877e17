/*
 * Applies a newly loaded shift list for the date. The first shift becomes the request's source
 * shift, or the source is cleared when no shifts come back, and the display is redrawn either way.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.addedit

import com.cyretro.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity

class WorkingShiftsLoadedAction(private val fragment: AddEditChangeShiftFragment) :
    (ArrayList<WorkingShiftEntity>?) -> Unit {
    override fun invoke(listWorkingShift: ArrayList<WorkingShiftEntity>?) {
        // Hides the loading dialog first, so it also closes on empty results.
        fragment.hideDialogLoading()
        if (!listWorkingShift.isNullOrEmpty()) {
            fragment.listWorkingShiftByDate = listWorkingShift
            fragment.mChangeShift?.workingShiftCodeFrom = fragment.listWorkingShiftByDate[0].workingShiftCode
            fragment.mChangeShift?.workingShiftIDFrom = fragment.listWorkingShiftByDate[0].workingShiftID
            fragment.mChangeShift?.workingShiftNameFrom = fragment.listWorkingShiftByDate[0].workingShiftName
            fragment.mChangeShift?.currentShiftTime = String.format(
                "%s - %s",
                fragment.listWorkingShiftByDate[0].startTime?.subSequence(0, 5),
                fragment.listWorkingShiftByDate[0].endTime?.subSequence(0, 5))
        } else {
            // Clearing stops a shift from an earlier date from staying selected when the new date
            // has no shifts.
            fragment.mChangeShift?.workingShiftCodeFrom = null
            fragment.mChangeShift?.workingShiftIDFrom = null
            fragment.mChangeShift?.workingShiftNameFrom = null
            fragment.mChangeShift?.currentShiftTime = ""
        }
        fragment.bindWorkingShiftNameFrom()
    }
}
