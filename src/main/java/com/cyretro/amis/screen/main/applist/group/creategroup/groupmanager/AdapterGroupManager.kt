/*
 * Shows a list of UserGroup entries as rows inflated from item_manager, with a name, a
 * job-and-department line and an avatar. Tapping a row disables that view and passes its item to
 * clickConsumer.
 */
package com.cyretro.amis.screen.main.applist.group.creategroup.groupmanager

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.group.UserGroup

/**
 * The list is read by position on every bind, so changes to it appear only after the owner
 * notifies the adapter.
 */
class AdapterGroupManager(val list: ArrayList<UserGroup>, val clickConsumer: (UserGroup) -> Unit) :
    RecyclerView.Adapter<AdapterGroupManager.ViewHolder>() {

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Any exception while binding goes to handleException, which can leave a recycled row partly
     * showing its old item.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val item = list[position]
            holder.itemView.apply {
                findViewById<TextView>(R.id.tvName).text = item.fullName
                // Joins with " - ", for example "Engineer - Sales". A null part prints as empty.
                findViewById<TextView>(R.id.tvDepartment).text =
                    String.format("%s - %s", item.jobPositionName ?: "", item.organizationUnitName ?: "")
                findViewById<AvatarView>(R.id.ic).setAvatarFromId(item.userID)
                    .setTextAvatar(
                        item.fullName,
                        ContextCompat.getColor(this.context, R.color.default_color_avatar)
                    )
                // A new listener is set on each bind, so a recycled row reports its current item
                // rather than an earlier one.
                this.setOnClickListener {
                    MISACommon.disableView(it)
                    clickConsumer(item)
                }
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing false lets RecyclerView attach the row itself while parent still supplies its
        // layout params.
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_manager, parent, false)
        return ViewHolder(view)
    }

    /**
     * Holds no view references, so findViewById runs on every bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
