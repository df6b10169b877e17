/*
 * Turns a picked month and year into that month's last day, stores it as formatted text in one
 * table-row input and rebinds the fragment's rows.
 */
package com.cyretro.amis.screen.process.addtablerow

import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.screen.process.dialog.EMonthYear
import java.util.Calendar

internal class MonthYearPickedCallback(
    private val config: InputConfig,
    private val fragment: AddTableRowFragment,
) : (EMonthYear, Int) -> Unit {
    override fun invoke(type: EMonthYear, value: Int) {
        val calendar = Calendar.getInstance()
        // Setting day 1 first stops a current day such as 31 rolling past a shorter month; e.g.
        // February 2024 then ends on day 29.
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        calendar.set(Calendar.MONTH, type.value - 1)
        calendar.set(Calendar.YEAR, value)
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
        if (config.inputValue == null) {
            config.inputValue = InputValue()
        }
        val date = DateTimeUtil.convertDateToString(calendar.time)
        config.inputValue?.valueInput = date
        fragment.adapter?.notifyDataSetChanged()
    }
}
