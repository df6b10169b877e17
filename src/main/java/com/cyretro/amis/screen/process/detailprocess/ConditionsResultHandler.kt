/*
 * Receives condition-validation results for a next step, splits them into job-position and
 * organization conditions on the employee picker, and then opens that picker. It first dismisses
 * the send-to-next-step dialog held in dialogRef. The picker must already be built and configured
 * before this runs, because this handler only sets the conditions and adds the picker fragment.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.R
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ConditionStepData
import com.cyretro.amis.data.entities.process.addprocess.stepadd.UserActionEnum
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ValidateConditionStepResponse
import com.cyretro.amis.screen.process.addprocess.dialog.SendToNextStepDialog
import com.cyretro.amis.screen.process.chooseemployee.ChooseProcessEmployeeFragment
import kotlin.jvm.internal.Ref

class ConditionsResultHandler(
    private val dialogRef: Ref.ObjectRef<SendToNextStepDialog?>,
    private val detailFragment: ProcessDetailFragment,
    private val chooseFragment: ChooseProcessEmployeeFragment
) : (List<ValidateConditionStepResponse>?) -> Unit {
    override fun invoke(list: List<ValidateConditionStepResponse>?) {
        applyConditions(list)
    }

    private fun applyConditions(list: List<ValidateConditionStepResponse>?) {
        dialogRef.element?.dismissAllowingStateLoss()
        // A null result list sets both condition lists to null rather than empty; entries whose
        // objectType matches neither VTCV nor CCTC are ignored.
        chooseFragment.jobPositionConditions = list?.filter { it.objectType == UserActionEnum.VTCV.value }?.mapNotNullTo(ArrayList<ConditionStepData>()) { it.value }
        chooseFragment.organizationConditions = list?.filter { it.objectType == UserActionEnum.CCTC.value }?.mapNotNullTo(ArrayList<ConditionStepData>()) { it.value }

        // Navigation happens after both condition lists are set, so the picker reads them when it
        // starts.
        detailFragment.navigator.addFragment(R.id.flRoot, chooseFragment)
    }
}
