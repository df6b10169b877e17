/*
 * A RecyclerView adapter that shows one rounded face tile per entry of listPath, with a direction
 * label chosen by position. A non-null path is loaded with Glide, and once that image is ready the
 * holder's current position is passed to validateButton. A null path shows a padded placeholder
 * icon over a coloured background and sets that position's slot in listValidateImage to false. The
 * same placeholder state is used when binding throws. Tapping a tile passes the bound position to
 * onFrameClick.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.chooseface

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.visible
import kotlinx.android.synthetic.main.item_choose_face_data.view.*

class Adapter(
    val listPath: ArrayList<String?>,
    val validateButton: ((Int) -> Unit)? = null, val onFrameClick: ((Int) -> Unit)? = null
) : RecyclerView.Adapter<Adapter.ViewHolder>() {
    // Holds one flag per tile, indexed by adapter position. It has four slots, so listPath must
    // hold no more than four entries for the writes below to stay in range. This adapter only ever
    // sets flags to false.
    var listValidateImage = arrayListOf(false, false, false, false)

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    /**
     * override method used to bind data into each item of rcv
     *
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            // The listener captures the position given at bind time, not holder.adapterPosition,
            // so onFrameClick receives the index this tile was bound for.
            holder.itemView.setOnClickListener {
                MISACommon.disableView(it)
                onFrameClick?.invoke(position)
            }
            // Holders are recycled, so this clears the 60sdp padding a null-path bind may have
            // left. Without it, a loaded face would appear shrunk.
            holder.itemView.img.setPadding(0, 0, 0, 0)
            // The background image is loaded on every bind and hidden straight after. Only the
            // null-path branch and the error path make it visible again.
            Glide.with(holder.itemView.context).load(R.drawable.bg_user_default).transform(
                CenterCrop(),
                RoundedCorners(
                    holder.itemView.context.resources.getDimensionPixelSize(R.dimen._15sdp)
                )
            ).into(holder.itemView.imgColor)
            holder.itemView.imgColor.gone()
            // The label is set before branching. Only the non-null branch keeps it visible.
            holder.itemView.tvContent.text = getTextImage(position, holder.itemView.context)
            if (listPath[position] != null) {
                holder.itemView.tvContent.visible()

                Glide.with(holder.itemView.context).load(listPath[position]).transform(
                    CenterCrop(),
                    RoundedCorners(
                        holder.itemView.context.resources.getDimensionPixelSize(R.dimen.radius_medium)
                    )
                ).listener(object :
                    RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide go on with its normal failure handling on the
                        // target. validateButton is not called on failure.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // This runs when the load finishes, so adapterPosition is read then rather
                        // than at bind time. It is RecyclerView.NO_POSITION (-1) if the holder is
                        // no longer bound.
                        validateButton?.invoke(holder.adapterPosition)
                        // Returning false lets Glide still set the drawable into img.
                        return false
                    }

                }).into(holder.itemView.img)
            } else {
                // The equal 60sdp inset on all sides shrinks the placeholder icon inside the tile.
                holder.itemView.img.setPadding(
                    holder.itemView.resources.getDimensionPixelOffset(R.dimen._60sdp),
                    holder.itemView.resources.getDimensionPixelOffset(R.dimen._60sdp),
                    holder.itemView.resources.getDimensionPixelOffset(R.dimen._60sdp),
                    holder.itemView.resources.getDimensionPixelOffset(R.dimen._60sdp)
                )
                holder.itemView.imgColor.visible()
                holder.itemView.tvContent.gone()
                Glide.with(holder.itemView.context)
                    .load(R.drawable.ic_user_default)
                    .transform(
                        CenterCrop(),
                        RoundedCorners(
                            holder.itemView.context.resources.getDimensionPixelSize(R.dimen._15sdp)
                        )
                    )
                    .into(holder.itemView.img)
                // A null path means this tile has no usable image, so its slot is cleared.
                listValidateImage[holder.adapterPosition] = false
            }

        } catch (ex: Exception) {
            // This mirrors the null-path state but sets the icon directly, without Glide, so the
            // tile still shows the placeholder after any binding error.
            MISACommon.handleException(ex)
            holder.itemView.img.setPadding(
                holder.itemView.resources.getDimensionPixelOffset(R.dimen._60sdp),
                holder.itemView.resources.getDimensionPixelOffset(R.dimen._60sdp),
                holder.itemView.resources.getDimensionPixelOffset(R.dimen._60sdp),
                holder.itemView.resources.getDimensionPixelOffset(R.dimen._60sdp)
            )
            holder.itemView.imgColor.visible()
            holder.itemView.tvContent.gone()
            holder.itemView.img.setImageResource(R.drawable.ic_user_default)
            listValidateImage[holder.adapterPosition] = false
        }
    }

    /**
     * override method used to create view holder for each item of rcv
     *
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_choose_face_data, parent, false)
        return ViewHolder(v)
    }

    /**
     * override method used to show how many items will be rended into rcv
     *
     */
    override fun getItemCount(): Int {
        return listPath.size
    }

    // Position 0 maps to camera_straight, 1 to camera_left and 2 to camera_right. Any other value,
    // for example 3, maps to camera_up.
    private fun getTextImage(position: Int, context: Context): String {
        return when (position) {
            0 -> context.getString(R.string.camera_straight)
            1 -> context.getString(R.string.camera_left)
            2 -> context.getString(R.string.camera_right)
            else -> context.getString(R.string.camera_up)
        }
    }
}
