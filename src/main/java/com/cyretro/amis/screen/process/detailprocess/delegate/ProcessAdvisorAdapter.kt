/*
 * Shows a RecyclerView list of advisor entries, one row per AdvisorObj, with a topic title and one
 * styled text block built from the entry's advisory details. The caller assigns the items list,
 * and onBindViewHolder turns each detail into a name, a colored status and an optional italic
 * comment. An edit icon appears only when the entry allows editing and the adapter was created in
 * detail mode. Each ViewHolder wires its click callbacks once in init and reads the item that
 * onBindViewHolder last stored on it, so a recycled row always reports its current entry.
 */
package com.cyretro.amis.screen.process.detailprocess.delegate

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.advisor.AdvisorObj
import com.cyretro.amis.data.entities.process.advisor.AdvisorStatusEnum
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.data.storage.sharef.CacheEnvironment
import com.cyretro.amis.extensions.onClick
import kotlinx.android.synthetic.main.item_process_advisor.view.*

class ProcessAdvisorAdapter(
    private val isDetail: Boolean,
    val onClick: ((AdvisorObj) -> Unit),
    val onEdit: ((AdvisorObj) -> Unit)
) :
    RecyclerView.Adapter<ProcessAdvisorAdapter.ViewHolder>() {
    // Read once when the adapter is built, so later changes to the cached user do not reach these
    // fields.
    var tenantId = AppPreferences.cacheUser.tenantID
    var tenantCode = AppPreferences.cacheUser.tenantCode
    // The setter does not notify the RecyclerView, so the caller must call a notify method after
    // replacing the list.
    var items: List<AdvisorObj> = arrayListOf()
    // Overwritten on every onCreateViewHolder call with the cached environment value.
    var cdnConfig = ""

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // Stored before binding the views so the click handlers set in the ViewHolder's init act
        // on this row's entry, not on an earlier one from recycling.
        holder.item = item
        try {
            with(holder.itemView) {
                ivEdit.isVisible = item.allowEdit && isDetail
                tvTitle.text = item.advisorTopicName ?: ""
                val sb = SpannableStringBuilder()
                // A null detail list leaves the builder empty, so tvContent is cleared.
                item.listAdvisoryDetails?.forEachIndexed { index, it ->
                    var advisorStatusName: String? = null
                    // Colors use #RRGGBB or #AARRGGBB; an 80 alpha prefix makes a non-highlighted
                    // status roughly half transparent. A status that matches none of the branches
                    // leaves advisorStatusName null, so only the name and comment are shown.
                    var color = "#FF8F1E" // default color: WAITING
                    val _subColorHighlight = "#80212121"
                    when (it.advisorStatus) {
                        AdvisorStatusEnum.WAITING.rawValue -> {
                            advisorStatusName = "Ch\u1edd tham m\u01b0u"
                            if (!it.isHighlight) {
                                color = "#80212121"
                            }
                        }
                        AdvisorStatusEnum.REJECT.rawValue -> {
                            advisorStatusName = "T\u1eeb ch\u1ed1i"
                            color = if (it.isHighlight) "#FF3939" else "#80FF3939"
                        }
                        AdvisorStatusEnum.APPROVED.rawValue -> {
                            advisorStatusName = "\u0110\u1ed3ng \u00fd"
                            color = if (it.isHighlight) "#4995EB" else "#804995EB"
                        }
                        else -> {}
                    }

                    // From the second detail on, a blank line separates the blocks, e.g. index 0
                    // gives "Name - " and index 1 gives "\n\nName - "; a null name still yields "
                    // - ".
                    val advisorName = "${if (index > 0) "\n\n" else ""}${it.advisorName ?: ""} - "
                    val text1 = SpannableString(advisorName).apply {
                        setSpan(
                            AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.font_small)),
                            0,
                            advisorName.length,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        )
                        // The advisor name is dark when highlighted and semi-transparent gray
                        // otherwise, independent of the status color.
                        setSpan(
                            ForegroundColorSpan(Color.parseColor(if (it.isHighlight) "#212121" else _subColorHighlight)),
                            0,
                            advisorName.length,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        )
                    }
                    sb.append(text1)

                    // Skipped for unknown statuses, so the name line ends with the dash.
                    if (advisorStatusName != null) {
                        val text2 = SpannableString(advisorStatusName).apply {
                            setSpan(
                                AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.font_small)),
                                0,
                                advisorStatusName.length,
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE
                            )
                            setSpan(
                                ForegroundColorSpan(Color.parseColor(color)),
                                0,
                                advisorStatusName.length,
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE
                            )
                        }
                        sb.append(text2)
                    }

                    // A null comment adds nothing, while an empty comment still adds the line
                    // break.
                    val comment = it.advisorComment
                    if (comment != null) {
                        // The line break gets the small size too, so the break does not take the
                        // comment's larger line height.
                        val text3 = SpannableString("\n").apply {
                            setSpan(
                                AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.font_small)),
                                0,
                                1,
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE
                            )
                        }
                        sb.append(text3)

                        // The comment is drawn at the medium size, larger than the name and
                        // status, in italic gray.
                        val text4 = SpannableString(comment).apply {
                            setSpan(
                                AbsoluteSizeSpan(
                                    resources.getDimensionPixelSize(R.dimen.font_medium)
                                ),
                                0,
                                comment.length,
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE
                            )
                            setSpan(
                                StyleSpan(Typeface.ITALIC),
                                0,
                                comment.length,
                                0
                            )
                            setSpan(
                                ForegroundColorSpan(Color.parseColor("#757575")),
                                0,
                                comment.length,
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE
                            )
                        }
                        sb.append(text4)
                    }
                }
                // The whole builder is assigned at once, replacing any text left from a recycled
                // row.
                tvContent.text = sb
            }
        } catch (e: Exception) {
            // Errors while binding are handed to the shared handler instead of propagating out of
            // the adapter.
            MISACommon.handleException(e)
        }
    }

    // Receives the adapter's callbacks through its constructor so the listeners can be attached
    // once per inflated view.
    class ViewHolder(
        itemView: View,
        val onClick: ((AdvisorObj) -> Unit),
        val onEdit: ((AdvisorObj) -> Unit)
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * Null until the first bind, so a tap before binding does nothing.
         */
        var item: AdvisorObj? = null

        init {
            itemView.onClick {
                item?.let {
                    onClick.invoke(it)
                }
            }
            // The edit icon has its own listener, separate from the row click, and passes the same
            // bound entry.
            itemView.ivEdit.onClick {
                item?.let {
                    onEdit.invoke(it)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // A null result from the cache becomes an empty string.
        cdnConfig = CacheEnvironment.getString("URL_ENVIRONMENT", "https://tenant.example") ?: ""
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_process_advisor, parent, false),
            onClick,
            onEdit
        )
    }
}
