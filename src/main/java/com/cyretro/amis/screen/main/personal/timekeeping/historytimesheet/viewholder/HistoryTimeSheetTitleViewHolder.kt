/*
 * Renders one day of the punch history as a vertical LinearLayout whose children are rebuilt on
 * every bind: a grey heading, then either a placeholder line or one line per punch. Each punch
 * line joins its check time, shift name and place with a middle dot. A tap on a punch line hands
 * that punch to the consumer set by setConsumer.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.historytimesheet.viewholder

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.timekeepremote.HistoryTimeKeepRemoteData
import com.cyretro.amis.data.entities.timekeepremote.TimeKeepRemoteEntity
import com.cyretro.amis.extensions.toDate

/** One day of the punch history: the date, then each punch (time, shift, place); a tap opens the punch. */
class HistoryTimeSheetTitleViewHolder :
    ItemViewBinder<HistoryTimeKeepRemoteData, HistoryTimeSheetTitleViewHolder.Holder>() {
    private var consumer: ((TimeKeepRemoteEntity) -> Unit)? = null

    fun setConsumer(consumer: (TimeKeepRemoteEntity) -> Unit) {
        this.consumer = consumer
    }

    class Holder(val container: LinearLayout) : RecyclerView.ViewHolder(container)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val container = LinearLayout(parent.context)
        container.orientation = LinearLayout.VERTICAL
        container.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return Holder(container)
    }

    override fun onBindViewHolder(holder: Holder, item: HistoryTimeKeepRemoteData) {
        val context = holder.container.context
        // A recycled holder still holds the rows of the day it showed before, so they are cleared
        // first; without this, rows would pile up across binds.
        holder.container.removeAllViews()
        holder.container.addView(TextView(context).apply {
            text = item.title ?: item.date
            setPadding(32, 24, 32, 8)
            setTextColor(Color.parseColor("#757575"))
        })
        // Null entries are dropped and a null list counts as empty, so the placeholder shows in
        // both cases.
        val punches = item.data?.filterNotNull().orEmpty()
        if (punches.isEmpty()) {
            holder.container.addView(TextView(context).apply {
                setText(R.string.history_no_punch)
                setPadding(32, 8, 32, 16)
                setTextColor(Color.parseColor("#9E9E9E"))
            })
        }
        punches.forEach { punch ->
            holder.container.addView(TextView(context).apply {
                // Null parts are skipped rather than shown: a punch at 08:05 with no shift name
                // and a Wi-Fi name "Office" reads "08:05 · Office". The place is the GPS name,
                // else the Wi-Fi name, else the QR code name.
                text = listOfNotNull(
                    punch.checkTime?.toDate("HH:mm"),
                    punch.workingShiftName,
                    punch.GPSName ?: punch.wifiName ?: punch.QRCodeName
                ).joinToString(" · ")
                setPadding(32, 12, 32, 12)
                setTextColor(Color.parseColor("#212121"))
                setOnClickListener { consumer?.invoke(punch) }
            })
        }
    }
}
