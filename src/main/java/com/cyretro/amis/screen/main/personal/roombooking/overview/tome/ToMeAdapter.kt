/*
 * Lists room booking events with two modes, chosen by the mutable isSelectMode flag. In normal
 * mode a tap passes the Event to toDetail. In select mode each row shows a check icon that
 * reflects Event.isSelected, and a tap toggles that flag in place. The icon's visibility is set
 * only while binding, so rows change mode only after they are rebound.
 */
package com.cyretro.amis.screen.main.personal.roombooking.overview.tome

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.cyretro.amis.R
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.data.entities.roombooking.Event
import com.cyretro.amis.screen.chat.common.MISACommon

import kotlinx.android.synthetic.main.item_to_me_event.view.*

class ToMeAdapter(
    var isSelectMode: Boolean = false,
    val list: ArrayList<Event>,
    val onClickConsumer: () -> Unit,
    val toDetail: (Event) -> Unit
) :
    RecyclerView.Adapter<ToMeAdapter.ViewHolder>() {
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Any exception raised while binding goes to MISACommon.handleException instead of
        // propagating, so a row can be left partly filled.
        try {
            val event = list[position]
            holder.itemView.apply {
                // The avatar is first set from the full name with the default avatar colour, then
                // setAvatarFromId is applied to the same view with the user ID.
                av.setTextAvatar(
                    event.fullName,
                    ContextCompat.getColor(context!!, R.color.default_color_avatar)
                )
                    .setAvatarFromId(event.userID)
                tvEventName.text = event.text.toString()
                tvLocation.text = String.format("%s - %s", event.roomName, event.areaName)
                tvTime.text = String.format(
                    "%s - %s", DateTimeUtil.convertDateTime(
                        event.startDate ?: "",
                        "HH:mm"
                    ), DateTimeUtil.convertDateTime(
                        event.endDate ?: "",
                        "HH:mm"
                    )
                )
                if (isSelectMode) {
                    icCheck.visibility = View.VISIBLE
                    icCheck.setImageResource(if (event.isSelected) R.drawable.ic_checked_new else R.drawable.ic_uncheck_new)
                } else {
                    icCheck.visibility = View.GONE
                }
                setOnClickListener {
                    MISACommon.disableView(it)
                    // In select mode the tap flips the selection stored on the Event itself. It
                    // then rebinds the row at its bind-time position to redraw the check icon, and
                    // calls onClickConsumer, which receives no arguments.
                    if (isSelectMode) {
                        event.isSelected = !event.isSelected
                        notifyItemChanged(position)
                        onClickConsumer()
                    } else {
                        toDetail(event)
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_to_me_event,
                parent,
                false
            )
        )
    }
}
