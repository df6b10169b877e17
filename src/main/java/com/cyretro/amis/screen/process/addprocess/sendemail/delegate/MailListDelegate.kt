/*
 * Binds DataMail rows in a multitype RecyclerView list. Each row shows the item's title, parsed as
 * HTML, in tvContent and is styled by isSelect. A tap passes the item and its adapter position to
 * the consumer lambda given to the constructor. Any exception while binding goes to
 * MISACommon.handleException and is not thrown.
 */
package com.cyretro.amis.screen.process.addprocess.sendemail.delegate

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.chinalwb.are.android.inner.Html
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.triggersendmail.DataMail
import com.cyretro.amis.extensions.onClick
import kotlinx.android.synthetic.main.item_process_mail_list.view.*

class MailListDelegate(
    var consumer: ((data: DataMail, position: Int) -> Unit)
) : ItemViewBinder<DataMail, MailListDelegate.Holder>() {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    override fun onBindViewHolder(holder: Holder, item: DataMail) {
        try {
            holder.itemView.tvContent.text =
                Html.fromHtml(item.title, 63)

            // isSelect is nullable, so null and false both get the unselected style. Both branches
            // set the background and the text colour, so a recycled view never keeps the look of
            // an earlier row.
            if (item.isSelect == true) {
                holder.itemView.tvContent.setBackgroundResource(R.drawable.select_process_maillist_blue_4dp)
                holder.itemView.tvContent.setTextColor(Color.parseColor("#02a3ec"))
            } else {
                holder.itemView.tvContent.setBackgroundResource(R.drawable.selector_process_maillist_white_4dp)
                holder.itemView.tvContent.setTextColor(Color.parseColor("#1b1c1e"))
            }

            // The listener is set again on every bind, so a recycled view reports the item that is
            // bound to it now.
            holder.itemView.onClick {
                consumer.invoke(item, holder.position)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val view = inflater.inflate(R.layout.item_process_mail_list, parent, false)
        return Holder(view)
    }
}
