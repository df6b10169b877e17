package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.process.addprocess.stepadd.StepSuggestExecutor
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution

class RemoveSuggestExecutorCallback(private val fragment: ProcessDetailFragment) :
    (StepExecution) -> Unit {
    override fun invoke(stepExecution: StepExecution) {
        replaceSuggestExecutor(stepExecution)
    }

    private fun replaceSuggestExecutor(stepExecution: StepExecution) = with(fragment) {
        getCurrentStepProcess()
        mPresenter.listSuggestExecutor.apply {
            // Removes entries keyed by this step's ID. The added entry records the current step
            // version as the step it comes from (FromStepID) and is keyed by this step.
            removeIf { it.processStepID == stepExecution.processStepID }
            // Only the first executor detail is kept. It is null when the step has no executor
            // details.
            add(
                StepSuggestExecutor(
                    FromStepID = currentProcessStepVersion?.processStepID,
                    processStepID = stepExecution.processStepID,
                    suggestExecutor = stepExecution.executor?.executorDetail?.firstOrNull()
                )
            )
        }
    }
}
