/*
 * Stores the employees chosen as executors on a next-step object and then shows the reject dialog
 * again from the detail fragment's parent fragment manager. The next-step object is changed in
 * place, so any code holding the same instance sees the new executors.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.process.addprocess.stepadd.Executor
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.screen.process.addprocess.dialog.DialogRejectProcess
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import kotlin.jvm.internal.Ref

/**
 * Callback for executor selection
 */
class ExecutorSelectedCallback(
    private val nextStep: NextStepData,
    private val dialogRef: Ref.ObjectRef<DialogRejectProcess?>,
    private val processFragment: ProcessDetailFragment
) : Function1<ArrayList<ProcessEmployee>, Unit> {

    override fun invoke(employees: ArrayList<ProcessEmployee>) {
        onExecutorsSelected(employees)
    }

    /**
     * Handle executors selection
     */
    private fun onExecutorsSelected(employees: ArrayList<ProcessEmployee>) {
        // The assignment below uses a safe call, so without an Executor to hold it the chosen
        // employees would be silently dropped.
        if (nextStep.executor == null) {
            nextStep.executor = Executor()
        }
        // Replaces any earlier executor detail rather than merging with it.
        nextStep.executor?.executorDetail = employees
        // Reopens the dialog with a null tag; nothing happens if the reference holds no dialog.
        dialogRef.element?.show(processFragment.parentFragmentManager, null)
    }
}
