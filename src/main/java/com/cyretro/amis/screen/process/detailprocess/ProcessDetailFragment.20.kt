package com.cyretro.amis.screen.process.detailprocess

import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.EnumCurrentStepStatus
import com.cyretro.amis.data.entities.process.addprocess.EnumProcessStepExecutionStatus
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.amis.data.entities.process.detailprocess.StepGroup
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.process.addprocess.delegate.ProcessEmployeeInvolvedDelegate
import com.cyretro.amis.screen.process.data.enums.ProcessExecutionEnum
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

class ProcessDetailFragment : BaseFragment<ProcessDetailPresenter>(),
    IProcessDetailContact.IProcessDetailView {
    var currentStepExecution: StepExecution? = null
    private var isDraft = false
    var mProcessStepExecutionId: Int? = null
    private var peopleInvolvedHolder: ProcessEmployeeInvolvedDelegate? = null
    private val adapterRequest = MultiTypeAdapter()
    private val adapterPeopleInvolved = MultiTypeAdapter()
    var listStepExecution = arrayListOf<StepExecution>()
    var listEmployee = arrayListOf<ProcessEmployee>()

    private fun processPeopleRelate() {
        try {
            // Rebuilt on every call. If currentStepExecution is null, only people with a null
            // processStepID match.
            listEmployee.clear()

            mPresenter.mData?.peopleInvolved?.filter { it.processStepID == currentStepExecution?.processStepID }
                ?.forEach { listEmployee.add(it) }

            //lấy danh sách người liên quan của current stepExecution
            checkViewMorePeoRelate()
            // Active steps run by the signed-in user. This may be empty when the user runs none of
            // them.
            val listStep: ArrayList<StepExecution?> = mPresenter.mData?.stepExecution?.filterTo(arrayListOf<StepExecution?>()) {
                it.isActive == true && it.executorID == AppPreferences.cacheUser.userID
            } ?: if (mPresenter.mData?.stepExecution?.filter { it.isActive == true }.isNullOrEmpty()) {
                arrayListOf<StepExecution?>(mPresenter.mData?.stepExecution?.lastOrNull())
            } else {
                arrayListOf<StepExecution?>(
                    mPresenter.mData?.stepExecution?.find { it.isActive == true } ?: StepExecution()
                )
            }

            listStepExecution.clear()
            // Only the first match becomes the current step. A null entry adds nothing.
            listStep.firstOrNull()?.let {
                listStepExecution.add(it)
            }

            // Recomputed on each call. When nothing is active it returns null and matches steps
            // with no group.
            fun activeGroupId() = mPresenter.mData?.stepExecution?.find { it.isActive == true }?.parallelStepGroupID

            if (mPresenter.mData?.stepExecution?.find { it.parentProcessStepID == null && it.parallelStepGroupID == activeGroupId() && it.isActive == true } != null) {
                // view!! throws once the view is gone. That exception is caught below.
                view!!.findViewById<AppCompatTextView>(R.id.tvMoreStep).visible()
            } else {
                view!!.findViewById<AppCompatTextView>(R.id.tvMoreStep).isVisible =
                    (mPresenter.mData?.stepExecution?.count { it.isActive == true } ?: 0 > 1)
            }

            // The check reads the presenter's step list, but the count comes from mData.
            if (mPresenter.mListStepExecution.find { it.isActive == true && it.parallelStepGroupID != null } != null) {
                // Counts the other top-level steps in the active group. With 3 such steps the
                // label reads 2. With 1 the count is 0, and a null count also counts as 0, so the
                // label is hidden.
                val count =
                    mPresenter.mData?.stepExecution?.count { it.parentProcessStepID == null && it.parallelStepGroupID == activeGroupId() }
                        ?.minus(1)
                view!!.findViewById<AppCompatTextView>(R.id.tvMoreStep).text =
                    getString(R.string.more_people_process, count.toString())
                if (count ?: 0 == 0) {
                    view!!.findViewById<AppCompatTextView>(R.id.tvMoreStep).gone()
                }
            } else {
                view!!.findViewById<TextView>(R.id.tvMoreStep).text =
                    getString(
                        R.string.more_people_process,
                        (mPresenter.mData?.stepExecution?.count { it.isActive == true }
                            ?.minus(1)).toString()
                    )
                // Without an active parallel step, the label always ends up hidden, whatever the
                // visibility branch above decided.
                view!!.findViewById<AppCompatTextView>(R.id.tvMoreStep).gone()
            }

            // listStep is only used here. A cancelled process shows the box if it has any step.
            if (mPresenter.mData?.processExecution?.status == ProcessExecutionEnum.Cancel.code) {
                mPresenter.mData?.stepExecution?.forEach {
                    listStep.add(it)
                }
                view!!.findViewById<RelativeLayout>(R.id.rlCurrentStep).isVisible =
                    listStep.isNotEmpty()
            } else {
                view!!.findViewById<RelativeLayout>(R.id.rlCurrentStep).isVisible =
                    mPresenter.mData?.processExecution?.status != ProcessExecutionEnum.Draft.code
            }

            if (mPresenter.mData?.stepExecution?.none { it.isActive == true } == true) {
                // No step is active. Use the last visible step, or for a rejected process the last
                // visible rejected step.
                if (listStepExecution.isEmpty()) {
                    // Case đặc biệt trong trường hợp qtr bị từ chối mà không có bước nào trong sq đang active
                    val lastStep = if (mPresenter.mData?.processExecution?.status == ProcessExecutionEnum.Reject.code) {
                        mPresenter.mData?.stepExecution?.lastOrNull {
                            it.isHidden == false && it.processStepExecutionStatus in arrayOf(
                                EnumProcessStepExecutionStatus.Rejected.value,
                                EnumProcessStepExecutionStatus.RejectAndFinish.value
                            )
                        }
                    } else {
                        mPresenter.mData?.stepExecution?.lastOrNull {
                            it.isHidden == false
                        }
                    }
                    lastStep?.let { step ->
                        step.isActive = true
                        listStepExecution.add(step)
                    }
                }
            } else if (listStepExecution.isEmpty()) {
                // Steps are active but none is the user's, so fall back to the first active step.
                val step = mPresenter.mData?.stepExecution?.firstOrNull { it.isActive == true }
                step?.let { listStepExecution.add(it) }
            }

            view!!.findViewById<RelativeLayout>(R.id.rlCurrentStep)
                .setBackgroundResource(
                    if (mPresenter.mData?.processExecution?.status == EnumCurrentStepStatus.Agreed.value) {
                        R.drawable.bg_done_border_radius
                    } else {
                        R.drawable.bg_blue_border_radius
                    }
                )
            val listPreview = arrayListOf<Any>()

            (mPresenter.mListStepExecution.ifEmpty {
                mPresenter.mData?.stepExecution
            })?.let { steps ->
                val tempSteps = steps.toMutableList()
                val lastStepActive = tempSteps.findLast { it.isActive == true }

                val visibleSteps =
                    tempSteps.filter { it.isHidden == false }.toMutableList()
                //set isShow
                visibleSteps.forEachIndexed { i, item ->
                    item.isShow = i <= tempSteps.indexOf(lastStepActive)
                    // current and focus are left untouched when the current step has no execution
                    // ID.
                    currentStepExecution?.processStepExecutionID?.let { processStepExecutionID ->
                        item.current =
                            currentStepExecution?.processStepExecutionID == item.processStepExecutionID
                        item.focus =
                            currentStepExecution?.processStepExecutionID == item.processStepExecutionID
                    }
                }

                steps.forEach {
                    // An advisory detail is highlighted for the step's first executor or the
                    // advisor, or once the step has left WaitingToExecute.
                    it.listAdvisors?.forEach { advisors ->
                        advisors.listAdvisoryDetails?.forEach { advisDetail ->
                            advisDetail.highlight =
                                it.executor?.executorDetail?.firstOrNull()?.userID == AppPreferences.cacheUser.userID
                                        || advisDetail.advisorID == AppPreferences.cacheUser.userID
                                        || it.processStepExecutionStatus != EnumProcessStepExecutionStatus.WaitingToExecute.value
                        }
                    }
                }

                // Set after the loop so the current step is focused even when hidden.
                currentStepExecution?.let {
                    it.focus = true
                }

                // View trạng thái = step
                if (mProcessStepExecutionId == null) {
                    val listStepGroup = mPresenter.mData?.listStepGroup ?: arrayListOf<StepGroup>()
                    listStepGroup.forEach { stepGroup ->
                        stepGroup.steps = visibleSteps.filterTo(arrayListOf()) {
                            it.parallelStepGroupID == stepGroup.stepGroupID
                        }
                        stepGroup.steps.forEach {
                            // Inside a group, focus is matched by processStepID, overriding the
                            // execution-ID match above.
                            it.focus = currentStepExecution?.processStepID == it.processStepID
                        }
                        // Runs after steps are assigned, since it builds from them.
                        stepGroup.buildStatus()
                    }

                    visibleSteps.forEach {
                        if (listStepExecution.any { step1 ->
                                step1.processStepID == it.processStepID
                            }) {
                            if (!it.parallelStepGroupID.isNullOrEmpty()) {
                                val listGroup =
                                    listStepGroup.find { stepGroup ->
                                        stepGroup.stepGroupID == it.parallelStepGroupID
                                    }
                                // A parallel step is replaced by its group, added once. A step
                                // whose group is not found, or whose group is already listed, is
                                // added on its own.
                                if (listGroup != null && !listPreview.contains(listGroup)) {
                                    listPreview.add(listGroup)
                                    // Acts as continue: skips adding the step itself.
                                    return@forEach
                                }
                            }
                            listPreview.add(it)
                        }
                    }
                } else {
                    //view step
                    listPreview.addAll(listStepExecution)
                }
            }

            adapterRequest.items = listPreview
            view!!.findViewById<LinearLayout>(R.id.rlPeopleInvolved).visible()
            adapterRequest.notifyDataSetChanged()

            // Editing people involved is allowed only for the whole-process view of a process that
            // is still running.
            if (mProcessStepExecutionId == null
                && mPresenter.mData?.processExecution?.status != ProcessExecutionEnum.Complete.code
                && mPresenter.mData?.processExecution?.status != ProcessExecutionEnum.Reject.code
                && mPresenter.mData?.processExecution?.status != ProcessExecutionEnum.Cancel.code
            ) {
                if (isDraft) {
                    peopleInvolvedHolder?.setClick(true)
                    adapterPeopleInvolved.notifyDataSetChanged()
                } else if (mPresenter.mData?.stepExecution?.firstOrNull { it.isActive == true }?.executor?.executorDetail?.firstOrNull()?.userID.equals(
                        AppPreferences.cacheUser.userID, true
                    )
                ) {
                    peopleInvolvedHolder?.setClick(true)
                    view!!.findViewById<LinearLayout>(R.id.rlPeopleInvolved).visible()
                    adapterPeopleInvolved.notifyDataSetChanged()
                }
            }

        } catch (ex: Exception) {
            // Any failure stops the update part way, leaving earlier UI changes in place.
            MISACommon.handleException(ex)
        }
    }
}
