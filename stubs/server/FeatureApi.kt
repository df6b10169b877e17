// Part of the backend stand-in (see StandInBackend.kt): the computed answers around the parts'
// lists: leave-day calculation and balance, approval checks, leave and head-count reports, post actions
// (likes on comments, pins, polls, reports, viewers, search), groups, contact tags, feedback.
package com.cyretro.amis.standin

import com.google.gson.JsonObject
import java.time.DayOfWeek
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Locale

object FeatureApi {
    fun register(r: Router) {
        val tem = AppApi.TEM
        val nf = AppApi.NF
        val eca = AppApi.ECA
        // ---- leave: working days / hours between FromDate and ToDate, balance of the year
        r.on("POST", tem + "Attendance/Calculator") { c ->
            val (days, hours) = leave(c.req.obj.str("FromDate"), c.req.obj.str("ToDate"))
            okResp(JsonObject().apply { addProperty("LeaveDay", days); addProperty("NumberOfHourLeave", hours); addProperty("Rounding", days) })
        }
        r.on("POST", tem + "Attendance/GetInfoAttendace") { c ->
            val emp = c.req.obj.str("EmployeeID") ?: c.user.str("EmployeeID")
            val year = Store.now().substring(0, 4)
            val deducting = c.store.rows("attendanceTypes").filter { it.bool("IsDeductLeave") }.mapNotNull { it.str("AttendanceTypeID") }
            val rejected = c.store.objects.getAsJsonObject("requestStatus")?.str("Rejected")
            val used = Data.visible(c, "attendances").filter {
                it.str("EmployeeID") == emp && it.str("AttendanceTypeID") in deducting && it.str("Status") != rejected &&
                    it.str("FromDate")?.startsWith(year) == true
            }.sumOf { it.field("LeaveDay")?.asDouble ?: 0.0 }
            val total = (Data.employeeById(c, emp ?: "")?.int("_AnnualLeave") ?: 12).toDouble()
            okResp(JsonObject().apply {
                addProperty("TotalLeaveDay", total); addProperty("TotalUsedLeaveDay", used); addProperty("TotalLeaved", used)
                addProperty("RemainLeaveDay", total - used); addProperty("NumRemain", total - used); addProperty("NumLeave", used)
                addProperty("NumLeaveCurrentYear", used)
            })
        }
        // waiting requests of every kind: to me (IsApprover=true) or mine
        r.on("GET", tem + "Request/approval-request") { c ->
            val waiting = c.store.objects.getAsJsonObject("requestStatus")?.str("Waiting")
            val field = if (c.q("IsApprover") == "true") "ApprovalToID" else "EmployeeID"
            var n = 0
            val data = JsonObject()
            for ((name, coll) in listOf("Attendance" to "attendances", "LateInEarlyOut" to "lateInEarlyOuts", "OverTime" to "overtimes",
                    "MissionAllowance" to "missionAllowances", "UpdateTimekeeper" to "updateTimekeepers", "ChangeShift" to "changeShifts",
                    "TimeKeepingRemote" to "timeKeepRemotes")) {
                val rows = Data.visible(c, coll).filter { it.str(field) in listOf(c.user.str("EmployeeID"), AppApi.employeeNo(c.user)?.toString()) && it.str("Status") == waiting }
                n += rows.size
                data.add(name, Json.arr(rows.map { Data.pub(it) }))
            }
            okResp(JsonObject().apply { addProperty("Count", n); add("Data", data) })
        }
        // compensation leave earned by overtime is not kept by this stand-in: nothing over the balance
        r.on("POST", tem + "CompensationLeave/get-overbalance") { okResp(Json.prim(0.0)) }
        // no deadline and no approval workflow is configured for the tenant: requests go straight to the chosen approver
        r.on("POST", tem + "Request/check-overdue") { okResp(JsonObject().apply { addProperty("IsAllValid", true); addProperty("IsAllExpired", false) }) }
        r.on("POST", tem + "Request/check-same-approver") { c ->
            okResp(Json.prim(if (c.req.obj.str("ApprovalToID") == c.user.str("EmployeeID")) 1 else 0))
        }
        val noProcess = { _: Call -> okResp(JsonObject().apply { addProperty("IsApply", false); addProperty("IsComplete", false); add("ProcessApprovalStep", Json.arr(emptyList())) }) }
        r.on("POST", tem + "ProcessApproval/get-process-approval", h = noProcess)
        r.on("GET", tem + "ProcessApproval/Attendance", h = noProcess)
        r.on("GET", tem + "ProcessApproval/{suffix}") { okResp(Json.arr(emptyList())) } // steps of a request's workflow: none
        // a manager (someone's DirectManageID) may approve
        r.on("POST", tem + "{subsystem}/check-approval") { c ->
            okResp(Json.prim(c.store.rows("users").any { it.str("DirectManageID") == c.user.str("UserID") }))
        }
        Data.list(r, "GET", tem + "LayoutConfig/get-layout-form", "layoutForms")
        r.on("GET", tem + "TimeSheetConfig/{key}/{org}") { c ->
            okResp(Data.visible(c, "timeSheetConfigs").firstOrNull { it.str("ConfigKey").equals(c.v("key"), true) }?.let { Data.pub(it) })
        }
        Data.page(r, "GET", tem + "TimeKeepingRemote/setting-timekeeping", "timekeepingSettings")
        // my plan's days from FromDate to ToDate, each with its shifts (WorkingShiftIDs "1;2") from the working shifts
        r.on("POST", tem + "ShiftPlanEmployee/getshiftplanbyemployee") { c ->
            val (from, to) = listOf("FromDate", "ToDate").map { c.req.obj.str(it)?.take(10) ?: "" }
            okResp(Json.arr(Data.visible(c, "shiftPlans").filter { it.int("EmployeeID") == AppApi.employeeNo(c.user) &&
                it.str("ShiftPlanDay").orEmpty().take(10).let { d -> d >= from && (to.isEmpty() || d <= to) } }.map { p ->
                Data.pub(p).apply { add("WorkingShift", Json.arr(c.store.rows("workingShifts")
                    .filter { it.str("WorkingShiftID") in p.str("WorkingShiftIDs").orEmpty().split(";") }.map { Data.pub(it) })) } }))
        }

        // ---- published timesheets and my confirmation of them
        r.on("POST", tem + "TimeSheet/get-timesheetsummarydata") { c ->
            okResp(Json.arr(Data.visible(c, "timesheetSummaries").map { t ->
                val mine = Data.visible(c, "timesheetConfirms").firstOrNull { it.str("TimeSheetsSummaryID") == t.str("TimeSheetsSummaryID") }
                Data.period(t).apply { add("IsConfirm", mine?.get("IsConfirm") ?: Json.prim(0)) }
            }))
        }
        r.on("POST", tem + "TimeSheetSummaryData/update-confirm") { c ->
            val id = c.req.obj.str("TimeSheetSummaryID") ?: return@on failResp(400, "TimeSheetSummaryID missing")
            if (Data.visible(c, "timesheetSummaries").none { it.str("TimeSheetsSummaryID") == id }) return@on failResp(404, "Not found")
            c.store.rows("timesheetConfirms").removeIf { it.str("TimeSheetsSummaryID") == id && it.str("_Owner") == c.user.str("UserID") }
            Data.saveOne(c, "timesheetConfirms", JsonObject().apply {
                addProperty("TimeSheetsSummaryID", id); addProperty("IsConfirm", if (c.req.obj.field("IsConfirm")?.asBoolean == false) 0 else 1)
            }, personal = true)
            okResp(Json.prim(true))
        }

        // ---- reports counted from the employees and the approved leave
        r.on("POST", tem + "Overview/report-dayoff") { c ->
            pageResp(approvedLeave(c).groupBy { it.str("EmployeeID") }.map { (emp, rows) ->
                val e = c.store.rows("users").firstOrNull { AppApi.employeeNo(it)?.toString() == emp } // the leave's EmployeeID is the number of the user's e-00x
                JsonObject().apply {
                    addProperty("EmployeeID", emp); addProperty("EmployeeCode", e?.str("EmployeeCode")); addProperty("EmployeeName", e?.str("FullName"))
                    addProperty("OrganizationUnitName", e?.str("OrganizationUnitName")); addProperty("JobPositionName", e?.str("JobPositionName"))
                    addProperty("TotalLeave", rows.sumOf { day(it) })
                }
            }.sortedByDescending { it.get("TotalLeave").asDouble })
        }
        r.on("POST", tem + "Overview/getAnalysisTypeEmployeeOff") { c ->
            val leave = approvedLeave(c)
            okResp(Json.arr(c.store.rows("attendanceTypes").map { t ->
                Data.pub(t).apply { addProperty("Total", leave.filter { it.str("AttendanceTypeID") == t.str("AttendanceTypeID") }.sumOf { day(it) }) }
            }))
        }
        r.on("POST", tem + "Overview/getAttendanceByDepartment") { c ->
            val leave = approvedLeave(c)
            okResp(Json.arr(AppApi.units(c).filter { it.str("ParentID") != null }.map { u ->
                JsonObject().apply {
                    addProperty("OrganizationUnitName", u.str("OrganizationUnitName")); addProperty("ShortCutName", u.str("OrganizationUnitCode"))
                    addProperty("TotalLeave", leave.filter { Data.employeeById(c, it.str("EmployeeID") ?: "")?.str("OrganizationUnitID") == u.str("OrganizationUnitID") }.sumOf { day(it) })
                }
            }))
        }
        val epa = AppApi.EPA
        r.on("POST", epa + "OverviewEmployee/OverviewEmployeeQuantity") { c ->
            okResp(Json.arr(DashApi.headcount(c)))
        }
        r.on("POST", epa + "OverviewEmployee/GetEmployeeStructure") { c ->
            val all = staff(c)
            okResp(Json.arr(AppApi.units(c).filter { it.str("ParentID") != null }.map { u ->
                JsonObject().apply {
                    addProperty("Text", u.str("OrganizationUnitName")); addProperty("ShortCutName", u.str("OrganizationUnitCode")); add("ParentID", u.get("ParentID"))
                    addProperty("Quantity", all.count { it.str("OrganizationUnitID") == u.str("OrganizationUnitID") })
                }
            }))
        }

        // ---- C news feed extras
        r.on("GET", nf + "post/GetNewsfeedByUserID") { c ->
            val uid = c.q("userID") ?: c.user.str("UserID")
            // a page ends where the next begins: posts published before the publishdate cursor
            val before = c.q("publishdate")?.takeIf { it.isNotEmpty() }
            okResp(Json.arr(Data.visible(c, "posts").filter { it.str("UserID") == uid }
                .map { Data.pub(it).apply { if (str("PublishDate") == null) addProperty("PublishDate", str("CreatedDate")) } }
                .filter { before == null || it.str("PublishDate")!! < before }.sortedByDescending { it.str("PublishDate") }))
        }
        r.on("POST", nf + "post/GetGlobalSearchPaging") { c ->
            // every type: a list of the posts found; one type (postType): its posts under that type's key
            val found = Json.arr(Data.visible(c, "posts").filter { Data.matches(c, it) && NfApi.inFeed(c, it) }.map { Data.post(c, it) })
            val key = mapOf("1" to "PostStatus", "2" to "PostPoll", "3" to "PostNews", "4" to "PostInnovation")[c.q("postType")]
            okResp(if (key == null) found else JsonObject().apply { add(key, found) })
        }
        r.on("POST", nf + "post/CheckActionWithPost") { c ->
            val p = c.store.get("posts", c.req.obj.str("PostID") ?: c.q("postID")) ?: return@on failResp(404, "Not found")
            okResp(JsonObject().apply {
                addProperty("IsEdit", p.str("UserID") == c.user.str("UserID"))
                addProperty("IsSaved", Data.visible(c, "archivePosts").any { it.str("PostID") == p.str("PostID") })
            })
        }
        r.on("POST", nf + "Post/pin-post") { c ->
            val p = c.store.get("posts", c.req.obj.str("PostID")) ?: return@on failResp(404, "Not found")
            // IsPin: the app's EPinPostNewFeedType code (1 pin, 0 unpin); PinFrom/PinTo the pinned time
            val pin = c.req.obj.field("IsPin")?.let { runCatching { it.asInt != 0 }.getOrElse { _ -> it.asBoolean } } ?: !p.bool("IsPin")
            p.addProperty("IsPin", pin)
            if (!pin) { p.remove("PinFromDate"); p.remove("PinToDate") }
            (c.req.obj.str("PinFrom") ?: c.req.obj.str("PinFromDate"))?.takeIf { pin }?.let { p.addProperty("PinFromDate", NfApi.pinTime(it)) }
            (c.req.obj.str("PinTo") ?: c.req.obj.str("PinToDate"))?.takeIf { pin }?.let { p.addProperty("PinToDate", NfApi.pinTime(it)) }
            okResp(Json.prim(true))
        }
        r.on("POST", nf + "Post/closePoll/{id}") { c ->
            val p = c.store.get("posts", c.v("id")) ?: return@on failResp(404, "Not found")
            p.addProperty("InActive", true)
            okResp(Json.prim(true))
        }
        r.on("POST", nf + "post/AddPollAnswer") { c -> NfApi.answer(c) }
        Data.list(r, "GET", nf + "post/GetPagingPollAnswerByOptionID", "pollAnswers") { c, it -> it.str("OptionID") == c.q("optionID") }
        r.on("POST", nf + "post/AddPollOption") { c -> NfApi.addOption(c) }
        for (p in listOf("Post/InsertCommentLike/{type}", "Post/InsertCommentChildLike/{parent}/{type}")) r.on("POST", nf + p) { c ->
            val id = c.req.obj.str("CommentID") ?: return@on failResp(400, "CommentID missing")
            val old = Data.visible(c, "commentLikes").firstOrNull { it.str("CommentID") == id && it.str("UserID") == c.user.str("UserID") }
            if (old != null) c.store.remove("commentLikes", old.str("ID"))
            val saved = if (old == null) Data.saveOne(c, "commentLikes", c.req.obj.deepCopy().apply {
                addProperty("UserID", c.user.str("UserID")); addProperty("FullName", c.user.str("FullName"))
            }, false) else Data.pub(old)
            okResp(saved)
        }
        Data.list(r, "GET", nf + "Post/GetCommentLikedInfomation/{id}", "commentLikes") { c, it -> it.str("CommentID") == c.v("id") }
        Data.save(r, "POST", nf + "NewsfeedReportPost/save", "postReports")
        Data.save(r, "POST", nf + "NewsfeedReportUser/save", "userReports")
        r.on("POST", nf + "Viewers/getViewer") { c ->
            val ids = Data.visible(c, "postViews").filter { it.str("PostID") == (c.q("postID") ?: c.req.obj.str("PostID")) }.mapNotNull { it.str("CreatedBy") }.toSet()
            okResp(Json.arr(c.store.rows("users").filter { it.str("FullName") in ids }.map { AppApi.employee(c, it) }))
        }
        // colleagues to mention: matched on their names, as the directory matches a name
        Data.people(r, "POST", nf + "User/getActiveUsers", fields = listOf("FullName"))
        Data.people(r, "POST", AppApi.PR + "User/getActiveUsers", fields = listOf("FullName"))
        r.on("GET", nf + "UserProfile/GetCoverImage") { c -> okResp(Data.visible(c, "covers").firstOrNull { it.str("UserID") == (c.q("userID") ?: c.user.str("UserID")) }?.let { Data.pub(it) }) }
        r.on("POST", nf + "UserProfile/ChangeCoverImage/{state}") { c ->
            c.store.rows("covers").removeIf { it.str("UserID") == c.user.str("UserID") }
            // the picture sent is kept as an uploaded file (_FileID)
            okResp(Data.saveOne(c, "covers", c.req.obj.deepCopy().apply { addProperty("UserID", c.user.str("UserID")); addProperty("_FileID", Data.upload(c).firstOrNull()?.str("FileID")) }, false))
        }
        r.on("POST", nf + "UserProfile/RemoveCoverImage") { c ->
            c.store.rows("covers").removeIf { it.str("UserID") == c.user.str("UserID") }
            okResp(JsonObject())
        }

        // ---- groups: the creator is the first (admin) member; members added, invited, removed, leaving
        r.on("POST", nf + "NewsfeedGroup/Save") { c ->
            val g = Data.saveOne(c, "groups", c.req.obj.deepCopy(), false) as JsonObject
            if (members(c, g.str("GroupID")).isEmpty()) join(c, g.str("GroupID"), c.user, status = 3, admin = true)
            okResp(g)
        }
        r.on("POST", nf + "NewsfeedGroup/GetGroupSummary") { c ->
            val (joined, other) = Data.visible(c, "groups").partition { GrpApi.joined(c, it) }
            // each list as a page (PageData, Total), as the app reads it
            fun page(gs: List<JsonObject>) = JsonObject().apply { add("PageData", Json.arr(gs.map { Data.pub(it) })); addProperty("Total", gs.size) }
            okResp(JsonObject().apply { add("GroupJoined", page(joined)); add("GroupSuggest", page(other)) })
        }
        r.on("POST", nf + "NewsfeedUserGroup/GetPagingUserGroup") { c ->
            val st = c.req.obj.int("UserStatus")
            pageResp(members(c, GrpApi.group(c)).filter { st == null || it.int("UserStatus") == st }.filter { Data.matches(c, it) && GrpApi.passes(c, it) }.map { Data.pub(it) })
        }
        r.on("POST", nf + "NewsfeedUserGroup/GetPagingUserNotInGroup/{id}") { c ->
            val inside = members(c, c.v("id")).mapNotNull { it.str("UserID") }
            pageResp(c.store.rows("users").filter { u -> u.str("UserID") !in inside && c.store.userTenants(u).any { it.str("TenantID") == c.tenant.str("TenantID") } }
                .map { AppApi.employee(c, it) }.filter { Data.matches(c, it) })
        }
        // the app's member status: 1 waiting for approval, 2 member, 3 admin; AddMember keeps the status each row carries
        for ((p, status) in listOf("NewsfeedUserGroup/AddMember" to 2, "NewsfeedUserGroup/InviteMember" to 4)) r.on("POST", nf + p) { c ->
            each(c).forEach { m -> c.store.get("users", m.str("UserID"))?.let { u -> join(c, m.str("GroupID") ?: c.q("groupID"), u, m.int("UserStatus")?.takeIf { status == 2 } ?: status, m.bool("IsAdmin")) } }
            okResp(Json.prim(true))
        }
        r.on("POST", nf + "NewsfeedUserGroup/DeleteMember") { c ->
            each(c).forEach { m -> c.store.rows("groupMembers").removeIf { it.str("GroupID") == m.str("GroupID") && it.str("UserID") == m.str("UserID") } }
            okResp(Json.prim(true))
        }
        r.on("POST", nf + "NewsfeedUserGroup/LeftOutGroup") { c ->
            val out = (c.req.obj.field("UserOut") as? JsonObject)?.str("UserGroupID")
            c.store.rows("groupMembers").removeIf { (out != null && it.str("ID") == out) || (it.str("GroupID") == c.req.obj.str("GroupID") && it.str("UserID") == c.user.str("UserID")) }
            okResp(Json.prim(true))
        }
        r.on("GET", nf + "NewsfeedUserGroup/GetUserInfo/{id}") { c ->
            val g = Data.visible(c, "groups").firstOrNull { it.str("GroupID") == c.v("id") } ?: return@on failResp(404, "Not found")
            val all = members(c, c.v("id"))
            val me = all.firstOrNull { it.str("UserID") == c.user.str("UserID") }
            okResp(JsonObject().apply {
                add("Group", Data.pub(g)); add("User", me?.let { Data.pub(it).apply { add("UserGroupID", it.get("ID")) } })
                addProperty("Pendings", all.count { it.int("UserStatus") == 1 })
                addProperty("IsAdminGroup", me?.bool("IsAdmin") == true || me?.int("UserStatus") == 3)
                addProperty("IsLastAdmin", me?.bool("IsAdmin") == true && all.count { it.bool("IsAdmin") } == 1)
            })
        }

        // ---- contact tags: which colleagues carry which of my tags
        r.on("POST", eca + "TagUser/employee-tag") { c ->
            val emp = c.req.obj.str("ContactID") ?: c.req.obj.str("EmployeeID") ?: c.req.body.takeIf { it.isJsonPrimitive }?.asString
            val tagIds = Data.visible(c, "tagUsers").filter { contact(it) == emp }.mapNotNull { it.str("TagID") }
            okResp(Json.arr(Data.visible(c, "tags").filter { it.str("TagID") in tagIds }.map { Data.pub(it) }))
        }
        r.on("POST", eca + "TagUser/save-list") { c ->
            val recs = if (c.req.body.isJsonArray) c.req.body.asJsonArray.mapNotNull { it as? JsonObject } else listOf(c.req.obj)
            recs.forEach { t ->
                c.store.rows("tagUsers").removeIf { it.str("TagID") == t.str("TagID") && contact(it) == contact(t) && it.str("_Owner") == c.user.str("UserID") }
                Data.saveOne(c, "tagUsers", t.deepCopy(), personal = true)
            }
            okResp(Json.arr(Data.visible(c, "tags").map { Data.pub(it) }))
        }
        r.on("DELETE", eca + "TagUser") { c ->
            val recs = if (c.req.body.isJsonArray) c.req.body.asJsonArray.mapNotNull { it as? JsonObject } else listOf(c.req.obj)
            recs.forEach { t -> c.store.rows("tagUsers").removeIf { it.str("TagID") == t.str("TagID") && contact(it) == contact(t) && it.str("_Owner") == c.user.str("UserID") } }
            okResp()
        }
        r.on("POST", eca + "Employee/getbytag/{id}") { c ->
            val emps = Data.visible(c, "tagUsers").filter { it.str("TagID") == c.v("id") }.mapNotNull { contact(it) }
            pageResp(emps.mapNotNull { Data.employeeById(c, it) }.map { AppApi.employee(c, it) })
        }

        // ---- payslip and bonus feedback threads
        val pay = "/APIS/PayrollMobileAPI/API/"
        Data.page(r, "POST", pay + "SalaryFeedback/feedback-paging", "salaryFeedbacks")
        Data.save(r, "POST", pay + "SalaryFeedback/Save-async", "salaryFeedbacks")
        Data.delete(r, "DELETE", pay + "SalaryFeedback/deleteDataByID/{id}", "salaryFeedbacks")
        Data.page(r, "POST", pay + "BonusFeedback/feedback-paging", "bonusFeedbacks")
        Data.save(r, "POST", pay + "BonusFeedback/save-async", "bonusFeedbacks")
        Data.delete(r, "DELETE", pay + "BonusFeedback/deleteDataByID/{id}", "bonusFeedbacks")
        Data.list(r, "POST", pay + "SalaryDetail/get-salary-period", "salaryPeriods") { c, it -> it.str("EmployeeID") == c.user.str("EmployeeID") }
    }

    /** Approved leave of the tenant in the body's FromDate..ToDate (when given). */
    private fun approvedLeave(c: Call): List<JsonObject> {
        val ok = c.store.objects.getAsJsonObject("requestStatus")?.str("Approved")
        val from = parse(c.req.obj.str("FromDate")); val to = parse(c.req.obj.str("ToDate"))
        return Data.visible(c, "attendances").filter {
            val d = parse(it.str("FromDate"))
            it.str("Status") == ok && (d == null || ((from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to))))
        }
    }

    private fun day(a: JsonObject) = a.field("LeaveDay")?.takeIf { it.isJsonPrimitive }?.asDouble ?: 0.0

    private fun staff(c: Call) = c.store.rows("users").filter { u -> c.store.userTenants(u).any { it.str("TenantID") == c.tenant.str("TenantID") } }

    private fun members(c: Call, group: String?) = Data.visible(c, "groupMembers").filter { it.str("GroupID") == group }

    /** The body as a list of {GroupID, UserID} (an array, or one object, or one GroupID with a UserIDs list). */
    private fun each(c: Call): List<JsonObject> {
        val b = c.req.body
        if (b.isJsonArray) return b.asJsonArray.mapNotNull { it as? JsonObject }
        val o = c.req.obj
        val ids = o.field("UserIDs") ?: o.field("ListUserID")
        return if (ids != null && ids.isJsonArray) ids.asJsonArray.map { JsonObject().apply { add("GroupID", o.field("GroupID")); add("UserID", it) } } else listOf(o)
    }

    private fun join(c: Call, group: String?, u: JsonObject, status: Int, admin: Boolean) {
        c.store.rows("groupMembers").removeIf { it.str("GroupID") == group && it.str("UserID") == u.str("UserID") }
        Data.saveOne(c, "groupMembers", JsonObject().apply {
            add("GroupID", Json.prim(group?.toLongOrNull() ?: group)); addProperty("UserID", u.str("UserID")); addProperty("FullName", u.str("FullName"))
            addProperty("UserStatus", status); addProperty("IsAdmin", admin)
        }, false)
    }

    /** Working days (Mon-Fri) from..to, and the hours when it is less than a day. */
    fun leave(from: String?, to: String?): Pair<Double, Double> {
        val a = parse(from) ?: return 0.0 to 0.0
        val b = parse(to) ?: a
        if (a.toLocalDate() == b.toLocalDate()) {
            val h = (ChronoUnit.MINUTES.between(a, b) / 60.0).coerceIn(0.0, 8.0).let { if (it == 0.0) 8.0 else it }
            return (if (a.dayOfWeek in weekend) 0.0 else Math.round(h / 8.0 * 2) / 2.0) to h
        }
        var d = a.toLocalDate(); var n = 0.0
        while (!d.isAfter(b.toLocalDate())) { if (d.dayOfWeek !in weekend) n += 1; d = d.plusDays(1) }
        return n to n * 8
    }

    private val weekend = setOf(DayOfWeek.SATURDAY, DayOfWeek.SUNDAY)
    private val appFormat = DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm:ss a", Locale.US)

    /** ISO ("2026-12-22T08:00:00") or the app's Gson date format ("12/22/2026 08:00:00 AM"). */
    fun parse(s: String?): LocalDateTime? = s?.let {
        runCatching { LocalDateTime.parse(it.take(19)) }.getOrNull() ?: runCatching { LocalDateTime.parse(it, appFormat) }.getOrNull()
    }

    /** The person of a tag membership: the app names him by ContactID (the employee's ID). */
    private fun contact(t: JsonObject) = t.str("ContactID") ?: t.str("EmployeeID")
}
