// Part of the backend stand-in (see StandInBackend.kt): generic list / page / get / save / delete
// handlers, each bound to one store collection, and the paths of the app's parts that use them.
package com.cyretro.amis.standin

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.Base64

object Data {
    /** A record as the app sees it: without the server-only "_" fields. */
    fun pub(r: JsonObject): JsonObject = JsonObject().apply { r.entrySet().filter { !hidden(it.key) }.forEach { (k, v) -> add(k, v) } }

    /** Rows of the tenant that are shared or belong to the signed-in user. */
    fun visible(c: Call, coll: String): List<JsonObject> = c.store.rows(coll).filter {
        (it.str("_Owner") == null || it.str("_Owner") == c.user.str("UserID")) &&
            (it.str("TenantID") == null || it.str("TenantID") == c.tenant.str("TenantID"))
    }

    fun list(r: Router, m: String, path: String, coll: String, where: (Call, JsonObject) -> Boolean = { _, _ -> true }) =
        r.on(m, path) { c -> okResp(Json.arr(visible(c, coll).filter { where(c, it) && matches(c, it) }.map { pub(it) })) }

    /** BaseListResponse of the rows that pass the body's Filter / search text, cut to PageIndex / PageSize. */
    fun page(r: Router, m: String, path: String, coll: String, where: (Call, JsonObject) -> Boolean = { _, _ -> true }, fill: (Call, JsonObject) -> Unit = { _, _ -> }) =
        r.on(m, path) { c ->
            val rows = visible(c, coll).filter { where(c, it) && matches(c, it) }.sortedByDescending { it.str("CreatedDate") ?: "" }
            pageResp(pageOf(c.req.obj, rows).map { pub(it).apply { fill(c, this) } }, rows.size)
        }

    fun get(r: Router, m: String, path: String, coll: String) = r.on(m, path) { c ->
        visible(c, coll).firstOrNull { it.str(c.store.key(coll)) == id(c, coll) }?.let { okResp(pub(it)) } ?: failResp(404, "Not found")
    }

    /** Insert / update by the collection's key (State 3 or "DELETE" removes); replies with the saved record. */
    fun save(r: Router, m: String, path: String, coll: String, personal: Boolean = false) = r.on(m, path) { c ->
        val body = c.req.body
        val recs = when {
            body.isJsonArray -> body.asJsonArray.mapNotNull { it as? JsonObject }
            else -> listOf(c.req.obj)
        }
        val saved = recs.map { rec -> saveOne(c, coll, rec.deepCopy(), personal) }
        okResp(if (body.isJsonArray) Json.arr(saved) else saved.firstOrNull() ?: JsonObject())
    }

    fun saveOne(c: Call, coll: String, rec: JsonObject, personal: Boolean): JsonElement {
        val state = rec.field("State")?.takeIf { it.isJsonPrimitive }?.asString
        if (state == "3" || state.equals("DELETE", true)) return c.store.remove(coll, rec.str(c.store.key(coll)))?.let { pub(it) } ?: JsonObject()
        rec.remove("State")
        if (personal) rec.addProperty("_Owner", c.user.str("UserID"))
        if (rec.str("TenantID") == null) rec.addProperty("TenantID", c.tenant.str("TenantID"))
        if (rec.str("CreatedBy") == null) rec.addProperty("CreatedBy", c.user.str("FullName"))
        return pub(c.store.upsert(coll, rec))
    }

    /** Removes by the id in the path, the query, or the body (key field, a bare id, or a list of ids). */
    fun delete(r: Router, m: String, path: String, coll: String, flag: Boolean = false, guard: (JsonObject) -> String? = { null },
               with: (Call, JsonObject) -> Boolean = { _, _ -> false }) = r.on(m, path) { c ->
        val ids = ids(c, coll)
        val rows = visible(c, coll).filter { it.str(c.store.key(coll)) in ids }.let { found -> if (found.isEmpty()) found else found + visible(c, coll).filter { with(c, it) } }
        if (rows.isEmpty()) return@on failResp(404, "Not found")
        rows.firstNotNullOfOrNull(guard)?.let { return@on failResp(403, it) }
        rows.forEach { c.store.remove(coll, it.str(c.store.key(coll))) }
        okResp(if (flag) Json.prim(true) else if (rows.size == 1) pub(rows[0]) else Json.arr(rows.map { pub(it) }))
    }

    /** The day of [date] (its first ten characters) at midnight of the run's clock zone, in the server's pattern. */
    /** A published timesheet, its period's days (StartDate, EndDate) sent as midnight of the run's clock zone. */
    fun period(t: JsonObject) = pub(t).apply { listOf("StartDate", "EndDate").forEach { k -> t.str(k)?.let { addProperty(k, midnight(it)) } } }

    fun midnight(date: String): String = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(java.text.SimpleDateFormat("yyyy-MM-dd").parse(date.take(10))!!)

    private fun id(c: Call, coll: String): String? =
        c.vars["id"] ?: c.req.query[c.store.key(coll).lowercase()] ?: c.req.query["id"] ?: ids(c, coll).firstOrNull()

    private fun ids(c: Call, coll: String): List<String> {
        c.vars["id"]?.let { return listOf(it) }
        val k = c.store.key(coll)
        val b = c.req.body
        return when {
            b.isJsonPrimitive -> listOf(b.asString)
            b.isJsonArray -> b.asJsonArray.mapNotNull { e -> if (e.isJsonPrimitive) e.asString else (e as? JsonObject)?.str(k) }
            else -> listOfNotNull(c.req.obj.str(k) ?: c.req.obj.str("ID") ?: c.req.query["id"])
        }
    }

    /** Applies the body's Filter ([field, op, value] leaves, plain or Base64 JSON) and search text to a row. */
    fun matches(c: Call, row: JsonObject, names: List<String>? = null): Boolean {
        val b = c.req.obj
        val text = b.str("SearchValue") ?: b.str("KeySearch") ?: b.str("Keyword") ?: b.str("TextSearch")
            ?: (b.field("QuickSearch") as? JsonObject)?.let { it.str("SearchValue") ?: it.str("StrQuickSearch") } ?: c.q("keySearch")
        // a QuickSearch names the fields it is matched against (the directory: name, code, position, unit, phones, mails); else the route's [names]
        val fields = (b.field("QuickSearch") as? JsonObject)?.let { it.field("Fields") ?: it.field("SelectFields") }?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString } ?: names
        if (!text.isNullOrBlank() && row.entrySet().none { (k, v) -> (fields == null || k in fields) && !hidden(k) && v.isJsonPrimitive && v.asString.contains(text, true) })
            return false
        val f = b.str("Filter")?.takeIf { it.isNotBlank() } ?: return true
        val tree = runCatching { JsonParser.parseString(f) }.getOrNull()?.takeIf { it.isJsonArray }
            ?: runCatching { JsonParser.parseString(String(Base64.getMimeDecoder().decode(f))) }.getOrNull()?.takeIf { it.isJsonArray }
            ?: return true
        return test(tree.asJsonArray, row) != false
    }

    /** A filter on a row: a [field, op, value] leaf, or groups joined left to right by "and" / "or" ("and" where none is named); null where no condition applies (a field the row lacks, an op not known). */
    private fun test(a: JsonArray, row: JsonObject): Boolean? {
        if (a.size() == 3 && a.all { it.isJsonPrimitive } && a[1].asString.lowercase() !in listOf("and", "or")) {
            val v = row.field(a[0].asString)?.takeIf { it.isJsonPrimitive }?.asString ?: return null
            val value = a[2].asString
            return when (a[1].asString.lowercase()) {
                "=" -> v.equals(value, true)
                "<>", "!=" -> !v.equals(value, true)
                "contains" -> v.contains(value, true)
                // a date from or to (the app's CheckTime range): the row's date, in the form the stand-in keeps, against the app's
                ">=", "<=" -> FeatureApi.parse(v)?.let { d -> FeatureApi.parse(value)?.let { if (a[1].asString == ">=") d >= it else d <= it } }
                else -> null
            }
        }
        var or = false
        return a.fold(null as Boolean?) { acc, e ->
            if (e.isJsonPrimitive) { or = e.asString.equals("or", true); acc }
            else (e as? JsonArray)?.let { test(it, row) }?.let { t -> if (acc == null) t else if (or) acc || t else acc && t } ?: acc
        }
    }

    /** Sets Status (and a reason) on the records whose ids the body names ("12;15", arrays, key fields). */
    fun status(r: Router, m: String, path: String, coll: String) = r.on(m, path) { c ->
        val rows = named(c, coll)
        if (rows.isEmpty()) return@on failResp(404, "Not found")
        // the approver decides; the requester may withdraw their own; an admin may do both
        val me = listOf(c.user.str("EmployeeID"), AppApi.employeeNo(c.user)?.toString()) // a record names me by either
        if (!c.user.bool("IsAdmin") && rows.any { it.str("ApprovalToID") != null && it.str("ApprovalToID") !in me && it.str("EmployeeID") !in me })
            return@on failResp(403, "Only the approver can change this request")
        val b = c.req.obj
        val st = b.entrySet().firstOrNull { it.key.contains("Status", true) && it.value.isJsonPrimitive }
        val reason = b.entrySet().firstOrNull { it.key.contains("Reason", true) && it.value.isJsonPrimitive }?.value
        rows.forEach { row ->
            // the body's own status field (Status, StatusApproval, ...); a record keeps its name for it
            st?.let { row.add(if (row.has(it.key) || it.key == "Status") it.key else "Status", it.value) }
            reason?.let { row.add("RejectReason", it) }
            row.addProperty("ApprovalDate", Store.now())
        }
        okResp(Json.prim(true))
    }

    /** Hands the named records to another approver (the employee id in the body that isn't a record id). */
    fun approver(r: Router, m: String, path: String, coll: String) = r.on(m, path) { c ->
        val rows = named(c, coll)
        val keys = rows.mapNotNull { it.str(c.store.key(coll)) }.toSet()
        val to = c.req.obj.entrySet().filter { it.key.contains("ID", true) && it.value.isJsonPrimitive }
            .map { it.value.asString }.firstNotNullOfOrNull { id -> if (id in keys) null else employeeById(c, id) }
        if (rows.isEmpty() || to == null) return@on failResp(404, "Not found")
        rows.forEach { it.addProperty("ApprovalToID", to.str("EmployeeID")); it.addProperty("ApprovalName", to.str("FullName")) }
        okResp(Json.prim(true))
    }

    fun employeeById(c: Call, id: String) = c.store.rows("users").firstOrNull { it.str("EmployeeID") == id || it.str("UserID") == id }

    /** Records of [coll] whose keys appear in the body's id fields or the path / query id. */
    private fun named(c: Call, coll: String): List<JsonObject> {
        val k = c.store.key(coll)
        val ids = HashSet<String>()
        c.vars["id"]?.let { ids += it }
        c.req.query["id"]?.let { ids += it }
        fun scan(e: JsonElement, name: String) {
            when {
                e.isJsonPrimitive && (name.contains("id", true)) -> ids += e.asString.split(';', ',').map { it.trim() }
                e.isJsonArray -> e.asJsonArray.forEach { scan(it, name) }
                e is JsonObject -> e.entrySet().forEach { (n, v) -> scan(v, n) }
            }
        }
        scan(c.req.body, if (c.req.body.isJsonObject) "" else "id")
        return visible(c, coll).filter { it.str(k) in ids }
    }

    /** Like save, but replies with a BaseListResponse of the saved records. */
    fun savePage(r: Router, m: String, path: String, coll: String) = r.on(m, path) { c ->
        val recs = if (c.req.body.isJsonArray) c.req.body.asJsonArray.mapNotNull { it as? JsonObject } else listOf(c.req.obj)
        pageResp(recs.map { saveOne(c, coll, it.deepCopy(), false) })
    }

    /** Colleagues as employee records, searched (in [fields] where the body names none) / filtered / paged like [page]. */
    fun people(r: Router, m: String, path: String, paged: Boolean = true, fields: List<String>? = null) = r.on(m, path) { c ->
        val rows = colleagues(c, fields)
        if (!paged) return@on okResp(Json.arr(rows))
        pageResp(pageOf(c.req.obj, rows), rows.size)
    }

    /** The tenant's people as employee records, searched / filtered and within the unit asked for (CustomParam.OrganizationUnitID). */
    fun colleagues(c: Call, fields: List<String>? = null): List<JsonObject> = c.store.rows("users").filter { u -> c.store.userTenants(u).any { it.str("TenantID") == c.tenant.str("TenantID") } }
        .map { AppApi.employee(c, it) }.filter { matches(c, it, fields) }.sortedBy { it.str("FullName") }
        .filter { inUnit(c, it.str("OrganizationUnitID"), (c.req.obj.field("CustomParam") as? JsonObject)?.str("OrganizationUnitID")) }

    /** A directory of one unit (CustomParam.OrganizationUnitID; none or empty: everyone) holds its people and those of the units under it. */
    fun inUnit(c: Call, unitID: String?, chosen: String?): Boolean {
        if (chosen.isNullOrBlank()) return true
        var id = unitID
        while (id != null) {
            if (id == chosen) return true
            id = AppApi.units(c).firstOrNull { it.str("OrganizationUnitID") == id }?.str("ParentID")
        }
        return false
    }

    // ---- paths of the app's parts
    fun register(r: Router) {
        val nf = AppApi.NF
        val tem = AppApi.TEM
        val rb = AppApi.RB
        val pr = AppApi.PR
        val eca = AppApi.ECA
        // SMS / greeting templates (system ones shared, own ones personal) and message types
        list(r, "GET", nf + "TemplateMessage", "smsTemplates")
        save(r, "POST", nf + "TemplateMessage/save", "smsTemplates", personal = true)
        delete(r, "POST", nf + "TemplateMessage/deleteByID/{id}", "smsTemplates", guard = { if (it.bool("IsSystem")) "System templates can't be deleted" else null })
        list(r, "GET", nf + "TemplateMessage/getAllMessageType", "smsTypes")
        // congratulation and thanks messages
        save(r, "POST", nf + "PersonalNotificationTemplate/save", "congratulations")
        list(r, "GET", nf + "PersonalNotificationTemplate/getByNotifyID/{notifyID}/{type}", "congratulations") { c, it ->
            it.str("NotifyID") == c.v("notifyID") && (it.str("Type") ?: c.v("type")) == c.v("type")
        }

        // G timekeeping requests: list, detail, add/edit, delete, approve/reject, change approver
        for ((name, coll) in listOf("Attendance" to "attendances", "Overtime" to "overtimes", "LateInEarlyOut" to "lateInEarlyOuts",
            "UpdateTimekeeper" to "updateTimekeepers", "ChangeShift" to "changeShifts", "MissionAllowance" to "missionAllowances")) {
            get(r, "GET", tem + "$name/form-data/{id}", coll)
            status(r, "POST", tem + "$name/update-request", coll)
            approver(r, "POST", tem + "$name/change-approver", coll)
        }
        page(r, "POST", tem + "Attendance/attendance-paging", "attendances")
        save(r, "POST", tem + "Attendance", "attendances")
        delete(r, "DELETE", tem + "Attendance", "attendances")
        page(r, "POST", tem + "Overtime/overtime-paging", "overtimes")
        save(r, "POST", tem + "Overtime", "overtimes")
        delete(r, "DELETE", tem + "Overtime", "overtimes")
        page(r, "POST", tem + "LateInEarlyOut/latein-earlyout-paging", "lateInEarlyOuts")
        savePage(r, "POST", tem + "LateInEarlyOut", "lateInEarlyOuts")
        delete(r, "DELETE", tem + "LateInEarlyOut", "lateInEarlyOuts")
        page(r, "POST", tem + "UpdateTimekeeper/updatetimekeeper-paging", "updateTimekeepers")
        savePage(r, "POST", tem + "UpdateTimekeeper", "updateTimekeepers")
        delete(r, "DELETE", tem + "UpdateTimekeeper", "updateTimekeepers")
        page(r, "POST", tem + "ChangeShift/paging", "changeShifts")
        save(r, "POST", tem + "ChangeShift", "changeShifts")
        delete(r, "DELETE", tem + "ChangeShift/deleteDataByID/{id}", "changeShifts")
        status(r, "POST", tem + "ChangeShift/approve-request", "changeShifts")
        page(r, "POST", tem + "MissionAllowance/missionallowance-paging", "missionAllowances")
        save(r, "POST", tem + "MissionAllowance", "missionAllowances")
        delete(r, "DELETE", tem + "MissionAllowance", "missionAllowances")
        // phone punches
        get(r, "GET", tem + "TimeKeepingRemote/getByID/{id}", "timeKeepRemotes")
        get(r, "GET", tem + "TimeKeepingRemote/GetObjectTimeKeepingRemoteByID/{id}", "timeKeepRemotes")
        // the punch lists (paging) and a punch itself (timekeeping-now): TkApi.kt
        status(r, "POST", tem + "TimeKeepingRemote/update-request", "timeKeepRemotes")
        // notes, leave types, shifts, reasons, settings
        page(r, "POST", tem + "Note/paging", "notes")
        save(r, "POST", tem + "Note", "notes")
        delete(r, "DELETE", tem + "Note", "notes")
        page(r, "POST", tem + "AttendanceType/Paging", "attendanceTypes")
        page(r, "POST", tem + "WorkingShift/get-paging", "workingShifts")
        list(r, "POST", tem + "WorkingShift/get-all-working-shift", "workingShifts")
        list(r, "POST", tem + "WorkingShift/get-working-shift", "workingShifts")
        list(r, "POST", tem + "ShiftPlanEmployee/working-shift", "workingShifts")
        page(r, "POST", tem + "PickList/data", "pickLists")
        save(r, "POST", tem + "PickList/save-pick-lists", "pickLists")
        // a period's dates: the seed's days, each sent as midnight of the run's clock zone (the zone the app reads them in)
        val days = { _: Call, p: JsonObject -> listOf("FromDate", "ToDate", "FromTime", "ToTime").forEach { k -> p.str(k)?.let { p.addProperty(k, midnight(it)) } } }
        page(r, "POST", tem + "RegisterShift/paging", "registerShifts", fill = days)
        r.on("GET", tem + "RegisterShift/getByID/{id}") { c ->
            visible(c, "registerShifts").firstOrNull { it.str("RegisterShiftID") == id(c, "registerShifts") }?.let { okResp(pub(it).apply { days(c, this) }) } ?: failResp(404, "Not found")
        }
        save(r, "POST", tem + "RegisterShiftDetail", "registerShiftDetails", personal = true)
        list(r, "GET", tem + "MissionAllowanceLocation/get-list-location", "workAddresses")
        list(r, "POST", tem + "TimeSheetConfig/get-all-config", "timeSheetConfigs")
        list(r, "POST", tem + "TimeSheetConfig/get-multiple-config", "timeSheetConfigs")
        // colleagues to pick (approvers, substitutes, staff lists)
        for (p in listOf("Employee/paging", "Employee/paging-employee", "Attendance/paging-employee-by-type", "{prefix}/get-approver",
                "ChangeShift/GetAllEmployyeeByShiftPlan", "ShiftPlanEmployee/paging-employee-shiftplan", "ShiftPlanEmployee/employee-shiftplan-in-time"))
            people(r, "POST", tem + p)
        // requests waiting for my approval, per kind (keyRequest 1..7 as the timekeeping overview reads them)
        r.on("GET", tem + "Request/get-count-request") { c ->
            val waiting = c.store.objects.getAsJsonObject("requestStatus")?.str("Waiting")
            okResp(Json.arr(listOf(1 to "attendances", 2 to "lateInEarlyOuts", 3 to "missionAllowances", 4 to "overtimes",
                5 to "updateTimekeepers", 6 to "changeShifts", 7 to "timeKeepRemotes").map { (k, coll) ->
                JsonObject().apply {
                    addProperty("KeyRequest", k)
                    addProperty("WaitApprovedRequest", visible(c, coll).count {
                        it.str("ApprovalToID") in listOf(c.user.str("EmployeeID"), AppApi.employeeNo(c.user)?.toString()) && it.str("Status") == waiting
                    })
                }
            }))
        }

        // I room booking: RbApi.kt; the attendee picker lists the tenant's people
        people(r, "POST", rb + "User/getUserPagingByAppCodeV2")

        // C news feed: posts, comments, likes
        r.on("GET", nf + "Post/GetNewsFeed") { c -> okResp(Json.arr(visible(c, "posts").filter { NfApi.inFeed(c, it) }.sortedByDescending { it.str("CreatedDate") }.map { post(c, it) })) }
        r.on("GET", nf + "post/getPostByID/{id}") { c -> visible(c, "posts").firstOrNull { it.str("PostID") == c.v("id") }?.let { okResp(post(c, it)) } ?: failResp(404, "Not found") }
        r.on("POST", nf + "Post/InsertPost") { c ->
            val rec = c.req.obj.deepCopy().apply {
                if (str("PostID").let { it == null || it == "0" }) {
                    addProperty("UserID", c.user.str("UserID")); addProperty("AuthorID", c.user.str("UserID")); addProperty("AuthorName", c.user.str("FullName"))
                    addProperty("CreatedDate", Store.now())
                }
                add("ListHashTag", NfApi.hashtags(str("Content")))
            }
            // the post's hashtags are known from then on (the hashtag lists and the search offer them)
            rec.getAsJsonArray("ListHashTag").map { it as JsonObject }.filter { t -> visible(c, "hashtags").none { it.str("HashTagName") == t.str("HashTagName") } }
                .forEach { saveOne(c, "hashtags", it.deepCopy(), false) }
            val saved = saveOne(c, "posts", rec, false) as JsonObject
            (rec.get("PollDetail") as? JsonObject)?.add("PostID", saved.get("PostID")) // a vote names its poll by the post's id
            okResp(post(c, saved))
        }
        delete(r, "POST", nf + "Post/delete/{id}", "posts")
        r.on("POST", nf + "Post/InsertLike") { c -> like(c, "PostID") }
        // a page of comments goes back from the one the app has (time: its PostedDate)
        r.on("GET", nf + "Post/GetComment") { c -> okResp(Json.arr(comments(c, c.q("postID") ?: c.q("id"), null, c.q("time")).map { comment(c, it) })) }
        r.on("GET", nf + "Post/GetCommentChild") { c ->
            okResp(Json.arr(comments(c, null, c.q("commentID") ?: c.q("parentCommentID") ?: c.q("parentID") ?: "", c.q("time")).map { comment(c, it) }))
        }
        for (p in listOf("Post/InsertComment", "Post/InsertCommentChild", "Post/UpdateComment", "Post/UpdateCommentChild")) r.on("POST", nf + p) { c ->
            val update = p.contains("Update")
            val rec = c.req.obj.deepCopy().apply {
                if (str("CommentID").let { it == null || it == "0" }) {
                    addProperty("UserID", c.user.str("UserID")); addProperty("UserName", c.user.str("FullName"))
                    addProperty("EmployeeID", c.user.str("EmployeeID")); addProperty("PostedDate", Store.now())
                }
                // the app sends the text as ConvertTextContent (HTML) and reads a comment's text as Body, that HTML
                // escaped (its readers decode Body twice, and an edit escapes the body it keeps)
                if (str("Content") == null) str("ConvertTextContent")?.let { addProperty("Content", it) }
                if (str("Body") == null) str("ConvertTextContent")?.let { addProperty("Body", escapeHtml(it)) }
            }
            val saved = saveOne(c, "comments", rec, false)
            okResp(if (update) Json.prim(true) else saved)
        }
        // a comment goes with its replies
        delete(r, "POST", nf + "Post/DeletePostComment/{postID}/{id}", "comments", flag = true, with = { c, it -> it.str("ParentCommentID") == c.v("id") })
        delete(r, "POST", nf + "Post/DeletePostCommentChild/{postID}/{parentID}/{id}", "comments", flag = true)
        save(r, "POST", nf + "Viewers", "postViews")
        // TotalPost: the posts that carry the hashtag
        page(r, "POST", nf + "hashtag/GetPaging", "hashtags", fill = { c, t -> t.addProperty("TotalPost", visible(c, "posts").count { NfApi.tagged(it, t.str("HashTagName")) }) })
        save(r, "POST", nf + "HashTag/InsertHashTag", "hashtags")
        list(r, "GET", nf + "Picture/GetEmoji", "emojis")
        // saved posts
        list(r, "GET", nf + "post/ArchiveFolder", "archiveFolders")
        save(r, "POST", nf + "post/InsertArchiveFolder", "archiveFolders", personal = true)
        delete(r, "POST", nf + "post/DeleteArchiveFolder", "archiveFolders")
        r.on("POST", nf + "post/InsertArchivePost") { c -> saveOne(c, "archivePosts", c.req.obj.deepCopy(), personal = true); okResp(Json.prim(true)) }
        r.on("POST", nf + "post/ArchivePost") { c -> NfApi.archived(c) }
        r.on("POST", nf + "post/DeleteArchivePost") { c ->
            val id = c.req.obj.str("PostID") ?: c.q("postID")
            c.store.rows("archivePosts").removeIf { it.str("PostID") == id && it.str("_Owner") == c.user.str("UserID") }
            okResp(Json.prim(true))
        }
        // groups
        page(r, "POST", nf + "NewsfeedGroup/GetGroupPaging", "groups", { c, it -> GrpApi.ofType(c, it) }) { c, g -> g.addProperty("UserMembers", GrpApi.members(c, g)) }
        page(r, "POST", nf + "NewsfeedUserGroup/GetPagingPined", "groups") { _, it -> it.bool("IsPined") }
        delete(r, "POST", nf + "NewsfeedGroup/DeleteGroup/{id}", "groups")
        // news by category
        list(r, "GET", "/APIS/NewsfeedMobileAPI/api/category/all", "newsCategories")
        page(r, "POST", "/APIS/NewsfeedMobileAPI/api/post/GetNews", "posts", { c, it -> NfApi.news(c, it) })

        // D contacts: directory, favourites, recent, tags
        people(r, "POST", eca + "Employee/data-paging")
        r.on("POST", eca + "Employee/data-favourite-paging") { c -> marked(c, "favouriteContacts") }
        r.on("POST", eca + "Employee/data-history-paging") { c -> marked(c, "recentContacts") }
        r.on("POST", eca + "Employee/update-favourite") { c -> mark(c, "favouriteContacts", toggle = true) }
        r.on("POST", eca + "Employee/update-history") { c -> mark(c, "recentContacts", toggle = false) }
        // each tag with the number of colleagues it holds
        r.on("GET", eca + "Tag/getbyownerid") { c ->
            okResp(Json.arr(visible(c, "tags").filter { matches(c, it) }.map { t -> pub(t).apply { addProperty("Count", visible(c, "tagUsers").count { it.str("TagID") == t.str("TagID") }) } }))
        }
        save(r, "POST", eca + "Tag/save", "tags", personal = true)
        delete(r, "DELETE", eca + "Tag/delete", "tags")
        list(r, "GET", eca + "Config/group-config", "contactDisplayConfig")

        // J reviews
        get(r, "GET", "/APIS/ReviewMobileAPI/api/ReviewPeriods/{id}", "reviewPeriods")

        // welfare and uniform lists of the signed-in employee
        val mine: (Call, JsonObject) -> Boolean = { c, it -> it.str("EmployeeID") == c.user.str("EmployeeID") }
        page(r, "POST", "/APIS/HRMProfileEmployeeAPI/api/EmployeeUniform/dataPaging", "uniforms", mine)
        page(r, "POST", AppApi.EPA + "UniformEmployeeMySelf/dataPaging", "uniforms", mine)
        page(r, "POST", "/APIS/HRMProfileEmployeeAPI/api/EmployeeWelfare/dataPaging", "welfares", mine)

        // file uploads (multipart): the stored file records come back as the list the app reads
        for (p in listOf(nf + "appupload/{type}", pr + "appupload/{type}", rb + "appupload/{type}", "/APIS/RequestMobileAPI/api/appupload/{type}",
                tem + "Upload/{type}", "/APIS/MessengerAPI/api/Upload/{type}", AppApi.EPA + "EmployeeMySelf/{type}"))
            r.on("POST", p) { c -> if (c.req.rawBody.contains("filename=")) okResp(Json.arr(upload(c))) else r.notServed(c.req) }
        // an uploaded picture as the feed shows it (MISACommon.getLinkImage: fileName is its FileID); image views send no session
        r.on("GET", nf + "Image", auth = false) { c ->
            c.store.fileBytes[c.q("fileName")]?.let { Resp(200, "", it, "application/octet-stream") } ?: failResp(404, "Not found")
        }
        // an uploaded Process file downloaded by its FileID (ProcessCommon: Download/file/<tenant>/132/<id>); the downloader sends no session
        r.on("GET", pr + "Download/file/{tenant}/{storage}/{id}", auth = false) { c ->
            c.store.fileBytes[c.v("id")]?.let { Resp(200, "", it, "application/octet-stream") } ?: failResp(404, "Not found")
        }

        // notes / documents
        // the folders under parentID (0: the top ones), all of them when none is asked
        list(r, "GET", "/APIS/DocumentAPI/api/DocumentCategory/GetTreeCategory", "documentFolders") { c, f ->
            c.q("parentID")?.let { (f.str("ParentID") ?: "0") == it } ?: true
        }
        save(r, "POST", "/APIS/DocumentAPI/api/DocumentPage/InsertPageComment", "documentComments")
        delete(r, "POST", "/APIS/DocumentAPI/api/DocumentPage/DeletePageComment", "documentComments")
    }

    /** Text as HTML shows it: its markup characters escaped. */
    private fun escapeHtml(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;")

    /** The parts of a multipart body (name, size) kept as file records. */
    fun upload(c: Call): List<JsonObject> {
        val part = Regex("filename=\"([^\"]*)\"[^\n]*\n(?:[^\n]*\n)*?\r?\n([\\s\\S]*?)\r?\n--")
        // the parts' bytes as sent: read byte for byte (ISO-8859-1), in the same order as the names
        val contents = part.findAll(String(c.req.bytes, Charsets.ISO_8859_1)).map { it.groupValues[2].toByteArray(Charsets.ISO_8859_1) }.toList()
        return part.findAll(c.req.rawBody).mapIndexed { i, m ->
            val name = m.groupValues[1]
            pub(c.store.upsert("files", JsonObject().apply {
                addProperty("FileName", name); addProperty("FileSize", m.groupValues[2].length)
                addProperty("FileType", name.substringAfterLast('.', "")); addProperty("FileExtension", "." + name.substringAfterLast('.', ""))
                addProperty("FileID", java.util.UUID.randomUUID().toString() + name.substringAfterLast('.', "").let { if (it.isEmpty()) "" else ".$it" }) // the app reads the type from its extension
                addProperty("StorageType", c.v("type"))
                addProperty("_Owner", c.user.str("UserID"))
            }).also { contents.getOrNull(i)?.let { b -> c.store.fileBytes[it.str("FileID")!!] = b } })
        }.toList()
    }

    /** The comments of a post (parent null) or the replies to a comment, oldest first, written before [before] when given (the app sends it back with its milliseconds and zone: its first 19 characters). */
    private fun comments(c: Call, postID: String?, parent: String?, before: String?): List<JsonObject> =
        visible(c, "comments").filter { (postID == null || it.str("PostID") == postID) && it.str("ParentCommentID").let { p -> if (parent == null) p == null || p == "0" else p == parent } }
            .filter { before.isNullOrEmpty() || (it.str("PostedDate") ?: "") < before.take(19) }.sortedBy { it.str("PostedDate") }

    /** A comment as the detail reads it: its likes (CommentsLike) and, a top one, its latest reply (ListCommentChildDisplay) of all its replies (TotalCommentChild). */
    private fun comment(c: Call, m: JsonObject): JsonObject = pub(m).apply {
        add("CommentsLike", Json.arr(visible(c, "commentLikes").filter { it.str("CommentID") == m.str("CommentID") }.map { pub(it) }))
        if (m.str("ParentCommentID").let { it == null || it == "0" }) comments(c, null, m.str("CommentID"), null).let { replies ->
            add("ListCommentChildDisplay", Json.arr(replies.takeLast(1).map { comment(c, it) }))
            addProperty("TotalCommentChild", replies.size)
        }
    }

    /** A post with its publish date, its comment and viewer counts, its likes and whether I saved it. */
    fun post(c: Call, p: JsonObject): JsonObject = pub(p).apply {
        val id = p.str("PostID")
        if (p.str("PublishDate") == null) addProperty("PublishDate", p.str("CreatedDate")) // a status post is published when written
        val n = visible(c, "comments").count { it.str("PostID") == id }
        addProperty("TotalCommentsCount", n)
        // the detail lists the latest two comments (TopComment, each with its replies) and offers the rest while CommentsCount is more
        val top = comments(c, id, null, null)
        addProperty("CommentsCount", top.size)
        add("TopComment", Json.arr(top.takeLast(2).map { comment(c, it) }))
        if (!has("IsLockComment")) addProperty("IsLockComment", false) // comments are open unless the post locks them
        addProperty("TotalViewer", visible(c, "postViews").count { it.str("PostID") == id })
        add("PostLikes", Json.arr(visible(c, "likes").filter { it.str("PostID") == id }.map { pub(it) }))
        addProperty("IsSaved", visible(c, "archivePosts").any { it.str("PostID") == id })
        // the units that may see it, by name (none: the whole company)
        p.getAsJsonArray("ListOrganizationUnit")?.let { u -> add("SimpleListOrganizationUnit", Json.arr(u.map { (it as JsonObject).get("OrganizationUnitName") })) }
        NfApi.poll(c, this)
    }

    /** Like / unlike (a second like of the same thing by the same user removes it). */
    private fun like(c: Call, field: String): Resp {
        val id = c.req.obj.str(field) ?: return failResp(400, "$field missing")
        val old = visible(c, "likes").firstOrNull { it.str(field) == id && it.str("UserID") == c.user.str("UserID") }
        if (old != null) c.store.remove("likes", old.str("ID"))
        else c.store.upsert("likes", c.req.obj.deepCopy().apply { addProperty("UserID", c.user.str("UserID")); addProperty("FullName", c.user.str("FullName")) })
        return okResp(Json.prim(old == null))
    }

    /** Favourite / recent colleagues of the signed-in user as a page of employee records. */
    private fun marked(c: Call, coll: String): Resp {
        val ids = visible(c, coll).mapNotNull { it.str("EmployeeID") }
        val rows = ids.reversed().distinct().mapNotNull { employeeById(c, it) }.map { AppApi.employee(c, it) }
        return pageResp(rows)
    }

    private fun mark(c: Call, coll: String, toggle: Boolean): Resp {
        val id = c.req.obj.str("EmployeeID") ?: c.req.obj.str("ID") ?: c.req.body.takeIf { it.isJsonPrimitive }?.asString
            ?: return failResp(400, "EmployeeID missing")
        val old = visible(c, coll).filter { it.str("EmployeeID") == id }
        old.forEach { c.store.remove(coll, it.str("ID")) }
        if (!toggle || old.isEmpty()) c.store.upsert(coll, JsonObject().apply { addProperty("EmployeeID", id); addProperty("_Owner", c.user.str("UserID")) })
        return okResp(Json.prim(!toggle || old.isEmpty()))
    }
}
