/*
 * Provides the plain TextView rows of the shift plan list: a day heading, a no-shift notice, a
 * loading placeholder and the shift itself. Each binder is registered for its own item type. All
 * four build their view through row, differ only in colour and text size, and share
 * ShiftPlanRowHolder. ShiftBinder is the only one that reacts to taps.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.shiftplan.binder

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.shift.WorkingShift
import com.cyretro.amis.screen.main.personal.timekeeping.shiftplan.obj.NoDataObject
import com.cyretro.amis.screen.main.personal.timekeeping.shiftplan.obj.ShimmerObject

/** One text row of the shift plan list. */
class ShiftPlanRowHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

/**
 * Builds a full-width row. The padding is in pixels while textSize is in sp, and color must be a
 * string that Color.parseColor accepts, or it throws.
 */
private fun row(parent: ViewGroup, color: String, sizeSp: Float): ShiftPlanRowHolder {
    val tv = TextView(parent.context)
    tv.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    tv.setPadding(32, 16, 32, 16)
    tv.setTextColor(Color.parseColor(color))
    tv.textSize = sizeSp
    return ShiftPlanRowHolder(tv)
}

/** The day heading ("Monday, 02/03") above that day's shifts. */
class DayOfWeekBinder : ItemViewBinder<String, ShiftPlanRowHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) = row(parent, "#757575", 13f)
    override fun onBindViewHolder(holder: ShiftPlanRowHolder, item: String) {
        holder.textView.text = item
    }
}

/** A day without shifts. */
class NoDataBinder : ItemViewBinder<NoDataObject, ShiftPlanRowHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) = row(parent, "#9E9E9E", 14f)
    override fun onBindViewHolder(holder: ShiftPlanRowHolder, item: NoDataObject) {
        holder.textView.setText(R.string.no_shift_in_day)
    }
}

/** A row shown while the plan loads. */
class ShimmerBinder : ItemViewBinder<ShimmerObject, ShiftPlanRowHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) = row(parent, "#E0E0E0", 14f)
    override fun onBindViewHolder(holder: ShiftPlanRowHolder, item: ShimmerObject) {
        holder.textView.text = "…"
    }
}

/**
 * A shift of the plan: name and hours. When shift change is in use, a tap starts a shift change
 * request for it.
 */
class ShiftBinder(
    private val isEnableChangeShift: Boolean,
    private val clickChangeShift: (WorkingShift) -> Unit
) : ItemViewBinder<WorkingShift, ShiftPlanRowHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) = row(parent, "#212121", 15f)
    override fun onBindViewHolder(holder: ShiftPlanRowHolder, item: WorkingShift) {
        // Parts that are null drop out. A name "Morning" with start "08:00:00" and no end gives
        // "Morning (08:00 - )", and a shift with no times at all gives just the name, with no
        // brackets.
        holder.textView.text = listOfNotNull(
            item.workingShiftName,
            if (item.startTime != null || item.endTime != null) "(${item.startTime?.take(5).orEmpty()} - ${item.endTime?.take(5).orEmpty()})" else null
        ).joinToString(" ")
        // Passing null clears any listener a recycled holder still has from an earlier shift.
        holder.textView.setOnClickListener(if (isEnableChangeShift) View.OnClickListener { clickChangeShift(item) } else null)
    }
}
