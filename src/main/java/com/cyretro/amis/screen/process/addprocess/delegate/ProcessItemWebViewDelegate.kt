/*
 * Shows an input config's HTML document in a WebView row of a list and hands the raw document text
 * to an optional callback when that WebView is long-pressed.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

import android.view.View
import android.webkit.WebView
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.extensions.getHtmlData

class ProcessItemWebViewDelegate(itemView: View, val isScreenDetail: Boolean, val listData: ArrayList<InputConfig>) : BaseViewHolder<InputConfig>(itemView) {
    /**
     * Assigned by the owner of the holder; while it is null, a long-press does nothing beyond the
     * WebView's own handling.
     */
    var copyConsumer: ((String) -> Unit)? = null
    override fun bindData(entity: InputConfig, position: Int) {

        try {
            with(itemView) {
                // Replaces "<br>" with "</br>" before conversion. A null document loads an empty page,
                // so the WebView does not keep whatever it last showed.
                entity.dataTypeSetting?.Document?.replace("<br>", "</br>", false)
                        ?.getHtmlData().let {
                            findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null, it ?: "", "text/html", "UTF-8", null)
                        }
                findViewById<WebView>(R.id.webView).setOnLongClickListener {
                    // Sends the unconverted Document, not the HTML loaded into the WebView, and
                    // sends nothing when Document is null.
                    entity.dataTypeSetting?.Document?.let { copyConsumer?.invoke(it) }
                    // Returning false leaves the long-press unconsumed, so the WebView's default
                    // long-press behaviour still runs.
                    false
                }
            }
        } catch (e: java.lang.Exception) {
            // Any failure while binding goes to the common handler instead of crashing the list.
            MISACommon.handleException(e)
        }
    }

}
