/*
 * Used as a callback that receives a validation list and shows it in InvalidWorkingShiftDialog.
 * Confirming the dialog approves the fragment's current selection with false and then reloads
 * through getData(false).
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.tome

import com.cyretro.amis.data.response.base.ValidateInfoReponse
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.dialog.InvalidWorkingShiftDialog

class ShowInvalidShiftDialog(
    private val fragment: ToMeChangeShiftFragment
) : (
    ArrayList<ValidateInfoReponse>?
) -> Unit {
    override fun invoke(listInvalidShift: ArrayList<ValidateInfoReponse>?) {
        showInvalidShiftDialogAll(listInvalidShift)
    }

    fun showInvalidShiftDialogAll(listInvalidShift: ArrayList<ValidateInfoReponse>?) {
        // A null list is passed to the dialog unchanged.
        InvalidWorkingShiftDialog.newInstance(
            listInvalidShift,
            true,
            { ->
                // fragment.getSelectedList() is read when the dialog is confirmed, not when it is
                // shown.
                fragment.mPresenter.approve(
                    false,
                    fragment.getSelectedList(),
                    { _ ->
                    },
                    {
                        // The list reloads only through the second callback. The first callback
                        // discards any new validation list, so no further dialog opens.
                        fragment.getData(false)
                    }
                )
            }
        ).show(fragment.mActivity.supportFragmentManager)
    }
}
