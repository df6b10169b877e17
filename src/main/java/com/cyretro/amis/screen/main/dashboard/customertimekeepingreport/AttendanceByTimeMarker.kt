package com.cyretro.amis.screen.main.dashboard.customertimekeepingreport

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon

/**
 * label is the text put before the value in the highlight text.
 */
class AttendanceByTimeMarker(context: Context, layoutResource: Int,var label:String) :
    MarkerView(context, layoutResource) {

    /**
     * Centres the marker horizontally over the point and puts it just above. A 100x40 marker is
     * offset by (-50, -40).
     */
    override fun getOffset(): MPPointF {
        return MPPointF(-(width / 2).toFloat(), -height.toFloat())
    }

    // callbacks everytime the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @SuppressLint("SetTextI18n")
    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        try {
            // A null entry makes the value read "null".
            findViewById<TextView>(R.id.tvHighLight).text = "%s: %s".format(label, e?.y)
            // Called after the text is set because the MarkerView measures and lays itself out
            // here, so its size fits the new text.
            super.refreshContent(e, highlight)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

}
