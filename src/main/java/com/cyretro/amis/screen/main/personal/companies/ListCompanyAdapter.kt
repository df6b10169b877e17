/*
 * Binds tenant items to rows showing an icon, a name and a switch, and reports a newly chosen
 * tenant to the activity through selectCompanyConsumer. Row clicks and switch touches both go
 * through selectCompany. It ignores an item that is already selected; otherwise it clears every
 * flag, selects the item, redraws the list and then calls the consumer.
 */
package com.cyretro.amis.screen.main.personal.companies

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseListAdapter
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.login.ListTenantItem
import kotlinx.android.synthetic.main.item_company_list.view.*

class ListCompanyAdapter(context: Context, private val selectCompanyConsumer : (ListTenantItem) -> Unit) : BaseListAdapter<ListTenantItem, ListCompanyAdapter.ListCompanyViewHolder>(context) {

    override fun getFilter(): Filter {
        TODO("not implemented")
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ListCompanyViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_company_list, viewGroup, false)
        return ListCompanyViewHolder(view)
    }

    override fun onBindViewHolder(k: ListCompanyViewHolder, i: Int) {
        try {
            val data = mData[i]

            k.bindData(data, i)

            // Both handlers capture the item bound at this position when the row is bound.
            k.itemView.setOnClickListener {
                selectCompany(data)

                MISACommon.disableView(it)
            }

            // Returning true consumes the touch, so the switch does not toggle itself and is
            // forced checked instead. Every touch event reaches this handler, but after the first
            // one the item is already selected, so selectCompany does nothing.
            k.itemView.ivSwitch.setOnTouchListener{ v, event ->
                k.itemView.ivSwitch.isChecked = true
                selectCompany(data)
                MISACommon.disableView(v)
                true }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun selectCompany(entity: ListTenantItem) {
        // The guard stops repeated taps or touch events on the current company from starting
        // another login.
        if (!entity.isSelect) {
            //reset all item
            for (i in mData) {
                i.isSelect = false
            }
            entity.isSelect = true
            // The list redraws before the consumer is called, so the new row shows as checked
            // while the activity logs in again.
            notifyDataSetChanged()

            //selected item
            selectCompanyConsumer(entity)
        }
    }

    class ListCompanyViewHolder(itemView: View): BaseViewHolder<ListTenantItem>(itemView) {
        override fun bindData(entity: ListTenantItem, position: Int) {
            try {
                itemView.ivCompany.setImageResource(R.drawable.ic_congty)
                itemView.tvCompanyName.text = entity.tenantName ?: ""
                itemView.ivSwitch.isChecked = entity.isSelect
                // A selected row's switch cannot be clicked, so the current company cannot be
                // switched off from its own row.
                itemView.ivSwitch.isClickable = !entity.isSelect
            } catch (e: Exception) {
               MISACommon.handleException(e)
            }
        }
    }
}
