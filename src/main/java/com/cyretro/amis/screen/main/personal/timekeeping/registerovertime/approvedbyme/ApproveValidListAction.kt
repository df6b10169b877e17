/*
 * Starts bulk approval of the ListValid items of an OverdueResponse: it asks the presenter whether
 * they share an approver, and SameApproverCallback approves them only if so.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.approvedbyme

import com.google.gson.Gson
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.overtime.OverTime
import com.cyretro.amis.data.entities.timekeeping.OverdueResponse

class ApproveValidListAction(private val overdueResponse: OverdueResponse, private val fragment: ToMeOverTimeFragment): () -> Unit {
    private fun approveValidList() {
        // ListValid is round-tripped through Gson JSON to become an ArrayList<OverTime> via
        // OverTimeListTypeToken; a null result skips everything.
        var jsonListForApprove = Gson().toJson(overdueResponse.ListValid)
        val listForApprove: ArrayList<OverTime>? = MISACommon.convertJsonToList(jsonListForApprove, OverTimeListTypeToken().type)
        listForApprove?.let {
            val listId = it.map { item ->
                item.overTimeID
            }
            // IDs are comma-joined, e.g. IDs 7 and 9 become "7,9"; the parsed list goes to
            // SameApproverCallback for the approval itself.
            fragment.mPresenter.checkSameApprover(2, listId.joinToString(","), SameApproverCallback(fragment, it))
        }
    }

    override fun invoke() {
        approveValidList()
    }
}
