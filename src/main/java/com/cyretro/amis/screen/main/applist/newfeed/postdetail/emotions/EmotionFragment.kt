package com.cyretro.amis.screen.main.applist.newfeed.postdetail.emotions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.comment.EmotionGroupEntity

/**
 * One page of the sticker panel: the stickers of groupEmotionEntity in a grid; a tapped sticker
 * is handed to selectEmotion.
 */
class EmotionFragment(
    var groupEmotionEntity: EmotionGroupEntity = EmotionGroupEntity(),
    private val selectEmotion: (EmotionEntity) -> Unit = {}
) : Fragment() {

    private val items = arrayListOf<EmotionEntity>()
    private val adapter = StickerAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (a rotation, a process restore), it has lost its group and the
        // callback its screen hands in: it leaves, and the sticker pager shows the page made anew.
        if (savedInstanceState != null) parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val recyclerView = RecyclerView(requireContext())
        recyclerView.layoutManager = GridLayoutManager(requireContext(), 4)
        recyclerView.adapter = adapter
        resetAdapter(groupEmotionEntity)
        return recyclerView
    }

    /** Shows the stickers of the given group, e.g. the recent group after a sticker was sent. */
    fun resetAdapter(group: EmotionGroupEntity) {
        groupEmotionEntity = group
        items.clear()
        group.listSticker?.forEach {
            items.add(EmotionEntity(group.stickerGroupName, it.stickerName, isDownloaded = group.isDownloaded))
        }
        adapter.notifyDataSetChanged()
    }

    /** The group's stickers are now on the device. */
    fun setStickerIsDownloaded() {
        groupEmotionEntity.isDownloaded = true
        items.forEach { it.isDownloaded = true }
        adapter.notifyDataSetChanged()
    }

    private inner class StickerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val size = (72 * parent.resources.displayMetrics.density).toInt()
            val imageView = AppCompatImageView(parent.context)
            imageView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, size)
            return object : RecyclerView.ViewHolder(imageView) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            val imageView = holder.itemView as AppCompatImageView
            MISACommon.loadStickerDisplay(imageView.context, item, imageView, groupEmotionEntity.isDownloaded == true, null)
            imageView.setOnClickListener { selectEmotion(item) }
        }

        override fun getItemCount(): Int = items.size
    }
}
