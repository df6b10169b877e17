/*
 * Works as a one-argument function value that receives condition-step validation results, closes
 * the reject dialog held in a shared reference, and hands the results to the employee-picker
 * fragment before showing it. The responses are split by object type into job-position and
 * organization condition lists. Entries whose value is null are dropped from both lists. The
 * picker is added only after both lists are set, so it opens with its conditions already in place.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.R
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ConditionStepData
import com.cyretro.amis.data.entities.process.addprocess.stepadd.UserActionEnum
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ValidateConditionStepResponse
import com.cyretro.amis.screen.process.addprocess.dialog.DialogRejectProcess
import com.cyretro.amis.screen.process.chooseemployee.ChooseProcessEmployeeFragment
import kotlin.jvm.internal.Ref

/**
 * Callback for condition steps validation
 */
class ConditionStepsCallback(
    private val dialogRef: Ref.ObjectRef<DialogRejectProcess?>,
    private val processFragment: ProcessDetailFragment,
    private val employeeFragment: ChooseProcessEmployeeFragment
) : Function1<List<ValidateConditionStepResponse>?, Unit> {

    /**
     * The function value's entry point; it only forwards to the handler below.
     */
    override fun invoke(responses: List<ValidateConditionStepResponse>?) {
        onConditionStepsValidated(responses)
    }

    /**
     * Handle condition steps validation response
     */
    private fun onConditionStepsValidated(responses: List<ValidateConditionStepResponse>?) {
        // The dialog is read through the Ref at call time, so a dialog stored in it after this
        // callback was built is still the one dismissed.
        dialogRef.element?.dismissAllowingStateLoss()
        val navigator = processFragment.navigator

        // A null responses list leaves this field null, not empty; for example, one VTCV entry
        // with a value and one with a null value yields a list of one.
        employeeFragment.jobPositionConditions =
            responses?.filter { it.objectType == UserActionEnum.VTCV.value }
                ?.mapNotNullTo(ArrayList<ConditionStepData>()) { it.value }

        // Same rule as above for CCTC entries; a response whose type is neither VTCV nor CCTC ends
        // up in neither list.
        employeeFragment.organizationConditions =
            responses?.filter { it.objectType == UserActionEnum.CCTC.value }
                ?.mapNotNullTo(ArrayList<ConditionStepData>()) { it.value }

        // Runs after both condition lists are assigned, so the fragment has them when it is added
        // to the flRoot container.
        navigator.addFragment(R.id.flRoot, employeeFragment)
    }
}
