/*
 * Shows SMS templates in a RecyclerView, one row per template with its name and its content.
 * getStringReplacement wraps every @tag in the content in a blue HTML font tag, and
 * onBindViewHolder renders the result with Html.fromHtml. Tapping a row passes that template to
 * consumer. The adapter reads list directly, so the owner must call a notify method after changing
 * it.
 */
package com.cyretro.amis.screen.main.personal.setting.smstemplate

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.smstemplate.SmsTemplate
import java.util.regex.Matcher
import java.util.regex.Pattern

class SmsAdapter(
    var showTitle: Boolean = true,
    val list: List<SmsTemplate>,
    val consumer: (SmsTemplate) -> Unit
) : RecyclerView.Adapter<SmsAdapter.ViewHolder>() {
    var mentionPattern: Pattern =
        Pattern.compile("(@[A-Za-z0-9_-]+)") //regex to match any mention-like tag on the text

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    private fun getStringReplacement(position: Int): StringBuffer {
        // Null content becomes an empty string, which has no matches and gives an empty result.
        val s=StringBuffer(list[position].tempateMessageContent ?: "")

        val matcher: Matcher = this.mentionPattern.matcher(s.toString())
        val newString = StringBuffer(s.length)
        while (matcher.find()) {
            // Copies the text before the match, then the wrapped tag; "Dear @Name" becomes "Dear
            // <font color=\"#2680EB\">@Name</font>".
            matcher.appendReplacement(
                newString,
                "<font color=\"#2680EB\">" + matcher.group(
                    1
                ) + "</font>"
            )
        }
        // Copies the text after the last match, or all of the text when nothing matched.
        matcher.appendTail(newString)
        // at this point newString has all the mentions wrapped by a <font> tag
        return newString
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            holder.itemView.findViewById<TextView>(R.id.tvTitle).text =
                list[position].tempateMessageName

            // showTitle is read at bind time, so a change only shows after the rows are bound
            // again.
            holder.itemView.findViewById<TextView>(R.id.tvTitle).visibility =
                if (showTitle) View.VISIBLE else View.GONE

            val s = getStringReplacement(position)
            holder.itemView.findViewById<TextView>(R.id.tvContent).text =
                Html.fromHtml(s.toString())
            holder.itemView.setOnClickListener {
                // The lambda captures the position from bind time and looks up the template when
                // the row is tapped.
                consumer(list[position])
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_sms, parent, false)
        )
    }
}
