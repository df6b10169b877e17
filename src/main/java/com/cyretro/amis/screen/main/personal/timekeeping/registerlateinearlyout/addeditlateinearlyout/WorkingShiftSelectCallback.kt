/*
 * Applies the user's working-shift selection to the fragment. It writes the list to JSON with Gson
 * and parses it back through MISACommon into the fragment's listWork. It then stores the chosen ID
 * and name builders, shows the name in the apply-shift label and finally re-checks the send
 * button.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import android.widget.TextView
import com.google.gson.Gson
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity

class WorkingShiftSelectCallback(
    private val fragment: AddEditLateInEarlyOutFragment
) : Function3<StringBuilder?, StringBuilder?, ArrayList<WorkingShiftEntity>, Unit> {
    override fun invoke(
        mWorkingShiftID: StringBuilder?,
        mWorkingShiftName: StringBuilder?,
        list: ArrayList<WorkingShiftEntity>
    ) {
        applyWorkingShiftSelection(mWorkingShiftID, mWorkingShiftName, list)
    }

    private fun applyWorkingShiftSelection(
        mWorkingShiftID: StringBuilder?,
        mWorkingShiftName: StringBuilder?,
        list: ArrayList<WorkingShiftEntity>
    ) {
        // The list is serialised and parsed back, so listWork holds objects read from the JSON
        // text rather than the caller's list instances.
        val listWorkingShiftString = Gson().toJson(list)

        val workListType = WorkingShiftListTypeTokenInner().type
        val workingShiftList = MISACommon.convertJsonToList<WorkingShiftEntity>(listWorkingShiftString, workListType)
        // A null parse result falls back to an empty list, so listWork is never set to null here.
        fragment.listWork = workingShiftList ?: arrayListOf()

        // The builders are stored by reference, so later appends made through the fragment also
        // change the caller's builders.
        fragment.mWorkingShiftID = mWorkingShiftID
        fragment.mWorkingShiftName = mWorkingShiftName

        // The view!! call throws if the fragment's view is gone.
        fragment.view!!.findViewById<TextView>(R.id.tvApplyShift).text = mWorkingShiftName

        // This runs last, after the list, the builders and the label have been updated, so any
        // check it makes sees the new selection.
        fragment.validateButtonSendNewOvertime()
    }
}
