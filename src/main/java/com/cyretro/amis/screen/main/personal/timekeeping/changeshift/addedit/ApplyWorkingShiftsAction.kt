/*
 * Fills the request's source shift from a freshly loaded shift list and then redraws it. A shift
 * the fragment already holds takes priority over the list's first entry. The list is stored on the
 * fragment, so later lookups use it.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.addedit

import com.cyretro.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity

class ApplyWorkingShiftsAction(private val fragment: AddEditChangeShiftFragment) :
    (ArrayList<WorkingShiftEntity>?) -> Unit {
    override fun invoke(listWorkingShift: ArrayList<WorkingShiftEntity>?) {
        // A null or empty list leaves the stored list and the source shift unchanged, and the
        // redraw is skipped.
        if (listWorkingShift.isNullOrEmpty()) return
        fragment.listWorkingShiftByDate = listWorkingShift
        if (fragment.mWorkingShift == null) {
            fragment.mChangeShift?.workingShiftCodeFrom =
                fragment.listWorkingShiftByDate[0].workingShiftCode
            fragment.mChangeShift?.workingShiftIDFrom =
                fragment.listWorkingShiftByDate[0].workingShiftID
            fragment.mChangeShift?.workingShiftNameFrom =
                fragment.listWorkingShiftByDate[0].workingShiftName
            // Keeps the first five characters of each time, so 08:00:00 and 17:30:00 give 08:00 -
            // 17:30.
            fragment.mChangeShift?.currentShiftTime =
                String.format(
                    "%s - %s",
                    fragment.listWorkingShiftByDate[0].startTime?.subSequence(0, 5),
                    fragment.listWorkingShiftByDate[0].endTime?.subSequence(0, 5)
                )
        } else {
            // A held shift wins over the list, and its times are formatted as stored, without
            // trimming.
            fragment.mChangeShift?.workingShiftCodeFrom = fragment.mWorkingShift?.workingShiftCode
            fragment.mChangeShift?.workingShiftIDFrom = fragment.mWorkingShift?.workingShiftID
            fragment.mChangeShift?.workingShiftNameFrom = fragment.mWorkingShift?.workingShiftName
            fragment.mChangeShift?.currentShiftTime =
                String.format(
                    "%s - %s",
                    fragment.mWorkingShift?.startTime,
                    fragment.mWorkingShift?.endTime
                )
        }
        fragment.bindWorkingShiftNameFrom()
    }
}
