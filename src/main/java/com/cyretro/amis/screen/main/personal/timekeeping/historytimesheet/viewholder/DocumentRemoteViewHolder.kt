/*
 * Renders each DocumentRemote as a single blue TextView built in code, with no layout file,
 * showing the file name or, when that is null, the file value. The click goes to a consumer set
 * from outside through setConsumer; until one is set, taps do nothing.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.historytimesheet.viewholder

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.data.entities.timekeepremote.DocumentRemote

/** A file attached to a punch, by name; a tap opens or downloads it. */
class DocumentRemoteViewHolder : ItemViewBinder<DocumentRemote, DocumentRemoteViewHolder.Holder>() {
    private var consumer: ((DocumentRemote) -> Unit)? = null

    fun setConsumer(consumer: (DocumentRemote) -> Unit) {
        this.consumer = consumer
    }

    class Holder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val tv = TextView(parent.context)
        tv.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        tv.setPadding(32, 16, 32, 16)
        tv.setTextColor(Color.parseColor("#1565C0"))
        return Holder(tv)
    }

    override fun onBindViewHolder(holder: Holder, item: DocumentRemote) {
        // Falls back to item.file only when fileName is null, so an empty fileName still shows as
        // empty text.
        holder.textView.text = item.fileName ?: item.file
        holder.textView.setOnClickListener { consumer?.invoke(item) }
    }
}
