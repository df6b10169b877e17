/*
 * Handles the next step chosen in the reassign dialog by closing the dialog and then opening
 * either a people chooser or a step chooser. A step whose executor is not chosen from a previous
 * step goes straight to the people chooser. Otherwise the current step decides the route; it is
 * found through the first executor detail of the current execution. The dialog is shared through
 * an ObjectRef, so its element is read when the call runs.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.R
import com.cyretro.amis.data.entities.process.addprocess.EExecutorType
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.amis.screen.process.addprocess.choosestep.ChooseStepFragment
import com.cyretro.amis.screen.process.addprocess.dialog.DialogReassigned
import kotlin.jvm.internal.Ref

/**
 * Class: ReassignStepHandler
 * Chỗ sử dụng: Dùng trong hành động phân công lại (Re-assign).
 * Ngữ cảnh để gọi: Khi người dùng chọn bước xử lý kế tiếp trong dialog phân công lại.
 */
class ReassignStepHandler(
    private val dialogRef: Ref.ObjectRef<DialogReassigned?>,
    private val fragment: ProcessDetailFragment,
    private val previousData: NextStepData,
    private val execution: StepExecution
) : (NextStepData) -> Unit {

    override fun invoke(nextStepData: NextStepData) {
        onNextStepSelected(nextStepData)
    }

    fun onNextStepSelected(nextStepData: NextStepData) {
        // The dialog is dismissed first, but the same element, which may be null, is still passed
        // on below.
        dialogRef.element?.dismissAllowingStateLoss()

        val isSelectFromPrevious = nextStepData.executor?.executorType == EExecutorType.SelectFromPreviousStep.value
        if (!isSelectFromPrevious) {
            fragment.processChoosePeopleReassigned(
                nextStepData,
                previousData,
                execution,
                dialogRef.element
            )
            return
        }
        val mData = fragment.mPresenter.mData
        // If any link in this chain is null, the ID is null, and the lookup below then matches
        // only a step whose processStepID is also null.
        val currentStepId = fragment.currentStepExecution?.executor?.executorDetail?.firstOrNull()?.processStepID
        val currentStep = mData?.processStepVersion?.find { it.processStepID == currentStepId }

        // A null currentStep is also handed to processChoosePeopleReassigned here.
        if (currentStep == null || currentStep.executor?.executorType != EExecutorType.SelectFromPreviousStep.value) {
            fragment.processChoosePeopleReassigned(
                currentStep,
                previousData,
                execution,
                dialogRef.element
            )
            return
        }

        // Only non-hidden executions count. If the step named by currentStep's first executor
        // detail has one, the user picks a step, and ReassignExecutorCallback copies the picked
        // executor detail into nextStepData.
        val listActive = fragment.mPresenter.mListStepExecution.filter { it.isHidden == false }
        val previousStepOfCurWasUsed =
            listActive.find { it.processStepID == currentStep.executor?.executorDetail?.firstOrNull()?.processStepID }
        if (previousStepOfCurWasUsed != null) {
            fragment.navigator.addFragment(
                R.id.frProcessDetail,
                ChooseStepFragment.newInstance(
                    currentStep,
                    fragment.mPresenter.mListStepExecution,
                    ReassignExecutorCallback(
                        nextStepData,
                        fragment,
                        previousData,
                        execution
                    )
                )
            )
            return
        }

        // When that earlier step has no visible execution, the step's executor type is changed in
        // place to Self_Select. This edits the presenter's shared step data.
        currentStep.executor?.executorType = EExecutorType.Self_Select.value
        fragment.processChoosePeopleReassigned(currentStep, previousData, execution, dialogRef.element)
    }
}
