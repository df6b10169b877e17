/*
 * Builds a focusable popup that lists OtInWorkingShiftObject rows under an optional title. The
 * caller's list is handed to the adapter as is, so the popup and the caller share the same
 * objects. A row tap dismisses the popup and then calls onClickConsumer.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.addedit

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R

class OvertimeInWorkingShiftPopupWindow(context: Context, var list: ArrayList<OtInWorkingShiftObject>, var title: String?, val onClickConsumer: () -> Unit) :
    PopupWindow() {
    private var inflater: LayoutInflater? = null
    init {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        contentView = inflater!!.inflate(R.layout.ot_in_working_shift_popup, null, false)
        isOutsideTouchable = true
        isFocusable = true
        setBackgroundDrawable(null)
        contentView.findViewById<RecyclerView>(R.id.rv).adapter = OtInWorkingShiftAdapter(list) {
            // The popup closes before the caller's callback runs.
            this.dismiss()
            onClickConsumer.invoke()
        }
        contentView.findViewById<RecyclerView>(R.id.rv).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // A null title hides the header with GONE so it takes no space, while an empty string
        // still shows an empty header.
        if (title != null) {
            contentView.findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.tvTitle).text = title
        } else {
            contentView.findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
        }
    }
}
