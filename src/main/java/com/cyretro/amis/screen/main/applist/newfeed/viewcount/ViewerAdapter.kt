/*
 * Shows a list of UserGroup entries as rows with a name and an avatar, and passes a tapped row's
 * entry to the userClick callback. onCreateViewHolder inflates item_viewer, and onBindViewHolder
 * fills each row from the list by position. The list is held by reference, so changes to it only
 * show once the adapter is notified.
 */
package com.cyretro.amis.screen.main.applist.newfeed.viewcount

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.group.UserGroup
import kotlinx.android.synthetic.main.item_viewer.view.*

class ViewerAdapter(
    val list: ArrayList<UserGroup>, val userClick: ((UserGroup) -> Unit)

) : RecyclerView.Adapter<ViewerAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            holder.itemView.apply {
                tvName.text = list[position].fullName
                ic.apply {
                    setAvatarFromId(list[position].userID)
                        .setTextAvatar(list[position].fullName,ContextCompat.getColor(context, R.color.default_color_avatar))

                }
                // The listener keeps the position it was bound with, so it reports the entry that
                // sat at that index when the row was bound.
                setOnClickListener{
                    MISACommon.disableView(it)
                    userClick(list[position])
                }
            }
        } catch (e: Exception) {
            // Any binding error goes to handleException instead of crashing, which can leave the
            // row partly filled.
            MISACommon.handleException(e)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_viewer, parent, false)
        return ViewHolder(view)
    }
}
