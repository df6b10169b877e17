// Part of the backend stand-in (see StandInBackend.kt): the room-booking/HR part's paths.
// E4/E5: the payslip and the bonus slip of the signed-in employee: the slip of a period, confirming or
// cancelling it, and whether its feedback is read. Slips are the user's own rows of "salaryDetails" /
// "bonusDetails" in seed.json.
// E6: the vendor-ID token the points module uses: a refresh hands out a new access token and refresh
// token for the session, and remembers them.
package com.cyretro.amis.standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.UUID

object RbApi {
    private const val PAY = "/APIS/PayrollMobileAPI/api/"

    fun register(r: Router) {
        r.on("GET", "/APIS/AuthenAPI/API/account/refreshmisaidtoken") { c ->
            val rec = JsonObject().apply {
                addProperty("ID", c.user.str("UserID"))
                addProperty("AccessToken", UUID.randomUUID().toString())
                addProperty("RefreshToken", UUID.randomUUID().toString())
            }
            c.store.upsert("misaIdTokens", rec)
            okResp(JsonObject().apply {
                addProperty("AccessToken", rec.str("AccessToken"))
                addProperty("RefreshToken", rec.str("RefreshToken"))
            })
        }
        r.on("GET", PAY + "System/app-data") { c ->
            okResp(JsonObject().apply {
                add("PayrollConfig", JsonArray())
                add("UserInfo", JsonObject().apply {
                    addProperty("UserID", c.user.str("UserID")); addProperty("FullName", c.user.str("FullName"))
                })
            })
        }
        r.on("POST", PAY + "SalaryDetail/get-payslip") { c ->
            val row = slip(c, "salaryDetails", "SalaryDate") ?: return@on okResp(JsonObject())
            val detail = Data.pub(row)
            okResp(JsonObject().apply {
                add("SalaryDetail", detail)
                add("SalaryDetails", Json.arr(listOf(detail)))
                add("SalaryPaymentDetail", JsonObject().apply {
                    add("ActualAmount", row.get("ActualAmount")); addProperty("PaymentMoney", 0)
                    add("DebtAmount", row.get("ActualAmount")); addProperty("DebtPayAmount", 0); addProperty("TotalPayAmount", 0)
                })
                add("SalaryCompositionDefaultDescription", JsonObject())
                add("SalaryCompositionDefaultConfig", JsonObject())
                add("CompositionDefaultDisplay", JsonArray())
            })
        }
        r.on("POST", PAY + "salarydetail/update-field") { c -> setStatus(c, "salaryDetails") }
        r.on("POST", PAY + "SalaryFeedback/isReadAllFeedback") { _ -> okResp(Json.prim(true)) }
        r.on("POST", PAY + "BonusDetail/get-payslip") { c ->
            okResp(JsonObject().apply { slip(c, "bonusDetails", "BonusDate")?.let { add("BonusDetail", Data.pub(it)) } })
        }
        r.on("POST", PAY + "BonusDetail/update-field") { c -> setStatus(c, "bonusDetails") }
        r.on("POST", PAY + "BonusFeedback/isReadAllFeedback") { _ -> okResp(Json.prim(true)) }
    }

    /** The user's slip with the body's SalaryID, else the one dated in the body's Month/Year (yyyy-MM), else the latest. */
    private fun slip(c: Call, coll: String, dateField: String): JsonObject? {
        val b = c.req.obj
        val rows = Data.visible(c, coll)
        b.str("SalaryID")?.takeIf { it != "0" }?.let { id -> rows.firstOrNull { it.str("SalaryID") == id }?.let { return it } }
        val month = b.int("Month") ?: 0
        val year = b.int("Year") ?: 0
        // No period asked (0/0): the latest slip, as the screens do before a period is chosen.
        if (month == 0 || year == 0) return rows.maxByOrNull { it.str(dateField) ?: "" }
        return rows.firstOrNull { it.str(dateField)?.startsWith("%04d-%02d".format(year, month)) == true }
    }

    /** update-field: FieldNameAndValue.Status on the row whose key is ValueKey (1 confirm, 2 cancel). */
    private fun setStatus(c: Call, coll: String): Resp {
        val b = c.req.obj
        val row = c.store.get(coll, b.str("ValueKey")) ?: return failResp(404, "Not found")
        row.add("Status", (b.field("FieldNameAndValue") as? JsonObject)?.get("Status"))
        row.addProperty("ModifiedDate", Store.now())
        return okResp(Json.prim(true))
    }
}
