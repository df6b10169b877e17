/*
 * MultiType binder that shows a shimmer placeholder row in the comment list. Its Boolean item
 * carries no data, so binding does nothing and the row is just the inflated layout.
 */
package com.cyretro.amis.screen.process.detailprocess.commentholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R

class CommentShimmerHolder :
    ItemViewBinder<Boolean, CommentShimmerHolder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: Boolean) {

    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val view = inflater.inflate(R.layout.item_shimmer_request_comment, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder constructor(view: View) : RecyclerView.ViewHolder(view)
}
