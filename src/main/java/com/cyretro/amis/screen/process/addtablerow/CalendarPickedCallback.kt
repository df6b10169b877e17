/*
 * Writes a picked calendar date into one table-row input as text formatted by DateTimeUtil, then
 * asks the fragment's adapter, if present, to rebind its rows.
 */
package com.cyretro.amis.screen.process.addtablerow

import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import java.util.Calendar

internal class CalendarPickedCallback(
    private val config: InputConfig,
    private val fragment: AddTableRowFragment,
) : (Calendar) -> Unit {
    override fun invoke(calendar: Calendar) {
        // An absent value holder is created first so the ?. write below is not skipped.
        if (config.inputValue == null) {
            config.inputValue = InputValue()
        }
        config.inputValue?.valueInput = DateTimeUtil.convertDateToString(calendar.time)
        fragment.adapter?.notifyDataSetChanged()
    }
}
