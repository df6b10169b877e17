/*
 * Records the executor chosen for a following step in the presenter's suggestion list, replacing
 * any earlier entry for that step ID.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.process.addprocess.stepadd.StepSuggestExecutor
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution

internal class SuggestExecutorUpdater(private val fragment: ProcessDetailFragment) :
    (StepExecution) -> Unit {
    override fun invoke(stepExecution: StepExecution) {
        // This is called before currentProcessStepVersion is read below. Its return value is not
        // used.
        fragment.getCurrentStepProcess()
        // Replace any earlier suggestion for the same step
        fragment.mPresenter.listSuggestExecutor.removeIf { executor ->
            executor.processStepID == stepExecution.processStepID
        }
        // Each entry pairs the current step ID with the target step ID and only the first chosen
        // executor. An empty executor list gives a null executor.
        fragment.mPresenter.listSuggestExecutor.add(
            StepSuggestExecutor(
                fragment.currentProcessStepVersion?.processStepID,
                stepExecution.processStepID,
                stepExecution.executor?.executorDetail?.firstOrNull()
            )
        )
    }
}
