/*
 * Applies a date picked for one form input: a deadline field whose time fails validation gets a
 * message and is left unchanged, otherwise the date is stored as a string and the fragment redraws
 * its layout and rechecks automation steps and involved people.
 */
package com.cyretro.amis.screen.process.addprocess

import com.cyretro.amis.R
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.screen.process.ProcessCommon
import java.util.Calendar

class DateSelectedCallback(
    val config: InputConfig,
    val fragment: AddProcessFragment
) : (Calendar) -> Unit {
    override fun invoke(date: Calendar) {
        // Passes true when the input's data type is Date.
        if (ProcessCommon.validateTime(date, (config.dataType == EDataTypeProcess.Date.value))) {
            if (config.isDeadLine == true) {
                fragment.showMessage(fragment.getString(R.string.process_validate_time))
                return
            }
        }

        // Creates the value holder on first pick so the write below is applied.
        if (config.inputValue == null) {
            config.inputValue = InputValue()
        }
        config.inputValue?.valueInput = DateTimeUtil.convertDateToString(date.time)
        fragment.mapTitleWhenChangeValue()
        fragment.processDrawLayoutWhenSetting(config)
        fragment.adapter?.notifyDataSetChanged()
        fragment.getAutomationStepChecking()
        fragment.getPeopleInvolve()
    }
}
