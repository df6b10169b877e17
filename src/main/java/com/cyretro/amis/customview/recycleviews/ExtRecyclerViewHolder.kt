package com.cyretro.amis.customview.recycleviews

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * View holder of the ExtRecyclerViewAdapter lists.
 */
open class ExtRecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
