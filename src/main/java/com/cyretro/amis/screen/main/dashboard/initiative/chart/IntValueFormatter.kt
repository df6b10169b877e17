package com.cyretro.amis.screen.main.dashboard.initiative.chart

import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * Chart values written as whole numbers (counts of people, days, ideas).
 */
class IntValueFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String = value.toInt().toString()
}
