/*
 * Saves the picked job positions as the field's list value, then refreshes titles, the list,
 * automation steps and involved people; it does not call processDrawLayoutWhenSetting.
 */
package com.cyretro.amis.screen.process.addprocess

import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.JobPositionEntity
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue

class JobPositionSelectCallback(private val inputConfig: InputConfig, private val fragment: AddProcessFragment) : (ArrayList<JobPositionEntity>) -> Unit {
    fun onJobPositionsSelected(positions: ArrayList<JobPositionEntity>) {
        // Ensures the value object exists so the listData assignment below is not skipped.
        if (inputConfig.inputValue == null) {
            inputConfig.inputValue = InputValue()
        }
        inputConfig.inputValue?.listData = positions
        fragment.mapTitleWhenChangeValue()
        fragment.adapter?.notifyDataSetChanged()
        fragment.getAutomationStepChecking()
        fragment.getPeopleInvolve()
    }

    override fun invoke(p1: ArrayList<JobPositionEntity>) {
        onJobPositionsSelected(p1)
    }
}
