package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.FormInputDataTypeObject
import com.cyretro.amis.data.entities.process.addprocess.ActionExecutionEnum
import com.cyretro.amis.data.entities.process.addprocess.EExecutorType
import com.cyretro.amis.data.entities.process.addprocess.NextStepStatusEnum
import com.cyretro.amis.data.entities.process.addprocess.param.ListActionData
import com.cyretro.amis.data.entities.process.addprocess.stepadd.Executor
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.process.addprocess.dialog.DialogCommentProcess

class ProcessDetailFragment : BaseFragment<ProcessDetailPresenter>(),
    IProcessDetailContact.IProcessDetailView {

    private var data: FormInputDataTypeObject? = null
    private var isApproval = false
    private var isComplete = false
    private var isForward = false
    private var lastParallelReason: String? = null


    override fun onSuccessNexStep(response: ResponseNextStep?) {
        try {
            if (isApproval || isForward) {
                // When both flags are set, isApproval wins because its assignment runs last.
                var actionType = ActionExecutionEnum.Approved.value
                if (isForward)
                    actionType = ActionExecutionEnum.MoveNext.value
                if (isApproval) {
                    actionType = ActionExecutionEnum.Approved.value
                }
                // Prefers the active step version that matches this user's active execution. If
                // the user has no active execution, it falls back to the first active step
                // version.
                val currentStepActice =
                    mPresenter.mData?.stepExecution?.firstOrNull { it.executorID == AppPreferences.cacheUser.userID && it.isActive == true }.let { stepExecution ->
                        if (stepExecution == null) {
                            mPresenter.mData?.processStepVersion?.firstOrNull { it.isActive == true }
                        } else {
                            mPresenter.mData?.processStepVersion?.firstOrNull { it.isActive == true && it.processStepID == stepExecution.processStepID }
                        }
                    }
                response?.nextStepData?.forEach {
                    // A userGroupID the server already sent is kept. Only a missing or empty one
                    // is rebuilt from the executor details.
                    if (it.userGroupID.isNullOrEmpty()) {
                        val groupBuilder = StringBuilder()
                        // Which IDs are joined depends only on the first detail's jobPositionID.
                        if (it.executor?.executorDetail?.firstOrNull()?.jobPositionID == null) {
                            it.executor?.executorDetail?.forEachIndexed { index, addProcessEmployee ->
                                groupBuilder.append(addProcessEmployee.userGroupID
                                    ?: addProcessEmployee.jobGroupID
                                    ?: addProcessEmployee.organizationUnitID)
                                // A separator is added between entries only, not after the last
                                // one.
                                if (index != (it.executor?.executorDetail?.lastIndex
                                        ?: 0) && it.executor?.executorDetail?.isNotEmpty() == true
                                ) {
                                    groupBuilder.append(";")
                                }
                            }
                        } else if (it.executor?.executorType == EExecutorType.Organization.value) {
                            // This branch puts a separator after every entry. The trailing one is
                            // removed below.
                            it.executor?.executorDetail?.forEach { addProcessEmployee ->
                                groupBuilder.append(addProcessEmployee.organizationUnitID)
                                groupBuilder.append(";")
                            }
                            it.userGroupID = groupBuilder.toString()
                        } else {
                            it.executor?.executorDetail?.forEachIndexed { index, addProcessEmployee ->
                                groupBuilder.append(addProcessEmployee.jobPositionID
                                    ?: addProcessEmployee.jobGroupID)
                                if (index != (it.executor?.executorDetail?.lastIndex
                                        ?: 0) && it.executor?.executorDetail?.isNotEmpty() == true
                                ) {
                                    groupBuilder.append(";")
                                }
                            }
                        }
                        // Drop trailing separators
                        var userGroupID = groupBuilder.toString()
                        var lastIndex = userGroupID.length
                        // For example, "a;b;;" has length 5, lastIndex stops at 3, and the result
                        // is "a;b".
                        while (lastIndex > 0 && userGroupID[lastIndex - 1] == ';') {
                            lastIndex--
                        }
                        userGroupID = userGroupID.substring(0, lastIndex)
                        it.userGroupID = userGroupID
                    }
                    // For other executor types the details are replaced by at most one person: the
                    // suggested executor, or else the recently chosen one. If neither exists, the
                    // list is left empty.
                    if (it.executor?.executorType != EExecutorType.DirectorManagerment.value && it.executor?.executorType != EExecutorType.SelectFromPreviousStep.value) {
                        if (it.executor == null) {
                            // A missing executor is created so that its details can be filled in
                            // below.
                            it.executor = Executor()
                            it.executor?.executorType = 3
                        }
                        run {
                            it.executor?.executorDetail = arrayListOf()
                            val addProcessEmployee =
                                it.stepSuggestExecutor?.suggestExecutor ?: it.peopleChosenRecent
                            if (addProcessEmployee != null) {
                                it.executor?.executorDetail?.add(addProcessEmployee)
                            }
                        }
                    }
                }
                // A finished parallel branch that is not the last one asks for a comment first.
                // The return stops the isComplete block from also saving.
                if (response?.isLastParallel != true && (response?.nextStepStatus == NextStepStatusEnum.ParallelBranchCompletion.value || response?.nextStepStatus == NextStepStatusEnum.ParallelBranchCompletionNext.value)) {
                    DialogCommentProcess.newInstance(
                        type = actionType,
                        data = response,
                        callBackDialogComment = SendProcessCallback(
                            currentStep = currentStepActice,
                            fragment = this, actionType, response
                        )
                    )
                        .show(parentFragmentManager, null)
                    return
                } else {
                    if (response?.nextStepStatus == NextStepStatusEnum.Completed.value) {
                        // For the last parallel branch the save happens directly, with no dialog,
                        // and lastParallelReason is sent as the comment.
                        if (response.isLastParallel == true) {
                            var countStepActive = 0
                            val dataEnd: ArrayList<ListActionData> = arrayListOf()
                            dataEnd.add(
                                ListActionData(
                                    processStepVersionID = currentStepActice?.processStepVersionID,
                                    actionExecution = 0,
                                    isParallel = false,
                                    executor = Executor(),
                                    comment = lastParallelReason
                                )
                            )
                            mPresenter.mListStepExecution.forEach {
                                // Only an explicit true counts, so executions with a null isActive
                                // are not counted.
                                if (it.isActive == true) {
                                    countStepActive++
                                }
                            }
                            // With fewer than two active executions, for example only this one,
                            // the process completes. Otherwise the action becomes MoveNext.
                            if (countStepActive < 2) {
                                actionType = ActionExecutionEnum.Complete.value
                            } else {
                                actionType = ActionExecutionEnum.MoveNext.value
                            }
                            saveData(
                                actionValue = actionType,
                                list = dataEnd
                            )
                        } else {
                            DialogCommentProcess.newInstance(
                                type = actionType,
                                data = response,
                                callBackDialogComment = CompleteOrMoveNextCallback(
                                    currentStep = currentStepActice,
                                    actionType = actionType,
                                    fragment = this
                                )
                            )
                                .show(parentFragmentManager, null)
                        }
                        // This return keeps a completed response from also running the isComplete
                        // save.
                        return
                    } else {
                        // Any other status opens the forward dialog and then falls through to the
                        // isComplete check.
                        openDialogForward(response, actionType)
                    }
                }
            }
            // The Complete action targets the last step version whose isHidden is explicitly
            // false. If there is none, processStepVersionID is null.
            if (isComplete) {
                val data: ArrayList<ListActionData> = arrayListOf()
                data.add(
                    ListActionData(
                        processStepVersionID = mPresenter.mData?.processStepVersion?.filter {
                            it.isHidden == false
                        }?.lastOrNull()?.processStepVersionID,
                        actionExecution = 9,
                        isParallel = false,
                        executor = Executor(),
                        comment = ""
                    )
                )
                saveData(
                    actionValue = ActionExecutionEnum.Complete.value,
                    list = data
                )
            }
        } catch (e: Exception) {
            // Failures are passed to the common handler and not rethrown, so no dialog or save
            // follows.
            MISACommon.handleException(e)
        }
    }
}
