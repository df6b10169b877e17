package com.cyretro.amis.screen.main.applist.newfeed.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.newsfeed.notification.HRNotifyItem

/**
 * People with a birthday, one avatar and name each (the recipients of a greeting SMS when
 * isSendSms); a tap hands the person to clickConsumer when there is one.
 */
class NewFeedBirthdayAdapter(
    val context: Context,
    items: ArrayList<HRNotifyItem>?,
    private val isSendSms: Boolean,
    private val clickConsumer: ((HRNotifyItem) -> Unit)?
) : RecyclerView.Adapter<NewFeedBirthdayAdapter.ViewHolder>() {
    private val list = ArrayList<HRNotifyItem>(items ?: arrayListOf())

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /** Shows the given people in place of the current ones. */
    fun setItems(items: ArrayList<HRNotifyItem>?) {
        list.clear()
        list.addAll(items ?: arrayListOf())
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_newfeed_birthday, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        // an HR notice's person comes in its first origin employee
        val name = item.fullName ?: item.listOriginEmployee?.firstOrNull()?._FullName
        holder.itemView.findViewById<AvatarView>(R.id.ivAvatar)
            .setTextAvatar(name, ContextCompat.getColor(context, R.color.default_color_avatar))
            .setAvatarFromId(item.employeeID ?: item.listOriginEmployee?.firstOrNull()?._EmployeeID)
        holder.itemView.findViewById<TextView>(R.id.tvName).text = name ?: ""
        // the feed's list starts with an empty item (BirthdayListCallback): the row's title card
        if (name == null && item.employeeID == null) {
            holder.itemView.findViewById<TextView>(R.id.tvName).setText(R.string.birthday_today)
            holder.itemView.setOnClickListener(null)
            return
        }
        holder.itemView.setOnClickListener { clickConsumer?.invoke(item) }
    }
}
