package com.cyretro.amis.screen.process.detailprocess

import android.graphics.Color
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.FormInputDataTypeObject
import com.cyretro.amis.data.entities.process.addprocess.ConditionSetting
import com.cyretro.amis.data.entities.process.addprocess.EnumCurrentStepStatus
import com.cyretro.amis.data.entities.process.addprocess.EnumProcessStepExecutionStatus
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.data.entities.process.advisor.AdvisorStatusEnum
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.process.ProcessCommon
import com.cyretro.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.amis.screen.process.data.enums.ProcessExecutionEnum

class ProcessDetailFragment : BaseFragment<ProcessDetailPresenter>(), IProcessDetailContact.IProcessDetailView {
    private var data: FormInputDataTypeObject? = null
    private var adapter: FormAddProcessDelegate? = null
    private var mProcessStepExecutionId: Int? = null
    /**
     * These flags are set by checkButtonBottom, at most one per call, and record which button
     * layout is active.
     */
    private var isDraft: Boolean = false
    private var isApproval: Boolean = false
    private var isComplete: Boolean = false
    private var isForward: Boolean = false
    private var isSend: Boolean = false
    private var isAdvisor: Boolean = false
    private var currentStepExecution: StepExecution? = null
    private var currentProcessStepVersion: NextStepData? = null

    // Decides which action buttons are shown for the current process step and whether the bottom bar is visible.
    private fun checkButtonBottom() {
        // Any exception is passed to handleException. The buttons may then be left partly
        // configured.
        try {
            val layoutParams =
                requireView().findViewById<AppCompatTextView>(R.id.tvSend).layoutParams as LinearLayout.LayoutParams
            // Weight is reset to 1 on every call because later branches raise it to 2 when Return
            // is hidden. This same params object is mutated again further down.
            layoutParams.weight = 1.0f
            requireView().findViewById<AppCompatTextView>(R.id.tvSend).layoutParams = layoutParams
            requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
                .setTextColor(Color.parseColor("#0db2fc"))
            requireView().findViewById<AppCompatTextView>(R.id.tvReturn).visible()
            // All mode flags are cleared first, so each call sets at most one of them. That flag
            // records which branch configured the buttons.
            isApproval = false
            isComplete = false
            isForward = false
            isDraft = false
            isSend = false
            isAdvisor = false
            getCurrentStepProcess()
            val currentStepStatus = mPresenter.mData?.executionConnected?.firstOrNull {
                it.processStepID == getCurrentStepExecution()?.processStepID
            }
            if (currentStepStatus != null) {
                // The sign-status check applies only while some step execution is WaitingToSign.
                // It can hide the whole bar and skip every later rule.
                val folowExecutor = mPresenter.mData?.stepExecution?.firstOrNull {
                    it.processStepExecutionStatus == EnumProcessStepExecutionStatus.WaitingToSign.value
                }
                if (folowExecutor != null) {
                    val status =
                        mPresenter.mData?.executionConnected?.firstOrNull {
                            it.processStepID == getCurrentStepExecution()?.processStepID
                        }?.status
                    if (ProcessCommon.isHideBottomWeSign(status)) {
                        requireView().findViewById<LinearLayout>(R.id.lnBottom).gone()
                        return
                    }
                }
            }
            // A local copy allows a smart cast, since the property is a mutable var.
            val currentStepVersion = this.currentProcessStepVersion
            if (currentStepVersion != null) {
                if (currentStepVersion.conditionSetting != null) {
                    val conditionSetting: ConditionSetting? =
                        if (this.currentProcessStepVersion?.conditionSetting?.toJson() != null) {
                            MISACommon.convertJsonToObject(
                                this.currentProcessStepVersion?.conditionSetting?.toJson()
                                    .toString(),
                                ConditionSetting::class.java
                            )
                        } else {
                            null
                        }
                    // Return is hidden only when exactly one move-previous rule exists and that
                    // rule's action is MovePrev. Send then takes both weights.
                    if (conditionSetting?.movePrevious != null && conditionSetting?.movePrevious?.size == 1) {
                        val moveStepAllowed = conditionSetting.movePrevious.firstOrNull()
                        if (moveStepAllowed != null && moveStepAllowed.action == EnumCurrentStepStatus.MovePrev.value) {
                            requireView().findViewById<AppCompatTextView>(R.id.tvReturn).gone()
                            layoutParams.weight = 2.0f
                            requireView().findViewById<AppCompatTextView>(R.id.tvSend).layoutParams =
                                layoutParams
                        }
                    }
                }
            }
            // Rejected, completed and cancelled executions get no actions, and every form field is
            // locked against editing.
            if (mPresenter.mData?.processExecution?.status == ProcessExecutionEnum.Reject.code || mPresenter.mData?.processExecution?.status == ProcessExecutionEnum.Complete.code
                || mPresenter.mData?.processExecution?.status == ProcessExecutionEnum.Cancel.code
            ) {
                requireView().findViewById<LinearLayout>(R.id.lnBottom).gone()
                adapter?.data?.forEach { it.setIsAllowChange(false) }
                adapter?.notifyDataSetChanged()
            } else {
                // This is the first active step whose executor details include the cached user. It
                // is null when the user executes no active step, which ends in the bottom bar
                // being hidden.
                val currentStep = mPresenter.mData?.stepExecution?.filter { it.isActive == true }
                    ?.find { execution ->
                        execution.executor?.executorDetail?.any { executorDetailItem ->
                            executorDetailItem.userID == AppPreferences.cacheUser?.userID
                        } == true
                    }
                // The advisory check runs before the approval, complete and forward checks. An
                // advisor therefore always gets Reject and Agree, whatever the step state.
                if (findExecAdvisoryPerson() != null) {
                    isAdvisor = true
                    requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
                        .setBackgroundResource(R.drawable.selector_button_white_red_border)
                    requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
                        .setTextColor(Color.parseColor("#ffffff"))
                    requireView().findViewById<AppCompatTextView>(R.id.tvSend)
                        .setBackgroundResource(R.drawable.selector_button_blue_light)
                    requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
                        .text = getString(R.string.reject)
                    requireView().findViewById<AppCompatTextView>(R.id.tvSend)
                        .text = getString(R.string.agree)
                    return
                }
                // If any advisor on the user's step is still WAITING, the step cannot be acted on
                // yet, so the bottom bar is hidden.
                val listAdvisor = currentStep?.listAdvisors?.any { listAdvisor ->
                    listAdvisor.listAdvisoryDetails?.any {
                        it.advisorStatus == AdvisorStatusEnum.WAITING.rawValue
                    } == true
                } == true
                if (listAdvisor) {
                    requireView().findViewById<LinearLayout>(R.id.lnBottom).gone()
                } else if (mPresenter.mData?.stepExecution.isNullOrEmpty()) {
                    isDraft = true
                    requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
                        .setTextColor(Color.parseColor("#616265"))
                    requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
                        .setBackgroundResource(R.drawable.button_gray_process_new)
                    requireView().findViewById<AppCompatTextView>(R.id.tvSend)
                        .setBackgroundResource(R.drawable.selector_button_blue_light)
                    requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
                        .text = getString(R.string.save_draft)
                    requireView().findViewById<AppCompatTextView>(R.id.tvSend)
                        .text = getString(R.string.send)
                    initCompleteOneStep()
                    buildUIWeSign()
                } else {
                    // These are the steps in the same parallel group that are at the
                    // approval-completion status. If currentStep is null, this matches steps whose
                    // group id is null.
                    val itemLastInstandAll =
                        mPresenter.mListStepExecution.filter {
                            it.parallelStepGroupID == currentStep?.parallelStepGroupID && it.currentStepStatus == EnumProcessStepExecutionStatus.CompleteTheApprovalStep.value
                        }
                    // An approval step gets Reject and Agree and stops here, before the last-step
                    // check.
                    if (currentStep?.isApproval == true) {
                        requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
                            .setBackgroundResource(R.drawable.selector_button_white_red_border)
                        requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
                            .setTextColor(Color.parseColor("#ffffff"))
                        requireView().findViewById<AppCompatTextView>(R.id.tvSend)
                            .setBackgroundResource(R.drawable.selector_button_blue_light)
                        requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
                            .text = getString(R.string.reject)
                        requireView().findViewById<AppCompatTextView>(R.id.tvSend)
                            .text = getString(R.string.agree)
                        isApproval = true
                        buildUIWeSign()
                        return
                    }
                    // Return and Done are shown only when the user's step is the last one, the
                    // user executed it, and it is either not parallel or the only parallel step.
                    if (currentStep?.processStepID == mPresenter.mData?.stepExecution?.lastOrNull()?.processStepID && mPresenter.mData?.stepExecution?.lastOrNull()?.executorID == AppPreferences.cacheUser?.userID && (currentStep?.isParallel != true || mPresenter.mData?.stepExecution?.filter { it.isParallel == true }?.size == 1)
                    ) {
                        requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
                            .setTextColor(Color.parseColor("#ffffff"))
                        requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
                            .setBackgroundResource(R.drawable.selector_button_white_red_border)
                        requireView().findViewById<AppCompatTextView>(R.id.tvSend)
                            .setBackgroundResource(R.drawable.selector_button_blue_light)
                        requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
                            .text = getString(R.string.process_return)
                        requireView().findViewById<AppCompatTextView>(R.id.tvSend)
                            .text = getString(R.string.done2)
                        isComplete = true
                        isApproval = false
                        isForward = false
                        buildUIWeSign()
                        // When the step version's sortOrder is 10000, Return is hidden and Send
                        // takes the full width.
                        if (this.currentProcessStepVersion?.sortOrder == 10000) {
                            requireView().findViewById<AppCompatTextView>(R.id.tvReturn).gone()
                            layoutParams.weight = 2.0f
                            requireView().findViewById<AppCompatTextView>(R.id.tvSend).layoutParams =
                                layoutParams
                        }
                        return
                    }
                    if (currentStep != null) {
                        requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
                            .setTextColor(Color.parseColor("#ffffff"))
                        requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
                            .setBackgroundResource(R.drawable.selector_button_white_red_border)
                        requireView().findViewById<AppCompatTextView>(R.id.tvSend)
                            .setBackgroundResource(R.drawable.selector_button_blue_light)
                        requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
                            .text = getString(R.string.process_return)
                        requireView().findViewById<AppCompatTextView>(R.id.tvSend)
                            .text = getString(R.string.forward)
                        buildUIWeSign()
                        // For a step with sortOrder 10000, the forward layout is replaced by the
                        // draft/send layout. Return is hidden and Send takes the full width.
                        if (currentStep.sortOrder == 10000) {
                            requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
                                .setTextColor(Color.parseColor("#616265"))
                            requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
                                .setBackgroundResource(R.drawable.button_gray_process_new)
                            requireView().findViewById<AppCompatTextView>(R.id.tvSend)
                                .setBackgroundResource(R.drawable.selector_button_blue_light)
                            requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
                                .text = getString(R.string.save_draft)
                            requireView().findViewById<AppCompatTextView>(R.id.tvSend)
                                .text = getString(R.string.send)
                            requireView().findViewById<AppCompatTextView>(R.id.tvReturn).gone()
                            isSend = true
                            // The adapter leaves detail mode only when no step execution id was
                            // given.
                            if (mProcessStepExecutionId == null)
                                adapter?.setScreenDetail(false)

                            buildUIWeSign()
                            layoutParams.weight = 2.0f
                            requireView().findViewById<AppCompatTextView>(R.id.tvSend).layoutParams =
                                layoutParams
                            initCompleteOneStep()
                            return
                        }
                        // Inside a parallel group with more than one completing step, any member
                        // other than the last one gets Done rather than Forward, and is still
                        // flagged as forward.
                        if (currentStep.processStepID != itemLastInstandAll.lastOrNull()?.processStepID && itemLastInstandAll.size > 1) {
                            requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
                                .setTextColor(Color.parseColor("#ffffff"))
                            requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
                                .setBackgroundResource(R.drawable.selector_button_white_red_border)
                            requireView().findViewById<AppCompatTextView>(R.id.tvSend)
                                .setBackgroundResource(R.drawable.selector_button_blue_light)
                            requireView().findViewById<AppCompatTextView>(R.id.tvReturn)
                                .text = getString(R.string.process_return)
                            requireView().findViewById<AppCompatTextView>(R.id.tvSend)
                                .text = getString(R.string.done2)
                            isForward =
                                true
                            buildUIWeSign()
                            return
                        } else {
                            // This branch does not return. Send reads Done only when the user's
                            // step is the last non-hidden step, and the bar stays visible with
                            // Return and Forward or Done.
                            val stepActive =
                                mPresenter.mListStepExecution.lastOrNull { it.isHidden == false }
                            if (stepActive?.processStepID == currentStep.processStepID) {
                                requireView().findViewById<AppCompatTextView>(R.id.tvSend)
                                    .text = getString(R.string.done2)
                            }
                            isForward =
                                true
                        }
                    } else {
                        // The user executes no active step, so no actions are offered.
                        requireView().findViewById<LinearLayout>(R.id.lnBottom).gone()
                    }
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
