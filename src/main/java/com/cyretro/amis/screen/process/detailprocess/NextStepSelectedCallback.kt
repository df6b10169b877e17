/*
 * Copies a chosen next step into an existing next-step object, marks it as selected and then shows
 * the reject dialog again. The target object is changed in place rather than replaced.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.screen.process.addprocess.dialog.DialogRejectProcess
import kotlin.jvm.internal.Ref

/**
 * Callback for next step data selection
 */
class NextStepSelectedCallback(
    private val nextStep: NextStepData,
    private val dialogRef: Ref.ObjectRef<DialogRejectProcess?>,
    private val processFragment: ProcessDetailFragment
) : Function1<NextStepData, Unit> {

    override fun invoke(selected: NextStepData) {
        onNextStepSelected(selected)
    }

    /**
     * Handle next step data selection
     */
    private fun onNextStepSelected(selected: NextStepData) {
        // The step version ID, executor, step ID and name are copied, and the selected object's
        // other fields are left out; the executor is the same object as the chosen step's, not a
        // copy.
        nextStep.let {
            it.processStepVersionID = selected.processStepVersionID
            it.executor = selected.executor
            it.processStepID = selected.processStepID
            it.processStepName = selected.processStepName
            it.isSelect = true
        }
        // Reopens the dialog with a null tag, only when the reference holds one.
        dialogRef.element?.show(processFragment.parentFragmentManager, null)
    }
}
