/*
 * Copies the executor chosen in a picker into a forward step, marks the response step as created,
 * and reopens the forward dialog with the given forward type.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ResponseNextStep

class ForwardExecutorHandler(
    private val nextStepData: NextStepData,
    private val responseStep: ResponseNextStep?,
    private val detailFragment: ProcessDetailFragment,
    private val forwardType: Int
) : (NextStepData?) -> Unit {
    override fun invoke(data: NextStepData?) {
        applyExecutor(data)
    }

    private fun applyExecutor(data: NextStepData?) {
        // If nextStepData has no executor, nothing is stored; a null selection clears the existing
        // details.
        nextStepData.executor?.executorDetail = data?.executor?.executorDetail
        // The step is flagged as created before the dialog reopens, so the dialog receives the
        // updated flag.
        responseStep?.isCreated = true
        detailFragment.openDialogForward(
            responseStep,
            forwardType
        )
    }
}
