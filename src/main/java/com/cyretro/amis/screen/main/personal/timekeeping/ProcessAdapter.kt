/*
 * Renders each ProcessStep of an approval flow as one row of a vertical timeline in a
 * RecyclerView. onCreateViewHolder inflates item_process. onBindViewHolder looks up the row's
 * views on every bind and sets the step name, marker icon, connector line, approver label and
 * colors from the step's fields and its index in list. thisProcessIsDone reads the whole list to
 * choose the dot marker style, so a row's look also depends on the other steps. The adapter holds
 * no state besides list.
 */
package com.cyretro.amis.screen.main.personal.timekeeping

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cyretro.amis.R
import com.cyretro.amis.data.entities.timesheet.ProcessStep
import com.cyretro.amis.data.enums.ELeaveApplicationStatus

/**
 * The adapter reads list for both the item count and each bind, so any change to it appears only
 * after the adapter is notified.
 */
class ProcessAdapter(val list: ArrayList<ProcessStep>) :
    RecyclerView.Adapter<ProcessAdapter.ViewHolder>() {
    /**
     * The holder caches no child views, so every bind runs findViewById again for each view it
     * touches.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        val item = list[position]
        holder.itemView.findViewById<TextView>(R.id.tvStepName).text =
            item.stepName
        // dot and img never show together: tempStepOrder true shows only dot, and false or null
        // shows only img.
        holder.itemView.findViewById<ImageView>(R.id.dot).visibility =
            if (item.tempStepOrder == true) View.VISIBLE
            else View.GONE
        holder.itemView.findViewById<ImageView>(R.id.img).visibility =
            if (item.tempStepOrder == true) View.GONE
            else View.VISIBLE

        // The connector line is hidden on the last row, so with 3 steps rows 0 and 1 draw it and
        // row 2 does not.
        holder.itemView.findViewById<FrameLayout>(R.id.line).visibility =
            if (holder.adapterPosition == list.size - 1) View.GONE else View.VISIBLE

        // Only the second-to-last row's connector, the one leading into the last step, depends on
        // status. It is blue if this row's status equals the REJECTED or APPROVED code and
        // color_line otherwise. Every other row's line is blue.
        holder.itemView.findViewById<FrameLayout>(R.id.line)
            .setBackgroundColor(
                if (holder.adapterPosition == list.size - 2)
                    if (item.status == ELeaveApplicationStatus.REJECTED.code || item.status == ELeaveApplicationStatus.APPROVED.code)
                        holder.itemView.context.getColor(R.color.blue)
                    else holder.itemView.context.getColor(R.color.color_line)
                else holder.itemView.context.getColor(R.color.blue)
            )
        // The status label is shown only when the approver id is neither null nor 0.
        if (item.approverID != null && item.approverID != 0) {
            holder.itemView.findViewById<TextView>(
                R.id.tvStatus
            ).visibility = View.VISIBLE
            // Statuses 1, 2 and 3 write "label: approverName", using the authenticator, approved
            // or rejected_ string. Any other status does not set the text.
            when (item.status) {
                1 -> {
                    holder.itemView.findViewById<TextView>(
                        R.id.tvStatus
                    ).text = String.format(
                        "%s: %s",
                        holder.itemView.context.getString(R.string.authenticator),
                        item.approverName
                    )
                }
                2 -> {
                    holder.itemView.findViewById<TextView>(
                        R.id.tvStatus
                    ).text = String.format(
                        "%s: %s",
                        holder.itemView.context.getString(R.string.approved),
                        item.approverName
                    )
                }
                3 -> {
                    holder.itemView.findViewById<TextView>(
                        R.id.tvStatus
                    ).text = String.format(
                        "%s: %s",
                        holder.itemView.context.getString(R.string.rejected_),
                        item.approverName
                    )
                }
            }

        } else {
            holder.itemView.findViewById<TextView>(
                R.id.tvStatus
            ).visibility = View.GONE
        }
        // The first step is always drawn as completed with the tick, whatever its status, so the
        // status switch below styles only the later steps.
        if (item.stepOrder == 1) {
            holder.itemView.findViewById<TextView>(
                R.id.tvStatus
            ).setTextColor(Color.parseColor("#8B8B8B"))
            holder.itemView.findViewById<ImageView>(R.id.img)
                .setImageResource(R.drawable.ic_tick_process)
            holder.itemView.findViewById<ImageView>(R.id.img)
                .background = null
            holder.itemView.findViewById<TextView>(R.id.tvStepName)
                .setTextColor(Color.parseColor("#212121"))
            holder.itemView.findViewById<TextView>(
                R.id.tvStatus
            ).setTextColor(Color.parseColor("#757575"))
        } else {
            // Status 0 shows an empty grey circle, 1 a blue-bordered circle with the step name in
            // blue, 2 the tick and 3 the cross. Each branch sets both the image and the
            // background, which replaces what an earlier bind left on a recycled row.
            // setImageResource(0) clears the icon so that only the background circle shows.
            when (item.status) {
                0 -> {
                    holder.itemView.findViewById<ImageView>(R.id.img)
                        .background = holder.itemView.context.resources
                        .getDrawable(R.drawable.circle_gray4)
                    holder.itemView.findViewById<ImageView>(R.id.img)
                        .setImageResource(0)
                    holder.itemView.findViewById<TextView>(R.id.tvStepName)
                        .setTextColor(Color.parseColor("#757575"))
                    holder.itemView.findViewById<TextView>(R.id.tvStatus)
                        .setTextColor(Color.parseColor("#757575"))
                }
                1 -> {
                    holder.itemView.findViewById<ImageView>(R.id.img)
                        .background = holder.itemView.context.resources
                        .getDrawable(R.drawable.circle_border_blue2)
                    holder.itemView.findViewById<ImageView>(R.id.img)
                        .setImageResource(0)
                    holder.itemView.findViewById<TextView>(R.id.tvStepName)
                        .setTextColor(Color.parseColor("#007aff"))
                    holder.itemView.findViewById<TextView>(
                        R.id.tvStatus
                    ).setTextColor(Color.parseColor("#757575"))
                }
                2 -> {
                    holder.itemView.findViewById<TextView>(
                        R.id.tvStatus
                    ).setTextColor(Color.parseColor("#8B8B8B"))
                    holder.itemView.findViewById<ImageView>(R.id.img)
                        .setImageResource(R.drawable.ic_tick_process)
                    holder.itemView.findViewById<ImageView>(R.id.img)
                        .background = null
                    holder.itemView.findViewById<TextView>(R.id.tvStepName)
                        .setTextColor(Color.parseColor("#212121"))
                    holder.itemView.findViewById<TextView>(
                        R.id.tvStatus
                    ).setTextColor(Color.parseColor("#757575"))
                }
                3 -> {
                    holder.itemView.findViewById<TextView>(
                        R.id.tvStatus
                    ).setTextColor(Color.parseColor("#FF0000"))
                    holder.itemView.findViewById<ImageView>(R.id.img)
                        .setImageResource(R.drawable.ic_cross_process)
                    holder.itemView.findViewById<ImageView>(R.id.img)
                        .background = null
                    holder.itemView.findViewById<TextView>(R.id.tvStepName)
                        .setTextColor(Color.parseColor("#212121"))
                    holder.itemView.findViewById<TextView>(
                        R.id.tvStatus
                    ).setTextColor(Color.parseColor("#ff0000"))
                }
            }
        }

        // The dot is blue on the first row, or on every row once thisProcessIsDone returns true,
        // and grey otherwise. The check scans the whole list again on every bind.
        holder.itemView.findViewById<ImageView>(R.id.dot)
            .setBackgroundResource(
                if (holder.adapterPosition == 0 || thisProcessIsDone(list)) R.drawable.circle_blue2
                else R.drawable.circle_gray4
            )
    }

    /**
     * Returns true only for lists of more than two steps, in two cases: the second-to-last step
     * has isEnd true and the APPROVED code, or any step has the REJECTED code. Example: for steps
     * [A, B, C, D] where C.isEnd is true and C is approved, the result is true. With 2 steps the
     * result is false even if one of them is rejected. It reads the list passed in, not the
     * adapter's field.
     */
    fun thisProcessIsDone(list: ArrayList<ProcessStep>): Boolean {
        if (list.size > 2) {
            if (list[list.size - 2].isEnd == true) {
                val secondToLastStatus = list[list.size - 2].status
                if (secondToLastStatus == ELeaveApplicationStatus.APPROVED.code) {
                    return true
                }
            }
            list.forEach {
                if (it.status == ELeaveApplicationStatus.REJECTED.code) {
                    return true
                }
            }
        }
        return false
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        // attachToRoot is false so that RecyclerView adds the view itself, while parent still
        // supplies its layout params.
        val view: View = LayoutInflater.from(
                parent.context
            )
            .inflate(
                R.layout.item_process,
                parent,
                false
            )
        return ViewHolder(view)
    }

}
