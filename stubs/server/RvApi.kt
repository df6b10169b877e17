// Part of the backend stand-in (see StandInBackend.kt): reviews.
// A period's employees are the rows of "reviewPeriodEmployees" (ReviewPeriodEmployeeID, ReviewPeriodID, EmployeeID,
// Status of the approval: 1 waiting, 2 approved, 4 rejected; ApproveID the approver's EmployeeID; _Peers the colleagues
// who review the employee in a period with a colleague step, PeerStep 1); a period without
// rows takes every employee of the tenant. Results ("reviewResults") are one per period, reviewed employee, review
// step (ProcessID 1 self, 2 colleague, 3 manager) and reviewer (EmployeeReviewID, the number the app keeps).
// The app reads employee ids as numbers (EmployeeID "e-002" is 2): every employee and result sent carries them so.
package com.cyretro.amis.standin

import com.google.gson.JsonObject
import com.google.gson.JsonParser

object RvApi {
    private const val REV = "/APIS/ReviewMobileAPI/api/"

    fun register(r: Router) {
        // the to-do lists: 1 my review (with my own status: 1 not sent yet or a draft, else the saved Status),
        // 2 periods where I review someone of my staff, 3 periods with a review waiting for my approval; the periods
        // whose dates meet the CustomParam's FromDate - ToDate (yyyy-MM-dd), where it names them
        r.on("POST", REV + "ReviewPeriods/paging") { c ->
            val cp = c.req.obj.field("CustomParam") as? JsonObject
            val type = cp?.int("Type")
            val within = { p: JsonObject -> cp?.str("FromDate")?.let { f -> p.str("ToDate")?.let { it.take(10) >= f } } != false &&
                cp?.str("ToDate")?.let { t -> p.str("FromDate")?.let { it.take(10) <= t } } != false }
            val rows = Data.visible(c, "reviewPeriods").filter { Data.matches(c, it) && listed(c, it, type) && within(it) }.map { p ->
                Data.pub(p).apply {
                    if (type == 1) addProperty("EmployeeReviewStatus", results(c, p.str("ReviewPeriodID"), c.user.str("EmployeeID"))
                        .firstOrNull { it.int("ProcessID") == 1 }?.int("Status") ?: 1)
                }
            }
            pageResp(rows, rows.size)
        }
        // my staff to review, unless the period has no manager step (ReportToStep 0) (Status of my review of them:
        // 1 not sent / draft, 2 sent), then the colleagues I review (IsPeer 1, Status of my colleague review); the
        // reviews I approve. Each row's Result: the answers of that review as the app sent them (JSON text), which the results lists read
        r.on("POST", REV + "ReviewPeriodEmployees/employees") { c ->
            val cp = c.req.obj.field("CustomParam") as? JsonObject ?: c.req.obj
            val period = cp.str("ReviewPeriodID")
            val me = AppApi.employeeNo(c.user)
            val managerStep = Data.visible(c, "reviewPeriods").firstOrNull { it.str("ReviewPeriodID") == period }?.int("ReportToStep") != 0
            val rows = if (cp.int("Type") == 2) members(c, period).filter { (u, _) -> managerStep && u.str("DirectManageID") == c.user.str("UserID") }.map { (u, pe) ->
                employee(c, u, pe).apply {
                    addProperty("IsPeer", 0)
                    val mine = results(c, period, u.str("EmployeeID")).firstOrNull { it.int("ProcessID") == 3 && it.int("EmployeeReviewID") == me }
                    addProperty("Status", mine?.int("Status") ?: 1)
                    addProperty("Result", mine?.str("Result"))
                }
            } + members(c, period).filter { (_, pe) -> peer(pe, c.user) }.map { (u, pe) ->
                employee(c, u, pe).apply {
                    addProperty("IsPeer", 1)
                    val mine = results(c, period, u.str("EmployeeID")).firstOrNull { it.int("ProcessID") == 2 && it.int("EmployeeReviewID") == me }
                    addProperty("Status", mine?.int("Status") ?: 1)
                    addProperty("Result", mine?.str("Result"))
                }
            } else members(c, period).filter { (_, pe) -> pe?.str("ApproveID") == c.user.str("EmployeeID") }.map { (u, pe) ->
                employee(c, u, pe).apply { addProperty("Result", own(results(c, period, u.str("EmployeeID")))?.str("Result")) }
            }
            pageResp(rows.filter { Data.matches(c, it) })
        }
        // the employees one may forward to, a page of them
        r.on("POST", REV + "Employees/Paging") { c ->
            val rows = staff(c).map { employee(c, it, null) }.filter { Data.matches(c, it) }.sortedBy { it.str("FullName") }
            pageResp(pageOf(c.req.obj, rows), rows.size)
        }
        // one employee's review: the period's form, the employee and the results saved for them (the self-review first)
        // for its approver (Type 3): the employee's state is the approval row's (waiting, approved, rejected)
        r.on("POST", REV + "ReviewPeriodEmployees/details") { c -> detail(c, c.req.obj.str("ReviewPeriodID"), c.req.obj.str("EmployeeID") ?: c.user.str("EmployeeID"), c.req.obj.int("Type") == 3) }
        for (m in listOf("POST", "PUT")) r.on(m, REV + "reviewperiodresults") { c ->
            val b = c.req.obj.deepCopy()
            // the answers come as the JSON text "Result"; the saved result holds them as its fields
            b.str("Result")?.let { runCatching { JsonParser.parseString(it).asJsonObject }.getOrNull() }?.entrySet()?.forEach { (k, v) -> b.add(k, v) }
            val u = reviewee(c, b.str("EmployeeID")) ?: c.user
            val emp = u.str("EmployeeID")
            b.addProperty("EmployeeID", emp)
            if (b.int("ProcessID") == null) b.addProperty("ProcessID", 1)
            if (b.int("EmployeeReviewID") == null) b.addProperty("EmployeeReviewID", AppApi.employeeNo(c.user))
            if (b.int("ReviewPeriodResultID") == null) results(c, b.str("ReviewPeriodID"), emp)
                .firstOrNull { it.int("ProcessID") == b.int("ProcessID") && it.int("EmployeeReviewID") == b.int("EmployeeReviewID") }
                ?.let { b.add("ReviewPeriodResultID", it.get("ReviewPeriodResultID")) }
            Data.saveOne(c, "reviewResults", b, false)
            // a manager's review sent goes to approval: to the approver set for the period, else the manager's own manager
            if (b.int("ProcessID") == 3 && b.int("Status") == 2) {
                val pe = members(c, b.str("ReviewPeriodID")).firstOrNull { it.first === u }?.second
                    ?: JsonObject().apply { addProperty("ReviewPeriodID", b.int("ReviewPeriodID")); addProperty("EmployeeID", emp); addProperty("TenantID", c.tenant.str("TenantID")) }
                pe.addProperty("Status", 1)
                if (pe.str("ApproveID") == null) pe.addProperty("ApproveID", (c.user.str("DirectManageID")?.let { c.store.get("users", it) } ?: c.user).str("EmployeeID"))
                c.store.upsert("reviewPeriodEmployees", pe)
            }
            detail(c, b.str("ReviewPeriodID"), emp)
        }
        // approve / reject (with the reason) / forward to another approver: the ids come as "1;2;"
        r.on("POST", REV + "ReviewPeriodEmployees/approval-reviews") { c -> decide(c) { it.addProperty("Status", 2) } }
        r.on("POST", REV + "ReviewPeriodEmployees/reject-reviews") { c -> decide(c) { it.addProperty("Status", 4); it.add("Note", c.req.obj.get("Note")) } }
        r.on("POST", REV + "ReviewPeriodEmployees/change-approval") { c ->
            val to = reviewee(c, c.req.obj.str("ApproveID")) ?: return@on failResp(404, "Not found")
            decide(c) { it.addProperty("ApproveID", to.str("EmployeeID")) }
        }
    }

    private fun listed(c: Call, p: JsonObject, type: Int?): Boolean {
        val rows = c.store.rows("reviewPeriodEmployees").filter { it.str("ReviewPeriodID") == p.str("ReviewPeriodID") }
        if (rows.isEmpty()) return true
        val mine = members(c, p.str("ReviewPeriodID"))
        return when (type) {
            1 -> mine.any { it.first === c.user }
            2 -> mine.any { it.first.str("DirectManageID") == c.user.str("UserID") || peer(it.second, c.user) }
            3 -> rows.any { it.str("ApproveID") == c.user.str("EmployeeID") }
            else -> true
        }
    }

    /** Whether [u] reviews the employee of the period row [pe] as a colleague. */
    private fun peer(pe: JsonObject?, u: JsonObject) = pe?.getAsJsonArray("_Peers")?.any { it.asString == u.str("EmployeeID") } == true

    private fun staff(c: Call) = c.store.rows("users").filter { u -> c.store.userTenants(u).any { it.str("TenantID") == c.tenant.str("TenantID") } }

    /** The period's employees with their row (null for a period without rows, which takes the whole staff). */
    private fun members(c: Call, period: String?): List<Pair<JsonObject, JsonObject?>> {
        val rows = c.store.rows("reviewPeriodEmployees").filter { it.str("ReviewPeriodID") == period }
        if (rows.isEmpty()) return staff(c).map { it to null }
        return rows.mapNotNull { pe -> Data.employeeById(c, pe.str("EmployeeID") ?: "")?.let { it to pe } }
    }

    private fun results(c: Call, period: String?, emp: String?) =
        Data.visible(c, "reviewResults").filter { it.str("ReviewPeriodID") == period && it.str("EmployeeID") == emp }

    /** The employee's own result among [res]: the manager's review once saved, else the self-review. */
    private fun own(res: List<JsonObject>) = res.firstOrNull { it.int("ProcessID") == 3 } ?: res.firstOrNull { it.int("ProcessID") == 1 }

    /** An employee as the review screens read it: numeric EmployeeID, no text unit / position ids, the approval row's state. */
    private fun employee(c: Call, u: JsonObject, pe: JsonObject?): JsonObject = AppApi.employee(c, u).apply {
        addProperty("EmployeeID", AppApi.employeeNo(u))
        remove("OrganizationUnitID"); remove("JobPositionID")
        if (pe != null) {
            addProperty("ReviewPeriodEmployeeID", pe.int("ReviewPeriodEmployeeID"))
            addProperty("Status", pe.int("Status"))
            pe.str("Note")?.let { addProperty("Note", it) }
            c.store.rows("users").firstOrNull { it.str("EmployeeID") == pe.str("ApproveID") }?.let {
                addProperty("ApproveID", AppApi.employeeNo(it)); addProperty("ApproveName", it.str("FullName"))
            }
        }
    }

    private fun detail(c: Call, period: String?, emp: String?, approving: Boolean = false): Resp {
        val p = Data.visible(c, "reviewPeriods").firstOrNull { it.str("ReviewPeriodID") == period } ?: return failResp(404, "Not found")
        val u = reviewee(c, emp) ?: return failResp(404, "Not found")
        val res = results(c, period, u.str("EmployeeID"))
        return okResp(JsonObject().apply {
            add("Employee", employee(c, u, members(c, period).firstOrNull { it.first === u }?.second).apply {
                if (!approving) addProperty("Status", res.firstOrNull { it.int("ProcessID") == 1 }?.int("Status") ?: 0)
                own(res)?.str("Result")?.let { add("Result", JsonParser.parseString(it)) } // the answers shown, as an object
            })
            add("FormFields", p.getAsJsonArray("_FormFields") ?: Json.arr(emptyList()))
            add("ResultDatas", Json.arr(res.sortedBy { it.int("ProcessID") != 1 }.map { Data.pub(it).apply { addProperty("EmployeeID", AppApi.employeeNo(u)) } }))
        })
    }

    /** Applies [change] to the period rows named in ReviewPeriodEmployeeIDs, if they wait for the signed-in approver. */
    private fun decide(c: Call, change: (JsonObject) -> Unit): Resp {
        val ids = c.req.obj.str("ReviewPeriodEmployeeIDs").orEmpty().split(';', ',').map { it.trim() }.filter { it.isNotEmpty() }
        val rows = ids.mapNotNull { c.store.get("reviewPeriodEmployees", it) }
        if (rows.isEmpty()) return failResp(404, "Not found")
        if (!c.user.bool("IsAdmin") && rows.any { it.str("ApproveID") != c.user.str("EmployeeID") })
            return failResp(403, "Only the approver can decide this review")
        rows.forEach { change(it); it.addProperty("ApprovalDate", Store.now()) }
        return okResp(Json.prim(true))
    }

    /** An employee by EmployeeID / UserID, or by the number the app keeps for it (EmployeeID "e-001" is 1). */
    private fun reviewee(c: Call, id: String?) = id?.let { Data.employeeById(c, it) ?: c.store.rows("users").firstOrNull { u -> AppApi.employeeNo(u)?.toString() == it } }
}
