/*
 * Lists SMS templates for picking. setData copies the given list into the adapter's own, so later
 * changes to the caller's list don't show, and null just empties it; every call redraws all rows.
 */
package com.cyretro.amis.screen.main.assistant

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.smstemplate.SmsTemplate

/**
 * The SMS templates to pick from: name and content; a tap hands the template to [consumer].
 */
class SmsTemplateAdapter(val context: Context?, val consumer: (SmsTemplate) -> Unit) :
    RecyclerView.Adapter<SmsTemplateAdapter.ViewHolder>() {

    private val mData = ArrayList<SmsTemplate>()

    fun setData(list: List<SmsTemplate>?) {
        mData.clear()
        list?.let { mData.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = mData.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context ?: parent.context).inflate(R.layout.item_sms, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mData[position]
        // Views are looked up on each bind, as the holder keeps no references.
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = item.tempateMessageName
        holder.itemView.findViewById<TextView>(R.id.tvContent).text = item.tempateMessageContent
        holder.itemView.setOnClickListener { consumer(item) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
