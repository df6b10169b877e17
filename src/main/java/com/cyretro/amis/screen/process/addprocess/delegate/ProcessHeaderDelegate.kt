/*
 * Binds the header row of an add-process list from an InputConfig: a title built from the
 * execution title template, a creator line and a version line. Long-pressing the title or creator
 * line passes its text to copyConsumer. Tapping the title forwards to the row's own click, which
 * calls consumer only when title editing is allowed. Both callbacks are read when the event fires,
 * so while null the events do nothing; any exception while binding goes to
 * MISACommon.handleException.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

import android.text.Html
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.login.User
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.buildTextTitleAfterMapData
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.onClick
import org.joda.time.DateTime

class ProcessHeaderDelegate(itemView: View) : BaseViewHolder<InputConfig>(itemView) {

    /**
     * Read once when the holder is created, so a later change to the cached user does not reach a
     * reused holder.
     */
    val user: User = AppPreferences.getCacheUser()


    var copyConsumer: ((String) -> Unit)? = null

    override fun bindData(entity: InputConfig, position: Int) {
        try {
            itemView.apply {
                // A null title template becomes an empty string before the process name and input
                // config are mapped into it.
                val title = (entity.data?.processExecutionTitle ?: "").buildTextTitleAfterMapData(
                    entity.data?.processName, entity.data?.inputConfig
                )
                // The HTML is parsed only to strip markup; toString drops the styling and trim
                // removes surrounding whitespace.
                findViewById<AppCompatTextView>(R.id.tvTitleTemp).text =
                    HtmlCompat.fromHtml(title, HtmlCompat.FROM_HTML_MODE_COMPACT).toString()
                        .trim()
                findViewById<AppCompatTextView>(R.id.tvTitleTemp).setOnLongClickListener {
                    copyConsumer?.invoke(findViewById<AppCompatTextView>(R.id.tvTitleTemp).text.toString())
                    // Returning true marks the long press as handled, so no click follows on the
                    // title.
                    true
                }
                findViewById<AppCompatTextView>(R.id.tvTitleTemp).onClick {
                    this@apply.performClick()
                }
                findViewById<AppCompatTextView>(R.id.tvCreator).setOnLongClickListener {
                    copyConsumer?.invoke(findViewById<AppCompatTextView>(R.id.tvCreator).text.toString())
                    // Unlike the title, this returns false, so the long press is not marked as
                    // handled.
                    false
                }
                // The date shown is today's date at bind time, in dd/MM/yyyy, not a stored
                // creation date.
                findViewById<AppCompatTextView>(R.id.tvCreator).text = context.getString(
                    R.string.process_creator,
                    user.fullName,
                    DateTimeUtil.convertDateToString(DateTime.now().toDate(), "dd/MM/yyyy")
                )
                // A missing version shows "--"; version 3 inserts ": 3" into the string.
                findViewById<AppCompatTextView>(R.id.tvVersion).text = Html.fromHtml(
                    context.getString(
                        R.string.version,
                        ": ${entity.data?.version ?: "--"}"
                    ), Html.FROM_HTML_MODE_LEGACY
                )
                // Passing null when editing is not allowed also clears an icon left over from an
                // earlier bind of a reused holder.
                findViewById<AppCompatTextView>(R.id.tvTitleTemp).setCompoundDrawablesWithIntrinsicBounds(
                    null, null,
                    if (entity.data?.isAllowEditingTitle == true) ContextCompat.getDrawable(context, R.drawable.ic_edit_title_process) else null,
                    null
                )
                onClick {
                    if (entity.data?.isAllowEditingTitle == true) consumer?.invoke(entity)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    var consumer: ((InputConfig) -> Unit)? = null
}
