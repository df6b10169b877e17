/*
 * Handles a date chosen for an input field. A rejected deadline date shows a message and changes
 * nothing; otherwise the field's value becomes the formatted date, and the layout, title,
 * automation check, involved people and list are refreshed in turn.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.R
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.screen.process.ProcessCommon
import java.util.Calendar

/**
 * Date picked callback for [ProcessDetailFragment].
 */
class DatePickedAction(
    private val config: InputConfig,
    private val fragment: ProcessDetailFragment
) : (Calendar) -> Unit {
    override fun invoke(calendar: Calendar) = applyPickedDate(calendar)

    private fun applyPickedDate(calendar: Calendar) {
        with(fragment) {
            // The flag tells validateTime whether the field is date-only; a true result blocks
            // only deadline fields, and a null isDeadLine counts as not a deadline.
            if (ProcessCommon.validateTime(
                    calendar,
                    config.dataType == EDataTypeProcess.Date.value
                ) && config.isDeadLine == true
            ) {
                showMessage(getString(R.string.process_validate_time))
                return
            }
            // Created first so the safe-call write below is not skipped.
            if (config.inputValue == null) {
                config.inputValue = InputValue()
            }
            isActionClick = true
            config.inputValue?.valueInput = DateTimeUtil.convertDateToString(calendar.time)
            processDrawLayoutWhenSetting(config)
            mapTitleWhenChangeValue()
            getAutomationStepChecking()
            getPeopleInvolve()
            adapter?.notifyDataSetChanged()
        }
    }
}
