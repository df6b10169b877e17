// Part of the backend stand-in (see StandInBackend.kt): what the app asks right after sign-in and on
// the main screen (news-feed user option, launcher modules, installed apps of the tenant).
package com.cyretro.amis.standin

import com.google.gson.JsonObject

object AppApi {
    const val NF = "/APIS/NewsfeedMobileAPI/api/"
    const val PR = "/APIS/ProcessMobileAPI/api/"
    const val RB = "/APIS/RoomBookingMobileAPI/api/"
    const val MI = "/APIS/MiscAPI/api/"

    fun register(r: Router) {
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
        // Modules of the signed-in user in this tenant (the app rebuilds cacheUser.applications from it)
        r.on("GET", MI + "launcher") { c ->
            val apps = AuthApi.userJson(c.session!!).str("Applications").orEmpty().split(';').filter { it.isNotEmpty() }
            okResp(JsonObject().apply {
                add("Applications", Json.arr(apps.map { JsonObject().apply { addProperty("ApplicationCode", it) } }))
            })
        }
        // Modules installed for the tenant (Timesheet, EmployeesProfile, Payroll, Review)
        r.on("GET", "/APIS/EmployeeSelfServiceAPI/api/License/get-all-install-app") { c ->
            okResp(c.tenant.getAsJsonArray("InstalledApps")?.deepCopy() ?: Json.arr(emptyList()))
        }
        r.on("POST", MI + "monitor/{appCode}") { c ->
            c.store.upsert("appTracking", JsonObject().apply {
                addProperty("UserID", c.user.str("UserID")); addProperty("AppCode", c.v("appCode"))
            })
            okResp()
        }
    }
}
