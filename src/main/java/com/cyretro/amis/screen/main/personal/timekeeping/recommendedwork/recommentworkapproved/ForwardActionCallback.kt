/*
 * Handles the action chosen for forwarding an application. Action 5 opens a forwarding dialog for
 * the given entity, or for the fragment's first selected entry when none is given. Any other
 * action shows an error dialog instead. The dialog gets a semicolon-joined list of employee IDs
 * built from every loaded item. When it completes, it runs RefreshAfterForwardCallback so the
 * fragment reloads.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.recommentworkapproved

import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.dialog.ForwardRecommendedWorkDialog

class ForwardActionCallback(
    private val entity: RecommendedWorkEntity?,
    private val fragment: ToMeMissionAllowanceFragment
) : (Int?) -> Unit {

    override fun invoke(action: Int?) {
        when (action) {
            5 -> {
                val currentEntity = entity ?: fragment.getSelectedList()[0]

                // Nothing is shown if the fragment currently has no fragment manager.
                fragment.fragmentManager?.let { fm ->
                    val employeeIds = fragment.items.map { model ->
                        if (model.showEmployeeMissionAllowance == true) {
                            // Items that show per-employee allowances give all their employees'
                            // IDs, so IDs a and b become "a;b". These are then joined with the
                            // other items' IDs using the same separator.
                            model.employeeMissionAllowances?.map { it.employeeID }?.joinToString(";")
                        } else {
                            model.employeeID
                        }
                    }.joinToString(";")

                    // The third argument is nextStep only when isMisa() is false and IsProcess
                    // equals Int 1, Double 1.0 or true; otherwise it is -99.
                    ForwardRecommendedWorkDialog(
                        employeeIds,
                        currentEntity.employeeID,
                        if (!MISACommon.isMisa() && arrayListOf(1, 1.0, true).contains(currentEntity.IsProcess)) currentEntity.nextStep else -99,
                        fragment.items
                    ) {
                        RefreshAfterForwardCallback(fragment).invoke()
                    }.show(fm)
                }
            }
            else -> {
                // Hiển thị thông báo lỗi phù hợp
                ModernDialogInfo.newInstance(
                    null,
                    fragment.getString(R.string.false_transfer_mutli_application_process),
                    null
                ).show(fragment.mActivity.supportFragmentManager)
            }
        }
    }
}
