package com.cyretro.amis.screen.process.addprocess

import com.cyretro.amis.data.entities.process.addprocess.stepadd.StepSuggestExecutor
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution

/**
 * add suggest executor
 */
class SuggestExecutorUpdater(private val fragment: AddProcessFragment) : Function1<StepExecution, Unit> {

    private companion object {
        /**
         * Kiểm tra xem [StepSuggestExecutor] có ở cùng [StepExecution] không
         */
        fun isSameStep(stepExecution: StepExecution, executor: StepSuggestExecutor): Boolean {
            // Steps match by processStepID alone; two null ids also match.
            return executor.processStepID == stepExecution.processStepID
        }
    }

    /**
     * Drops every suggestion for this step before adding one, so each call leaves exactly one
     * entry for it. Only the first chosen executor is kept, paired with the first step of data.
     */
    override fun invoke(stepExecution: StepExecution) {
        addSuggestExecutor(stepExecution)
    }

    /**
     * Thêm người được gợi ý cho bước
     *
     * @param it
     */
    private fun addSuggestExecutor(it: StepExecution) {
        fragment.mPresenter.listSuggestExecutor.removeIf { executor ->
            isSameStep(it, executor)
        }
        fragment.mPresenter.listSuggestExecutor.add(
            StepSuggestExecutor(
                fragment.mPresenter.data?.listStepVersion?.firstOrNull()?.processStepID,
                it.processStepID,
                it.executor?.executorDetail?.firstOrNull()
            )
        )
    }
}
