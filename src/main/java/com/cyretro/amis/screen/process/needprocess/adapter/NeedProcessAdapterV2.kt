/*
 * Binds ProcessEntity rows into the item_list_process_v2 layout for a RecyclerView list.
 * onCreateViewHolder inflates each row, and onBindViewHolder fills the avatar, title, code and
 * step name, expiry date, status chip, click handling and a nested executor list. The ViewHolder's
 * own bind hooks are empty, so every view is looked up with findViewById on each bind. The
 * constructor's type picks which text bindTextByType writes, and status decides whether the chip
 * shows. Any exception while binding is passed to MISACommon.handleException, so a failing row
 * stays partly bound instead of crashing the list.
 */
package com.cyretro.amis.screen.process.needprocess.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chinalwb.are.android.inner.Html
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseListAdapter
import com.cyretro.amis.base.adapters.BaseListViewHolder
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.process.ProcessEntity
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.toHtml
import com.cyretro.amis.screen.process.data.enums.ProcessExecutionEnum
import com.cyretro.amis.screen.process.data.enums.ProcessFilterTypeEnum
import com.cyretro.amis.screen.process.needprocess.search.ESearchProcess

/**
 * type is matched against ESearchProcess values in bindTextByType, status controls the status
 * chip's visibility, and onClickListener is shared by the row and its nested executor list.
 */
class NeedProcessAdapterV2(
    context: Context, val type: Int, val status: ProcessFilterTypeEnum?,
    var onClickListener: ((ProcessEntity) -> Unit)
) : BaseListAdapter<ProcessEntity, NeedProcessAdapterV2.ViewHolder>(context) {

    /**
     * Both overrides have empty bodies, so the holder caches no views and binds nothing itself.
     */
    class ViewHolder(itemView: View) : BaseListViewHolder<ProcessEntity>(itemView) {
        override fun binData(entity: ProcessEntity, position: Int) {

        }

        override fun findViewByID(itemView: View) {

        }
    }

    override fun getFilter(): Filter {
        throw NotImplementedError()
    }

    override fun onBindViewHolder(holder: NeedProcessAdapterV2.ViewHolder, position: Int) {
        try {
            // An out-of-range position throws here and is caught by the handler at the end of the
            // method.
            val entity = mData[position]
            holder.binData(entity, position)
            val itemView = holder.itemView
            itemView.findViewById<AvatarView>(R.id.ivAvatar).setAvatarFromId(entity.creatorID)
            // The title is parsed as HTML, trimmed and turned back into plain text; a null title
            // leaves the TextView empty.
            itemView.findViewById<TextView>(R.id.tvTitleProcess).text =
                entity.processExecutionTitle?.toHtml()?.trim()?.toString()

            bindTextByType(holder, entity, type)
            // The ID row is shown only when there is a non-blank execution code, matching the "--"
            // fallback in bindTextByType.
            itemView.findViewById<LinearLayout>(R.id.lnID).isVisible =
                !entity.processExecutionCode.isNullOrEmpty()

            val tvProcessing = itemView.findViewById<TextView>(R.id.tvProcessing)
            tvProcessing.text = entity.status.toString()
            // Only the first expiredTime entry counts, and orEmpty turns a null into "", so the
            // test is just "non-empty". For example, an empty list gives null, then "", and the
            // date views are hidden.
            if (!entity.expiredTime?.firstOrNull()?.expiredTime.orEmpty().isNullOrEmpty()) {

                // The date row is visible only while the status is Processing, but tvTime itself
                // is always made visible in this branch.
                itemView.findViewById<LinearLayout>(R.id.lnDate).isVisible =
                    entity.status == ProcessExecutionEnum.Processing.code
                itemView.findViewById<AppCompatTextView>(R.id.tvTime).isVisible = true
                // The parsed Date is used only for the colour check below; the shown text is
                // formatted separately as dd/MM/yyyy HH:mm.
                val date =
                    entity.expiredTime?.firstOrNull()?.expiredTime?.let {
                        DateTimeUtil.convertStringToDate(
                            it
                        )
                    }
                itemView.findViewById<AppCompatTextView>(R.id.tvTime).text =
                    entity.expiredTime?.firstOrNull()?.expiredTime?.let {
                        DateTimeUtil.convertDateTime(
                            it,
                            "dd/MM/yyyy HH:mm"
                        )
                    }

                // If convertStringToDate returned null, the check is not true, so the gray style
                // is used.
                if (date?.let { DateTimeUtil.checkCurrentDate(it) } == true) {
                    itemView.findViewById<AppCompatTextView>(R.id.tvTime)
                        .setTextColor(Color.parseColor("#ff3939"))
                    itemView.findViewById<AppCompatImageView>(R.id.ivCalendar)
                        .setImageResource(R.drawable.ic_calendar_red_20_process_new)
                } else {
                    itemView.findViewById<AppCompatImageView>(R.id.ivCalendar)
                        .setImageResource(R.drawable.ic_calendar24_process_new)
                    itemView.findViewById<AppCompatTextView>(R.id.tvTime)
                        .setTextColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.color_gray
                            )
                        )
                }

            } else {
                // Without an expiry value, both the date row and the time text are hidden.
                itemView.findViewById<LinearLayout>(R.id.lnDate).gone()
                itemView.findViewById<AppCompatTextView>(R.id.tvTime).visibility = View.GONE
            }

            // The chip label comes from ProcessExecutionEnum.getContent, which replaces the raw
            // status number written above.
            tvProcessing.text = ProcessExecutionEnum.getContent(
                entity.status,
                tvProcessing.context
            )
            // Each of the five status codes gets its own text colour and background drawable. The
            // checks are separate ifs on one value, so at most one applies.
            if (entity.status == ProcessExecutionEnum.Processing.code) {
                tvProcessing.setTextColor(
                    ContextCompat.getColor(
                        tvProcessing.context,
                        R.color.textColorRunProcess
                    )
                )
                tvProcessing.setBackgroundResource(R.drawable.bg_item_list_process)
            }
            if (entity.status == ProcessExecutionEnum.Complete.code) {
                tvProcessing.setTextColor(
                    ContextCompat.getColor(
                        tvProcessing.context,
                        R.color.textColorDoneProcess
                    )
                )
                tvProcessing.setBackgroundResource(R.drawable.bg_item_done_process)
            }
            if (entity.status == ProcessExecutionEnum.Reject.code) {
                tvProcessing.setTextColor(
                    ContextCompat.getColor(
                        tvProcessing.context,
                        R.color.textColorRejectProcess
                    )
                )
                tvProcessing.setBackgroundResource(R.drawable.bg_item_reject_process)
            }
            if (entity.status == ProcessExecutionEnum.Cancel.code) {
                tvProcessing.setTextColor(
                    ContextCompat.getColor(
                        tvProcessing.context,
                        R.color.textColorCancelProcess
                    )
                )
                tvProcessing.setBackgroundResource(R.drawable.bg_item_cancel_process)
            }
            if (entity.status == ProcessExecutionEnum.Draft.code) {
                tvProcessing.setTextColor(
                    ContextCompat.getColor(
                        tvProcessing.context,
                        R.color.textColorDrafProcess
                    )
                )
                tvProcessing.setBackgroundResource(R.drawable.bg_item_draf_process)
            }

            // Tapping anywhere on the row passes this row's entity to the shared listener.
            holder.itemView.onClick { onClickListener.invoke(entity) }

            // The lazy delegate is read right away, so a new ExecutorAdapter is built on every
            // bind. A click inside it also reports this row's entity.
            val adapter by lazy {
                ExecutorAdapter(itemView.context) {
                    onClickListener.invoke(entity)
                }
            }
            // A fresh LinearLayoutManager is also set on each bind, replacing the recycled view's
            // previous one.
            itemView.findViewById<RecyclerView>(R.id.rvExecutor).apply {
                layoutManager = LinearLayoutManager(itemView.context)
                this.adapter = adapter
            }

            // This runs last and overrides the chip's earlier state: it is shown only for these
            // five filters and hidden for any other filter or a null status.
            itemView.findViewById<TextView>(R.id.tvProcessing).isVisible = when (status) {
                ProcessFilterTypeEnum.ALL,
                ProcessFilterTypeEnum.JOINED_PROCESS, ProcessFilterTypeEnum.PRIVATE,
                ProcessFilterTypeEnum.SHARE_WITH,
                ProcessFilterTypeEnum.PUBLIC,
                -> true

                else -> false
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NeedProcessAdapterV2.ViewHolder {
        // Inflating against parent with attachToRoot false keeps its layout params and leaves
        // attaching to the RecyclerView.
        val view = LayoutInflater.from(context).inflate(R.layout.item_list_process_v2,parent,false)
        return ViewHolder(view)
    }

    /**
     * When type matches neither EXECUTOR nor PROCESS, tvID and tvCreatorName are left as the
     * recycled view had them.
     */
    private fun bindTextByType(holder: ViewHolder, entity: ProcessEntity, type: Int){
        when(type){
            ESearchProcess.EXECUTOR.type -> {
                if (entity.processExecutionCode.isNullOrEmpty()) {
                    holder.itemView.findViewById<TextView>(R.id.tvID).text =
                        "--"
                } else {
                    // The code is trimmed before wrapping in bold, so " P-01 " shows as a bold
                    // "P-01".
                    holder.itemView.findViewById<TextView>(R.id.tvID).text =
                        Html.fromHtml(
                            "<font> <b>${entity.processExecutionCode?.trim()}</b>",
                            63
                        )

                }
                // Kotlin string templates print a null processStepExecutionName as the text
                // "null".
                holder.itemView.findViewById<TextView>(R.id.tvCreatorName).text =
                    Html.fromHtml("<font><b>${entity.processStepExecutionName}</font>", 63)
            }
            ESearchProcess.PROCESS.type -> {
                if (entity.processExecutionCode.isNullOrEmpty()) {
                    holder.itemView.findViewById<TextView>(R.id.tvID).text =
                        "--"
                } else {
                    holder.itemView.findViewById<TextView>(R.id.tvID).text =
                        Html.fromHtml(
                            "<font> <b>${entity.processExecutionCode?.trim()}</b>",
                            63
                        )
                }
                // Here a missing list or empty list falls back to "", so the name is blank rather
                // than "null".
                holder.itemView.findViewById<TextView>(R.id.tvCreatorName).text =
                    Html.fromHtml(
                        "<font><b>" + (entity.listStepExecutionName?.firstOrNull()?.processStepExecutionName
                            ?: "") + "</font>", 63
                    )
            }
        }
    }
}
