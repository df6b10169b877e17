/*
 * Binds a table row's free-text column. It inflates the same layout as the paragraph field and
 * hands the view to ParagraphFieldBinder.bind, so loading, editing and watcher handling are the
 * same as for a paragraph. Any exception raised while binding goes to MISACommon.handleException.
 */
package com.cyretro.amis.screen.reviews.ireview.binder.tablebinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.BlockReviewsEntity
import com.cyretro.amis.data.entities.review.addreview.Column
import com.cyretro.amis.screen.reviews.ireview.binder.ParagraphFieldBinder

/**
 * A free-text column of one table row of a review form; bound like a paragraph field.
 */
class ParagraphIntableBinder(item: BlockReviewsEntity) :
    ItemViewBinder<Column, ParagraphIntableBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: Column) {
        try {
            ParagraphFieldBinder.bind(holder.itemView, item)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // The paragraph layout is needed here because bind looks up that layout's view ids.
        return ViewHolder(inflater.inflate(R.layout.item_review_paragraph_field, parent, false))
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
