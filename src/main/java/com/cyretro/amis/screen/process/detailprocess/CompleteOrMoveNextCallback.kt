/*
 * Builds the action for the current step version from a note, then chooses between Complete and
 * MoveNext. It decides by how many step executions the presenter reports as active, and hands both
 * to the fragment's saveData. It is called with the note text and a next-step response.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.process.addprocess.ActionExecutionEnum
import com.cyretro.amis.data.entities.process.addprocess.param.ListActionData
import com.cyretro.amis.data.entities.process.addprocess.stepadd.Executor
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import kotlin.jvm.internal.Ref

class CompleteOrMoveNextCallback(
    private val stepVersion: NextStepData?,
    private var status: Int,
    private val fragment: ProcessDetailFragment
) : (String, ResponseNextStep) -> Unit {
    override fun invoke(text: String, response: ResponseNextStep) {
        completeOrMoveNext(text, response)
    }

    private fun completeOrMoveNext(text: String, response: ResponseNextStep) = with(fragment) {
        val listActionData = ArrayList<ListActionData>()
        val processStepVersionID = stepVersion?.processStepVersionID
        // The list always holds exactly one entry: the current step version with status 0,
        // EndProcess false, an empty Executor and the note.
        listActionData.add(
            ListActionData(
                CurrentProcessStepVersionID = processStepVersionID,
                currentStepStatus = 0,
                EndProcess = false,
                NextStepExecutor = (Executor()),
                note = text
            )
        )
        mPresenter.run {
            // Only isActive == true counts, so a null isActive counts as inactive. With 0 or 1
            // active steps the action is Complete. With 2 or more, for example 3, it is MoveNext.
            val activeCount = mListStepExecution.count { it.isActive == true }
            status = if (activeCount < 2) {
                ActionExecutionEnum.Complete.value
            } else {
                ActionExecutionEnum.MoveNext.value
            }
        }

        this.saveData(status, listActionData)
    }
}
