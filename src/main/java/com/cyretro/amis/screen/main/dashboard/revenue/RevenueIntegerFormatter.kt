package com.cyretro.amis.screen.main.dashboard.revenue

import com.github.mikephil.charting.formatter.ValueFormatter
import java.text.DecimalFormat

/**
 * Giá trị cột doanh thu theo đơn vị tính: số nguyên giữ nguyên (135), phần lẻ của một tỷ / triệu tối đa 2 chữ số (0.12)
 */
class RevenueIntegerFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        return DecimalFormat().apply { maximumFractionDigits = 2 }.format(value)
    }
}
