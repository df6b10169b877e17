/*
 * Sends the process onward with a note through the presenter's sendProcessByActionType. It wraps
 * the current step version in a single action entry. The action type and next-step status come
 * from the values given at construction.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.process.addprocess.param.ListActionData
import com.cyretro.amis.data.entities.process.addprocess.stepadd.Executor
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import kotlin.jvm.internal.Ref

/**
 * stepVersion and status are the values given when the dialog opens.
 */
class SendProcessCallback(
    private val stepVersion: NextStepData?,
    private val fragment: ProcessDetailFragment,
    private var status: Int,
    private val responseStep: ResponseNextStep
) : (String, ResponseNextStep) -> Unit {
    override fun invoke(text: String, response: ResponseNextStep) {
        sendProcessWithNote(text, response)
    }

    private fun sendProcessWithNote(text: String, response: ResponseNextStep) = with(fragment) {
        val listActionData = ArrayList<ListActionData>()
        val processStepVersionID = stepVersion?.processStepVersionID
        // The list holds one entry for the current step version: status 0, EndProcess false, an
        // empty Executor and the note. It is sent with the fragment's employees and the adapter's
        // current form data, or null when there is no adapter. The nextStepStatus is read from
        // responseStep given at construction, not from the invoke argument.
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
            ignorePostToNewsfeed = false,
            listEmployee = listEmployee,
            listFormLayout = adapter?.data,
            actionType = status,
            listActionData = listActionData,
            nextStepStatus = responseStep.nextStepStatus
        )
    }
}
