/*
 * Stores the last day of a chosen month and year, at the current time of day, as an input field's
 * value, unless the date is rejected for a deadline field. It then sets the form flags and
 * refreshes title, layout, automation check, involved people and list.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.R
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.screen.process.ProcessCommon
import com.cyretro.amis.screen.process.dialog.EMonthYear
import java.util.Calendar

/**
 * Month-year picked callback for [ProcessDetailFragment].
 */
class MonthYearPickedAction(
    private val config: InputConfig,
    private val fragment: ProcessDetailFragment
) : (EMonthYear, Int) -> Unit {
    override fun invoke(month: EMonthYear, year: Int) = applyMonthYear(month, year)

    private fun applyMonthYear(month: EMonthYear, year: Int) {
        with(fragment) {
            val calendar = Calendar.getInstance()
            // Day 1 is set first so changing the month cannot roll over; for example, day 31 with
            // February would become early March.
            calendar.set(Calendar.DAY_OF_MONTH, 1)
            // Calendar months count from zero, so the enum value is read as 1-based.
            calendar.set(Calendar.MONTH, month.value - 1)
            calendar.set(Calendar.YEAR, year)
            // For February 2024 this sets the 29th.
            calendar[Calendar.DAY_OF_MONTH] = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
            if (ProcessCommon.validateTime(calendar) && config.isDeadLine == true) {
                showMessage(getString(R.string.process_validate_time))
                return
            }
            if (config.inputValue == null) {
                config.inputValue = InputValue()
            }
            isInputForm = true
            isActionClick = true
            config.inputValue?.valueInput = DateTimeUtil.convertDateToString(calendar.time)
            mapTitleWhenChangeValue()
            processDrawLayoutWhenSetting(config)
            getAutomationStepChecking()
            getPeopleInvolve()
            adapter?.notifyDataSetChanged()
        }
    }
}
