/*
 * Takes the valid entries of an overdue response, rebuilds them as UpdateTimekeeper objects and
 * sends their IDs for approval. When the parent UpdateTimekeeperFragment's process has isApply set
 * to true, the IDs first go through a same-approver check, and BatchApproveConfirmAction handles
 * the next step. In every other case, including a different parent, they are approved through the
 * fragment at once.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.UpdateTimekeeperFragment

internal class ApproveValidItemsAction(
    private val response: OverdueResponse,
    private val fragment: ToMeUpdateTimeKeeperFragment
) : () -> Unit {

    override fun invoke() {
        // Step 1: Convert response.listValid to UpdateTimekeeper list
        val json = Gson().toJson(response.listValid)
        val type = object : TypeToken<ArrayList<UpdateTimekeeper>>() {}.type
        val listApproves = MISACommon.convertJsonToList<UpdateTimekeeper>(json, type) ?: return

        // Step 2: Decide which approval endpoint to use
        if (fragment.parentFragment is UpdateTimekeeperFragment) {
            val parentFragment = fragment.parentFragment as UpdateTimekeeperFragment
            if (parentFragment.mProcess?.isApply == true) {
                // Validate the same-approver rule first
                fragment.mPresenter.checkSameApprover(
                    2,
                    listApproves.map { it.updateTimekeeperID.toString() }.joinToString(","),
                    BatchApproveConfirmAction(fragment, listApproves)
                )
            } else {
                // Approve directly through the standard endpoint
                fragment.approveApplication(listApproves.map { it.updateTimekeeperID.toString() })
            }
        } else {
            fragment.approveApplication(listApproves.map { it.updateTimekeeperID.toString() })
        }
    }
}
