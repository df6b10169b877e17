/*
 * Opens a clicked step execution in a new standalone ProcessDetailFragment. A later step that is
 * not yet in a finished status opens only when an active execution of the same process step
 * exists, and an active, explicitly non-parallel execution never opens.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.process.addprocess.EnumProcessStepExecutionStatus
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.amis.screen.AloneFragmentActivity

/**
 * Step execution click handler: opens the step execution's detail in a new [ProcessDetailFragment].
 */
class StepExecutionClickAction(
    private val fragment: ProcessDetailFragment
) : (StepExecution) -> Unit {
    override fun invoke(execution: StepExecution) = handleStepExecutionClick(execution)

    private fun handleStepExecutionClick(execution: StepExecution) {
        // The first active execution sets the reference order; with none, or with a null order, 0
        // is used.
        val active = fragment.mPresenter.mData?.stepExecution?.firstOrNull { it.isActive == true }
        val activeSortOrder = active?.sortOrder ?: 0
        // Example: active order 2 and clicked order 3 with an unfinished status gives true;
        // clicked order 1, or any order with a listed status, gives false. A null clicked order
        // counts as 0.
        val isNotDoneYet =
            activeSortOrder < (execution.sortOrder ?: 0) && !arrayListOf(
                EnumProcessStepExecutionStatus.Agreed.value,
                EnumProcessStepExecutionStatus.Executed.value,
                EnumProcessStepExecutionStatus.Completed.value,
                EnumProcessStepExecutionStatus.Cancel.value,
                EnumProcessStepExecutionStatus.CompleteTheApprovalStep.value,
                EnumProcessStepExecutionStatus.RejectAndFinish.value,
                EnumProcessStepExecutionStatus.Rejected.value
            ).contains(execution.processStepExecutionStatus)
        if (isNotDoneYet) {
            // A later, unfinished step only opens when an active execution of the same step exists
            val activeSameStep = fragment.mPresenter.mData?.stepExecution?.firstOrNull {
                it.isActive == true && it.processStepID == execution.processStepID
            }
            if (activeSameStep == null) return
        }
        // isParallel == false is strict, so a null isParallel does not block an active execution.
        if (execution.isParallel == false && execution.isActive == true) return

        AloneFragmentActivity.with(fragment.mActivity)
            .parameters(
                ProcessDetailFragment.newBundle(
                    execution.processExecutionID,
                    execution.processStepExecutionID
                )
            )
            .start(ProcessDetailFragment::class.java)
    }
}
