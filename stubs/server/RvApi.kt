// Part of the backend stand-in (see StandInBackend.kt): reviews. J1/J2: the review periods of the to-do
// lists; for "my review" (CustomParam.Type 1) each carries the signed-in employee's own status: 1 not sent
// yet (or a draft), else the Status of the result the employee saved (2 sent).
package com.cyretro.amis.standin

import com.google.gson.JsonObject

object RvApi {
    fun register(r: Router) {
        r.on("POST", "/APIS/ReviewMobileAPI/api/ReviewPeriods/paging") { c ->
            val mine = (c.req.obj.field("CustomParam") as? JsonObject)?.int("Type") == 1
            val rows = Data.visible(c, "reviewPeriods").filter { Data.matches(c, it) }.map { p ->
                Data.pub(p).apply {
                    if (mine) addProperty("EmployeeReviewStatus", Data.visible(c, "reviewResults").firstOrNull {
                        it.str("ReviewPeriodID") == p.str("ReviewPeriodID") && it.str("EmployeeID") == c.user.str("EmployeeID")
                    }?.int("Status") ?: 1)
                }
            }
            pageResp(rows, rows.size)
        }
    }
}
