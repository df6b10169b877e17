/*
 * Approves the valid items of an OverdueResponse. It round-trips response.ListValid through Gson
 * JSON into a typed UpdateTimekeeper list. It then approves their IDs at once or, when the
 * parent's process has isApply set, asks the presenter for a same-approver check and leaves
 * approval to ApproveConfirmAction.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme

import com.google.gson.Gson
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.UpdateTimekeeperFragment

import java.lang.reflect.Type

class ApproveListAction(
    private val response: OverdueResponse,
    private val fragment: ToMeUpdateTimeKeeperFragment
) : () -> Unit {
    override operator fun invoke() {
        // Serializing and reparsing with ApproveListTypeToken turns ListValid into
        // ArrayList<UpdateTimekeeper>; a null conversion result means nothing happens.
        val listJson = Gson().toJson(response.ListValid)
        val listType: Type = ApproveListTypeToken().type
        val list: ArrayList<UpdateTimekeeper>? =
            MISACommon.convertJsonToList<UpdateTimekeeper>(listJson, listType)
        list?.let { approvedList ->
            (fragment.parentFragment as? UpdateTimekeeperFragment)?.mProcess?.let {
                if (it.isApply) {
                    // IDs are joined by commas, so IDs 7 and 9 give "7,9", and approval waits on
                    // the callback's result.
                    fragment.mPresenter.checkSameApprover(2,
                        approvedList.map { its ->
                            its.updateTimekeeperID.toString()
                        }.joinToString(","),
                        ApproveConfirmAction(fragment, approvedList)
                    )
                } else {
                    // Without isApply the IDs go straight to approval; the elvis branch below does
                    // the same when the parent is not an UpdateTimekeeperFragment or has no
                    // mProcess.
                    fragment.approveApplication(
                        ArrayList(approvedList.map { item ->
                            item.updateTimekeeperID.toString()
                        })
                    )
                }
            } ?: fragment.approveApplication(
                ArrayList(approvedList.map { item ->
                    item.updateTimekeeperID.toString()
                })
            )
        }
    }
}
