/*
 * Binds each StepExecution into an item_process_request row for a MultiType list, showing the step
 * name, the executor's avatar and name, the expiry date, a status icon, a note and a nested list
 * of advisors. onCreateViewHolder reads the environment URL into cdnConfig, and onBindViewHolder
 * later combines it with tenantId and tenantCode to build the avatar URL. Each Holder owns a
 * ProcessAdvisorAdapter whose click callback calls itemView.callOnClick(), which runs the row's
 * click listener. isDetail switches padding, elevation, bottom margin and the active-row border.
 * Any exception while binding goes to MISACommon.handleException instead of propagating.
 */
package com.cyretro.amis.screen.process.detailprocess.delegate

import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.EnumCurrentStepStatus
import com.cyretro.amis.data.entities.process.addprocess.EnumProcessStepExecutionStatus
import com.cyretro.amis.data.entities.process.advisor.AdvisorObj
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.data.storage.sharef.CacheEnvironment
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.toDate
import com.cyretro.amis.extensions.visible
import kotlinx.android.synthetic.main.item_process_request.view.*

class ProcessStepBinder constructor(
    val isDetail: Boolean,
    val consumer: (item: StepExecution) -> Unit,
    private val onEditAdvisor: (item: AdvisorObj) -> Unit,
) :
    ItemViewBinder<StepExecution, ProcessStepBinder.Holder>() {
    // Shared by every row and overwritten each time a holder is created; binding always follows
    // creation, so it is set before an avatar URL is built.
    var cdnConfig = ""
    // Both tenant values are read once when the binder is constructed, so a later change to the
    // cached user does not reach rows bound by this instance.
    var tenantId: String? = AppPreferences.cacheUser.tenantID
    var tenantCode: String? = AppPreferences.cacheUser.tenantCode
    var listDataOriginal: ArrayList<StepExecution> = arrayListOf()

    override fun onBindViewHolder(holder: Holder, item: StepExecution) {
        try {
            holder.itemView.apply {
                // The listener is set again on every bind, so a recycled view always reports the
                // item it currently shows.
                onClick {
                    consumer.invoke(item)
                }
                tvTitle.text = item.processStepExecutionName?.trim()

                val avatarUrl = String.format(
                    "%s/APIS/PlatformAPI/api/Avatar/%s/%s.jpg?avatarID=%s&width=80&height=80",
                    cdnConfig, tenantId, tenantCode,
                    item.executor?.executorDetail?.firstOrNull()?.userID
                )

                ivAvatar.setAvatarFromUrl(avatarUrl)
                tvFullName.text = item.executor?.executorDetail?.firstOrNull()?.fullName
                // Resets the title colour on each bind, because the Cancel and active-waiting
                // branches below turn it blue and a recycled view would otherwise keep that
                // colour.
                tvTitle.setTextColor(Color.parseColor("#1f2223"))
                val expiredTime = item.expiredTime ?: ""
                Log.e("ExpiredTime", expiredTime)
                // Hidden by default and shown only when an expiry time exists; some status
                // branches below hide it again.
                lnStatus.gone()
                if (expiredTime.isNotEmpty()) {
                    lnStatus.visible()
                    tvDate.visibility = View.VISIBLE
                    val time = DateTimeUtil.convertStringToDate(expiredTime)
                    tvDate.text = DateTimeUtil.convertDateTime(
                        expiredTime,
                        "dd/MM/yyyy HH:mm"
                    )
                    // When checkCurrentDate returns true for the parsed expiry, the date is drawn
                    // red (#ff3939); otherwise it is grey (#616265).
                    if (DateTimeUtil.checkCurrentDate(time)) {
                        tvDate.setTextColor(Color.parseColor("#ff3939"))
                    } else {
                        tvDate.setTextColor(Color.parseColor("#616265"))
                    }
                } else {
                    // Restores grey for recycled views that were last drawn red.
                    tvDate.setTextColor(Color.parseColor("#616265"))
                }
                // The detail layout pads 16sdp on all sides; the other layout uses 8sdp at the
                // bottom.
                if (isDetail) {
                    ln.setPadding(
                        resources.getDimensionPixelOffset(R.dimen._16sdp),
                        resources.getDimensionPixelOffset(R.dimen._16sdp),
                        resources.getDimensionPixelOffset(R.dimen._16sdp),
                        resources.getDimensionPixelOffset(R.dimen._16sdp)
                    )
                } else {
                    ln.setPadding(
                        resources.getDimensionPixelOffset(R.dimen._16sdp),
                        resources.getDimensionPixelOffset(R.dimen._16sdp),
                        resources.getDimensionPixelOffset(R.dimen._16sdp),
                        resources.getDimensionPixelOffset(R.dimen._8sdp)
                    )
                }
                ln.elevation = if (isDetail) 1F else 0F
                // The blue border appears only when the step is active and the binder is in detail
                // mode.
                ln.setBackgroundResource(
                    if (item.isActive == true && isDetail) R.drawable.bg_blue_border_radius
                    else R.drawable.selector_border_white_8dp
                )
                // The cast requires ln's parent to be a LinearLayout; any other parent throws, and
                // the catch below handles it.
                val params = ln.layoutParams as (LinearLayout.LayoutParams)
                params.bottomMargin =
                    if (isDetail) resources.getDimensionPixelOffset(R.dimen._16sdp) else 0
                ln.layoutParams = params

                // Replaces the text set above, so this formatting is what the row finally shows; a
                // null expiredTime leaves the field empty.
                tvDate.text = item.expiredTime?.toDate("dd/MM/yyyy HH:mm")
                // The date row shows only when an expiry exists and the step is still
                // WaitingToExecute.
                lnDate.visibility =
                    if (!item.expiredTime.isNullOrEmpty() &&
                        item.processStepExecutionStatus == EnumProcessStepExecutionStatus.WaitingToExecute.value
                    ) View.VISIBLE
                    else View.GONE
                // Finished or cancelled steps always show the executor line. Sent, Executed,
                // Agreed and Completed get the check icon, while Cancel gets un_check_process and
                // a blue title.
                if (item.processStepExecutionStatus == EnumProcessStepExecutionStatus.Sent.value ||
                    item.processStepExecutionStatus == EnumProcessStepExecutionStatus.Executed.value ||
                    item.processStepExecutionStatus == EnumProcessStepExecutionStatus.Agreed.value ||
                    item.processStepExecutionStatus == EnumProcessStepExecutionStatus.Completed.value ||
                    item.processStepExecutionStatus == EnumProcessStepExecutionStatus.Cancel.value
                ) {
                    lnName.visibility = View.VISIBLE
                    icStepStatus.setImageResource(
                        when {
                            item.processStepExecutionStatus == EnumProcessStepExecutionStatus.Sent.value -> R.drawable.ic_check_process
                            item.processStepExecutionStatus == EnumProcessStepExecutionStatus.Executed.value ||
                                    item.processStepExecutionStatus == EnumProcessStepExecutionStatus.Completed.value ||
                                    item.processStepExecutionStatus == EnumProcessStepExecutionStatus.Agreed.value -> R.drawable.ic_check_process
                            item.processStepExecutionStatus == EnumProcessStepExecutionStatus.Cancel.value -> {
                                tvTitle.setTextColor(Color.parseColor("#02a3ec"))
                                R.drawable.un_check_process
                            }
                            else -> 0
                        }
                    )
                } else if (item.processStepExecutionStatus == EnumProcessStepExecutionStatus.CompleteTheApprovalStep.value) {
                    // A step marked CompleteTheApprovalStep shows as done only when the current
                    // step status also says completed; otherwise its name and status rows are
                    // hidden.
                    if (item.currentStepStatus == EnumCurrentStepStatus.Completed.value ||
                        item.currentStepStatus == EnumProcessStepExecutionStatus.CompleteTheApprovalStep.value
                    ) {
                        lnName.visible()
                        icStepStatus.setImageResource(R.drawable.ic_check_process)
                    } else {
                        icStepStatus.setImageResource(R.drawable.ic_uncheck_new)
                        lnName.gone()
                        lnStatus.gone()
                    }
                } else if (item.processStepExecutionStatus == EnumProcessStepExecutionStatus.RejectAndFinish.value) {
                    icStepStatus.setImageResource(R.drawable.ic_cancel_approval)
                    lnName.visible()
                } else if (item.processStepExecutionStatus == EnumProcessStepExecutionStatus.WaitingToExecute.value) {
                    // When isShow is false, a waiting step is drawn as a plain unchecked step with
                    // no name or status rows.
                    if (item.isShow) {
                        if (item.currentStepStatus == EnumProcessStepExecutionStatus.Rejected.value) {
                            icStepStatus.setImageResource(R.drawable.ic_uncheck_new)
                            lnName.visible()
                        } else if (item.currentStepStatus == EnumCurrentStepStatus.MoveNext.value) {
                            icStepStatus.setImageResource(R.drawable.ic_uncheck_new)
                            lnName.gone()
                            lnStatus.gone()
                        } else if (item.currentStepStatus == EnumCurrentStepStatus.MovePrev.value) {
                            icStepStatus.setImageResource(R.drawable.ic_uncheck_new)
                            lnName.gone()
                            lnStatus.gone()
                        } else if (item.currentStepStatus == EnumCurrentStepStatus.WaitingToExecute.value) {
                            if (item.isActive == true) {
                                icStepStatus.setImageResource(R.drawable.un_check_process)
                                tvTitle.setTextColor(Color.parseColor("#02a3ec"))
                                lnName.visibility = View.VISIBLE
                            } else {
                                icStepStatus.setImageResource(R.drawable.ic_uncheck_new)
                                lnName.gone()
                            }
                        } else if (item.currentStepStatus in arrayListOf(
                                EnumCurrentStepStatus.WaitingToExecute.value,
                                EnumCurrentStepStatus.Reject.value
                            )
                        ) {
                            icStepStatus.setImageResource(R.drawable.ic_uncheck_new)
                            lnName.visibility = View.GONE
                        } else {
                            icStepStatus.setImageResource(R.drawable.un_check_process)
                            lnName.visibility = View.VISIBLE
                            tvTitle.setTextColor(Color.parseColor("#02a3ec"))
                        }
                    } else {
                        icStepStatus.setImageResource(R.drawable.ic_uncheck_new)
                        lnName.gone()
                        lnStatus.gone()
                    }
                } else {
                    icStepStatus.setImageResource(R.drawable.ic_uncheck_new)
                    lnName.visibility = View.GONE
                }
                // This test must follow the status branches, because the note shows only when the
                // executor line ended up visible and the note is non-empty. MoveNext and Reassign
                // always hide the note.
                if (item.currentStepStatus == EnumCurrentStepStatus.MoveNext.value ||
                    item.currentStepStatus == EnumCurrentStepStatus.Reassign.value
                )
                    cvNote.visibility = View.GONE
                else cvNote.visibility =
                    if (!item.note.isNullOrEmpty() && lnName.visibility == View.VISIBLE) View.VISIBLE else View.GONE

                tvNote.text = item.note
                // The update is posted to run after the current layout pass. The nested list is
                // replaced in full and a null advisor list becomes empty.
                rcvContent.post {
                    holder.advisorAdapter.items = item.listAdvisors ?: listOf()
                    holder.advisorAdapter.notifyDataSetChanged()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        // Falls back to the default URL when the key is missing, and to an empty string if the
        // lookup returns null.
        cdnConfig = CacheEnvironment.getString("URL_ENVIRONMENT", "https://app.example") ?: ""
        return Holder(
            inflater.inflate(R.layout.item_process_request, parent, false),
            isDetail,
            onEditAdvisor
        )
    }

    class Holder(itemView: View, isDetail: Boolean, onEditAdvisor: (item: AdvisorObj) -> Unit) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Each holder gets its own advisor adapter, so rebinding changes only that holder's items;
         * tapping an advisor triggers the row's click as well.
         */
        val advisorAdapter = ProcessAdvisorAdapter(
            isDetail,
            { itemView.callOnClick() },
            onEditAdvisor
        )

        init {
            // Vertical scrolling is turned off for the nested list, so the outer list handles
            // scroll gestures.
            itemView.rcvContent.layoutManager = object :
                LinearLayoutManager(itemView.context) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            itemView.rcvContent.adapter = advisorAdapter
        }
    }


}
