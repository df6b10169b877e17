/*
 * Binds job position rows in a MultiType list, showing name, code and a radio icon and text colour
 * that follow the item's isSelect flag. A tap goes through SelectToggleListener, which flips the
 * flag on the entity, redraws the list and then reports the item to consumer. Selection lives on
 * the entities themselves, and nothing here clears the flag on other items.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.JobPositionEntity
import com.cyretro.amis.extensions.onClick

/**
 * consumer receives the tapped item after its isSelect has already been flipped.
 */
class ProcessJobPositionDelegate(val consumer: (JobPositionEntity) -> Unit) : ItemViewBinder<JobPositionEntity, ProcessJobPositionDelegate.Holder>() {

    override fun onBindViewHolder(holder: Holder, item: JobPositionEntity) {
        try {

            with(holder.itemView) {
                findViewById<AppCompatTextView>(R.id.tvText).text = item.jobPositionName
                // A selected item gets the checked radio and blue text, an unselected one the
                // unchecked radio and black text.
                findViewById<AppCompatImageView>(R.id.ivImage).setImageResource(if (item.isSelect) R.drawable.ic_process_check_radio else R.drawable.ic_process_uncheck_radio)
                findViewById<AppCompatTextView>(R.id.tvText).setTextColor(ContextCompat.getColor(context, if (item.isSelect) R.color.textBlue else R.color.textBlack))
                findViewById<AppCompatTextView>(R.id.tvDescription).text = item.jobPositionCode
                // A new listener is set on every bind, so a recycled view toggles the item it
                // currently shows.
                holder.itemView.onClick(SelectToggleListener(item, this@ProcessJobPositionDelegate))
            }
        } catch (e: Exception) {
            // Binding errors are passed to the common handler rather than thrown.
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val view = inflater.inflate(R.layout.item_process_job_position, parent, false)
        return Holder(view)
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
