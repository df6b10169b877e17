/*
 * Stores the working shifts loaded by the presenter on the fragment. In view states it also fills
 * in the change-shift request's current shift time and rebinds the source shift name.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.addedit

import com.cyretro.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.amis.data.enums.EntityState

class AllWorkingShiftsLoadedAction(private val fragment: AddEditChangeShiftFragment) : (ArrayList<WorkingShiftEntity>?) -> Unit {
    override fun invoke(workingShifts: ArrayList<WorkingShiftEntity>?) {
        onWorkingShiftsLoaded(workingShifts)
    }

    private fun onWorkingShiftsLoaded(workingShifts: ArrayList<WorkingShiftEntity>?) {
        // A null or empty result leaves the fragment's earlier list in place and skips the view
        // update.
        if (workingShifts.isNullOrEmpty()) return
        fragment.listAllWorkingShift = workingShifts
        when (fragment.state) {
            // Only the view states show the current shift time. Every other state stops here.
            EntityState.VIEW, EntityState.VIEW_AND_DO_NOTHING -> {
                // Finds the request's source shift by matching workingShiftID against
                // workingShiftIDFrom.
                val workingShiftFrom =
                    fragment.listAllWorkingShift.find { it.workingShiftID == fragment.mChangeShift?.workingShiftIDFrom }
                if (fragment.mChangeShift != null) {
                    // Keeps the first five characters of each time, so "08:00:00" and "17:00:00"
                    // become "08:00 - 17:00". Both times must have at least five characters.
                    fragment.mChangeShift!!.currentShiftTime =
                        "%s - %s".format(
                            workingShiftFrom?.startTime?.subSequence(0, 5),
                            workingShiftFrom?.endTime?.subSequence(0, 5)
                        )
                }
                fragment.bindWorkingShiftNameFrom()
            }
            else -> return
        }
    }
}
