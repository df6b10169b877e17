/*
 * Renders one bottom-sheet Option as an icon-and-text row and reports taps on it. The
 * MultiTypeAdapter calls onCreateViewHolder to inflate the row layout and then onBindViewHolder to
 * fill it and attach the click listener.
 */
package com.cyretro.amis.screen.main.applist.group.listmember

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R

/**
 * The callback is optional, and when it is null a tapped row does nothing here.
 */
class MemberOptionViewHolder(private val selectItemConsumer: ((MemberOptionBottomSheet.Option) -> Unit)? =null) :
    ItemViewBinder<MemberOptionBottomSheet.Option, MemberOptionViewHolder.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: ViewHolder, item: MemberOptionBottomSheet.Option) {
        holder.itemView.apply {
            // Glide loads the drawable resource ID held in Icon into the icon view.
            Glide.with(context).load(item.Icon).into(findViewById<AppCompatImageView>(R.id.ivIcon))
            findViewById<AppCompatTextView>(R.id.tvText).text = item.Text
            // TextColor is a color resource resolved through ContextCompat, not a raw color, and a
            // null value falls back to black.
            findViewById<AppCompatTextView>(R.id.tvText).setTextColor(ContextCompat.getColor(context,item.TextColor?:R.color.black))
            // The listener is set again on every bind, so a recycled row reports the item it
            // currently shows.
            this.setOnClickListener {
                selectItemConsumer?.invoke(item)
            }
        }
    }

    override fun onCreateViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = layoutInflater.inflate(R.layout.icon_with_text_item, parent, false)
        // Return the ViewHolder which we'll use in onBindViewHolder
        return ViewHolder(view)
    }

}
