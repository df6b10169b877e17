/*
 * Shows tag entities as rows that switch between a normal mode, with a menu icon and a tap that
 * opens the edit dialog, and a sort mode, with a drag handle. Row order lives in the base
 * adapter's mData list, which onViewMoved rewrites as the swipe-and-drag helper reports moves,
 * while the drag handle starts those drags through touchHelper. touchHelper must be assigned
 * before any drag handle is pressed. isSortMode is read both when binding and on each click, so
 * rows should be rebound after it changes.
 */
package com.cyretro.amis.screen.main.tag.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.ItemTouchHelper

import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseListAdapter
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.SwipeAndDragHelper
import com.cyretro.amis.customview.dialogs.AddEditTagDialog
import com.cyretro.amis.data.entities.tag.TagEntity

class TagManagerAdapter(context: Context, val callback: ITagManagerCallback) :
    BaseListAdapter<TagEntity, TagManagerAdapter.ViewHolder>(context),
    SwipeAndDragHelper.IActionListener {

    /**
     * Used only by the drag-handle listener, which runs outside onBindViewHolder's try block, so
     * pressing a handle before this is set throws.
     */
    lateinit var touchHelper: ItemTouchHelper

    /**
     * Changing this alone does not refresh rows already bound; their icons stay as they were until
     * they are rebound.
     */
    var isSortMode: Boolean = false

    override fun getFilter(): Filter {
        TODO("not implemented")
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Reorders by removing the tag and reinserting it at the new index. For example, moving 0 to 2
     * in [A, B, C, D] gives [B, C, A, D]. Errors go to handleException instead of propagating.
     */
    override fun onViewMoved(oldPosition: Int, newPosition: Int) {
        try {
            val tag = getItem(oldPosition)
            mData.remove(tag)
            mData.add(newPosition, tag)
            notifyItemMoved(oldPosition, newPosition)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onViewSwiped(position: Int) {

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val tag = mData[position]
            holder.bindData(tag, position)

            // The drag starts on ACTION_DOWN, so no long press is needed. Returning false leaves
            // the touch unconsumed for other handlers.
            holder.itemView.findViewById<ImageView>(R.id.ivDrag).setOnTouchListener { _, event ->
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    touchHelper.startDrag(holder)
                }
                false
            }

            holder.itemView.findViewById<LinearLayout>(R.id.lnRoot).setOnClickListener {
                MISACommon.disableView(it)
                // In sort mode a tap on the row opens nothing. The cast below requires the
                // adapter's context to be an AppCompatActivity.
                if (!isSortMode) {
                    AddEditTagDialog.newInstance(tag, true, object : AddEditTagDialog.DialogListener {
                        override fun onAddSuccess(tagEntity: TagEntity?) {
                            TODO("not implemented")
                        }

                        override fun onEditSuccess(tagEntity: TagEntity?) {
                            TODO("not implemented")
                        }

                    }).show((context as AppCompatActivity).supportFragmentManager)
                }
            }

            holder.itemView.findViewById<ImageView>(R.id.ivMenu).setOnClickListener {
                MISACommon.disableView(it)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_tag_manager, parent, false)
        )
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<TagEntity>(itemView) {
        override fun bindData(item: TagEntity, position: Int) {
            try {
                itemView.findViewById<TextView>(R.id.tvName).text = item.name
                // The count is shown only when it is positive; null, zero and negative values hide
                // it.
                if (item.count != null && item.count!! > 0) {
                    itemView.findViewById<TextView>(R.id.tvCount).text = item.count.toString()
                    itemView.findViewById<TextView>(R.id.tvCount).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<TextView>(R.id.tvCount).visibility = View.GONE
                }

                // Sort mode swaps the menu icon for the drag handle, and normal mode does the
                // reverse.
                if (isSortMode) {
                    itemView.findViewById<ImageView>(R.id.ivMenu).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.ivDrag).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<ImageView>(R.id.ivMenu).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.ivDrag).visibility = View.GONE
                }
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }
    }

    interface ITagManagerCallback {

    }
}
