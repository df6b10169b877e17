/*
 * Shows a list of hashtags in a RecyclerView and forwards each tap to clickConsumer. In add mode
 * each row carries a check icon that reflects the hashtag's isSelected flag. A tap flips that flag
 * on the shared list item before the consumer sees it, so selection state lives in the
 * NewfeedHashtag objects themselves.
 */
package com.cyretro.amis.screen.main.applist.newfeed.hashtag

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.hashtag.NewfeedHashtag

class HashtagAdapter(
    val addMode: Boolean,
    val list: ArrayList<NewfeedHashtag>,
    val clickConsumer: (NewfeedHashtag) -> Unit
) :
    RecyclerView.Adapter<HashtagAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_hashtag2, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val hashtag: NewfeedHashtag = list[position]
        // A leading "#" is dropped for display, so "#news" shows as "news"; a name without it, or
        // a null name, is shown as is.
        holder.itemView.findViewById<TextView>(R.id.tvTagName).text =
            if (hashtag.hashTagName?.startsWith("#") == true) hashtag.hashTagName?.drop(1) else hashtag.hashTagName
        if (addMode) {
            holder.itemView.findViewById<ImageView>(R.id.icCheck).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.icCheck).setImageResource(
                if (hashtag.isSelected) R.drawable.ic_checked
                else R.drawable.ic_uncheck
            )
        } else {
            holder.itemView.findViewById<ImageView>(R.id.icCheck).visibility = View.GONE
        }
        holder.itemView.setOnClickListener {
            MISACommon.disableView(it)
            if (addMode) {
                val newPos = position
                hashtag.isSelected = !hashtag.isSelected
                // Rebinding this row redraws the check icon from the new isSelected value.
                notifyItemChanged(newPos)
            }
            // The consumer runs in both modes, after the flag has been toggled when in add mode.
            clickConsumer.invoke(hashtag)
        }
    }
}
