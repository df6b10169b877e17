/*
 * Applies the first shift of a fetched working-shift list to the fragment. It appends that shift's
 * ID and trimmed name to the fragment's StringBuilders and shows the name in the apply-shift
 * label.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity

class WorkingShiftListCallback(
    private val fragment: AddEditLateInEarlyOutFragment
) : Function1<ArrayList<WorkingShiftEntity>?, Unit> {
    override fun invoke(list: ArrayList<WorkingShiftEntity>?) {
        applyWorkingShift(list)
    }

    private fun applyWorkingShift(list: ArrayList<WorkingShiftEntity>?) {
        // A null or empty list leaves the fragment untouched. Only the first element is used, even
        // when there are several.
        if ((list?.size ?: 0) > 0) {
            val workingShift = list?.first()
            // A builder is created only when it is missing. An existing one is appended to rather
            // than cleared, so an existing name "A" plus a shift named "B" shows "AB".
            if (fragment.mWorkingShiftID == null)
                fragment.mWorkingShiftID = StringBuilder("")
            if (fragment.mWorkingShiftName == null)
                fragment.mWorkingShiftName = StringBuilder("")
            fragment.mWorkingShiftID?.append(workingShift?.workingShiftID)
            fragment.mWorkingShiftName?.append(workingShift?.workingShiftName?.trim())

            fragment.view!!.findViewById<TextView>(R.id.tvApplyShift).text =
                fragment.mWorkingShiftName
        }
    }
}
