/*
 * Turns the valid entries of an overdue response into overtime items and asks the presenter
 * whether they share an approver. It passes an ApproveListCallback holding the same list, so the
 * check's result decides whether those items get approved.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.approvedbyme

import com.google.gson.Gson
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.overtime.OverTime
import com.cyretro.amis.data.entities.timekeeping.OverdueResponse

class SameApproverCheckAction (val fragment:ToMeOverTimeFragment,val overdueResponse:OverdueResponse):()->Unit{
    override fun invoke() {
        // Serializing ListValid and parsing it back yields elements typed as OverTime.
        var json = Gson().toJson(overdueResponse.ListValid)
        var type = OverTimeListTypeToken().type
        var list: ArrayList<OverTime>? =  MISACommon.convertJsonToList(json, type)
        // When conversion gives null, nothing is sent. IDs are comma-joined, so IDs 3 and 8 give
        // "3,8".
        if (list != null) {
            fragment.mPresenter.checkSameApprover(2,list.map { it.overTimeID }.joinToString (","), ApproveListCallback(fragment,list))
        }
    }
}
