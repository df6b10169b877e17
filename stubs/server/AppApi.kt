// Part of the backend stand-in (see StandInBackend.kt): what the app asks right after sign-in and on
// the main screen: user options, modules, installed apps, the user's permissions per app (from the
// seed role), organisation units, the signed-in employee, notifications and the Process licence.
package com.cyretro.amis.standin

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Calendar

object AppApi {
    const val NF = "/APIS/NewsfeedMobileAPI/api/"
    const val PR = "/APIS/ProcessMobileAPI/api/"
    const val RB = "/APIS/RoomBookingMobileAPI/api/"
    const val MI = "/APIS/MiscAPI/api/"
    const val TEM = "/APIS/TimesheetEmployeeMobileAPI/api/"
    const val EPA = "/APIS/EmployeesProfileAPI/api/"
    const val ECA = "/APIS/EmployeesContactAPI/API/"
    const val NOTI = "/APIS/NotificationAPI/API/notification/"

    fun register(r: Router) {
        // a person's photo: the seed keeps none, so each is answered as for a person with no photo (Not Found): the app shows its text avatar
        for (api in listOf("/APIS/PlatformAPI/api/", TEM)) r.on("GET", api + "Avatar") { Resp(404, "") }
        r.on("GET", NF + "User/getUserLogin") { c ->
            val opt = c.store.get("newsfeedUserOptions", c.user.str("UserID"))
            okResp(JsonObject().apply {
                add("UserOption", JsonObject().apply { addProperty("IsInstallMobileApp", opt?.bool("IsInstallMobileApp") ?: false) })
                addProperty("IsAdminGroup", c.user.bool("IsAdmin"))
            })
        }
        r.on("POST", NF + "User/saveUserOption") { c ->
            val rec = c.req.obj.deepCopy().apply { addProperty("UserID", c.user.str("UserID")) }
            if (rec.field("IsInstallMobileApp") == null) rec.addProperty("IsInstallMobileApp", true)
            c.store.upsert("newsfeedUserOptions", rec)
            okResp()
        }
        // C&B (self-service) user options: read what was saved, save merges
        r.on("GET", "/APIS/EmployeeSelfServiceAPI/api/User/user-info") { c ->
            okResp(JsonObject().apply { add("UserOptions", c.store.get("userOptions", c.user.str("UserID"))?.let { Data.pub(it) } ?: JsonObject()) })
        }
        r.on("POST", "/APIS/EmployeeSelfServiceAPI/api/User/saveUserOption") { c -> saveUserOption(c, "userOptions") }
        r.on("POST", TEM + "System/saveUserOption") { c -> saveUserOption(c, "timesheetUserOptions") }

        // Modules of the signed-in user in this tenant (the app rebuilds cacheUser.applications from it)
        r.on("GET", MI + "launcher") { c ->
            val apps = AuthApi.userJson(c.session!!).str("Applications").orEmpty().split(';').filter { it.isNotEmpty() }
            okResp(JsonObject().apply {
                add("Applications", Json.arr(apps.map { JsonObject().apply { addProperty("ApplicationCode", it) } }))
            })
        }
        // Modules installed for the tenant (Timesheet, EmployeesProfile, Payroll, Review)
        r.on("GET", "/APIS/EmployeeSelfServiceAPI/api/License/get-all-install-app") { c ->
            okResp(c.tenant.getAsJsonArray("InstalledApps")?.deepCopy() ?: JsonArray())
        }
        r.on("POST", MI + "monitor/{appCode}") { c ->
            c.store.upsert("appTracking", JsonObject().apply {
                addProperty("UserID", c.user.str("UserID")); addProperty("AppCode", c.v("appCode"))
            })
            okResp()
        }

        // ---- permissions of the user's role, in each app's shape
        r.on("GET", NF + "User/GetAllPermission") { c -> okResp(JsonObject().apply { add("Newsfeed_Permission", roleList(c, "Newsfeed")) }) }
        r.on("GET", "/APIS/RequestMobileAPI/api/user/app-data") { c ->
            okResp(JsonObject().apply { add("Permissions", JsonObject().apply { add("Request_Permission", roleList(c, "Request")) }) })
        }
        r.on("POST", RB + "User/GetAllPermission") { c -> okResp(JsonObject().apply { add("BookingRoom_Permission", roleList(c, "BookingRoom")) }) }
        r.on("GET", "/APIS/TimeSheetAPI/api/System/app-data") { c -> okResp(listRole(c, "Timesheet")) }
        r.on("GET", "/APIS/PayrollAPI/api/System/app-data") { c -> okResp(listRole(c, "Payroll")) }
        r.on("GET", EPA + "UserOption/user-info") { c -> okResp(JsonObject().apply { add("Permission", roleList(c, "EmployeesProfile")) }) }
        r.on("GET", EPA + "UserOption/getAllPermission") { c ->
            okResp(JsonObject().apply { add("EmployeesProfile_Permission", roleList(c, "EmployeesProfile")) })
        }
        // units the user may see in timesheet / payroll overviews (role "AllUnits": all, else the own unit)
        r.on("GET", TEM + "Organizationunit/permission-common") { c -> okResp(Json.arr(visibleUnits(c, "Timesheet"))) }
        r.on("GET", "/APIS/PayrollMobileAPI/api/System/permission-common") { c -> // ids by number, as the payroll reports read them
            okResp(Json.arr(visibleUnits(c, "Payroll").map { u -> Data.pub(u.asJsonObject).apply { listOf("OrganizationUnitID", "ParentID").forEach { addProperty(it, DashApi.unitNo(str(it))) } } }))
        }
        r.on("GET", EPA + "OrganizationUnit/getAllOrganizationByUser") { c -> okResp(Json.arr(visibleUnits(c, "EmployeesProfile"))) }

        // Process app data. The licence part always refuses: this stand-in is no licence server.
        r.on("GET", PR + "user/app-data") { c ->
            okResp(JsonObject().apply {
                addProperty("IsAdmin", c.user.bool("IsAdmin"))
                addProperty("IsAdminApp", c.user.bool("IsAdmin"))
                addProperty("IsMultiPleUnit", false)
                add("AMISProcess_LicenseSubscription", JsonObject().apply {
                    addProperty("Type", 9) // ELicenseNotify.ExpiredOver30
                    addProperty("Title", "Licence expired")
                    addProperty("Body", "No licence for this app could be confirmed. Please contact your administrator.")
                    addProperty("TextButton", "Close")
                    addProperty("Invalid", true)
                    add("RawData", JsonObject().apply { addProperty("RemainDays", 0) })
                })
            })
        }

        // ---- organisation units (all of the tenant)
        listOf("GET" to NF + "OrganizationUnit/getAllOU", "POST" to NF + "newsfeedSync/GetAllAmisV2OrganizationUnit",
            "GET" to NF + "OrganizationUnit/getOUHaveBusiness", "GET" to PR + "OrganizationUnit/GetAllOU",
            "GET" to PR + "OrganizationUnit/getAllowedOUByCurrentUser", "GET" to RB + "OrganizationUnit/getAllOU",
            "GET" to ECA + "OrganizationUnit/getAllOrganizationByUser"
        ).forEach { (m, p) -> r.on(m, p) { c -> okResp(Json.arr(units(c))) } }

        // ---- the signed-in employee, and colleagues by id
        // the self-service apps read EmployeeID as a number: the seed id's digits ("e-001" -> 1)
        r.on("GET", TEM + "System/app-data") { c ->
            okResp(JsonObject().apply { add("UserInfo", employee(c, c.user).apply {
                addProperty("EmployeeID", employeeNo(c.user))
                // and the unit and manager ids too (a text id there fails the whole answer)
                addProperty("OrganizationUnitID", c.user.str("OrganizationUnitID")?.filter { it.isDigit() }?.toIntOrNull())
                addProperty("DirectManageID", c.store.get("users", c.user.str("DirectManageID"))?.let { employeeNo(it) })
            }) })
        }
        r.on("GET", ECA + "Employee/user-info") { c -> okResp(employee(c, c.user)) }
        r.on("GET", RB + "user/userInfo") { c ->
            okResp(JsonObject().apply {
                add("UserInfor", employee(c, c.user).apply {
                    add("TenantName", c.tenant.get("TenantName")); add("TenantCode", c.tenant.get("TenantCode")); addProperty("MISAID", c.user.str("UserID"))
                })
                addProperty("IsAdminApp", c.user.bool("IsAdmin"))
                addProperty("IsShowLicenseAgreement", false)
                addProperty("Token", "rb-" + c.session!!.id)
            })
        }
        // welfare and uniform counters of an employee (records still waiting for them)
        r.on("GET", "/APIS/HRMProfileEmployeeAPI/api/CommonHRM/get-total-record-uniform-welfare/{id}") { c ->
            fun waiting(coll: String) = Data.visible(c, coll).count { it.str("EmployeeID") == c.v("id") && !it.bool("IsConfirmed") }
            okResp(JsonObject().apply { addProperty("TotalUniform", waiting("uniforms")); addProperty("TotalWelfare", waiting("welfares")) })
        }
        r.on("GET", NF + "User/GetUserById/{id}") { c ->
            // the app reads this user as UserInfoNewFeed, whose ids are numbers
            c.store.get("users", c.v("id"))?.let { okResp(employee(c, it).apply { for (k in listOf("EmployeeID", "OrganizationUnitID", "DirectManageID")) str(k)?.let { v -> addProperty(k, v.filter(Char::isDigit).toIntOrNull()) } }) } ?: failResp(404, "User not found")
        }
        r.on("GET", TEM + "employee/check-employee-misa") { c -> okResp(Json.prim(false)) }
        r.on("GET", "/APIS/MessengerAPI/api/StringeeUser/userinfo") { c ->
            okResp(JsonObject().apply {
                addProperty("StringeeUserID", c.user.str("UserID")); addProperty("UserID", c.user.str("UserID"))
                addProperty("FullName", c.user.str("FullName")); addProperty("TenantCode", c.tenant.str("TenantCode"))
                // the chat service's access token names its user (an unsigned token: the chat stand-in checks no signature)
                addProperty("MessengerToken", "e30." + java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(JsonObject().apply { addProperty("userId", c.user.str("UserID")) }.toString().toByteArray()) + ".")
            })
        }

        // ---- notifications of the signed-in user
        r.on("POST", NOTI + "getbydate") { c ->
            val mine = notifications(c)
            okResp(JsonObject().apply {
                addProperty("NumberDisplay", mine.count { !it.bool("IsView") })
                add("Data", Json.arr(mine.map { Data.pub(it) }))
            })
        }
        r.on("POST", NOTI + "updateisviewed/{id}") { c ->
            val n = notifications(c).firstOrNull { n -> listOf("NotificationID", "_id", "Id_2").any { n.str(it) == c.v("id") } }
                ?: return@on failResp(404, "Notification not found")
            n.addProperty("IsView", true); n.addProperty("IsNew", false)
            okResp(Json.prim(true))
        }
        r.on("POST", NOTI + "markallasread/{app}") { c ->
            notifications(c).filter { it.str("FromAppCode").equals(c.v("app"), true) }.forEach { it.addProperty("IsView", true); it.addProperty("IsNew", false) }
            okResp(Json.prim(true))
        }
        r.on("GET", NF + "newsfeedSync/loadHRNotify") { c -> okResp(Json.arr(Data.visible(c, "hrNotifies").map { Data.pub(it) })) }
        r.on("GET", NF + "newsfeedSync/loadBirthDay") { c ->
            // sessionReport (TimeBirthdayFilterEnum): 1 today, 2 tomorrow, 3 this week (Monday to Sunday), 4 this month
            val day = Calendar.getInstance()
            val days = when (c.q("sessionReport")) {
                "2" -> 1.also { day.add(Calendar.DATE, 1) }
                "3" -> 7.also { day.add(Calendar.DATE, -((day.get(Calendar.DAY_OF_WEEK) + 5) % 7)) }
                "4" -> day.getActualMaximum(Calendar.DAY_OF_MONTH).also { day.set(Calendar.DATE, 1) }
                else -> 1
            }
            val dates = (1..days).map { SimpleDateFormat("MM-dd").format(day.time).also { day.add(Calendar.DATE, 1) } }
            okResp(Json.arr(Data.colleagues(c).filter { it.str("Birthday")?.substring(5, 10) in dates }.map { u ->
                employee(c, u).apply { add("BirthDate", u.get("Birthday")) }
            }))
        }
    }

    fun role(c: Call): JsonObject =
        c.store.objects.getAsJsonObject("roles")?.getAsJsonObject(c.user.str("_Role") ?: "staff") ?: JsonObject()

    /** [{PermissionDetail: {...}}] for one app of the user's role; empty when the role has none. */
    private fun roleList(c: Call, app: String): JsonArray = JsonArray().apply {
        role(c).getAsJsonObject(app)?.let { add(JsonObject().apply { add("PermissionDetail", it) }) }
    }

    private fun listRole(c: Call, app: String) = JsonObject().apply {
        add("UserInfo", JsonObject().apply { add("ListRole", roleList(c, app)) })
    }

    fun units(c: Call): List<JsonObject> =
        c.store.rows("organizationUnits").filter { it.str("TenantID") == null || it.str("TenantID") == c.tenant.str("TenantID") }

    private fun visibleUnits(c: Call, app: String): List<JsonElement> {
        if (role(c).getAsJsonObject(app) == null) return emptyList()
        val all = role(c).getAsJsonArray("AllUnits")?.any { it.asString == app } == true
        return units(c).filter { all || it.str("OrganizationUnitID") == c.user.str("OrganizationUnitID") }
    }

    /** A user as an employee record (contact card, C&B user info, news-feed user). */
    fun employee(c: Call, u: JsonObject): JsonObject = Data.pub(u).apply {
        addProperty("EmployeeName", u.str("FullName"))
        addProperty("ContactID", u.str("EmployeeID"))
        addProperty("TenantID", c.tenant.str("TenantID"))
        addProperty("IsFavourite", Data.visible(c, "favouriteContacts").any { it.str("EmployeeID") == u.str("EmployeeID") })
        u.str("DirectManageID")?.let { addProperty("DirectManageName", c.store.get("users", it)?.str("FullName")) }
        remove("Applications"); remove("IsFirstTimeLogin")
    }

    fun employeeNo(u: JsonObject): Int? = u.str("EmployeeID")?.filter { it.isDigit() }?.toIntOrNull()

    /** Merges the body into the user's stored options (kept under the server-only _UserID key). */
    private fun saveUserOption(c: Call, coll: String): Resp {
        c.store.upsert(coll, c.req.obj.deepCopy().apply { addProperty("_UserID", c.user.str("UserID")) })
        return okResp(Json.prim(true))
    }

    private fun notifications(c: Call) = c.store.rows("notifications")
        .filter { it.str("ReceiverID") == c.user.str("UserID") }.sortedByDescending { it.str("CreatedDate") }
}
