/*
 * Shows the invalid-working-shift dialog with the validation results. It passes
 * ApproveChangeShiftAction, so the dialog gets a way to approve the request again.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.addedit

import com.cyretro.amis.data.response.base.ValidateInfoReponse
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.dialog.InvalidWorkingShiftDialog

class ShowInvalidShiftDialogAction(private val fragment: AddEditChangeShiftFragment) : (ArrayList<ValidateInfoReponse>?) -> Unit {
    override fun invoke(validateInfoReponses: ArrayList<ValidateInfoReponse>?) {
        showInvalidShiftDialog(validateInfoReponses)
    }

    private fun showInvalidShiftDialog(validateInfoList: ArrayList<ValidateInfoReponse>?) {
        val dialog = InvalidWorkingShiftDialog.newInstance(
            validateInfoList,
            true,
            ApproveChangeShiftAction(fragment)
        )
        // Shown through the activity's fragment manager, so mActivity must be attached.
        dialog.show(fragment.mActivity.supportFragmentManager)
    }
}
