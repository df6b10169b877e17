/*
 * Callback that stores a chosen job-position list as the value of one input field, then makes the
 * fragment redraw and recompute what depends on it. The fragment flags are set before the refresh
 * calls, and notifyDataSetChanged runs last so the list shows the updated config.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.JobPositionEntity
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue

class InputDataListCallback(
    private val config: InputConfig,
    private val fragment: ProcessDetailFragment
) :
    (ArrayList<JobPositionEntity>) -> Unit {
    override fun invoke(p1: ArrayList<JobPositionEntity>) {
        applyInputListData(p1)
    }

    private fun applyInputListData(it: ArrayList<JobPositionEntity>) {
        // The value holder is created on first use, so the assignment below always has a target.
        if (config.inputValue == null) {
            config.inputValue = InputValue()
        }
        // Marks the change as coming from form input and a user action before the dependent
        // refreshes run.
        fragment.isInputForm = true
        fragment.isActionClick = true
        config.inputValue?.listData = it
        // Redraws the setting-dependent layout, remaps the title, rechecks automation steps and
        // reloads involved people, in that order.
        fragment.processDrawLayoutWhenSetting(config)
        fragment.mapTitleWhenChangeValue()
        fragment.getAutomationStepChecking()
        fragment.getPeopleInvolve()
        fragment.adapter?.notifyDataSetChanged()
    }
}
