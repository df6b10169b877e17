/*
 * Binds each ProfileInfo in list to an item_profle row that shows its title, bottom value and
 * right value. A row shows its arrow icon and reacts to clicks only when canNavigate is true. Such
 * a click hands item.data to onClickConsumer. Any exception during binding goes to
 * MISACommon.handleException instead of propagating.
 */
package com.cyretro.amis.screen.main.applist.contact.contactdetails.contactprofile

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import kotlinx.android.synthetic.main.item_profle.view.*

class Adapter(
    var list: ArrayList<ProfileInfo>,
    val onClickConsumer: (Any?) -> Unit
) : RecyclerView.Adapter<Adapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val item = list[position]
            holder.itemView.apply {
                tvTitle.text = item.title
                tvBottom.text = item.valueBottom
                tvRight.text = item.valueRight
                ic.visibility = if (item.canNavigate) View.VISIBLE else View.GONE
                // A null, empty or blank title sets the title view to GONE instead of leaving an
                // empty gap.
                tvTitle.visibility = if (item.title.isNullOrEmptyOrBlankValue().not()) View.VISIBLE else View.GONE
                // The style is set on every bind, including NORMAL, because a recycled row would
                // otherwise keep BOLD from an earlier item.
                val bottomStyle = if (item.normalTvBottom) Typeface.NORMAL else Typeface.BOLD
                tvBottom.setTypeface(Typeface.create(tvBottom.typeface, bottomStyle), bottomStyle)
                // The listener is replaced on each bind and checks canNavigate itself, so rows
                // without navigation stay clickable but do nothing.
                rl.setOnClickListener {
                    if (item.canNavigate) {
                        onClickConsumer.invoke(item.data)
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_profle, parent, false))
    }
}
