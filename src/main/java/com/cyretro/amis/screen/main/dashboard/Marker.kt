/*
 * Shows the highlighted chart entry's y value in a popup inflated from layout_marker_chart,
 * positioned just above the touched point.
 */
package com.cyretro.amis.screen.main.dashboard

import android.content.Context
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.cyretro.amis.R

class Marker(context: Context) : MarkerView(context, R.layout.layout_marker_chart) {

    override fun getOffset(): MPPointF {
        // Shifts the marker left by half its width and up by its full height, so its bottom centre
        // sits on the point; for example, an 80×40 view gets an offset of (-40, -40).
        return MPPointF(-(width / 2).toFloat(), -height.toFloat())
    }

    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        // A null entry shows "0"; otherwise the Float y value is shown as text, such as "12.0".
        findViewById<TextView>(R.id.tvContent).text = (e?.y ?: 0).toString()
        // Called after the text is set so the marker is measured and laid out with the new
        // content.
        super.refreshContent(e, highlight)
    }

}
