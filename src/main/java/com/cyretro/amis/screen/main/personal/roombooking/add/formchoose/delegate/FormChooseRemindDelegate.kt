/*
 * Binds one reminder option per list row through the multitype ItemViewBinder API, using the
 * shared room-booking choice layout. Each bind sets the label, hides the divider on the first row,
 * and marks the row matching itemSelect in blue with a check icon. Tapping a row passes its option
 * to consumer and leaves any further handling to the caller.
 */
package com.cyretro.amis.screen.main.personal.roombooking.add.formchoose.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.enums.roombooking.ERemindRoomBooking
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.visible
import kotlinx.android.synthetic.main.item_form_choose_room_booking.view.*

class FormChooseRemindDelegate(
    var itemSelect: ERemindRoomBooking?,
    var consumer: ((ERemindRoomBooking) -> Unit)?
) : ItemViewBinder<ERemindRoomBooking, FormChooseRemindDelegate.Holder>() {
    override fun onBindViewHolder(holder: Holder, item: ERemindRoomBooking) {
        try{
            // The first row has no row above it, so its divider is hidden; every other row shows
            // one.
            holder.itemView.viewLine.visibility = if(holder.position == 0) View.GONE else View.VISIBLE
            holder.itemView.tvName.text = item.getName(holder.itemView.context)
            // Enum equality picks the highlighted row; when itemSelect is null, no row gets the
            // blue text or the check.
            if(item == itemSelect) {
                holder.itemView.tvName.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.textBlue))
                holder.itemView.ivCheck.visible()
            }else{
                holder.itemView.tvName.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.textBlack))
                holder.itemView.ivCheck.gone()
            }
            // The listener is set again on every bind, so a recycled view always reports the
            // option it currently shows.
            holder.itemView.onClick {
                consumer?.invoke(item)
            }

        }catch (e:Exception){
            // Any failure while binding is passed to the shared handler, so one bad row does not
            // crash the list.
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        // The view is inflated with attachToRoot false because the RecyclerView attaches rows
        // itself.
        return Holder(
            itemView = inflater.inflate(
                R.layout.item_form_choose_room_booking,
                parent,
                false
            )
        )
    }
    class Holder(itemView: View) : BaseViewHolder<ERemindRoomBooking>(itemView) {
        override fun bindData(entity: ERemindRoomBooking, position: Int) {

        }
    }

}
