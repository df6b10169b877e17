/*
 * Binds a list of StepExecution records to RecyclerView rows, each showing a step title, executor
 * name and avatar, due date, note, a status icon and a nested list of advisors. The adapter reads
 * items, cdnConfig and the tenant fields during binding. onCreateViewHolder refreshes cdnConfig
 * before any row is bound, so avatar URLs built in onBindViewHolder use the current environment
 * value. Each ViewHolder owns its own ProcessAdvisorAdapter, set up once in init, and binding
 * hands it the step's advisor list. Tapping a row, or an advisor inside it, runs the row's click
 * handler, which passes that row's item to consumer.
 */
package com.cyretro.amis.screen.process.detailprocess.delegate

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.EnumCurrentStepStatus
import com.cyretro.amis.data.entities.process.addprocess.EnumProcessStepExecutionStatus
import com.cyretro.amis.data.entities.process.advisor.AdvisorObj
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.data.storage.sharef.CacheEnvironment
import com.cyretro.amis.extensions.onClick
import kotlinx.android.synthetic.main.item_process_request_child.view.*

class ProcessStepChildAdapter(
    private val isDetail: Boolean,
    val consumer: (item: StepExecution) -> Unit,
    private val onEditAdvisor: (AdvisorObj) -> Unit
) : RecyclerView.Adapter<ProcessStepChildAdapter.ViewHolder>() {
    // The adapter does not observe this list, so after it is replaced or changed a notify call is
    // needed before the rows refresh.
    var items = mutableListOf<StepExecution>()
    // This value stays empty until the first onCreateViewHolder call, and it becomes the first
    // segment of every avatar URL.
    var cdnConfig: String = ""
    // This and tenantCode are read once, when the adapter is constructed, so a later change to the
    // cached user is not reflected here.
    var tenantId: String? = AppPreferences.cacheUser.tenantID
    var tenantCode: String? = AppPreferences.cacheUser.tenantCode

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        try {
            with(holder.itemView) {
                // The listener is set again on every bind, so a recycled holder always reports its
                // current item rather than the one it showed before.
                onClick {
                    consumer(item)
                }
                tvTitle.text = item.processStepExecutionName?.trim()
                // A null expiry becomes an empty string, so the checks below treat a missing value
                // and a blank value the same way.
                val dueDate = item.expiredTime ?: ""
                val userID = item.executor?.executorDetail?.firstOrNull()?.userID
                // The placeholders are filled in order with cdnConfig, tenantId, tenantCode and
                // userID, and userID fills both the file name and the avatarID query value.
                val urlAvatar = String.format(
                    "%s/APIS/PlatformAPI/api/Avatar/%s/%s.jpg?avatarID=%s&width=80&height=80",
                    cdnConfig,
                    tenantId,
                    tenantCode,
                    userID
                )

                // A returned parent step hides both the executor and status rows, whatever its
                // other fields hold.
                if (item.isParentStepReturn) {
                    lnName.visibility = View.GONE
                    lnStatus.visibility = View.GONE
                } else {
                    // The status row needs a due date and isActive equal to true, so a null
                    // isActive hides it.
                    lnStatus.visibility =
                        if (dueDate.isNotEmpty() && item.isActive == true) View.VISIBLE else View.GONE
                    lnName.visibility =
                        if (item.executor?.executorDetail?.firstOrNull()?.fullName != null) View.VISIBLE else View.GONE
                }

                // This block must stay after the lnName assignment above, because the last branch
                // reads lnName's visibility to decide whether the note card is shown.
                if (item.isParentStepReturn) {
                    cvNote.visibility = View.GONE
                } else if (item.currentStepStatus == EnumCurrentStepStatus.MoveNext.value
                    || item.currentStepStatus == EnumCurrentStepStatus.Reassign.value
                    || item.currentStepStatus == EnumCurrentStepStatus.Returned.value
                ) {
                    cvNote.visibility = View.GONE
                } else {
                    cvNote.visibility =
                        if (!item.note.isNullOrEmpty() && lnName.visibility == View.VISIBLE) View.VISIBLE else View.GONE
                }

                if (dueDate.isNotEmpty()) {
                    tvDate.visibility = View.VISIBLE
                    val date = DateTimeUtil.convertStringToDate(dueDate)
                    tvDate.text = DateTimeUtil.convertDateTime(dueDate, "dd/MM/yyyy HH:mm")
                    // The date text is drawn in the highlight color only when checkCurrentDate
                    // returns true for the parsed due date.
                    if (DateTimeUtil.checkCurrentDate(date)) {
                        tvDate.setTextColor(Color.parseColor("#ff3939"))
                    } else {
                        tvDate.setTextColor(Color.parseColor("#616265"))
                    }
                } else {
                    tvDate.setTextColor(Color.parseColor("#616265"))
                }

                val processStepExecutionStatus = item.processStepExecutionStatus
                // The when branches are tested in order, so the completed statuses win: a step
                // whose currentStepStatus is Reject but whose status is Executed still gets the
                // check icon.
                icStepStatus.setImageResource(
                    when {
                        processStepExecutionStatus == EnumProcessStepExecutionStatus.Sent.value
                                || processStepExecutionStatus == EnumProcessStepExecutionStatus.Executed.value
                                || processStepExecutionStatus == EnumProcessStepExecutionStatus.Agreed.value
                                || processStepExecutionStatus == EnumProcessStepExecutionStatus.Completed.value
                                || processStepExecutionStatus == EnumProcessStepExecutionStatus.CompleteTheApprovalStep.value -> R.drawable.ic_check_process
                        // A waiting step gets a different unchecked icon only when isFocus is
                        // true; a null isFocus counts as not focused.
                        processStepExecutionStatus == EnumProcessStepExecutionStatus.WaitingToExecute.value -> if (item.isFocus == true) R.drawable.un_check_process else R.drawable.ic_uncheck_new
                        item.currentStepStatus == EnumCurrentStepStatus.Reject.value
                                || processStepExecutionStatus == EnumProcessStepExecutionStatus.RejectAndFinish.value
                                || processStepExecutionStatus == EnumProcessStepExecutionStatus.Cancel.value -> R.drawable.ic_cancel_approval
                        else -> R.drawable.ic_uncheck_new
                    }
                )
                tvTitle.setTextColor(if (item.isFocus == true) Color.parseColor("#02a3ec") else Color.parseColor("#212121"))
                ivAvatar.setAvatarFromUrl(urlAvatar)
                tvFullName.text = item.executor?.executorDetail?.firstOrNull()?.fullName
                tvNote.text = item.note

                // The nested advisor list is replaced in full, so notifyDataSetChanged is used
                // instead of a range update.
                rcvContent.post {
                    holder.advisorAdapter.items = item.listAdvisors ?: emptyList()
                    holder.advisorAdapter.notifyDataSetChanged()
                }
            }
        } catch (e: Exception) {
            // An exception during binding is caught here, so the row keeps whatever views were set
            // before the failure.
            MISACommon.handleException(e)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // RecyclerView creates a holder before binding it, so this assignment always runs before
        // the first avatar URL is built.
        cdnConfig = CacheEnvironment.getString(
            "URL_ENVIRONMENT",
            "https://tenant.example"
        ).orEmpty()
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_process_request_child, parent, false),
            isDetail = isDetail,
            onEditAdvisor = onEditAdvisor
        )
    }

    class ViewHolder(itemView: View, isDetail: Boolean, onEditAdvisor: (AdvisorObj) -> Unit) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * A tap on an advisor is forwarded as a tap on the whole step row.
         */
        val advisorAdapter = ProcessAdvisorAdapter(isDetail, {
            // clicking an advisor triggers the click of the step item
            itemView.callOnClick()
        }, onEditAdvisor)

        init {
            with(itemView) {
                // Vertical scrolling is turned off for the nested list, so the outer list handles
                // scrolling.
                rcvContent.layoutManager = object : LinearLayoutManager(context) {
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
                rcvContent.adapter = advisorAdapter
            }
        }
    }
}
