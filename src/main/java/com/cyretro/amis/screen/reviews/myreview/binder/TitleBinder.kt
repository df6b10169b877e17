/*
 * Shows a plain string as a title row in a MultiType list by inflating item_title_my_review and
 * writing the string into its tvTitleMyReview. Any binding exception is handed to
 * MISACommon.handleException.
 */
package com.cyretro.amis.screen.reviews.myreview.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import kotlinx.android.synthetic.main.item_title_my_review.view.*

class TitleBinder : ItemViewBinder<String, TitleBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        try {
            // The view is looked up through the synthetic accessor on each bind.
            holder.itemView.tvTitleMyReview.text = item
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            inflater.inflate(
                R.layout.item_title_my_review,
                parent,
                false
            )
        )
    }

    // This is a plain holder with no cached views.
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v)
}
