/*
 * Shows TagItem rows as a single-choice radio list. A click clears isSelect on every item in
 * mData, marks the clicked one, passes it to consumer and redraws all rows so each icon matches.
 * The list is the caller's own and is changed in place.
 */
package com.cyretro.amis.screen.nps

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cyretro.amis.R
import com.cyretro.amis.extensions.onClick

class ReasonRejectAdapter(
    var mData: ArrayList<TagItem>, var consumer: (TagItem) -> Unit
) :
    RecyclerView.Adapter<ReasonRejectAdapter.MyHolder>() {

    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        return MyHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_reason_reject, parent, false)
        )

    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(
        holder: MyHolder,
        position: Int
    ) {
        with(holder) {
            with(mData[position]) {
                itemView.findViewById<TextView>(R.id.tvReasonReject).text = tagName
                // Only an explicit true shows the checked icon; false and null both show
                // unchecked.
                itemView.findViewById<ImageView>(R.id.ivCheck).setImageResource(if (isSelect == true) R.drawable.ic_radio_check_nps else R.drawable.ic_radio_uncheck_nps)
                itemView.onClick {
                    for (i in mData) {
                        i.isSelect = false
                    }
                    // Set after the loop so this row is the only selected one; consumer receives
                    // the item already marked.
                    isSelect = true
                    consumer.invoke(this)
                    this@ReasonRejectAdapter.notifyDataSetChanged()
                }
            }
        }

    }

}
