/*
 * Shows the chosen members as avatars in a RecyclerView, one row per entry of the list it is
 * given, and reports a tapped member through clickConsumer. The adapter reads the caller's list
 * directly and keeps no copy. After each change to that list, the caller must call the matching
 * notify method so that rows and clicks stay in step.
 */
package com.cyretro.amis.screen.main.applist.group.selectMember

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.cyretro.amis.R
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.group.UserGroup

class SelectedMemberAdapter(val list: ArrayList<UserGroup>, val clickConsumer: (userGroup: UserGroup) -> Unit) :
    RecyclerView.Adapter<SelectedMemberAdapter.ViewHolder>() {
    class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.apply {
            // Sets a text avatar from fullName in the default avatar colour, then an avatar from
            // userID, on the same AvatarView.
            findViewById<AvatarView>(R.id.icSelectedMember).setTextAvatar(list[position].fullName, ContextCompat.getColor(context, R.color.default_color_avatar)).setAvatarFromId(list[position].userID)
            setOnClickListener {
                // The position is read when the row is clicked, so the list must not change without
                // a matching notify.
                val clickedPosition = holder.adapterPosition
                // NO_POSITION comes back while a row is being removed or the adapter has pending
                // updates; a click at that moment is ignored.
                if (clickedPosition != RecyclerView.NO_POSITION) {
                    clickConsumer.invoke(list[clickedPosition])
                }
            }
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself; parent is still passed
     * so its layout params apply.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_selected_member, parent, false)
        )
    }
}
