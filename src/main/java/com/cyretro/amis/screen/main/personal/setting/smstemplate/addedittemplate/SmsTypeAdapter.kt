/*
 * Shows a fixed list of SMS types, ticks the row whose id equals the current type id, and hands
 * the id and name of a tapped row to the consumer callback. Nothing here changes mCurrentTypeId,
 * so a tap does not move the tick unless the adapter is rebuilt.
 */
package com.cyretro.amis.screen.main.personal.setting.smstemplate.addedittemplate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.smstemplate.SmsType

/**
 * Adapter for List sms type
 */
class SmsTypeAdapter(
    private val listSmsType: List<SmsType>,
    private var mCurrentTypeId: Int = 0,
    private val consumer: (tempateMessageTypeID: Int, tempateMessageTypeName: String) -> Unit
) : RecyclerView.Adapter<SmsTypeAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return listSmsType.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            holder.itemView.findViewById<TextView>(R.id.tvValue).text = listSmsType[position].tempateMessageTypeName
            // A null type id never equals mCurrentTypeId, so such a row is never ticked, yet a tap
            // on it reports 0, which matches the default current id.
            holder.itemView.findViewById<ImageView>(R.id.ivTick).visibility =
                if (mCurrentTypeId == listSmsType[position].tempateMessageTypeID) {
                    View.VISIBLE
                } else {
                    // INVISIBLE rather than GONE keeps the tick's space, so names stay aligned
                    // across rows.
                    View.INVISIBLE
                }
            holder.itemView.setOnClickListener {
                // A null name is passed on as an empty string.
                consumer.invoke(listSmsType[position].tempateMessageTypeID ?: 0,
                    listSmsType[position].tempateMessageTypeName ?: "")
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view =
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_sms_type, parent, false
            )
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }
}
