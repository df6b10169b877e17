/*
 * Applies condition-validation results for a forward action to the employee picker and opens it.
 * When there are no results, it shows an error toast and stops, leaving the forward dialog open
 * and skipping navigation. Otherwise it dismisses the dialog in dialogRef and splits the results
 * into job-position and organization conditions before adding the picker.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ConditionStepData
import com.cyretro.amis.data.entities.process.addprocess.stepadd.UserActionEnum
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ValidateConditionStepResponse
import com.cyretro.amis.screen.process.addprocess.dialog.DialogIsForwardProcess
import com.cyretro.amis.screen.process.chooseemployee.ChooseProcessEmployeeFragment
import kotlin.jvm.internal.Ref

class ForwardConditionsHandler(
    private val detailFragment: ProcessDetailFragment,
    private val dialogRef: Ref.ObjectRef<DialogIsForwardProcess?>,
    private val chooseFragment: ChooseProcessEmployeeFragment
) : (List<ValidateConditionStepResponse>?) -> Unit {
    override fun invoke(list: List<ValidateConditionStepResponse>?) {
        applyForwardConditions(list)
    }

    private fun applyForwardConditions(list: List<ValidateConditionStepResponse>?) {
        // Only a null list counts as "no executor"; an empty list still opens the picker, with
        // both condition lists empty.
        if (list == null) {
            MISACommon.showToastError(detailFragment.mActivity, "Không có Người thực hiện")
            return
        }
        dialogRef.element?.dismissAllowingStateLoss()
        // VTCV entries become job-position conditions; entries with a null value are dropped.
        chooseFragment.jobPositionConditions =
            list.filter { it.objectType == UserActionEnum.VTCV.value }
                .mapNotNullTo(ArrayList<ConditionStepData>()) { it.value }
        // CCTC entries become organization conditions; entries of any other objectType are
        // ignored.
        chooseFragment.organizationConditions =
            list.filter { it.objectType == UserActionEnum.CCTC.value }
                .mapNotNullTo(ArrayList<ConditionStepData>()) { it.value }

        detailFragment.navigator.addFragment(R.id.flRoot, chooseFragment)
    }
}
