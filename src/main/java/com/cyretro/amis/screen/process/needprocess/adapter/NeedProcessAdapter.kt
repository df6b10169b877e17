/*
 * Binds a list of process entities to rows of item_list_process, each showing a title, an ID line,
 * the creator's avatar, a due time and a coloured status badge. binData on the view holder fills
 * every per-entity field. onBindViewHolder then wires the row click to onClickListener and
 * attaches an executor sub-list whose callback reports the same entity. It also hides or shows the
 * status badge according to the filter status given to the adapter. Exceptions raised while
 * binding go to MISACommon.handleException instead of propagating.
 */
package com.cyretro.amis.screen.process.needprocess.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chinalwb.are.android.inner.Html
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseListAdapter
import com.cyretro.amis.base.adapters.BaseListViewHolder
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.ProcessEntity
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.toHtml
import com.cyretro.amis.screen.process.data.enums.ProcessExecutionEnum
import com.cyretro.amis.screen.process.data.enums.ProcessFilterTypeEnum
import kotlinx.android.synthetic.main.item_list_process.view.*

/**
 * Description: Adapter cho danh sách quy trình
 */
class NeedProcessAdapter(
    context: Context,
    private val status: ProcessFilterTypeEnum?,
    var onClickListener: (entity: ProcessEntity) -> Unit
) :
    BaseListAdapter<ProcessEntity, NeedProcessAdapter.ViewHolder>(context) {

    // Runs binData first, then sets the click handlers, the executor list and the badge visibility
    // on top of it. The status filter decides visibility: ALL, JOINED_PROCESS, PRIVATE, SHARE_WITH
    // and PUBLIC show tvProcessing, while any other value, including a null status, hides it.
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {

            // An out-of-range position throws inside the try, so the exception goes to
            // handleException and the row is left unbound.
            val item = mData[position]
            holder.binData(item, position)

            // The listener is set again on every bind, so a recycled holder reports the item it
            // currently shows and not the one it was first bound to.
            holder.itemView.onClick {
                onClickListener.invoke(item)
            }

            // binding data cho list Executor
            holder.itemView.findViewById<RecyclerView>(R.id.rvExecutor).let {
                // Each bind creates a fresh layout manager and ExecutorAdapter. The lambda passed
                // to the adapter invokes the outer callback with this row's item.
                it.layoutManager = LinearLayoutManager(holder.itemView.context)
                it.adapter =
                    ExecutorAdapter(holder.itemView.context) { onClickListener.invoke(item) }
            }
            // Example: a status of PUBLIC gives VISIBLE; a null status is not in the list, so it
            // gives GONE.
            holder.itemView.findViewById<TextView>(R.id.tvProcessing).visibility =
                if (status !in (arrayListOf(
                        ProcessFilterTypeEnum.ALL,
                        ProcessFilterTypeEnum.JOINED_PROCESS,
                        ProcessFilterTypeEnum.PRIVATE,
                        ProcessFilterTypeEnum.SHARE_WITH,
                        ProcessFilterTypeEnum.PUBLIC
                    ))
                ) View.GONE else View.VISIBLE
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
    // passed so the layout params from the XML are applied.
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_list_process,
                parent, false
            )
        )
    }

    override fun getFilter(): Filter = TODO()

    /**
     * Description: View holder cho item quy trình
     */
    class ViewHolder(itemView: View) :
        BaseListViewHolder<ProcessEntity>(itemView) {

        // Left empty because binData reaches views through the synthetic properties of
        // item_list_process.
        override fun findViewByID(itemView: View) = with(itemView) {

        }

        // Fills the row from one entity inside with(itemView), so bare names such as tvID and
        // resources resolve against the row view.
        @SuppressLint("SetTextI18n")
        override fun binData(entity: ProcessEntity, position: Int) = with(itemView) {
            try {
                //tên process
                tvTitleProcess.text = entity.processExecutionTitle?.toHtml()?.trim()

                //process id
                if (entity.processExecutionCode.isNullOrEmpty()) {
                    // A null or empty code shows the id_null string resource instead of the HTML
                    // line.
                    tvID.text = resources.getString(R.string.id_null)
                } else {
                    // Builds the code in bold, a bold bullet, then the name of the first step
                    // execution, or nothing when there is no step. Example: code " P01 " with
                    // first step "Approve" shows "ID: P01 • Approve", with P01 trimmed and bold.
                    tvID.text =
                        Html.fromHtml(
                            "<font> ID: <b>${entity.processExecutionCode?.trim()}</b> <b>\u2022</b> ${entity.listStepExecutionName?.firstOrNull()?.processStepExecutionName ?: ""}</font>",
                            63 // FROM_HTML_MODE_COMPACT
                        )
                }
                // avatar
                ivAvatar.setAvatarFromId(entity.creatorID)

                // Visible only for a non-null, non-empty code, so the id_null placeholder set
                // above is never visible when lnID is gone.
                lnID.visibility =
                    if (entity.processExecutionCode != null && entity.processExecutionCode!!.length > 0) View.VISIBLE else View.GONE
                // Only the first expiredTime entry is used. A null or empty list gives "" and
                // takes the hidden branch.
                val expiredTime = entity.expiredTime?.firstOrNull()?.expiredTime ?: ""
                if (expiredTime.isNotEmpty()) {
                    // The date row appears only while the status equals the Processing code.
                    // tvTime, however, is shown whenever a time exists, formatted as dd/MM/yyyy
                    // HH:mm.
                    lnDate.visibility =
                        if (entity.status == ProcessExecutionEnum.Processing.code) View.VISIBLE else View.GONE
                    tvTime.visibility = View.VISIBLE
                    tvTime.text = DateTimeUtil.convertDateTime(expiredTime, "dd/MM/yyyy HH:mm")
                } else {
                    lnDate.gone()
                    tvTime.visibility = View.GONE
                }
                //trang thai process
                tvProcessing.text =
                    ProcessExecutionEnum.getContent(entity.status, itemView.context)
                // Chooses the badge text colour and background by status code. Processing,
                // Complete, Reject, Cancel and Draft each have their own pair. Any other code
                // falls to the else branch, which reuses the Processing colours.
                when (entity.status) {
                    ProcessExecutionEnum.Processing.code -> {
                        tvProcessing.setTextColor(
                            ContextCompat.getColor(
                                tvProcessing.context,
                                R.color.textColorRunProcess
                            )
                        )
                        tvProcessing.setBackgroundResource(R.drawable.bg_item_list_process)
                    }
                    ProcessExecutionEnum.Complete.code -> {
                        tvProcessing.setTextColor(
                            ContextCompat.getColor(
                                tvProcessing.context,
                                R.color.textColorDoneProcess
                            )
                        )
                        tvProcessing.setBackgroundResource(R.drawable.bg_item_done_process)
                    }
                    ProcessExecutionEnum.Reject.code -> {
                        tvProcessing.setTextColor(
                            ContextCompat.getColor(
                                tvProcessing.context,
                                R.color.textColorRejectProcess
                            )
                        )
                        tvProcessing.setBackgroundResource(R.drawable.bg_item_reject_process)
                    }
                    ProcessExecutionEnum.Cancel.code -> {
                        tvProcessing.setTextColor(
                            ContextCompat.getColor(
                                tvProcessing.context,
                                R.color.textColorCancelProcess
                            )
                        )
                        tvProcessing.setBackgroundResource(R.drawable.bg_item_cancel_process)
                    }
                    ProcessExecutionEnum.Draft.code -> {
                        tvProcessing.setTextColor(
                            ContextCompat.getColor(
                                tvProcessing.context,
                                R.color.textColorDrafProcess
                            )
                        )
                        tvProcessing.setBackgroundResource(R.drawable.bg_item_draf_process)
                    }
                    else -> {
                        tvProcessing.setTextColor(
                            ContextCompat.getColor(
                                tvProcessing.context,
                                R.color.textColorRunProcess
                            )
                        )
                        tvProcessing.setBackgroundResource(R.drawable.bg_item_list_process)
                    }
                }

            } catch (e: java.lang.Exception) {
                // If a step fails, fields set before the failure keep their new values. Fields
                // after it keep whatever the recycled holder last showed.
                MISACommon.handleException(e)
            }
        }
    }
}
