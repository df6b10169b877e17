/*
 * Displays a plain string as a section title row in a multi-type list. Errors during binding are
 * reported through the shared exception handler.
 */
package com.cyretro.amis.screen.reviews.ireview.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon

class TitleBinder : ItemViewBinder<String, TitleBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_title_review_me, parent, false)
        return ViewHolder(view)
    }

    /**
     * The whole item string becomes the title text, unchanged.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        try {
            with(holder.itemView) {
                findViewById<TextView>(R.id.tvTitleMyReview).text = item
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v)
}
