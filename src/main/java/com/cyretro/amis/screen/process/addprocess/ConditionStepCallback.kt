/*
 * Receives validated step conditions. A null result only shows an error toast and returns, leaving
 * the dialog open; otherwise the dialog is dismissed and the shared employee chooser is given the
 * conditions split by type, then added to the root container.
 */
package com.cyretro.amis.screen.process.addprocess

import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.stepadd.UserActionEnum
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ValidateConditionStepResponse
import com.cyretro.amis.screen.process.addprocess.dialog.SendToNextStepDialog
import com.cyretro.amis.screen.process.chooseemployee.ChooseProcessEmployeeFragment
import kotlin.jvm.internal.Ref

/**
 * Opens employee selection filtered by the job position and organization conditions of the step
 */
class ConditionStepCallback(
    private val fragment: AddProcessFragment,
    private val dialogRef: Ref.ObjectRef<SendToNextStepDialog?>,
    private val chooseFragment: ChooseProcessEmployeeFragment
) : Function1<List<ValidateConditionStepResponse>?, Unit> {

    override fun invoke(result: List<ValidateConditionStepResponse>?) {
        onConditionStepsValidated(result)
    }


    /**
     * A non-null but empty list still opens the chooser, with both condition lists empty.
     */
    fun onConditionStepsValidated(result: List<ValidateConditionStepResponse>?) {
        if (result == null) {
            MISACommon.showToastError(fragment.mActivity, "Không có Người thực hiện")
            return
        }
        dialogRef.element?.dismissAllowingStateLoss()

        fragment.navigator.addFragment(
            com.cyretro.amis.R.id.flRoot,
            chooseFragment.apply {
                // Example: entries [VTCV "a", CCTC "b", VTCV null] give job positions ["a"] and
                // organizations ["b"]; null values are dropped and other object types ignored.
                jobPositionConditions = result
                    .filter { it.objectType == UserActionEnum.VTCV.value }
                    .mapNotNull { it.value }
                // Set inside apply before addFragment, so the chooser already has both lists when
                // added; earlier conditions on this reused instance are overwritten.
                organizationConditions = result
                    .filter { it.objectType == UserActionEnum.CCTC.value }
                    .mapNotNull { it.value }
            }
        )
    }
}
