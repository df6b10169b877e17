/*
 * Closes the send-to-next-step dialog, then hands the chosen step execution to the shared helper
 * that lets the user pick people for the following step. The fragment's parent manager, navigator
 * and context go with it.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.amis.screen.process.ProcessCommon
import com.cyretro.amis.screen.process.addprocess.dialog.SendToNextStepDialog
import kotlin.jvm.internal.Ref

/**
 * Callback for step execution selection
 */
class StepExecutionSelectedCallback(
    private val dialogRef: Ref.ObjectRef<SendToNextStepDialog?>,
    private val fragment: ProcessDetailFragment
) : Function1<StepExecution, Unit> {

    override fun invoke(stepExecution: StepExecution) {
        onStepExecutionSelected(stepExecution)
    }

    /**
     * Handle step execution selection
     */
    private fun onStepExecutionSelected(stepExecution: StepExecution) {
        dialogRef.element?.dismissAllowingStateLoss()
        // The dialog is dismissed first but is still passed here, because dismissing does not
        // clear the reference.
        ProcessCommon.showChoosePeopleStepAfter(
            stepExecution,
            fragment.parentFragmentManager,
            fragment.navigator,
            fragment.requireContext(),
            dialogRef.element,
            RemoveSuggestExecutorCallback(fragment)
        )
    }
}
