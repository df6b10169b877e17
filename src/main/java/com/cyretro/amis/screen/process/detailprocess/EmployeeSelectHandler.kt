/*
 * Picker callback that stores the chosen employees as the executor details of a next step and then
 * shows the send-to-next-step dialog again. The same NextStepData is mutated in place, so the
 * dialog reads the new executor when it opens.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.process.addprocess.stepadd.Executor
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.screen.process.addprocess.dialog.SendToNextStepDialog
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import kotlin.jvm.internal.Ref

class EmployeeSelectHandler(
    private val nextStepData: NextStepData,
    private val dialogRef: Ref.ObjectRef<SendToNextStepDialog?>,
    private val detailFragment: ProcessDetailFragment
) : (ArrayList<ProcessEmployee>?) -> Unit {
    override fun invoke(employees: ArrayList<ProcessEmployee>?) {
        // A null selection is stored as an empty list, which clears any earlier executor details.
        applyEmployees(employees ?: arrayListOf())
    }

    private fun applyEmployees(employees: ArrayList<ProcessEmployee>) {
        // Creating the executor first keeps the assignment below from being skipped by the safe
        // call.
        if (nextStepData.executor == null) {
            nextStepData.executor = Executor()
        }
        nextStepData.executor?.executorDetail = employees
        dialogRef.element?.show(detailFragment.parentFragmentManager, null)
    }
}
