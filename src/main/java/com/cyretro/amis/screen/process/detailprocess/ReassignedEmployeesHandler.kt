/*
 * Takes the employees chosen for reassignment and stores them as the executor details of the next
 * step. It then reopens the reassign dialog with that data and the captured step.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

internal class ReassignedEmployeesHandler(
    private val nextStepData: NextStepData,
    private val fragment: ProcessDetailFragment,
    private val stepExecution: StepExecution?
) : (ArrayList<ProcessEmployee>?) -> Unit {
    override fun invoke(employees: ArrayList<ProcessEmployee>?) {
        // Nothing is stored when executor is null. A null list is stored as it is.
        nextStepData.executor?.executorDetail = employees
        fragment.showDialogReassigned(nextStepData, stepExecution)
    }
}
