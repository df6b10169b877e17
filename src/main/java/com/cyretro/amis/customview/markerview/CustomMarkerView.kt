/*
 * Chart marker that shows the highlighted entry's y value as a whole number above the touched
 * point, and hands any error while filling it to the common handler.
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

/**
 * The bubble over a tapped chart point: the point's value as a whole number, centred above it.
 */
class CustomMarkerView(context: Context, layoutResource: Int) : MarkerView(context, layoutResource) {

    /**
     * Moving left by half the width and up by the full height puts the marker's bottom centre on
     * the point, so a 120×40 view is offset (-60, -40).
     */
    override fun getOffset(): MPPointF = MPPointF(-(width / 2).toFloat(), -height.toFloat())

    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        try {
            // toInt truncates, so 12.9 shows as 12, and a null entry shows 0.
            findViewById<TextView>(R.id.tvHighLight).text = (e?.y ?: 0f).toInt().toString()
            super.refreshContent(e, highlight)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
