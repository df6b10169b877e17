// Part of the backend stand-in (see StandInBackend.kt): the Process app's routes (ProcessAPIClient). Requests
// ("processExecutions") are kept with their form values (Data, InputConfig rows with InputValue), their step
// executions (ListStepExecution, one row per step and performer: ExecutorID, IsActive, ProcessStepExecutionStatus)
// and the people involved; templates ("processTemplates") hold a process version: its form layout (InputConfig)
// and its steps with their performers (ListStepVersion). Counts and lists are worked out from the kept requests
// for the signed-in user. The licence answer (user/app-data, AppApi) always refuses.
package com.cyretro.amis.standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.UUID

object ProcessApi {
    const val EXECUTIONS = "processExecutions"
    const val TEMPLATES = "processTemplates"
    const val FAVOURITES = "processFavourites"

    // ProcessExecutionEnum: Draft 0, Processing 1, Complete 2, Reject 3, Cancel 4
    const val DRAFT = 0
    const val PROCESSING = 1

    fun register(r: Router) {
        val pr = AppApi.PR
        r.on("GET", pr + "ProcessExecution/GetProcessExecutionByID/{id}") { c ->
            execution(c, c.v("id"))?.let { okResp(detail(c, it)) } ?: failResp(404, "Not found")
        }
        r.on("GET", pr + "ProcessExecution/TotalExecution/2") { c -> okResp(Json.prim(mine(c).count { waitingForMe(c, it) })) } // the to-do count (the overview's To process)
        r.on("POST", pr + "ProcessExecution/GetAllProcess") { c -> page(c, listed(c, c.req.obj)) }
        // the overview: how many wait for me (the first three shown), I executed, and my drafts and sent ones
        r.on("GET", pr + "ProcessExecution/GetOverview") { c ->
            val rows = mine(c).sortedByDescending { it.str("ModifiedDate") ?: "" }
            val group = { pick: (JsonObject) -> Boolean, shown: Int ->
                rows.filter(pick).let { l -> JsonObject().apply { addProperty("Total", l.size); add("PageData", Json.arr(l.take(shown).map { row(c, it) })) } }
            }
            okResp(JsonObject().apply {
                add("ProcessNeedToDo", group({ waitingForMe(c, it) }, 3))
                add("ProcessCreatedByMe", group({ createdByMe(c, it) }, 0))
                add("ProcessDraff", group({ draftOfMine(c, it) }, 0))
                add("ProcessExecutedByMe", group({ executedByMe(c, it) }, 0))
            })
        }
        r.on("GET", pr + "ProcessUserCustomFilter/GetAdvanceFilterByUser/{id}") { c ->
            okResp(Json.arr(Data.visible(c, "processFilters").filter { it.str("UserID") == c.v("id") }.map { Data.pub(it) }))
        }
        Data.people(r, "POST", pr + "user/GetUserPagingByAppCode")
        // templates by group, my favourites apart (GetProcessObject: ProcessGroupID, KeySearch in the name); a favourite
        // is added with State 1 and removed with State 3
        r.on("POST", pr + "Process/GetDataProcessConfig") { c ->
            val group = c.req.obj.str("ProcessGroupID")?.takeIf { it.isNotEmpty() }
            val text = c.req.obj.str("KeySearch")?.trim().orEmpty()
            val favs = Data.visible(c, FAVOURITES).mapNotNull { it.str("ProcessID") }.toSet()
            val procs = Data.visible(c, TEMPLATES).filter { (group == null || it.str("ProcessGroupID") == group) && it.str("ProcessName")!!.contains(text, true) }
                .sortedBy { it.str("ProcessName") }
            val item = { t: JsonObject ->
                JsonObject().apply {
                    listOf("ProcessID", "ProcessName", "Icon").forEach { add(it, t.get(it)) }
                    addProperty("IsFavourite", if (t.str("ProcessID") in favs) 1 else 3)
                }
            }
            val groupOf = { id: String?, name: String?, l: List<JsonObject> ->
                JsonObject().apply { addProperty("ProcessGroupID", id); addProperty("ProcessGroupName", name); add("ListProcess", Json.arr(l.map(item))) }
            }
            okResp(JsonObject().apply {
                add("ListFavourite", Json.arr(listOf(groupOf(null, null, procs.filter { it.str("ProcessID") in favs }))))
                add("ListGroup", Json.arr(procs.groupBy { it.str("ProcessGroupID") }.values.map { groupOf(it[0].str("ProcessGroupID"), it[0].str("ProcessGroupName"), it) }))
            })
        }
        r.on("POST", pr + "Process/UpdateFavourite") { c ->
            val id = c.req.obj.str("ProcessID")
            Data.visible(c, FAVOURITES).filter { it.str("ProcessID") == id }.forEach { c.store.remove(FAVOURITES, it.str("ID")) }
            if (c.req.obj.int("State") == 1) c.store.upsert(FAVOURITES, JsonObject().apply {
                addProperty("ProcessID", id); addProperty("_Owner", me(c)); addProperty("TenantID", c.tenant.str("TenantID"))
            })
            okResp(Json.prim(true))
        }
        // the form of a template's latest version, with the values I last sent on it (RecentData)
        r.on("POST", pr + "Process/ProcessVersionLatest/{id}") { c ->
            template(c, c.v("id"))?.let { t ->
                val last = Data.visible(c, EXECUTIONS).filter { it.str("CreatorID") == me(c) && it.str("ProcessID") == t.str("ProcessID") }.maxByOrNull { it.str("CreatedDate") ?: "" }
                okResp(Data.pub(t).apply { add("RecentData", last?.get("Data") ?: JsonArray()) })
            } ?: failResp(404, "Not found")
        }
        // a copy of a request (its option menu's Copy request): its template and values, which the form opens as a new request
        r.on("GET", pr + "ProcessExecution/GetDataDuplicate/{id}") { c ->
            execution(c, c.v("id"))?.let { okResp(detail(c, it)) } ?: failResp(404, "Not found")
        }
        // the step after the one asked for (or my active one); the start step has SortOrder 10000 and goes first
        r.on("POST", pr + "ProcessExecution/GetNextStep") { c ->
            val b = c.req.obj
            val e = execution(c, b.str("ProcessExecutionID"))
            if (b.int("ActionType") in listOf(4, 5)) return@on okResp(earlier(c, e)) // a return goes back to a done step
            val flow = stepVersions(template(c, b.str("ProcessVersionID") ?: e?.str("ProcessVersionID")))
            val cur = b.str("ProcessStepVersionID")?.let { v -> flow.firstOrNull { it.str("ProcessStepVersionID") == v } }
                ?: e?.let { steps(it).firstOrNull { s -> s.bool("IsActive") && s.str("ExecutorID") == me(c) } }?.let { s -> flow.firstOrNull { it.str("ProcessStepVersionID") == s.str("ProcessStepVersionID") } }
                ?: flow.firstOrNull()
            val next = flow.getOrNull(flow.indexOf(cur) + 1)
            offer(c, listOfNotNull(next))
            okResp(JsonObject().apply {
                add("NextStepData", Json.arr(listOfNotNull(next?.deepCopy()?.apply { addProperty("ProcessVersionID", b.str("ProcessVersionID") ?: e?.str("ProcessVersionID")) })))
                addProperty("NextStepStatus", if (next == null) 4 else 1) // ENextStepStatus: Force 1, Completed 4 (no next step: the app finishes the request)
            })
        }
        // the people a new request involves (its creator)
        r.on("POST", pr + "ProcessExecution/get/people-involved") { c ->
            val me = JsonObject().apply { addProperty("UserID", me(c)); addProperty("FullName", c.user.str("FullName")); addProperty("EmployeeCode", c.user.str("EmployeeCode")) }
            okResp(Json.arr(listOf(JsonObject().apply { add("PeopleInvolved", Json.arr(listOf(me))) })))
        }
        r.on("POST", pr + "ProcessExecution/AutomationStepChecking") { okResp(JsonArray()) } // no step runs by itself
        r.on("POST", pr + "ProcessExecution/ValidateConditionsStep") { okResp(JsonArray()) } // no step has conditions
        // send, save as draft, and (on a kept request) act on its steps: the request comes back as the detail reads it
        r.on("POST", pr + "ProcessExecution") { c -> execute(c)?.let { okResp(detail(c, it)) } ?: failResp(404, "Not found") }
        // the Process app's NPS survey of the signed-in user: shown while neither finished nor put off; sending a score
        // finishes it, closing it puts it off (IsCanceled, counted)
        val survey = { c: Call -> Data.visible(c, "surveys").firstOrNull { it.str("AppCode") == "AMISProcess" } }
        r.on("GET", "/APIS/MiscAPI/api/survey/info") { c -> okResp(survey(c)?.let { Data.pub(it) }) }
        r.on("POST", "/APIS/MiscAPI/api/survey/submitsurvey") { c ->
            survey(c)?.takeIf { it.str("ID") == c.req.obj.str("SurveyID") }?.let {
                it.addProperty("IsFinished", true); it.addProperty("IsShow", false); it.addProperty("IsCanceled", false); it.addProperty("_Result", c.req.obj.str("Result"))
                okResp(Json.prim(true))
            } ?: failResp(404, "Not found")
        }
        r.on("POST", "/APIS/MiscAPI/api/survey/cancel/{appCode}") { c ->
            survey(c)?.takeIf { it.str("ID") == c.q("surveyid") }?.let {
                it.addProperty("IsCanceled", true); it.addProperty("CancelCount", (it.int("CancelCount") ?: 0) + 1)
                okResp(Json.prim(true))
            } ?: failResp(404, "Not found")
        }
        // global search: the tab (CustomParam.TabSearch) says what the quick search text is matched against; the
        // executor and process tabs answer one row per person / process found (FullName + UserID, ProcessName)
        r.on("POST", pr + "ProcessExecution/GlobalSearch") { c ->
            val text = (c.req.obj.field("QuickSearch") as? JsonObject)?.str("SearchValue")?.trim().orEmpty()
            val has = { v: String? -> v?.contains(text, true) == true }
            val rows = mine(c).sortedBy { it.str("ProcessExecutionCode") }
            page(c, when ((c.req.obj.field("CustomParam") as? JsonObject)?.str("TabSearch")) {
                "ID" -> rows.filter { has(it.str("ProcessExecutionCode")) }
                "Title" -> rows.filter { has(it.str("ProcessExecutionTitle")) }
                "Executor" -> rows.flatMap { steps(it) }.distinctBy { it.str("ExecutorID") }.mapNotNull { s ->
                    (s.getAsJsonObject("Executor")?.getAsJsonArray("ExecutorDetail")?.firstOrNull { it.asJsonObject.str("UserID") == s.str("ExecutorID") } as? JsonObject)
                        ?.takeIf { has(it.str("FullName")) }?.let { u -> JsonObject().apply { addProperty("UserID", u.str("UserID")); addProperty("FullName", u.str("FullName")) } }
                }.sortedBy { it.str("FullName") }
                else -> rows.filter { has(it.str("ProcessName")) }.distinctBy { it.str("ProcessName") }
            })
        }
        acting(r) // reading and acting on a request
    }

    /** A template's steps in the order they run: the start step (SortOrder 10000) first, then by SortOrder. */
    fun stepVersions(t: JsonObject?): List<JsonObject> = t?.getAsJsonArray("ListStepVersion")?.map { it.asJsonObject }
        ?.sortedBy { (it.int("SortOrder") ?: 0).let { o -> if (o == 10000) Int.MIN_VALUE else o } } ?: emptyList()

    fun now(): String = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format(java.util.Date())

    /** One step execution of [e] at step version [v] for [who] (a ProcessEmployee). */
    fun stepFor(c: Call, e: JsonObject, v: JsonObject, who: JsonObject, status: Int, current: Int, active: Boolean): JsonObject = JsonObject().apply {
        val n = steps(e).size + 1
        addProperty("ProcessStepExecutionID", e.int("ProcessExecutionID")!! * 100 + n)
        addProperty("ProcessExecutionID", e.int("ProcessExecutionID"))
        listOf("ProcessStepID", "ProcessStepVersionID", "ProcessStepName", "SortOrder", "IsApproval").forEach { f -> v.get(f)?.let { add(f, it) } }
        addProperty("ProcessStepExecutionName", v.str("ProcessStepName"))
        addProperty("IsHidden", false)
        addProperty("ExecutorID", who.str("UserID"))
        add("Executor", JsonObject().apply { add("ExecutorType", v.getAsJsonObject("Executor")?.get("ExecutorType")); add("ExecutorDetail", Json.arr(listOf(who))) })
        addProperty("ProcessStepExecutionStatus", status)
        addProperty("CurrentStepStatus", current)
        addProperty("IsActive", active)
        addProperty("CreatedDate", now()); addProperty("ModifiedDate", now())
        addProperty("TenantID", c.tenant.str("TenantID"))
    }

    /**
     * POST ProcessExecution (ParamAddProcess): keeps the form values and title; ActionStatus 0 (draft) keeps no step
     * executions (the detail reads a request without any as a draft); otherwise my active step is done and each of
     * ListActionData's next steps waits with the performers chosen for it (NextStepExecutor.ExecutorDetail); no next step
     * ends the request as complete. Each send writes its activity log entry (CommentTypeEnum).
     */
    fun execute(c: Call): JsonObject? {
        val b = c.req.obj
        val id = b.str("ProcessExecutionID")?.takeIf { it != "0" }
        val old = id?.let { execution(c, it) ?: return null }
        if (old != null && b.int("ActionType") in listOf(4, 5)) return sendBack(c, old, b)
        val t = template(c, b.str("ProcessVersionID") ?: old?.str("ProcessVersionID"))
        val flow = stepVersions(t)
        val u = c.user
        val me = JsonObject().apply { listOf("UserID", "FullName", "OrganizationUnitID", "OrganizationUnitName", "JobPositionName").forEach { add(it, u.get(it)) } }
        val e = old ?: c.store.upsert(EXECUTIONS, JsonObject().apply {
            addProperty("ProcessExecutionID", 0)
            listOf("ProcessID", "ProcessVersionID", "ProcessGroupID", "ProcessGroupName", "ProcessName", "Icon").forEach { f -> t?.get(f)?.let { add(f, it) } }
            addProperty("CreatorID", u.str("UserID")); addProperty("CreatorName", u.str("FullName"))
            addProperty("CreatorEmail", u.str("Email")); addProperty("CreatorOrgID", u.str("OrganizationUnitID"))
            addProperty("CreatorOrgName", u.str("OrganizationUnitName")); addProperty("CreatorJobPositionName", u.str("JobPositionName"))
            addProperty("CreatedDate", now()); addProperty("TenantID", c.tenant.str("TenantID"))
            add("ListStepExecution", JsonArray()); add("PeopleInvolved", JsonArray())
        }).also { it.addProperty("ProcessExecutionCode", "%s-%04d".format(t?.str("_CodePrefix") ?: "PR", it.int("ProcessExecutionID"))) }
        b.get("Data")?.takeIf { it.isJsonArray }?.let { e.add("Data", it) }
        b.str("ProcessExecutionTitle")?.let { e.addProperty("ProcessExecutionTitle", it) }
        if (e.str("ProcessExecutionTitleTemplate") == null) e.add("ProcessExecutionTitleTemplate", e.get("ProcessExecutionTitle")) // as the seed's: the title its detail rebuilds from
        e.addProperty("ModifiedDate", now())
        val list = e.getAsJsonArray("ListStepExecution")
        val mine = steps(e).firstOrNull { it.bool("IsActive") && it.str("ExecutorID") == me(c) }
        if (b.int("ActionStatus") == 0) { // draft
            e.addProperty("Status", DRAFT); e.addProperty("PublishDate", now()) // a draft is dated by its save (its list sorts by PublishDate)
            return e
        }
        // my active step is sent, or the start step (a new request or a draft, which keeps none)
        val done = mine ?: flow.firstOrNull()?.takeIf { steps(e).isEmpty() }?.let { stepFor(c, e, it, me, 1, 0, true).also { s -> list.add(s) } }
        done?.apply {
            val start = int("SortOrder") == 10000
            addProperty("ProcessStepExecutionStatus", if (start) 2 else 5); addProperty("CurrentStepStatus", if (start) 8 else 2) // Sent / Agreed
            addProperty("IsActive", false); addProperty("ModifiedDate", now())
        }
        if (status(e) == DRAFT) e.addProperty("PublishDate", now()) // sent: published now
        e.addProperty("Status", PROCESSING)
        val actions = b.getAsJsonArray("ListActionData")?.map { it.asJsonObject } ?: emptyList()
        for (a in actions) {
            val v = flow.firstOrNull { it.str("ProcessStepVersionID") == a.str("NextProcessStepVersionID") } ?: continue
            val people = (a.field("NextStepExecutor") as? JsonObject)?.getAsJsonArray("ExecutorDetail")?.map { it.asJsonObject } ?: emptyList()
            people.forEach { p -> list.add(stepFor(c, e, v, p, 3, 0, true)) } // WaitingToExecute
        }
        val complete = steps(e).none { it.bool("IsActive") }
        if (complete) { e.addProperty("Status", 2); e.addProperty("FinishedDate", now()) } // Complete
        // the log: created (2) for the start step, else approved (3) or sent on (4); completed (7) when nothing waits
        val note = extra("Note" to (actions.firstOrNull()?.str("Note") ?: b.str("Note")))
        val type = b.int("ActionType")
        if (done?.int("SortOrder") == 10000) log(c, e, 2, null) else if (type != 6) log(c, e, if (type == 2) 3 else 4, null, note)
        if (complete) log(c, e, 7, null, if (type == 6) note else extra())
        return e
    }

    // ---- the signed-in user's relation to a request

    fun me(c: Call) = c.user.str("UserID")
    fun steps(e: JsonObject): List<JsonObject> = e.getAsJsonArray("ListStepExecution")?.map { it.asJsonObject } ?: emptyList()
    fun status(e: JsonObject) = e.int("Status") ?: DRAFT
    fun createdByMe(c: Call, e: JsonObject) = e.str("CreatorID") == me(c) && status(e) != DRAFT
    fun draftOfMine(c: Call, e: JsonObject) = e.str("CreatorID") == me(c) && status(e) == DRAFT
    fun waitingForMe(c: Call, e: JsonObject) = status(e) == PROCESSING && (steps(e).any { it.bool("IsActive") && it.str("ExecutorID") == me(c) } || advising(c, e))
    /** An advice asked of me on the request that I have not answered (AdvisorStatus 0). */
    fun advising(c: Call, e: JsonObject) = steps(e).any { s -> s.getAsJsonArray("ListAdvisors")?.any { t ->
        t.asJsonObject.getAsJsonArray("ListAdvisoryDetails")?.any { it.asJsonObject.str("AdvisorID") == me(c) && it.asJsonObject.int("AdvisorStatus") == 0 } == true } == true }
    fun executedByMe(c: Call, e: JsonObject) = status(e) != DRAFT && steps(e).any { it.str("ExecutorID") == me(c) && !it.bool("IsActive") }
    fun involved(c: Call, e: JsonObject) = e.getAsJsonArray("PeopleInvolved")?.any { it.asJsonObject.str("UserID") == me(c) } == true

    /** The requests of the tenant that the signed-in user created, acts on or follows. */
    fun mine(c: Call): List<JsonObject> = Data.visible(c, EXECUTIONS).filter {
        it.str("CreatorID") == me(c) || steps(it).any { s -> s.str("ExecutorID") == me(c) } || involved(c, it) || advising(c, it)
    }

    fun execution(c: Call, id: String?): JsonObject? = Data.visible(c, EXECUTIONS).firstOrNull { it.str("ProcessExecutionID") == id }
    fun template(c: Call, id: String?): JsonObject? = Data.visible(c, TEMPLATES).firstOrNull { it.str("ProcessID") == id || it.str("ProcessVersionID") == id }

    // ---- lists (ProcessFilterTypeEnum codes in CustomParam.FilterStatus)

    fun listed(c: Call, body: JsonObject): List<JsonObject> {
        val p = body.field("CustomParam") as? JsonObject ?: JsonObject()
        val text = p.str("SearchValue")?.trim()
        val executors = p.str("ListExecutorID")?.split(',', ';')?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()
        val unit = p.str("OrganizationUnitID")
        return mine(c).filter { e ->
            when (p.int("FilterStatus")) {
                2 -> waitingForMe(c, e)
                3 -> createdByMe(c, e)
                4 -> executedByMe(c, e)
                6 -> draftOfMine(c, e)
                else -> true
            } && (p.str("ProcessName").isNullOrEmpty() || e.str("ProcessName") == p.str("ProcessName"))
                && (executors.isEmpty() || steps(e).any { it.str("ExecutorID") in executors })
                && (unit == "-9999" || Data.inUnit(c, e.str("CreatorOrgID"), unit)) // -9999: the app's "all units"
                && (text.isNullOrEmpty() || listOf("ProcessExecutionTitle", "ProcessExecutionCode", "ProcessName", "CreatorName").any { e.str(it)?.contains(text, true) == true })
        }.sortedByDescending { it.str("ModifiedDate") ?: it.str("CreatedDate") ?: "" }
    }

    fun page(c: Call, rows: List<JsonObject>): Resp {
        return pageResp(pageOf(c.req.obj, rows).map { row(c, it) }, rows.size)
    }

    /** A request as the lists show it (ProcessEntity): its creator and the steps now active (a draft not yet saved with its start step: that step, by name). */
    fun row(c: Call, e: JsonObject): JsonObject {
        val active = steps(e).filter { it.bool("IsActive") }.ifEmpty {
            if (status(e) != DRAFT) emptyList() else stepVersions(template(c, e.str("ProcessVersionID"))).take(1)
                .map { JsonObject().apply { addProperty("ProcessStepName", it.str("ProcessStepName")); addProperty("ProcessStepExecutionName", it.str("ProcessStepName")) } }
        }
        return JsonObject().apply {
            listOf("ProcessExecutionID", "ProcessExecutionCode", "ProcessExecutionTitle", "ProcessName", "Status", "CreatorID", "Icon")
                .forEach { f -> e.get(f)?.let { add(f, it) } }
            addProperty("FullName", e.str("FullName") ?: e.str("CreatorName"))
            addProperty("UserID", e.str("UserID") ?: e.str("CreatorID"))
            addProperty("ProcessStepExecutionName", active.firstOrNull()?.str("ProcessStepName") ?: steps(e).lastOrNull()?.str("ProcessStepName"))
            add("ListStepExecutionName", Json.arr(active))
        }
    }

    /** A running request's steps: those reached, then the template's steps not reached yet (None 0, no performer yet). */
    fun flowSteps(c: Call, e: JsonObject): List<JsonObject> {
        val reached = steps(e)
        if (status(e) != PROCESSING) return reached
        return reached + stepVersions(template(c, e.str("ProcessVersionID"))).filter { v -> reached.none { it.str("ProcessStepID") == v.str("ProcessStepID") } }.map { v ->
            JsonObject().apply {
                listOf("ProcessStepID", "ProcessStepVersionID", "ProcessStepName", "SortOrder", "IsApproval", "Executor").forEach { f -> v.get(f)?.let { add(f, it) } }
                addProperty("ProcessStepExecutionName", v.str("ProcessStepName")); addProperty("ProcessExecutionID", e.int("ProcessExecutionID"))
                addProperty("IsHidden", false); addProperty("IsActive", false); addProperty("ProcessStepExecutionStatus", 0); addProperty("CurrentStepStatus", 0)
            }
        }
    }

    /** DetailProcessResponse: the request, its steps, the version it runs on and the people involved. */
    fun detail(c: Call, e: JsonObject): JsonObject {
        val t = template(c, e.str("ProcessVersionID"))
        return JsonObject().apply {
            add("ProcessExecution", Data.pub(e).apply { remove("PeopleInvolved") })
            add("StepExecution", Json.arr(flowSteps(c, e)))
            add("ProcessVersion", t?.let { Data.pub(it) })
            add("ProcessStepVersion", t?.getAsJsonArray("ListStepVersion") ?: JsonArray())
            add("PeopleInvolved", e.getAsJsonArray("PeopleInvolved") ?: JsonArray())
            add("ListStepGroup", JsonArray())
            add("ExecutionConnected", e.getAsJsonArray("ExecutionConnected") ?: JsonArray()) // documents sent for e-signature (Status 0: being signed)
        }
    }

    // ---- reading and acting on a request: its steps, the next or earlier step and its performers, send,
    // return, reassign, recall, cancel, delete, advisors, people involved, title, comments and the activity log

    const val COMMENTS = "processComments"

    private const val WAITING = 3 // EnumProcessStepExecutionStatus.WaitingToExecute

    fun acting(r: Router) {
        val pr = AppApi.PR
        r.on("GET", pr + "ProcessExecution/CheckHideStepExecution/{id}") { c ->
            execution(c, c.v("id"))?.let { okResp(JsonObject().apply { add("StepExecution", Json.arr(flowSteps(c, it))) }) } ?: failResp(404, "Not found")
        }
        // who may start the template: its first step's performers (none named: anyone)
        r.on("GET", pr + "Process/GetExecutorPermission/{id}") { c ->
            okResp(template(c, c.v("id"))?.getAsJsonArray("ListStepVersion")?.firstOrNull()?.asJsonObject?.get("Executor"))
        }
        // a form's supplier and advance-request fields: the accounting link answers, its vendors (name, tax code or phone
        // holding text_search; PageIndex / PageSize) and its advance requests (the body's Filter: status 1, not settled)
        r.on("GET", pr + "ConnectCustom/Connection/Accounting") { okResp(Json.prim(true)) }
        r.on("POST", pr + "ConnectCustom/Vendors") { c ->
            val text = c.req.obj.str("text_search").orEmpty()
            val rows = Data.visible(c, "processVendors").filter { v -> listOf("account_object_name", "tax_code", "phone_number").any { v.str(it)?.contains(text, true) == true } }
            okResp(JsonObject().apply { add("Object", Json.arr(pageOf(c.req.obj, rows).map { Data.pub(it) })); add("TotalData", Json.arr(listOf(Json.prim(rows.size)))) })
        }
        Data.page(r, "POST", pr + "ConnectCustom/DataConnectPaging", "processAdvances")
        // recall is offered to whoever sent the active step, while nobody has acted on it
        r.on("POST", pr + "ProcessExecution/unsend/is-show-button") { c ->
            val e = execution(c, c.req.obj.str("ProcessExecutionID"))
            val active = e?.let { steps(it).firstOrNull { s -> s.bool("IsActive") } }
            okResp(JsonObject().apply {
                addProperty("IsShowButtonUnsend", e != null && status(e) == PROCESSING && active != null && sender(e, active)?.str("ExecutorID") == me(c))
                addProperty("CurrentStepName", active?.str("ProcessStepName"))
            })
        }
        r.on("POST", pr + "System/GetUsersByOption/{type}") { c -> performers(c) }
        r.on("GET", pr + "resources/execution/{type}/{id}") { _ -> okResp(JsonObject()) } // no linked resources
        r.on("POST", pr + "ProcessExecution/CheckStepAlternativeUser") { _ -> okResp(null) } // no stand-in performers
        // the active step of mine goes to another performer
        r.on("POST", pr + "ProcessExecution/ReassignProcess") { c ->
            val e = execution(c, c.req.obj.str("ProcessExecutionID")) ?: return@on failResp(404, "Not found")
            val to = (c.req.obj.field("Executor") as? JsonObject)?.getAsJsonArray("ExecutorDetail")?.firstOrNull()?.asJsonObject
            val step = steps(e).firstOrNull { it.bool("IsActive") && (it.int("ProcessStepExecutionID") == c.req.obj.int("StepExecutionID") || it.str("ExecutorID") == me(c)) }
            if (to == null || step == null) return@on failResp(400, "No step or performer")
            step.addProperty("ExecutorID", to.str("UserID"))
            step.add("Executor", JsonObject().apply { addProperty("ExecutorType", 1); add("ExecutorDetail", Json.arr(listOf(to))) })
            log(c, e, 11, c.req.obj.str("Note"), extra("ReassignedPerson" to to.str("FullName"), "Note" to c.req.obj.str("Note")))
            touch(e); okResp(Json.prim(true))
        }
        // recall: the step I sent comes back to me while its next performer has not acted
        r.on("POST", pr + "ProcessExecution/unsend") { c ->
            val e = execution(c, c.req.obj.str("ProcessExecutionID")) ?: return@on failResp(404, "Not found")
            val active = steps(e).firstOrNull { it.bool("IsActive") }
            val sent = active?.let { sender(e, it) }?.takeIf { it.str("ExecutorID") == me(c) } ?: return@on failResp(403, "Nothing to recall")
            e.getAsJsonArray("ListStepExecution").remove(active)
            sent.addProperty("IsActive", true); sent.addProperty("ProcessStepExecutionStatus", WAITING); sent.addProperty("CurrentStepStatus", 0)
            log(c, e, 17, c.req.obj.str("Note"), extra("ListStepName" to active.str("ProcessStepName"), "Note" to c.req.obj.str("Note"))); touch(e); okResp(Json.prim(true))
        }
        // cancel (a field update of the request, RefID: Status to Cancel, the note in NewValue): the option menu offers it to
        // the creator and to a Process admin (user/app-data's IsAdmin)
        r.on("POST", pr + "ProcessExecution/update-fieldasync") { c ->
            val e = execution(c, c.req.obj.str("RefID")) ?: return@on failResp(404, "Not found")
            if (e.str("CreatorID") != me(c) && !c.user.bool("IsAdmin")) return@on failResp(403, "Only the creator or a Process admin cancels a request")
            e.addProperty("Status", 4)
            steps(e).forEach { it.addProperty("IsActive", false) }
            val note = (c.req.obj.field("NewValue") as? JsonObject)?.str("Value")
            log(c, e, 9, note, extra("Note" to note)); touch(e); okResp(Json.prim(true))
        }
        r.on("DELETE", pr + "ProcessExecution") { c ->
            val e = execution(c, c.q("id"))?.takeIf { it.str("CreatorID") == me(c) && status(it) == DRAFT } ?: return@on failResp(403, "Only your drafts are deleted")
            c.store.remove(EXECUTIONS, e.str("ProcessExecutionID")); okResp(Json.prim(true))
        }
        // declining an e-signature: the request's documents being signed are marked refused (EnumDocumentStatusWesign.Reject 3)
        r.on("POST", pr + "Wesign/deny-sign") { c ->
            val docs = (c.req.obj.field("DocsID") as? JsonArray)?.map { it.asString } ?: emptyList()
            Data.visible(c, EXECUTIONS).flatMap { e -> e.getAsJsonArray("ExecutionConnected")?.map { it.asJsonObject } ?: emptyList() }
                .filter { it.str("DocumentID") in docs }.forEach { it.addProperty("Status", 3) }
            okResp(Json.prim(true))
        }
        advisors(r, pr)
        // people involved: a template names none per step; the request keeps those added (State 3 removes)
        r.on("POST", pr + "ProcessExecution/get/people-involved") { _ -> okResp(JsonArray()) }
        r.on("POST", pr + "PeopleInvolved/save-list-async") { c ->
            val list = c.req.body as? JsonArray ?: JsonArray()
            val e = execution(c, list.firstOrNull()?.asJsonObject?.str("ProcessExecutionID")) ?: return@on okResp(Json.prim(true))
            val kept = (e.getAsJsonArray("PeopleInvolved") ?: JsonArray()).map { it.asJsonObject }.toMutableList()
            list.map { it.asJsonObject }.forEach { p ->
                kept.removeIf { it.str("UserID") == p.str("UserID") }
                if (p.int("State") != 3) kept += p.deepCopy().apply { remove("State") }
            }
            val added = list.map { it.asJsonObject }.filter { it.int("State") != 3 }
            val step = added.firstNotNullOfOrNull { p -> p.str("ProcessStepName") ?: flowSteps(c, e).firstOrNull { it.str("ProcessStepID") == p.str("ProcessStepID") }?.str("ProcessStepName") }
                ?: steps(e).firstOrNull { it.bool("IsActive") }?.str("ProcessStepName")
            e.add("PeopleInvolved", Json.arr(kept))
            if (added.isNotEmpty()) log(c, e, 18, null, extra("PeoplesInvolvedName" to added.joinToString(", ") { it.str("FullName") ?: "" }, "StepName" to step))
            val removed = list.map { it.asJsonObject }.filter { it.int("State") == 3 }
            if (removed.isNotEmpty()) log(c, e, 8, null, extra("InputName" to "People involved", "RemoveValue" to removed.joinToString(", ") { it.str("FullName") ?: "" }))
            touch(e); okResp(Json.prim(true))
        }
        r.on("POST", pr + "ProcessExecution/TitleExecution") { c ->
            val e = execution(c, c.req.obj.str("ID")) ?: return@on failResp(404, "Not found")
            val old = e.str("ProcessExecutionTitle")
            e.addProperty("ProcessExecutionTitle", c.req.obj.str("Title")); c.req.obj.str("TitleTemplate")?.let { e.addProperty("ProcessExecutionTitleTemplate", it) }
            log(c, e, 21, c.req.obj.str("Title"), extra("OldData" to old, "NewData" to c.req.obj.str("Title"))); touch(e); okResp(Json.prim(true))
        }
        comments(r, pr)
        // colleagues to mention: the tenant's users whose name or mail holds the typed text
        r.on("POST", pr + "User/getActiveUsers") { c ->
            val text = c.req.obj.field("QuickSearch")?.let { if (it.isJsonObject) it.asJsonObject.str("SearchValue") else it.asString }?.trim().orEmpty()
            pageResp(c.store.rows("users").filter { u -> c.store.userTenants(u).any { it.str("TenantID") == c.tenant.str("TenantID") } }
                .filter { listOf("FullName", "Email", "UserName").any { f -> it.str(f)?.contains(text, true) == true } }.sortedBy { it.str("FullName") }
                .map { u -> JsonObject().apply { listOf("UserID", "UserName", "FullName", "Email").forEach { add(it, u.get(it)) }; add("UserEmail", u.get("Email")) } })
        }
    }

    /** GetNextStep for a return (ActionType Rejected 4 / MovePrevious 5): the step done before mine, with its performer. */
    fun earlier(c: Call, e: JsonObject?): JsonObject = JsonObject().apply {
        val mine = e?.let { steps(it).firstOrNull { s -> s.bool("IsActive") && s.str("ExecutorID") == me(c) } }
        val before = mine?.let { sender(e, it) }
        val v = before?.let { b -> stepVersions(template(c, e.str("ProcessVersionID"))).firstOrNull { it.str("ProcessStepID") == b.str("ProcessStepID") } }
        addProperty("NextStepStatus", 2) // ENextStepStatus.Option
        add("NextStepData", Json.arr(listOfNotNull(v?.deepCopy()?.apply { add("Executor", before.get("Executor")); addProperty("ProcessVersionID", e.str("ProcessVersionID")) }).also { offer(c, it) }))
    }

    /** Keeps on the user (server-side) the steps GetNextStep last offered, whose named performers GetUsersByOption hands back. */
    fun offer(c: Call, steps: List<JsonObject>) = c.user.add("_OfferedSteps", Json.arr(steps))

    /**
     * System/GetUsersByOption/{ExecutorType}: the performers an option names. Two callers share the route and the body
     * tells them apart: the performer chooser (ChooseProcessEmployeeFragment, getUsersByOptionV2) pages through a
     * BaseListResponse and always sends its unit filter CustomFilter ("" while no unit is chosen); the send, forward and
     * return dialogs and the reassign (getUsersByOption) never send it and read a plain list, which becomes the step's
     * performers: the direct manager of CustomParam.UserID for DirectorManagerment (2), for SpecificPerson (1) the
     * persons named on the step GetNextStep last offered (their body names no step), else any colleague.
     */
    fun performers(c: Call): Resp {
        val b = c.req.obj
        if (b.field("CustomFilter") != null) {
            val rows = Data.colleagues(c)
            return pageResp(pageOf(b, rows, 20), rows.size)
        }
        val who = c.store.get("users", (b.field("CustomParam") as? JsonObject)?.str("UserID") ?: me(c))
        return okResp(Json.arr(when (c.v("type")) {
            "2" -> listOfNotNull(c.store.get("users", who?.str("DirectManageID"))).map { AppApi.employee(c, it) }
            "1" -> c.user.getAsJsonArray("_OfferedSteps")?.map { it.asJsonObject }?.filter { it.getAsJsonObject("Executor")?.int("ExecutorType") == 1 }
                ?.flatMap { it.getAsJsonObject("Executor").getAsJsonArray("ExecutorDetail")?.map { p -> p.asJsonObject } ?: emptyList() }?.distinctBy { it.str("UserID") } ?: emptyList()
            else -> Data.colleagues(c)
        }))
    }

    /** A return: my active step is closed as refused / moved back and the chosen earlier step waits again with its performer; none named ends the request as rejected. */
    fun sendBack(c: Call, e: JsonObject, b: JsonObject): JsonObject {
        val type = b.int("ActionType")
        val mine = steps(e).firstOrNull { it.bool("IsActive") && it.str("ExecutorID") == me(c) } ?: return e
        val action = b.getAsJsonArray("ListActionData")?.firstOrNull()?.asJsonObject ?: JsonObject()
        mine.addProperty("IsActive", false); mine.addProperty("ProcessStepExecutionStatus", if (type == 4) 6 else 4)
        mine.addProperty("CurrentStepStatus", if (type == 4) 4 else 5); mine.addProperty("Note", action.str("Note")); mine.addProperty("ModifiedDate", now())
        val v = stepVersions(template(c, e.str("ProcessVersionID"))).firstOrNull { it.str("ProcessStepVersionID") == action.str("NextProcessStepVersionID") }
        val people = (action.field("NextStepExecutor") as? JsonObject)?.getAsJsonArray("ExecutorDetail")?.map { it.asJsonObject } ?: emptyList()
        if (v == null || people.isEmpty()) e.addProperty("Status", 3) // Reject
        else people.forEach { p -> e.getAsJsonArray("ListStepExecution").add(stepFor(c, e, v, p, WAITING, 0, true)) }
        log(c, e, if (type == 4) 5 else 6, action.str("Note"), extra("Note" to action.str("Note")))
        return e
    }

    /** The step execution that was closed to open [step]: the last one before it that is done. */
    private fun sender(e: JsonObject, step: JsonObject): JsonObject? =
        steps(e).takeWhile { it !== step }.lastOrNull { !it.bool("IsActive") && it.int("ProcessStepExecutionStatus") != 6 }

    private fun touch(e: JsonObject) = e.addProperty("ModifiedDate", now())

    /** An activity log entry (CommentTypeEnum) by the signed-in user. */
    private fun extra(vararg f: Pair<String, String?>) = JsonObject().apply { f.forEach { addProperty(it.first, it.second) } }

    private fun log(c: Call, e: JsonObject, type: Int, note: String?, extra: JsonObject? = null) {
        c.store.upsert(COMMENTS, JsonObject().apply {
            addProperty("CommentID", UUID.randomUUID().toString()); addProperty("ProcessExecutionID", e.int("ProcessExecutionID")); addProperty("CommentType", type)
            addProperty("Content", note); addProperty("UserID", me(c)); addProperty("CreatedBy", me(c)); addProperty("FullName", c.user.str("FullName"))
            addProperty("PostedDate", now()); addProperty("TenantID", e.str("TenantID")); extra?.let { add("ExtraDataObject", it) }
        })
    }

    // advisors of a step (AdvisorObj): asked by the step's performer, answered by each
    private fun advisors(r: Router, pr: String) {
        val topics = { e: JsonObject -> steps(e).flatMap { s -> s.getAsJsonArray("ListAdvisors")?.map { it.asJsonObject } ?: emptyList() } }
        val people = { c: Call, list: JsonArray?, topic: Int -> (list ?: JsonArray()).mapIndexed { i, p ->
            JsonObject().apply { addProperty("Id", topic * 100 + i); addProperty("AdvisorTopicID", topic); addProperty("AdvisorID", p.asJsonObject.str("UserID"))
                addProperty("AdvisorName", p.asJsonObject.str("FullName")); addProperty("AdvisorStatus", 0) }
        } }
        r.on("POST", pr + "Advisor/insertAdvisor") { c ->
            val b = c.req.obj
            val e = execution(c, b.str("ProcessExecutionID")) ?: return@on failResp(404, "Not found")
            val step = steps(e).firstOrNull { it.int("ProcessStepExecutionID") == b.int("ProcessStepExecutionID") } ?: steps(e).first { it.bool("IsActive") }
            val id = (topics(e).maxOfOrNull { it.int("AdvisorTopicID") ?: 0 } ?: 0) + 1 + e.int("ProcessExecutionID")!! * 100
            step.add("ListAdvisors", (step.getAsJsonArray("ListAdvisors") ?: JsonArray()).apply { add(JsonObject().apply {
                addProperty("AdvisorTopicID", id); addProperty("ProcessStepExecutionID", step.int("ProcessStepExecutionID")); addProperty("ProcessExecutionID", e.int("ProcessExecutionID"))
                addProperty("AdvisorTopicName", b.str("AdvisorTopicName")); add("ListAdvisoryDetails", Json.arr(people(c, b.getAsJsonArray("ListAdvisorers"), id)))
            }) })
            val names = b.getAsJsonArray("ListAdvisorers")?.joinToString(", ") { it.asJsonObject.str("FullName") ?: "" }
            log(c, e, 27, b.str("AdvisorTopicName"), extra("ExecutorName" to c.user.str("FullName"), "ListAdvisors" to names, "AdvisorTopicName" to b.str("AdvisorTopicName"))); okResp(Json.prim(true))
        }
        r.on("PUT", pr + "Advisor/updateAdvisor") { c ->
            val b = c.req.obj
            val e = execution(c, b.str("ProcessExecutionID")) ?: return@on failResp(404, "Not found")
            val t = topics(e).firstOrNull { it.int("AdvisorTopicID") == b.int("AdvisorTopicID") } ?: return@on failResp(404, "Not found")
            b.str("AdvisorTopicName")?.let { t.addProperty("AdvisorTopicName", it) }
            val gone = b.getAsJsonArray("ListRemoveAdvisorers")?.map { it.asJsonObject.str("UserID") } ?: emptyList()
            val kept = t.getAsJsonArray("ListAdvisoryDetails").map { it.asJsonObject }.filter { it.str("AdvisorID") !in gone }
            t.add("ListAdvisoryDetails", Json.arr(kept + people(c, b.getAsJsonArray("ListAddAdvisorers"), t.int("AdvisorTopicID")!!).filter { n -> kept.none { it.str("AdvisorID") == n.str("AdvisorID") } }))
            val names = { l: String -> b.getAsJsonArray(l)?.joinToString(", ") { it.asJsonObject.str("FullName") ?: "" } }
            log(c, e, 29, t.str("AdvisorTopicName"), extra("ExecutorName" to c.user.str("FullName"), "AdvisorTopicName" to t.str("AdvisorTopicName"),
                "ListAddAdvisorers" to names("ListAddAdvisorers"), "ListRemoveAdvisorers" to names("ListRemoveAdvisorers"))); okResp(Json.prim(true))
        }
        r.on("DELETE", pr + "Advisor/deleteAdvisor") { c ->
            val e = execution(c, c.q("ProcessExecutionID")) ?: return@on failResp(404, "Not found")
            val name = topics(e).firstOrNull { it.str("AdvisorTopicID") == c.q("AdvisorTopicID") }?.str("AdvisorTopicName")
            steps(e).forEach { s -> s.getAsJsonArray("ListAdvisors")?.let { l -> l.removeAll { it.asJsonObject.str("AdvisorTopicID") == c.q("AdvisorTopicID") } } }
            log(c, e, 28, null, extra("ExecutorName" to c.user.str("FullName"), "AdvisorTopicName" to name)); okResp(Json.prim(true))
        }
        // the advisor answers: agreed (1) or refused (2), with an opinion
        r.on("PUT", pr + "Advisor/executeAdvisor") { c ->
            val b = c.req.obj
            val e = execution(c, b.str("ProcessExecutionID")) ?: return@on failResp(404, "Not found")
            val d = topics(e).filter { it.int("AdvisorTopicID") == b.int("AdvisorTopicID") }.flatMap { it.getAsJsonArray("ListAdvisoryDetails").map { x -> x.asJsonObject } }
                .firstOrNull { it.str("AdvisorID") == me(c) } ?: return@on failResp(403, "Not an advisor")
            d.addProperty("AdvisorStatus", b.int("AdvisorStatus")); d.addProperty("AdvisorComment", b.str("AdvisorComment")); d.addProperty("AdvisorTime", now())
            val topic = topics(e).firstOrNull { it.int("AdvisorTopicID") == b.int("AdvisorTopicID") }?.str("AdvisorTopicName")
            log(c, e, if (b.int("AdvisorStatus") == 1) 30 else 31, b.str("AdvisorComment"), extra("AdvisorTopicName" to topic)); okResp(Json.prim(true))
        }
    }

    // comments (CommentType 1) with replies, mentions (Targets), attachments and kept earlier texts; the log beside them
    private fun comments(r: Router, pr: String) {
        val of = { c: Call, id: String? -> c.store.rows(COMMENTS).firstOrNull { it.str("CommentID") == id && it.str("TenantID") == c.tenant.str("TenantID") } }
        val out = { c: Call, m: JsonObject ->
            Data.pub(m).apply {
                val kids = c.store.rows(COMMENTS).filter { it.str("ParentCommentID") == m.str("CommentID") && m.str("CommentID") != null }
                addProperty("TotalCommentChild", kids.size); addProperty("ChildTotal", kids.size.toString())
                add("CommentChilds", Json.arr(kids.map { Data.pub(it) })); add("ChildComments", Json.arr(kids.map { Data.pub(it) }))
                addProperty("NumberOfEdits", 1 + (m.getAsJsonArray("_Edits")?.size() ?: 0)) // versions, the first included
            }
        }
        r.on("POST", pr + "ProcessComment/GetComment") { c ->
            val kind = c.q("commentAction")?.toIntOrNull() ?: 1
            val rows = c.store.rows(COMMENTS).filter { it.str("ProcessExecutionID") == c.q("processExecutionID") && it.str("ParentCommentID") == null }
                .filter { kind == 1 || (kind == 3) == (it.int("CommentType") == 1) }.sortedByDescending { it.str("PostedDate") }
            pageResp(pageOf(c.req.obj, rows, 20).map { out(c, it) }, rows.size)
        }
        r.on("POST", pr + "ProcessComment/getCommentChild/{parent}") { c ->
            pageResp(c.store.rows(COMMENTS).filter { it.str("ParentCommentID") == c.v("parent") }.sortedBy { it.str("PostedDate") }.map { Data.pub(it) })
        }
        // a reply names its parent in ProcessCommentParentID or, as the app sends it, in TypeString
        val insert = { c: Call, child: Boolean ->
            val b = c.req.obj
            val parent = if (child) b.str("ProcessCommentParentID") ?: b.str("TypeString") else null
            val e = execution(c, b.str("ProcessExecutionID"))
            if (e == null || b.str("Content").isNullOrBlank() && (b.getAsJsonArray("AttachmentList")?.size() ?: 0) == 0) failResp(400, "Empty comment")
            else okResp(Data.pub(c.store.upsert(COMMENTS, JsonObject().apply {
                addProperty("CommentID", UUID.randomUUID().toString()); addProperty("ProcessExecutionID", e.int("ProcessExecutionID")); addProperty("CommentType", 1)
                addProperty("ParentCommentID", parent); addProperty("ProcessCommentParentID", parent)
                addProperty("Content", b.str("Content")); addProperty("Body", b.str("Content")); add("AttachmentList", b.get("AttachmentList") ?: JsonArray()); add("CommentAttachments", b.get("AttachmentList") ?: JsonArray())
                add("Targets", b.get("Targets") ?: JsonArray()); add("ListTagUsers", b.get("Targets") ?: JsonArray())
                addProperty("UserID", me(c)); addProperty("CreatedBy", me(c)); addProperty("CreatedByName", c.user.str("FullName")); addProperty("FullName", c.user.str("FullName"))
                addProperty("PostedDate", now()); addProperty("TenantID", c.tenant.str("TenantID"))
            })))
        }
        r.on("POST", pr + "ProcessComment/InsertComment") { c -> insert(c, false) }
        r.on("POST", pr + "ProcessComment/InsertCommentChild") { c -> insert(c, true) }
        // an edit keeps the text it replaces (GetCommentHistory hands those back, newest first)
        val update = { c: Call ->
            val b = c.req.obj
            val m = of(c, b.str("CommentID"))
            if (m == null || m.str("UserID") != me(c)) failResp(403, "Only the author edits a comment")
            else {
                m.add("_Edits", (m.getAsJsonArray("_Edits") ?: JsonArray()).apply { add(JsonObject().apply {
                    addProperty("CommentID", m.str("CommentID")); addProperty("Content", m.str("Content")); addProperty("Body", m.str("Body")); add("AttachmentList", m.get("AttachmentList"))
                    addProperty("FullName", m.str("FullName")); addProperty("UserID", m.str("UserID")); addProperty("CommentType", 1)
                    addProperty("PostedDate", m.str("ModifiedDate") ?: m.str("PostedDate"))
                }) })
                m.addProperty("Content", b.str("Content")); m.addProperty("Body", b.str("Content")); b.get("AttachmentList")?.let { m.add("AttachmentList", it); m.add("CommentAttachments", it) }
                b.get("Targets")?.let { m.add("Targets", it); m.add("ListTagUsers", it) }
                m.addProperty("ModifiedDate", now())
                okResp(Json.prim(true))
            }
        }
        r.on("POST", pr + "ProcessComment/UpdateComment") { c -> update(c) }
        r.on("POST", pr + "ProcessComment/UpdateCommentChild") { c -> update(c) }
        r.on("POST", pr + "ProcessComment/GetCommentHistory/{id}") { c ->
            pageResp(of(c, c.v("id"))?.getAsJsonArray("_Edits")?.map { it.asJsonObject }?.reversed() ?: emptyList())
        }
        val delete = { c: Call, id: String? ->
            val m = of(c, id)
            if (m == null || m.str("UserID") != me(c)) failResp(403, "Only the author deletes a comment")
            else { c.store.rows(COMMENTS).removeIf { it === m || it.str("ParentCommentID") == id }; okResp(Json.prim(true)) }
        }
        r.on("POST", pr + "ProcessComment/DeleteComment") { c -> delete(c, c.q("commentID")) }
        r.on("POST", pr + "ProcessComment/DeleteCommentChild") { c -> delete(c, c.q("commentChildID")) }
    }
}
