/*
 * Stores the employees picked for the next step on its executor data, then reopens the
 * send-to-next-step dialog held in the shared reference.
 */
package com.cyretro.amis.screen.process.addprocess

import com.cyretro.amis.data.entities.process.addprocess.stepadd.Executor
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.screen.process.addprocess.dialog.SendToNextStepDialog
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import kotlin.jvm.internal.Ref

class ExecutorSelectCallback(
    private val nextStepData: NextStepData,
    private val dialogRef: Ref.ObjectRef<SendToNextStepDialog?>,
    private val fragment: AddProcessFragment
) : Function1<ArrayList<ProcessEmployee>?, Unit> {

    /**
     * on executors chosen - set executor of next step
     *
     * @param executors
     */
    fun onExecutorsChosen(executors: ArrayList<ProcessEmployee>) {
        // Creates the executor on first use so the assignments below never hit a null target.
        if (nextStepData.executor == null) {
            nextStepData.executor = Executor()
        }
        // The chosen list replaces any previous executor details rather than adding to them.
        nextStepData.executor?.executorDetail = executors
        // An existing executor type is kept; 3 is written only when none is set.
        nextStepData.executor?.executorType = nextStepData.executor?.executorType ?: 3
        // Shown with a null tag; if the reference is empty, nothing is shown.
        dialogRef.element?.show(fragment.parentFragmentManager, null)
    }

    override fun invoke(row: ArrayList<ProcessEmployee>?) {
        // A null result is treated as an empty selection, which clears the executor details.
        onExecutorsChosen(row ?: arrayListOf())
    }

}
