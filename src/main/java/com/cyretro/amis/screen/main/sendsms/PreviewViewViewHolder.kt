/*
 * Binds PreviewEntity items into rows of a MultiType RecyclerView list, each showing a recipient
 * name and the SMS text for that recipient. The binder inflates item_preview_sms, and Holder fills
 * its two text views. Failures while binding go to MISACommon.handleException, so a bad item does
 * not crash the list.
 */
package com.cyretro.amis.screen.main.sendsms

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.PreviewEntity

class PreviewViewViewHolder :
    ItemViewBinder<PreviewEntity, PreviewViewViewHolder.Holder>() {
    override fun onBindViewHolder(holder: Holder, item: PreviewEntity) {
        try {
            return holder.bindData(item)

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        return Holder(inflater.inflate(R.layout.item_preview_sms, parent, false))
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(item: PreviewEntity) {
            try {
                with(itemView) {
                    // When hrItem.fullName is null, the name comes from the first entry of
                    // listOriginEmployee. If that list is empty or missing, the text is set to
                    // null and the view shows nothing.
                    findViewById<AppCompatTextView>(R.id.tvFullName).text = if (item.hrItem?.fullName == null)
                        item.hrItem?.listOriginEmployee?.firstOrNull()?._FullName
                    else
                        item.hrItem?.fullName ?: ""
                    // The content is built only when both the template content and hrItem are
                    // non-null, by passing them with the context to
                    // getSmsContentWithMixingFieldNew. Otherwise the text is set to null, which
                    // clears any text left from a recycled row.
                    findViewById<AppCompatTextView>(R.id.tvContent).text =
                        item.smsTemplate?.tempateMessageContent?.let { content ->
                            item.hrItem?.let { hrItem ->
                                MISACommon.getSmsContentWithMixingFieldNew(
                                    context,
                                    content,
                                    hrItem
                                )
                            }
                        }
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }
}
