package com.cyretro.amis.screen.main.applist.newfeed.postdetail.emotions

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.common.MISACommon

/**
 * The row of sticker groups under the sticker pages: each group shows its default sticker, the
 * selected one is highlighted, and a tap hands the group and its position to onClick.
 */
class EmotionListAdapter(
    private val context: Context,
    private val items: ArrayList<EmotionEntity>,
    private val onClick: (EmotionEntity, Int) -> Unit
) : RecyclerView.Adapter<EmotionListAdapter.EmotionVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmotionVH {
        val size = (48 * context.resources.displayMetrics.density).toInt()
        val imageView = AppCompatImageView(context)
        imageView.layoutParams = RecyclerView.LayoutParams(size, size)
        imageView.setPadding(size / 8, size / 8, size / 8, size / 8)
        return EmotionVH(imageView)
    }

    override fun onBindViewHolder(holder: EmotionVH, position: Int) {
        val item = items[position]
        MISACommon.loadStickerDisplay(context, item, holder.imageView, false, null)
        holder.imageView.setBackgroundColor(if (item.isSelected) Color.LTGRAY else Color.TRANSPARENT)
        holder.imageView.setOnClickListener {
            resetSelectedEmotion(holder.adapterPosition)
            onClick(item, holder.adapterPosition)
        }
    }

    override fun getItemCount(): Int = items.size

    fun getItem(position: Int): EmotionEntity? = items.getOrNull(position)

    /** Marks only the group at position as selected. */
    fun resetSelectedEmotion(position: Int) {
        items.forEachIndexed { index, item -> item.isSelected = index == position }
        notifyDataSetChanged()
    }

    class EmotionVH(val imageView: AppCompatImageView) : RecyclerView.ViewHolder(imageView)
}
