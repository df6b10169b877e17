/*
 * Formats each bar's value label as the Float's plain toString, so 12.4f shows as "12.4".
 */
package com.cyretro.amis.screen.main.dashboard.payrollreport.binder.incomebyunit

import com.github.mikephil.charting.formatter.ValueFormatter

class FloatValueFormatter: ValueFormatter() {

	override fun getFormattedValue(value: Float): String {
		return value.toString()
	}
}
