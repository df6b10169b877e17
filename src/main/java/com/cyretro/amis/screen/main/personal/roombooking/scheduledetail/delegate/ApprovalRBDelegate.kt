/*
 * Binds one room-booking member per list row and shows only that member's avatar. A member with no
 * userID gets a text avatar made from their email; a member with a userID gets an image loaded
 * from the avatar id, or from the user id when there is no avatar id. onCreateViewHolder inflates
 * the row and onBindViewHolder fills it, because the holder's own bindData does nothing. Any
 * exception during binding goes to MISACommon.handleException instead of escaping to the list.
 */
package com.cyretro.amis.screen.main.personal.roombooking.scheduledetail.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.roombooking.member.MemberRoomBookingEntity
import kotlinx.android.synthetic.main.item_approval_roombooking.view.*

class ApprovalRBDelegate: ItemViewBinder<MemberRoomBookingEntity,ApprovalRBDelegate.Holder>()  {

    class Holder(itemView: View): BaseViewHolder<MemberRoomBookingEntity>(itemView) {
        override fun bindData(entity: MemberRoomBookingEntity, position: Int) {

        }
    }
    override fun onBindViewHolder(holder: Holder, item: MemberRoomBookingEntity) {
        try {
            holder.itemView.apply {
                if (item.userID == null) {
                    ivAvatar.setTextAvatar(item.email, "#f0f2f5", true)
                    // The text color is set after setTextAvatar so the email text is drawn in
                    // textBlack on the fixed light background string passed above.
                    ivAvatar.tvTextAvatar.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.textBlack
                        )
                    )
                } else {
                    // A null or empty avatar falls back to loading by userID, which cannot be null
                    // in this branch.
                    if (item.avatar.isNullOrEmpty()) {
                        ivAvatar.setAvatarFromId(item.userID)
                    } else {
                        ivAvatar.setAvatarFromAvatarId(item.avatar)
                    }
                }

            }
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        // attachToRoot is false because the list attaches the row itself. Attaching it here as
        // well would add the row to its parent twice.
        val view = inflater.inflate(R.layout.item_approval_roombooking, parent, false)
        return Holder(view)
    }
}
