/*
 * Binds a ProcessEntityBind row in a MultiType list. Each row shows the process name, a filled or
 * empty star, an icon loaded through Glide, and a background chosen by the row's place in its
 * group. Taps go to the click lambda given in the constructor, tagged with ETypeClick, so one
 * callback serves both the row and the star. bind runs inside a try block, so a failure such as
 * unparsable icon JSON goes to MISACommon.handleException and skips the steps after it.
 */
package com.cyretro.amis.screen.process.createdprocess.binder

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.IconProcessEntity
import com.cyretro.amis.data.entities.process.ProcessEntityBind
import com.cyretro.amis.data.entities.process.Process
import com.cyretro.amis.extensions.onClick
import kotlinx.android.synthetic.main.item_initialize_process.view.*

class ItemProcessBinder(var click: (Process?, ETypeClick) -> Unit) : ItemViewBinder<ProcessEntityBind, ItemProcessBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: ProcessEntityBind) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_initialize_process, parent, false))
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        // Icon type 1 loads the icon by file name, anything else loads the attachment image
        private fun loadIcon(file: IconProcessEntity?) {
            // A null file has a null iconType, so it takes the else branch, where attachmentID is
            // also null and Glide gets a null model.
            if (file?.iconType == 1) {
                Glide.with(itemView.context)
                    .load(file?.fileName?.let { MISACommon.getLinkIconRequestCreatedProcess(it) })
                    .into(itemView.imageView)
            } else {
                Glide.with(itemView.context)
                    .load(file?.attachmentID?.let { MISACommon.getLinkImageRequestCreatedProcess(it) })
                    .into(itemView.imageView)
            }

        }

        fun bind(itemBind: ProcessEntityBind) {
            try {
                val process = itemBind.process
                // Setting the text even for a missing process keeps a recycled holder from showing
                // the previous row's title.
                itemView.tvTittleProcess.text = process?.processName ?: ""

                // process.icon holds JSON that is parsed into IconProcessEntity; a null icon stays
                // null and still reaches loadIcon.
                val iconObject = process?.icon?.let { MISACommon.convertJsonToObject(it, IconProcessEntity::class.java) }

                // Only the value 1 counts as favourite; 0, null or any other value shows the empty
                // star.
                if (process?.isFavourite == 1) {
                    itemView.ivFavorite.setImageResource(R.drawable.ic_star_active24_process_new)
                } else {
                    itemView.ivFavorite.setImageResource(R.drawable.ic_star24_process_new)

                }
                itemBorder(itemBind)
                loadIcon(iconObject)
                // Listeners are replaced on every bind. The row tap passes process even when it is
                // null, but the star tap does nothing for a null process.
                itemView.onClick {
                    click(process, ETypeClick.CLICK_ITEM)
                }
                itemView.ivFavorite.setOnClickListener {
                    process?.let {
                        click(it, ETypeClick.CLICK_FAVORITE)
                    }
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        @SuppressLint("UseCompatLoadingForDrawables")
        fun itemBorder(itemBind: ProcessEntityBind) {
            when {
                itemBind.isFirst -> {
                    if (itemBind.isEnd) {
                        itemView.background = itemView.context.getDrawable(R.drawable.selector_button_white)
                        itemView.view.visibility = View.GONE
                    } else {
                        itemView.background = itemView.context.getDrawable(R.drawable.border_top_white_8dp)
                        itemView.view.visibility = View.VISIBLE
                    }
                }
                itemBind.isEnd -> {
                    itemView.background = itemView.context.getDrawable(R.drawable.border_bottom_white_8dp)
                    itemView.view.visibility = View.GONE
                }
                else -> {
                    itemView.background = itemView.context.getDrawable(R.drawable.selector_white)
                    itemView.view.visibility = View.VISIBLE
                }
            }
        }

    }

}
