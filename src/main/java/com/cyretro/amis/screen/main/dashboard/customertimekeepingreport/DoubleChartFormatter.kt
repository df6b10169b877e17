package com.cyretro.amis.screen.main.dashboard.customertimekeepingreport

import com.github.mikephil.charting.formatter.ValueFormatter

import java.text.DecimalFormat

/**
 * hiển thị giá trị được làm tròn đến tối đa 2 chữ số thập phân
 */
class DoubleChartFormatter:ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        // Uses the default locale's separators, so 1234.567 shows as 1,234.57 in English locales.
        return DecimalFormat().apply {
            maximumFractionDigits = 2
        }.format(value)
    }
}
