/*
 * Confirm callback for forwarding. A result of exactly 5 opens ForwardUpdateTimeKeeperDialog,
 * built from the first item, the joined names and the adapter's selected rows, with
 * ResetSelectionAction attached. Null or any other result shows the failed multi-transfer message
 * in an info dialog.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme

import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme.dialogandpopup.ForwardUpdateTimeKeeperDialog

class ShowForwardDialogAction(
    private val list: List<UpdateTimekeeper>,
    private val names: List<String>,
    private val fragment: ToMeUpdateTimeKeeperFragment
) : (Int?) -> Unit {
    override operator fun invoke(integer: Int?) {
        if (integer != null && integer == 5) {
            // The list must be non-empty, and the adapter and its data must be non-null, or
            // list[0] or the ArrayList cast fails. The step is nextStep only when isMisa() is
            // false and IsProcess equals Int 1, Double 1.0 or true (a Long 1 matches none of
            // these); otherwise it is -99. Names are joined with semicolons, so ["A","B"] becomes
            // "A;B".
            val dialog = ForwardUpdateTimeKeeperDialog(
                list[0].employeeID.toString(),
                list[0].employeeID,
                if (!MISACommon.isMisa() && listOf(
                        1,
                        1.0,
                        true
                    ).contains(list[0].IsProcess)
                ) list[0].nextStep else -99,
                names.joinToString(";"),
                fragment.adapter?.data?.filter { it.isSelect } as ArrayList<UpdateTimekeeper>,
                ResetSelectionAction(fragment)
            )
            dialog.show(fragment.mActivity.supportFragmentManager)
        } else {
            val dialog = ModernDialogInfo.newInstance(
                null,
                fragment.getString(R.string.false_transfer_mutli_application_process), null
            )
            dialog.show(fragment.mActivity.supportFragmentManager)
        }
    }
}
