/*
 * Binds a process search result row: the process name, with the search keyword coloured, and an
 * icon loaded through Glide. A click on a row is passed to the supplied callback. checkSpanText
 * runs before each bind and only writes log output. The keyword is fixed when the binder is built,
 * so later keywords do not change the highlighting.
 */
package com.cyretro.amis.screen.process.needprocess.search.searchby

import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.chipview.chipslayoutmanager.util.log.Log
import com.cyretro.amis.data.entities.process.IconProcessEntity
import com.cyretro.amis.data.entities.process.ProcessEntity

import kotlinx.android.synthetic.main.item_process_search_process.view.*

class ItemProcessSearchProcessViewBinder(val keySearch: String, var onClickConsumer: (ProcessEntity) -> Unit) : ItemViewBinder<ProcessEntity, ItemProcessSearchProcessViewBinder.ViewHolder>() {

    // Scans the process name for "n" and logs a position for each match. Its result is not used by
    // the binding.
    private fun checkSpanText(entity: ProcessEntity, keySearch: String) {
        try {
            var itemKey = entity.processName?.split("")?.filter { item ->
                item.contains("n")
            }
            val spannable = SpannableString(entity.processName.toString())
            var textProcessName = entity.processName.toString()
            // Logs the position after each "n" in the process name
            var indexKey = -1
            while (true) {
                // For "banana" the search finds index 2 and logs 3, then finds index 4 and logs 5.
                // The next search returns -1.
                indexKey = textProcessName.indexOf("n", indexKey + 1)
                if (indexKey == -1) {
                    // This return is the loop's only exit. A null name goes through toString() as
                    // "null", which is still scanned.
                    return
                }
                indexKey++
                Log.e("textProcessName", indexKey.toString())
            }


        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // The listener is set again on every bind, so a recycled holder invokes the callback with the
    // item it currently shows.
    override fun onBindViewHolder(holder: ViewHolder, item: ProcessEntity) {
        try {
            holder.bindData(item)
            holder.itemView.setOnClickListener {
                MISACommon.disableView(it)
                onClickConsumer.invoke(item)
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val view: View = inflater.inflate(R.layout.item_process_search_process, parent, false)
        return ViewHolder(view)
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * An iconType of 1 loads the file-name icon link. Type 2, any other type, a null type or a
         * null file all take the attachment-ID image link.
         */
        private fun loadIcon(file: IconProcessEntity?, ivAvatar: ImageView) {
            var iconProcess: Boolean =
                if (file?.iconType != null) when (file?.iconType) {
                    1 -> {
                        true
                    }
                    2 -> {
                        false
                    }
                    else -> {
                        false
                    }
                } else {
                    false
                }
            if (iconProcess) {
                // When fileName is null, let yields null, and null is what Glide is given to load.
                Glide.with(itemView.context).load(file?.fileName?.let { MISACommon.getLinkIconRequestCreatedProcess(it) }).into(ivAvatar)
            } else {
                Glide.with(itemView.context).load(file?.attachmentID?.let { MISACommon.getLinkImageRequestCreatedProcess(it) }).into(ivAvatar)
            }
        }

        fun bindData(item: ProcessEntity) {
            try {
                itemView.run {
                    this@ItemProcessSearchProcessViewBinder.checkSpanText(item, keySearch)
                    tvProcessTitle.text = item.processName
                    // This overwrites the plain name set just above with a spannable copy that
                    // colours keySearch. A null name is shown as an empty string.
                    tvProcessTitle.text = MISACommon.spannableTextColor(context, keySearch, item.processName
                            ?: "", R.color.color_status_search_process_waiting_approve)
                    item.icon.let {
                        // The icon is stored as JSON. A null icon gives a null entity, which
                        // loadIcon sends down the attachment branch.
                        var iconEntity = if (it == null) null else MISACommon.convertJsonToObject(it, IconProcessEntity::class.java)
                        loadIcon(iconEntity, ivAvatar)
                    }


                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }


}
