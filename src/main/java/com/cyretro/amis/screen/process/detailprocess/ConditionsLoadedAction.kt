/*
 * Callback run when step-validation conditions arrive: it closes the reassign dialog, if any, and
 * adds the given employee picker over R.id.flRoot through the fragment's navigator. Before adding,
 * it splits the conditions by object type into a job position list and an organization list of
 * their values, both set on the picker.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.R
import com.cyretro.amis.data.entities.process.addprocess.stepadd.UserActionEnum
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ValidateConditionStepResponse
import com.cyretro.amis.screen.process.addprocess.dialog.DialogReassigned
import com.cyretro.amis.screen.process.chooseemployee.ChooseProcessEmployeeFragment

/**
 * Opens the employee selection with the job position and organization conditions.
 */
class ConditionsLoadedAction(
    private val reassigned: DialogReassigned?,
    private val fragment: ProcessDetailFragment,
    private val employeeFragment: ChooseProcessEmployeeFragment
) : (List<ValidateConditionStepResponse>?) -> Unit {
    override fun invoke(conditions: List<ValidateConditionStepResponse>?) = openConditionSelection(
        conditions
    )

    private fun openConditionSelection(conditions: List<ValidateConditionStepResponse>?) {
        with(fragment) {
            // Dismissing with state loss avoids the IllegalStateException a plain dismiss throws
            // once the host's state has been saved.
            reassigned?.dismissAllowingStateLoss()
            navigator
                .addFragment(
                    R.id.flRoot,
                    employeeFragment.apply {
                        // Only VTCV entries are kept and null values are dropped; a null
                        // conditions list leaves this property null rather than empty.
                        jobPositionConditions =
                            conditions
                                ?.filter { it.objectType == UserActionEnum.VTCV.value }
                                ?.mapNotNull { it.value }
                                ?.toCollection(ArrayList())
                        organizationConditions =
                            conditions
                                ?.filter { it.objectType == UserActionEnum.CCTC.value }
                                ?.mapNotNull { it.value }
                                ?.toCollection(ArrayList())
                    }
                )
        }
    }
}
