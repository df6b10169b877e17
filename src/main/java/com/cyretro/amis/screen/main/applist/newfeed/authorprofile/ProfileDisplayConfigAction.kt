/*
 * Callback that stores four visibility flags on the author profile activity and then asks the
 * presenter to reload the display config through getDisplayConfigV2.
 */
package com.cyretro.amis.screen.main.applist.newfeed.authorprofile

class ProfileDisplayConfigAction(private val activity: AuthorProfileActivity) : (Boolean, Boolean, Boolean, Boolean) -> Unit {
    override fun invoke(canViewProfile: Boolean, canViewSalary: Boolean, canViewAccomplishment: Boolean, canViewDiscipline: Boolean) {
        this.updateDisplayConfig(canViewProfile, canViewSalary, canViewAccomplishment, canViewDiscipline)
    }

    private fun updateDisplayConfig(canViewProfile: Boolean, canViewSalary: Boolean, canViewAccomplishment: Boolean, canViewDiscipline: Boolean){
        // canViewProfile is only overwritten while it is true, so once it is false it stays false:
        // calls with true and then false leave it false, and a later true is ignored.
        if (activity.canViewProfile == true) {
            activity.canViewProfile = canViewProfile
        }
        activity.employeeSalaryHistory = canViewSalary
        activity.accomplishment = canViewAccomplishment
        activity.incident = canViewDiscipline
        activity.mPresenter.getDisplayConfigV2()
    }
}
