/*
 * Shows a list of reason strings in a RecyclerView, one row per string, using the refuse-reason
 * item layout. Tapping a row passes that row's string to the optional consumer callback. Callers
 * fill `items` themselves, and the adapter never calls a notify method.
 */
package com.cyretro.amis.screen.main.personal.roombooking.scheduledetail.dialog.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon

import kotlinx.android.synthetic.main.item_refuse_reason.view.*

class ReasonRefuseRBAdapter(var consumer: ((String) -> Unit)? = null) : RecyclerView.Adapter<ReasonRefuseRBAdapter.ViewHolder>() {
    // Callers that replace or change this list must notify the adapter themselves.
    var items = arrayListOf<String>()


    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // An exception while binding goes to handleException, so it does not crash the list.
        try {
            with(holder.itemView) {
                tvReason.text = items[position]

                setOnClickListener {
                    // The consumer is nullable, so a tap does nothing while it is unset.
                    consumer?.invoke(items[position])
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_refuse_reason, parent, false))


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
