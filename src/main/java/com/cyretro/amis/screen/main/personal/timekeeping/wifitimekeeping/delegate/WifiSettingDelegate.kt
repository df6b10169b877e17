/*
 * Binds WifiSettings items into a multitype RecyclerView list: onCreateViewHolder inflates an
 * item_wifi_setting row without attaching it to the parent, and onBindViewHolder writes the item's
 * wifiName into that row's name text view.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.wifitimekeeping.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.timekeepremote.WifiSettings

class WifiSettingDelegate  : ItemViewBinder<WifiSettings, WifiSettingDelegate.Holder>(){

    override fun onBindViewHolder(holder: Holder, item: WifiSettings) {
        try {
            // Holder keeps no view references, so the text view is looked up again on every bind,
            // and any failure goes to MISACommon.handleException.
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvNameWifi).text = item.wifiName
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        return Holder(
            inflater.inflate(
                R.layout.item_wifi_setting,
                parent,
                false
            )
        )
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
