/*
 * Chart value formatter that shows each value rounded to the nearest integer, so 2.5f becomes 3.
 */
package com.cyretro.amis.screen.main.dashboard.humanresource

import com.github.mikephil.charting.formatter.ValueFormatter

import kotlin.math.roundToInt

class IntegerFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        return value.roundToInt().toString()
    }
}
