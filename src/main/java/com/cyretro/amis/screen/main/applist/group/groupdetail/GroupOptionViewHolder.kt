/*
 * An ItemViewBinder for a multitype adapter: it inflates item_group_option once per holder and
 * fills it for each option it binds.
 */
package com.cyretro.amis.screen.main.applist.group.groupdetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R

/**
 * One option of the group's option sheet: its icon and text (in its colour); a tap hands the option on.
 */
class GroupOptionViewHolder(private val onClickedItem: (GroupOptionBottomSheet.Option) -> Unit) :
    ItemViewBinder<GroupOptionBottomSheet.Option, GroupOptionViewHolder.Holder>() {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder =
        Holder(inflater.inflate(R.layout.item_group_option, parent, false))

    override fun onBindViewHolder(holder: Holder, item: GroupOptionBottomSheet.Option) {
        /**
         * A null Icon leaves the ImageView untouched.
         */
        item.Icon?.let { holder.itemView.findViewById<AppCompatImageView>(R.id.ivIcon).setImageResource(it) }
        holder.itemView.findViewById<TextView>(R.id.tvText).apply {
            text = item.Text
            // TextColor is a colour resource id; a null one falls back to black.
            setTextColor(ContextCompat.getColor(context, item.TextColor ?: R.color.black))
        }
        /**
         * Hands over the whole option, so the receiver reads its ID.
         */
        holder.itemView.setOnClickListener { onClickedItem(item) }
    }
}
