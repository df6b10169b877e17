/*
 * Builds a focusable popup that lists WorkingShiftEntity rows through OtWorkingShiftAdapter under
 * an optional title, reusing the ot_in_working_shift_popup layout. A row tap marks that entity as
 * the only selected one in list, dismisses the popup and then calls onClickConsumer. The caller
 * then reads the chosen shift from the same list it passed in.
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
import com.cyretro.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity

class OvertimeWorkingShiftPopup(context: Context, var list: ArrayList<WorkingShiftEntity>, var title: String?, val onClickConsumer: () -> Unit) :
    PopupWindow() {

    private var inflater: LayoutInflater? = null
    init {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        contentView = inflater!!.inflate(R.layout.ot_in_working_shift_popup, null, false)
        isOutsideTouchable = true
        isFocusable = true
        setBackgroundDrawable(null)
        contentView.findViewById<RecyclerView>(R.id.rv).adapter = OtWorkingShiftAdapter(list) {
            // Dismissing first means the callback runs with the popup already closed.
            this.dismiss()
            onClickConsumer.invoke()
        }
        contentView.findViewById<RecyclerView>(R.id.rv).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // A null title hides tvTitle entirely, while any non-null string, even an empty one, is
        // shown.
        if (title != null) {
            contentView.findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.tvTitle).text = title
        } else {
            contentView.findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
        }
    }
}
