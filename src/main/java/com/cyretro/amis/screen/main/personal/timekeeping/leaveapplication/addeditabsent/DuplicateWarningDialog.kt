/*
 * Hides the keyboard and shows an information dialog warning of a duplicate, with the leave
 * application's full name substituted into the localized message.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon

class DuplicateWarningDialog(private val fragment: AddEditAbsentFragment) : () -> Unit {
    override fun invoke() {
        showDuplicateWarning()
    }

    private fun showDuplicateWarning() {
        MISACommon.hideKeyBoard(fragment.requireContext())
        val title = fragment.getString(R.string.notification)
        val message = String.format(
            fragment.getString(R.string.error_warning_duplicate),
            fragment.mLeaveApplicationEntity.fullName
        )
        val dialogNotification = ModernDialogInfo.newInstance(title, message)
        // The dialog is attached to the child fragment manager, so it belongs to this fragment.
        dialogNotification.show(fragment.childFragmentManager)
    }
}
