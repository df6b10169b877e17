/*
 * A MultiType binder for one member row whose tap reports the member together with its list
 * position. The remove cross is hidden when isView is set and shown otherwise, but this binder
 * gives it no listener of its own.
 */
package com.cyretro.amis.screen.main.personal.roombooking.add.member.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.roombooking.member.MemberRoomBookingEntity
import kotlinx.android.synthetic.main.item_member_room_booking.view.*

/**
 * A person in a list of approvers: avatar, name and e-mail; a tap hands the person and its position to goToMemberInfo. isView hides the cross.
 */
class MemberDelegate(val isView: Boolean, val goToMemberInfo: (MemberRoomBookingEntity, Int) -> Unit) :
    ItemViewBinder<MemberRoomBookingEntity, MemberDelegate.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_member_room_booking, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: MemberRoomBookingEntity) {
        holder.itemView.apply {
            avMember.setTextAvatar(item.fullName, ContextCompat.getColor(context, R.color.default_color_avatar))
                .setAvatarFromId(item.userID)
            tvMemberName.text = item.fullName
            tvMemberEmail.text = item.email
            ivRemove.visibility = if (isView) View.GONE else View.VISIBLE
            // The position is read at tap time rather than at bind time, so it stays correct after
            // rows above are added or removed. It is RecyclerView.NO_POSITION (-1) if the row is
            // being removed.
            setOnClickListener { goToMemberInfo(item, holder.adapterPosition) }
        }
    }
}
