/*
 * When a step execution is chosen, closes the current send-to-next-step dialog held in a shared
 * reference, then asks ProcessCommon to show the following people-choosing step.
 */
package com.cyretro.amis.screen.process.addprocess

import com.cyretro.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.amis.screen.process.ProcessCommon
import com.cyretro.amis.screen.process.addprocess.dialog.SendToNextStepDialog
import kotlin.jvm.internal.Ref

class ChoosePeopleStepCallback(
    private val dialogRef: Ref.ObjectRef<SendToNextStepDialog?>,
    private val fragment: AddProcessFragment
) : (StepExecution) -> Unit {

    /**
     * on choose execution
     *
     * @param it
     */
    override fun invoke(it: StepExecution) {
        showChoosePeopleStep(it)
    }

    /**
     * show dialog chọn người tiếp theo
     *
     * @param it
     */
    private fun showChoosePeopleStep(it: StepExecution) {
        // The reference is read at call time, so whichever dialog it holds now is dismissed;
        // nothing happens if it is null.
        dialogRef.element?.dismissAllowingStateLoss()

        // The same reference's dialog is passed on after dismissal, and a SuggestExecutorUpdater
        // bound to this fragment is supplied as the callback.
        ProcessCommon.showChoosePeopleStepAfter(
            it,
            fragment.parentFragmentManager,
            fragment.navigator,
            fragment.requireContext(),
            dialogRef.element,
            SuggestExecutorUpdater(fragment)
        )
    }
}
