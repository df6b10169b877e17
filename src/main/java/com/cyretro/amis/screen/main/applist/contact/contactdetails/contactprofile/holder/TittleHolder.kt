/*
 * Binds plain String items as title rows in a multitype list. onCreateViewHolder inflates
 * item_planning_phase_tittle, and onBindViewHolder writes the string into its tvTittle view.
 * Binding errors are passed to MISACommon.handleException.
 */
package com.cyretro.amis.screen.main.applist.contact.contactdetails.contactprofile.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.MISACommon
import kotlinx.android.synthetic.main.item_planning_phase_tittle.view.*

class TittleHolder : ItemViewBinder<String, TittleHolder.Holder>() {
    class Holder(itemView: View) : BaseViewHolder<String>(itemView) {
        /**
         * Empty because the text is set in TittleHolder.onBindViewHolder instead.
         */
        override fun bindData(entity: String, position: Int) {
        }
    }

    override fun onBindViewHolder(holder: Holder, item: String) {
        try {
            with(holder.itemView) {
                tvTittle.text = item
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        // attachToRoot is false so the list attaches the inflated view itself.
        return Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_planning_phase_tittle, parent, false))
    }
}
