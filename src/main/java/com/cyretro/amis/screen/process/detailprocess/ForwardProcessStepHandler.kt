/*
 * When a step is chosen for forwarding, closes the forward dialog and opens the people picker for
 * the following step. The choice is recorded by a SuggestExecutorUpdater bound to the same
 * fragment.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.amis.screen.process.ProcessCommon
import com.cyretro.amis.screen.process.addprocess.dialog.DialogIsForwardProcess
import kotlin.jvm.internal.Ref

internal class ForwardProcessStepHandler(
    private val dialog: Ref.ObjectRef<DialogIsForwardProcess?>,
    private val fragment: ProcessDetailFragment
) : (StepExecution) -> Unit {
    override fun invoke(stepExecution: StepExecution) {
        // State-loss dismissal avoids an exception if this runs after the fragment saved its
        // state. The reference still holds the dismissed dialog when it is passed below.
        dialog.element?.dismissAllowingStateLoss()
        ProcessCommon.showChoosePeopleStepAfter(
            stepExecution,
            fragment.parentFragmentManager,
            fragment.navigator,
            fragment.requireContext(),
            dialog.element,
            SuggestExecutorUpdater(fragment)
        )
    }
}
