/*
 * Shows the start and end times of the fragment's selected working shift once the shift list
 * arrives.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity

class WorkingShiftTimeUpdater(private val fragment: AddUpdateTimeKeeperFragment): ((ArrayList<WorkingShiftEntity>?) -> Unit) {
    override fun invoke(listItem: ArrayList<WorkingShiftEntity>?) {
        updateWorkingShiftTime(listItem)
    }

    fun updateWorkingShiftTime(listItem: ArrayList<WorkingShiftEntity>?) {
        // A null or empty list leaves the label unchanged.
        if (!listItem.isNullOrEmpty()) {
            // A non-empty list must contain mWorkingShiftID, or first throws
            // NoSuchElementException.
            val workingShiftEntity = listItem.first { it.workingShiftID == fragment.mWorkingShiftID }
            // Each time is cut to its first five characters, so "08:00:00" and "17:30:00" display
            // as "08:00 - 17:30".
            fragment.view!!.findViewById<TextView>(R.id.tvTimeWorkShift).text =
                String.format(
                    "%s - %s",
                    workingShiftEntity.startTime?.substring(0, 5),
                    workingShiftEntity.endTime?.substring(0, 5)
                )
        }
    }
}
