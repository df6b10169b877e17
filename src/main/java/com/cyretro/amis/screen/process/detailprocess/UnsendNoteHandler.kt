/*
 * Sends an unsend request with the entered note plus the current step execution's IDs and step
 * name. If currentStepExecution is null, all three are null. No success callback is passed from
 * here.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.process.addprocess.param.ParamGetNextStep

class UnsendNoteHandler(private val fragment: ProcessDetailFragment) : (String) -> Unit {

    override fun invoke(note: String) = onUnsendNoteEntered(note)

    private fun onUnsendNoteEntered(note: String) {
        fragment.mPresenter.unSendProcess(
            ParamGetNextStep(
                processExecutionID = fragment.currentStepExecution?.processExecutionID,
                processStepExecutionID = fragment.currentStepExecution?.processStepExecutionID,
                CurrentStepName = fragment.currentStepExecution?.processStepName,
                note = note
            )
        )
    }
}
