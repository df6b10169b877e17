/*
 * Takes the employees picked in the chooser, stores them as the next step's executors, and shows
 * the forward dialog again.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.process.addprocess.stepadd.Executor
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.screen.process.addprocess.dialog.DialogIsForwardProcess
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import kotlin.jvm.internal.Ref

class ForwardEmployeeSelectListener(
    private val nextStep: NextStepData,
    private val dialog: Ref.ObjectRef<DialogIsForwardProcess?>,
    private val fragment: ProcessDetailFragment
) : (ArrayList<ProcessEmployee>?) -> Unit {

    /**
     * A null selection is treated as an empty list, so the executor detail is cleared rather than
     * left unchanged.
     */
    override fun invoke(employees: ArrayList<ProcessEmployee>?) = onEmployeesSelected(employees ?: arrayListOf())

    private fun onEmployeesSelected(employees: ArrayList<ProcessEmployee>) {
        // Creates an Executor first if the step has none, so the assignments below always have a
        // target.
        if (nextStep.executor == null) nextStep.executor = Executor()
        nextStep.executor?.executorDetail = employees
        // An existing executor type is kept; only a missing one becomes 3.
        nextStep.executor?.executorType =
            nextStep.executor?.executorType ?: 3
        // The dialog is read from the shared reference at call time, so it is shown only if one
        // has been assigned by then.
        dialog.element?.show(fragment.parentFragmentManager, null)
    }
}
