/*
 * Shows the shifts as a single-choice list with the current shift checked. Tapping a row passes
 * that shift's fields to the consumer and closes the dialog at once, so there is no confirm step.
 * newInstance fills the fields, and initView reads them when it builds the list. An empty list
 * shows the no-data text instead.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.dialogandpopup

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity

/**
 * The shifts of the day for a timekeeper update: one is picked; the consumer gets the shift, its
 * ID and name, its break start / end, its start / end times, and the picked position.
 */
class DialogListWorkShift : BaseDialogFragment() {
    private var listWork: ArrayList<WorkingShiftEntity> = arrayListOf()
    private var state: Int? = null
    private var mWorkingShiftID: Int? = null
    /**
     * Parameters are positional and several share the type String?: break start and end come
     * before the shift start and end, so swapping them at a call site still compiles.
     */
    private var consumer: ((WorkingShiftEntity, Int?, String?, String?, String?, String?, String?, Int) -> Unit)? = null

    companion object {
        fun newInstance(
            listWork: ArrayList<WorkingShiftEntity>,
            state: Int?,
            mWorkingShiftID: Int?,
            consumer: (WorkingShiftEntity, Int?, String?, String?, String?, String?, String?, Int) -> Unit
        ) = DialogListWorkShift().apply {
            this.listWork = listWork
            this.state = state
            this.mWorkingShiftID = mWorkingShiftID
            this.consumer = consumer
        }
    }

    /**
     * Seven eighths of the screen width; for example, 1080 px gives 945 px.
     */
    override fun getLayoutWidth(): Int = MISACommon.getScreenWidth(requireContext()) * 7 / 8

    override fun getLayoutId(): Int = R.layout.dialog_work_shift

    override fun initView(view: View) {
        // The layout also holds an all-day row and a confirm button, and both are hidden here
        // because a tap picks and closes.
        view.findViewById<View>(R.id.llAllDay).visibility = View.GONE
        view.findViewById<View>(R.id.tvNoDataWork).visibility = if (listWork.isEmpty()) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.tvConfirm).visibility = View.GONE
        view.findViewById<View>(R.id.tvCancel).setOnClickListener { dismissAllowingStateLoss() }
        val rcv = view.findViewById<RecyclerView>(R.id.rcvListWorkShift)
        rcv.layoutManager = LinearLayoutManager(requireContext())
        rcv.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount(): Int = listWork.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_day_selection, parent, false)
                ) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val item = listWork[position]
                // The label is the trimmed name and the first five characters of each time; for
                // example, "08:00:00" and "17:30:00" give "Morning (08:00 - 17:30)". Missing parts
                // show as empty.
                holder.itemView.findViewById<TextView>(R.id.tvDayName).text = String.format(
                    "%s (%s - %s)", item.workingShiftName?.trim() ?: "",
                    item.startTime?.take(5) ?: "", item.endTime?.take(5) ?: ""
                )
                // The row whose workingShiftID equals mWorkingShiftID is checked; the mark never
                // moves on tap because the dialog closes instead.
                holder.itemView.findViewById<ImageView>(R.id.ivSelectedDayName).setImageResource(
                    if (item.workingShiftID == mWorkingShiftID) R.drawable.ic_checked_new else R.drawable.ic_uncheck_new
                )
                holder.itemView.setOnClickListener {
                    // The consumer runs before dismissal and gets the bound position as its last
                    // argument.
                    consumer?.invoke(
                        item, item.workingShiftID, item.workingShiftName, item.startBreakTime,
                        item.endBreakTime, item.startTime, item.endTime, position
                    )
                    dismissAllowingStateLoss()
                }
            }
        }
    }
}
