/*
 * Shows one review-form Column as a list row with its caption, a required marker, an enabled or
 * dimmed state and its current value, and passes the Column to consumer when the row is tapped.
 * onCreateViewHolder inflates item_review_list and onBindViewHolder fills it. A value found in
 * result is written back into result_2, so later binds of the same item read it from there.
 */
package com.cyretro.amis.screen.reviews.ireview.binder.tablebinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.review.addreview.Column
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.visible
import kotlinx.android.synthetic.main.item_review_list.view.*

class ListTableBinder(
    val consumer: (Column) -> Unit
) : ItemViewBinder<Column, ListTableBinder.ViewHolder>() {

    // Any exception while binding goes to MISACommon.handleException, so a bad column leaves this
    // row partly filled instead of crashing the list.
    override fun onBindViewHolder(holder: ViewHolder, item: Column) {
        try {
            with(holder.itemView) {
                tvList.text = item.caption
                // isRequired and isEdit are nullable, and null is treated the same as false.
                if (item.isRequired == true) {
                    tvRequire.visible()
                } else {
                    tvRequire.gone()
                }
                if (item.isEdit == true) {
                    ln.alpha = 1f
                    ln.isEnabled = true
                } else {
                    ln.alpha = 0.5f
                    // A disabled view does not turn taps into clicks, so the listener set below
                    // only fires for editable rows.
                    ln.isEnabled = false
                }
                // A non-null result_2 takes precedence. Otherwise the value is looked up in result
                // by fieldName, and if that key is absent tvValue is cleared.
                if (item.result_2 != null) {
                    tvValue.text = item.result_2.toString()
                } else {
                    tvValue.text = ""
                    item.result?.get(item.fieldName)?.let {
                        // Caching the string in result_2 means the next bind of this item takes
                        // the first branch.
                        item.result_2 = it.asString
                        tvValue.text = it.asString
                    }
                }
                // The listener is replaced on every bind, so a recycled holder reports the item it
                // currently shows.
                ln.setOnClickListener {
                    consumer(item)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_review_list, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
