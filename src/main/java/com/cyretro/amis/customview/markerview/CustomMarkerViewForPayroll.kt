/*
 * Chart marker for payroll amounts that shows the highlighted y value with thousands grouped and
 * up to two decimals above the touched point, and hands any error while filling it to the common
 * handler.
 */
package com.cyretro.amis.customview.markerview

import android.content.Context
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import java.text.DecimalFormat

/**
 * The bubble over a tapped payroll chart point: the amount with thousands grouped, centred above it.
 */
class CustomMarkerViewForPayroll(context: Context, layoutResource: Int) : MarkerView(context, layoutResource) {

    override fun getOffset(): MPPointF = MPPointF(-(width / 2).toFloat(), -height.toFloat())

    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        try {
            // With the pattern #,###.##, 1234567.5 gives 1,234,567.5 and 1000 gives 1,000, using
            // the default locale's separators, and a null entry shows 0.
            findViewById<TextView>(R.id.tvHighLight).text = DecimalFormat("#,###.##").format((e?.y ?: 0f).toDouble())
            super.refreshContent(e, highlight)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
