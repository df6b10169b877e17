package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.process.addprocess.param.ListActionData
import com.cyretro.amis.data.entities.process.addprocess.stepadd.Executor
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import kotlin.jvm.internal.Ref

/**
 * stepVersion and status are Ref holders. invoke reads whatever the caller last stored in them,
 * not their values at construction.
 */
class SendProcessCallback(
    private val stepVersion: Ref.ObjectRef<NextStepData?>,
    private val fragment: ProcessDetailFragment,
    private val status: Ref.IntRef,
    private val responseStep: ResponseNextStep
) : (String, ResponseNextStep) -> Unit {
    override fun invoke(text: String, response: ResponseNextStep) {
        sendProcessWithNote(text, response)
    }

    private fun sendProcessWithNote(text: String, response: ResponseNextStep) = with(fragment) {
        val listActionData = ArrayList<ListActionData>()
        // This is null when no next-step version has been stored. The action entry is still sent,
        // with a null ID.
        val processStepVersionID = stepVersion.element?.processStepVersionID
        // Exactly one action entry is sent. It has executeAction 0, an empty Executor and the note
        // as its comment.
        listActionData.add(
            ListActionData(
                CurrentProcessStepVersionID = processStepVersionID,
                currentStepStatus = 0,
                EndProcess = false,
                NextStepExecutor = (Executor()),
                note = text
            )
        )
        (mPresenter as IProcessDetailContact.IProcessDetailPresenter).sendProcessByActionType(
            isAutoCatchUp = false,
            listEmployee = listEmployee,
            executors = adapter?.data,
            actionType = status.element,
            listActionData = listActionData,
            nextStepStatus = responseStep.nextStepStatus
        )
    }
}
