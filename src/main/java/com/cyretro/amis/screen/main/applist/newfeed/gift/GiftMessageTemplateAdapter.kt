/*
 * Lists SMS templates in a picker. Each row shows the template text with its fields filled in from
 * the given HRNotifyItem, and tapping a row passes the shown text to selectCallBack. Rows are
 * bound through bindData, which takes the notify item, rather than through the base binData.
 */
package com.cyretro.amis.screen.main.applist.newfeed.gift

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseListAdapter
import com.cyretro.amis.base.adapters.BaseListViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.notification.HRNotifyItem
import com.cyretro.amis.data.entities.smstemplate.SmsTemplate

class GiftMessageTemplateAdapter(context: Context, private val itemHRNotifyItem: HRNotifyItem, private val selectCallBack: (message: String) -> Unit) :
    BaseListAdapter<SmsTemplate, GiftMessageTemplateAdapter.ViewHolder>(context) {
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_gift_message_template, viewGroup, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun getFilter(): Filter {
        TODO("not implemented")
    }

    class ViewHolder(itemView: View) : BaseListViewHolder<SmsTemplate>(itemView) {
        override fun findViewByID(itemView: View) {}

        /**
         * This method is left empty because onBindViewHolder calls bindData with the notify item
         * instead.
         */
        override fun binData(entity: SmsTemplate, position: Int) {

        }
        fun bindData(entityHR: HRNotifyItem, entity: SmsTemplate, position: Int) {
            try {
                // Missing template content is treated as an empty string, and a null result from
                // the field merge leaves the row blank.
                val contentSMS = MISACommon.getSmsContentWithMixingFieldNew(
                    itemView.context!!,
                    entity.tempateMessageContent ?: "",
                    entityHR
                ) ?: ""
                itemView.findViewById<TextView>(R.id.tvMessage).text = contentSMS
                // The row's position is stored in the TextView's tag.
                itemView.findViewById<TextView>(R.id.tvMessage).tag = position

            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }


    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val item = mData[position]
            holder.bindData(itemHRNotifyItem,item, position)
            holder.itemView.setOnClickListener {
                // The click reads the text back from the row's view, so the caller gets the merged
                // message rather than the raw template.
                selectCallBack.invoke(it.findViewById<TextView>(R.id.tvMessage).text.toString())
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

}
