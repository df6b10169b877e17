package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.process.addprocess.stepadd.StepSuggestExecutor
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution

class RemoveSuggestExecutorCallback(private val fragment: ProcessDetailFragment) :
    (StepExecution) -> Unit {
    override fun invoke(stepExecution: StepExecution) {
        replaceSuggestExecutor(stepExecution)
    }

    private fun replaceSuggestExecutor(stepExecution: StepExecution) = with(fragment) {
        currentStepProcess
        (mPresenter as ProcessDetailPresenter).listSuggestExecutor.apply {
            // Removes entries keyed by this step's ID. The added entry is keyed by the current
            // step version and records this step as currentProcessStepID.
            removeIf { it.processStepID == stepExecution.processStepID }
            // Only the first executor detail is kept. It is null when the step has no executor
            // details.
            add(
                StepSuggestExecutor(
                    processStepID = currentProcessStepVersion?.processStepID,
                    currentProcessStepID = stepExecution.processStepID,
                    executorDetail = stepExecution.executor?.executorDetail?.firstOrNull()
                )
            )
        }
    }
}
