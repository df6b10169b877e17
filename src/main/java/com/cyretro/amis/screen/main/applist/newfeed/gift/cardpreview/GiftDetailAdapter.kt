/*
 * Binds PreviewEntity items from the base class's mData into birthday-card preview rows. Each row
 * shows a recipient name, the SMS template filled with that employee's fields, an optional avatar,
 * and a gift picture and background colour chosen by the adapter-wide type. The ViewHolder binds
 * nothing itself, so every view lookup and assignment happens in onBindViewHolder. Tapping a row's
 * send button runs the shared consumer callback, and the caller decides what to send.
 */
package com.cyretro.amis.screen.main.applist.newfeed.gift.cardpreview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseListAdapter
import com.cyretro.amis.base.adapters.BaseListViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.PreviewEntity

class GiftDetailAdapter(
    context: Context,
    val type: Int,
    val consumer: () -> Unit
) : BaseListAdapter<PreviewEntity, GiftDetailAdapter.ViewHolder>(context) {
    override fun getFilter(): Filter {
        TODO("Not yet implemented")
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Any exception while binding goes to MISACommon.handleException, so a row that fails
        // part-way keeps whatever was set before the failure.
        try {
            val data = mData[position]
            val itemView = holder.itemView
            itemView.findViewById<TextView>(R.id.tvGiftUserName).text =
                if (data.hrItem?.fullName != null) {
                    data.hrItem?.fullName ?: ""
                } else {
                    data.hrItem?.listOriginEmployee?.firstOrNull()?._FullName
                }

            itemView.findViewById<TextView>(R.id.tvGiftContent).text =
                if (data.smsTemplate != null && data.smsTemplate?.tempateMessageContent != null && data.hrItem != null)
                    MISACommon.getSmsContentWithMixingFieldNew(
                        itemView.context,
                        data.smsTemplate?.tempateMessageContent!!,
                        data.hrItem!!
                    ) else null

            // Only rows with an employeeID show an avatar. It is loaded from that id and given a
            // blue border of width 7 with the vBorderBlue overlay made visible.
            if (data.hrItem?.employeeID != null) {
                // VISIBLE must be set again because a recycled row may have been bound earlier
                // with GONE.
                itemView.findViewById<AvatarView>(R.id.ivAvatar).visibility = View.VISIBLE
                itemView.findViewById<AvatarView>(R.id.ivAvatar)
                    .setAvatarFromId(data.hrItem?.employeeID, true)
                itemView.findViewById<AvatarView>(R.id.ivAvatar)
                    .setBorderColor(R.drawable.circle_border_blue)
                itemView.findViewById<AvatarView>(R.id.ivAvatar).ivImageAvatar.setBorderWidth(7)
                itemView.findViewById<AvatarView>(R.id.ivAvatar).findViewById<View>(R.id.vBorderBlue).visibility =
                    View.VISIBLE
            } else {
                // GONE rather than INVISIBLE, so the avatar reserves no space in the row.
                itemView.findViewById<AvatarView>(R.id.ivAvatar).visibility = View.GONE
            }
            // type is the same for every row. Values 1 to 6 pick a matching gift image and
            // background colour; any other value leaves these views as inflated.
            when (type) {
                1 -> {
                    itemView.findViewById<ImageView>(R.id.ivGift).setImageResource(R.drawable.ic_gift_1)
                    itemView.findViewById<FrameLayout>(R.id.frmBackground)
                        .setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.bg_gift1))
                }
                2 -> {
                    itemView.findViewById<ImageView>(R.id.ivGift).setImageResource(R.drawable.ic_gift_2)
                    itemView.findViewById<FrameLayout>(R.id.frmBackground)
                        .setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.bg_gift2))
                }
                3 -> {
                    itemView.findViewById<ImageView>(R.id.ivGift).setImageResource(R.drawable.ic_gift_3)
                    itemView.findViewById<FrameLayout>(R.id.frmBackground)
                        .setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.bg_gift3))
                }
                4 -> {
                    itemView.findViewById<ImageView>(R.id.ivGift).setImageResource(R.drawable.ic_gift_4)
                    itemView.findViewById<FrameLayout>(R.id.frmBackground)
                        .setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.bg_gift4))
                }
                5 -> {
                    itemView.findViewById<ImageView>(R.id.ivGift).setImageResource(R.drawable.ic_gift_5)
                    itemView.findViewById<FrameLayout>(R.id.frmBackground)
                        .setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.bg_gift5))
                }
                6 -> {
                    itemView.findViewById<ImageView>(R.id.ivGift).setImageResource(R.drawable.ic_gift_6)
                    itemView.findViewById<FrameLayout>(R.id.frmBackground)
                        .setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.bg_gift6))
                }
            }

            // A new listener replaces the old one on each bind. disableView runs on the tapped
            // view first, then consumer; the same consumer serves all rows, so it is not told
            // which position was tapped.
            itemView.findViewById<TextView>(R.id.tvSendBirthdayCard).setOnClickListener {
                MISACommon.disableView(it)
                consumer.invoke()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        // Passing false leaves attaching the inflated row to the caller of onCreateViewHolder.
        val v = LayoutInflater.from(context).inflate(R.layout.item_gift_detail, viewGroup, false)
        return ViewHolder(v)
    }

    /**
     * The BaseListViewHolder hooks are empty, and the adapter does all binding itself.
     */
    class ViewHolder(itemView: View) : BaseListViewHolder<PreviewEntity>(itemView) {
        override fun findViewByID(itemView: View) {}
        override fun binData(entity: PreviewEntity, position: Int) {}
    }
}
