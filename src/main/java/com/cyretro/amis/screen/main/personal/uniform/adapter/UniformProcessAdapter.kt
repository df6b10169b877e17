/*
 * Holds its own copy of the distributions, replaced as a whole by setNewData. Each one is bound to
 * a row of name, deadline and a status chosen from three texts. A tap passes the distribution to
 * consumer.
 */
package com.cyretro.amis.screen.main.personal.uniform.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.data.param.uniform.UniformProcess

/**
 * The employee's uniform distributions: name, registration deadline and state; a tap hands the
 * distribution on.
 */
class UniformProcessAdapter(val context: Context, val consumer: (UniformProcess) -> Unit) :
    RecyclerView.Adapter<UniformProcessAdapter.ViewHolder>() {
    private val items = arrayListOf<UniformProcess>()

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Copies the entries into the private list, so later changes to the caller's list do not show
     * until setNewData runs again; every row is then redrawn.
     */
    fun setNewData(list: ArrayList<UniformProcess>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_uniform_process, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // The name falls back from distributionUniformName to uniformPeriodName, then to "--".
        holder.itemView.findViewById<TextView>(R.id.tvUniformProcessName).text =
            item.distributionUniformName ?: item.uniformPeriodName ?: "--"
        // The deadline goes through convertDateTime with a date-and-time pattern; a missing
        // deadline is passed as an empty string.
        holder.itemView.findViewById<TextView>(R.id.tvUniformProcessDeadline).text =
            DateTimeUtil.convertDateTime(item.registrationDeadline ?: "", "dd/MM/yyyy HH:mm")
        holder.itemView.findViewById<TextView>(R.id.tvUniformProcessStatus).text = context.getString(
            when {
                item.isExpired == 1 -> R.string.expired_register_uniform
                item.statusRegisterID == 2 || item.registerStatus == 2 -> R.string.registered_uniform
                else -> R.string.waiting_register_uniform
            }
        )
        holder.itemView.setOnClickListener { consumer(item) }
    }
}
