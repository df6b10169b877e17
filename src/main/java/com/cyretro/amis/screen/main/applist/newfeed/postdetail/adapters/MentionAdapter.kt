/*
 * Binds each MentionUser to a one-line platform row and hands that row's user, possibly null, to
 * onClick when the row is tapped.
 */
package com.cyretro.amis.screen.main.applist.newfeed.postdetail.adapters

import android.content.Context
import android.view.View
import android.widget.TextView
import com.cyretro.amis.customview.recycleviews.ExtRecyclerViewAdapter
import com.cyretro.amis.customview.recycleviews.ExtRecyclerViewHolder
import com.cyretro.amis.data.entities.newsfeed.comment.MentionUser

/**
 * Rows of colleagues offered while typing "@" in a comment; a tapped row is handed to onClick.
 */
class MentionAdapter(
    context: Context,
    its: ArrayList<MentionUser>?,
    private val onClick: (MentionUser?) -> Unit
) : ExtRecyclerViewAdapter<MentionUser, MentionAdapter.MentionVH>(context, its) {

    /**
     * The platform's one-line layout, whose single TextView is android.R.id.text1.
     */
    override fun getLayoutContentId(): Int = android.R.layout.simple_list_item_1

    override fun onCreateContentViewHolder(view: View, viewType: Int): MentionVH = MentionVH(view)

    override fun onBindContentViewHolder(holder: MentionVH, data: MentionUser?, position: Int) {
        // fullName is shown, or userName when fullName is null; when both are null the row is
        // empty.
        holder.tvName.text = data?.fullName ?: data?.userName
        holder.itemView.setOnClickListener { onClick(data) }
    }

    class MentionVH(itemView: View) : ExtRecyclerViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(android.R.id.text1)
    }
}
