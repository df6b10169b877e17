/*
 * Handles the employees picked for the next step: stores them on the execution's executor, passes
 * the updated execution to onSelected, then shows the send-to-next dialog.
 */
package com.cyretro.amis.screen.process

import androidx.fragment.app.FragmentManager
import com.cyretro.amis.data.entities.process.addprocess.EExecutorType
import com.cyretro.amis.data.entities.process.addprocess.stepadd.Executor
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.amis.screen.process.addprocess.dialog.SendToNextStepDialog
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

class SendToNextEmployeesSelected(
    private val execution: StepExecution,
    private val onSelected: ((StepExecution) -> Unit)?,
    private val dialog: SendToNextStepDialog?,
    private val fragmentManager: FragmentManager
) : Function1<ArrayList<ProcessEmployee>, Unit> {
    override fun invoke(p1: ArrayList<ProcessEmployee>) {
        // Creates the executor on first use so the safe-call assignments below are not skipped.
        if (execution.executor == null) {
            execution.executor = Executor()
        }
        execution.executor?.executorDetail = p1
        // Keeps any existing executor type and falls back to Self_Select only when none is set.
        execution.executor?.executorType = execution.executor?.executorType ?: EExecutorType.Self_Select.value
        onSelected?.invoke(execution)
        // A null dialog is simply not shown; it is shown with no tag.
        dialog?.show(fragmentManager, null)
    }
}
