/*
 * Turns a month-and-year pick into that month's last day, rejects it for deadline fields that
 * ProcessCommon.validateTime flags, else stores it as a date string and refreshes the form.
 */
package com.cyretro.amis.screen.process.addprocess

import com.cyretro.amis.R
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.screen.process.ProcessCommon
import com.cyretro.amis.screen.process.dialog.EMonthYear

import java.util.Calendar

class MonthYearPickedCallback(private val inputConfig: InputConfig, private val fragment: AddProcessFragment) : (EMonthYear, Int) -> Unit {
    fun onMonthYearPicked(eMonthYear: EMonthYear, year: Int) {
        val selectedCalendar = Calendar.getInstance()
        // Setting day 1 first stops a lenient rollover: on the 31st, switching to February would
        // land in March.
        selectedCalendar.set(Calendar.DAY_OF_MONTH, 1)
        // Calendar months are zero-based, so value 2 means February.
        selectedCalendar.set(Calendar.MONTH, eMonthYear.value - 1)
        selectedCalendar.set(Calendar.YEAR, year)
        // Last day of that month, e.g. 29 for February in a leap year; the time of day stays the
        // current one.
        selectedCalendar.set(Calendar.DAY_OF_MONTH, selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH))
        if (ProcessCommon.validateTime(selectedCalendar) && inputConfig.isDeadLine == true) {
            fragment.showMessage(fragment.getString(R.string.process_validate_time))
            return
        }
        if (inputConfig.inputValue == null)
            inputConfig.inputValue = InputValue()
        inputConfig.inputValue?.valueInput = DateTimeUtil.convertDateToString(selectedCalendar.time)
        fragment.mapTitleWhenChangeValue()
        fragment.processDrawLayoutWhenSetting(inputConfig)
        fragment.adapter?.notifyDataSetChanged()
        fragment.getAutomationStepChecking()
        fragment.getPeopleInvolve()
    }

    override fun invoke(p1: EMonthYear, p2: Int) {
        onMonthYearPicked(p1, p2)
    }
}
