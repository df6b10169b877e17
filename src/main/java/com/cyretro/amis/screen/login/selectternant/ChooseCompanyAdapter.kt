/*
 * Shows tenants as list rows and marks the selected one with its own background, a check icon and
 * blue text. A tap hands the tapped item, its adapter position and the adapter's whole backing
 * list to the OnItemClick callback, then redraws every row. The adapter keeps no selection of its
 * own: each bind reads isSelect from the item, so whatever flags the callback sets are what
 * appears after the redraw.
 */
package com.cyretro.amis.screen.login.selectternant

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseListAdapter
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.login.ListTenantItem

class ChooseCompanyAdapter(context: Context, val onItemClick: OnItemClick) :
    BaseListAdapter<ListTenantItem, ChooseCompanyAdapter.ChooseCompanyViewHolder>(context) {
    override fun getFilter(): Filter {
        TODO("not implemented")
    }

    inner class ChooseCompanyViewHolder(itemView: View) :
        BaseViewHolder<ListTenantItem>(itemView) {
        /**
         * Background, check icon and text colour are set in both the selected and unselected
         * branches, so a recycled row never keeps the look of the item it showed before.
         */
        override fun bindData(entity: ListTenantItem, position: Int) {
            try {
                itemView.findViewById<TextView>(R.id.tvCompanyName).text = entity.tenantName ?: ""
                itemView.findViewById<LinearLayout>(R.id.lnBackground).background = if (entity.isSelect) {
                    ContextCompat.getDrawable(
                        itemView.context,
                        R.drawable.bg_choose_company_selector
                    )
                } else {
                    ContextCompat.getDrawable(itemView.context, R.drawable.bg_null_gray_selector)
                }
                itemView.findViewById<ImageView>(R.id.ivCheck).visibility = if (entity.isSelect) View.VISIBLE else View.GONE
                itemView.findViewById<TextView>(R.id.tvCompanyName).setTextColor(
                    if (entity.isSelect) ContextCompat.getColor(itemView.context, R.color.textBlue)
                    else ContextCompat.getColor(itemView.context, android.R.color.black)
                )
                // The listener is set again on each bind and reads adapterPosition when tapped,
                // not the bound position; the callback runs first and the redraw follows, so flag
                // changes made in the callback are drawn.
                itemView.setOnClickListener {
                    onItemClick.onItemClick(entity, adapterPosition, mData)
                    notifyDataSetChanged()
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

    }

    /**
     * Any exception from binding one row goes to handleException instead of propagating out of the
     * RecyclerView.
     */
    override fun onBindViewHolder(holder: ChooseCompanyViewHolder, position: Int) {
        try {
            val data = mData[position]
            holder.bindData(data, position)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * The view is inflated against the parent for layout params, but not attached, because
     * RecyclerView attaches it itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChooseCompanyViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.view_tenant_2, parent, false)
        return ChooseCompanyViewHolder(view)
    }

    /**
     * The callback gets the mutable list so it can reset isSelect on every item, not just the
     * tapped one.
     */
    interface OnItemClick {
        fun onItemClick(
            item: ListTenantItem,
            position: Int,
            listTenantItem: MutableList<ListTenantItem>
        )

    }
}
