// Part of the backend stand-in (see StandInBackend.kt): sign-in (AuthenAPI account/login, OTP,
// tenant choice, first-login password, forgotten password, device registration, update check) and
// the current-user probe. Passwords, OTP codes and lock state come from the seed users' "_" fields.
package com.cyretro.amis.standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

/**
 * Sign-in runs in steps: account/login checks the password, loginwithotp checks the code when
 * two-step verification is set, and loginwithtenant picks a tenant when the user has several; each
 * later step sends back the token that login issued.
 */
object AuthApi {
    private const val AUTH = "/APIS/AuthenAPI/API/"
    /**
     * Shared limit for wrong passwords (_FailCount) and wrong OTP codes (_OtpFail); forgotpassword
     * uses the same lock test as login.
     */
    private const val MAX_FAIL = 5
    /**
     * At least 8 characters, with an upper-case letter, a lower-case letter, a digit and one of
     * #?!@$%^&*-; for example "Abcdef1!" passes and "abcdef1!" fails for lack of a capital.
     */
    private val passwordRule = Regex("^(?=.*?[A-Z])(?=.*?[a-z])(?=.*?[0-9])(?=.*?[#?!@\$%^&*-]).{8,}\$")

    fun register(r: Router) {
        // Only the routes marked auth = false are open before a session exists;
        // changepasswordlogin and the device routes read c.user or c.session.
        r.on("POST", AUTH + "account/login", auth = false) { login(it) }
        r.on("POST", AUTH + "Account/loginwithotp", auth = false) { loginWithOtp(it) }
        r.on("POST", AUTH + "Account/loginwithotpanotherway", auth = false) { otherWays(it) }
        r.on("POST", AUTH + "Account/resendotp", auth = false) { resendOtp(it) }
        r.on("POST", AUTH + "Account/loginwithtenant", auth = false) { loginWithTenant(it) }
        r.on("POST", AUTH + "account/forgotpassword", auth = false) { forgotPassword(it) }
        r.on("POST", AUTH + "account/changepasswordlogin") { changePassword(it) }
        r.on("POST", AUTH + "Account/checkupdate", auth = false) { checkUpdate(it) }
        r.on("POST", AUTH + "Mobile/register") { c ->
            c.store.upsert("devices", JsonObject().apply {
                addProperty("UserID", c.user.str("UserID")); addProperty("Token", deviceToken(c))
            })
            okResp()
        }
        r.on("POST", AUTH + "Mobile/unregister") { c ->
            val t = deviceToken(c)
            c.store.rows("devices").removeIf { it.str("UserID") == c.user.str("UserID") && it.str("Token") == t }
            okResp()
        }
        // This route reads the same userJson as the sign-in answers, so it is rebuilt from the
        // session each time.
        r.on("GET", "/APIS/PlatformAPI/api/user/currentuserdetail") { okResp(userJson(it.session!!)) }
    }

    /** Opens a session for [user] in [tenant]; returns the session id the app sends as x-sessionid. */
    fun openSession(user: JsonObject, tenant: JsonObject): String = StandInBackend.store.newSession(user, tenant).id

    /** The user as the app's User class reads it: no "_" (server-only) fields, tenant and session filled. */
    fun userJson(s: Session): JsonObject {
        val u = JsonObject()
        // Server-only keys are dropped here; the tenant fields and SessionID are added after the
        // copy.
        s.user.entrySet().filter { !hidden(it.key) }.forEach { (k, v) -> u.add(k, v) }
        listOf("TenantID", "TenantName", "TenantCode", "Tax").forEach { u.add(it, s.tenant.get(it)) }
        val installed = s.tenant.str("Applications")?.split(';')
        // With a tenant list, apps missing from it are dropped: user "A;B;C" in a tenant with
        // "A;C" gives "A;C". A tenant with no Applications keeps all of the user's non-blank
        // codes.
        val apps = s.user.str("Applications").orEmpty().split(';').filter { it.isNotBlank() && (installed == null || it in installed) }
        u.addProperty("Applications", apps.joinToString(";"))
        u.addProperty("SessionID", s.id)
        return u
    }

    private fun tenantItem(t: JsonObject) = JsonObject().apply {
        listOf("TenantID", "TenantName", "TenantCode", "Tax").forEach { add(it, t.get(it)) }
    }

    /**
     * The HTTP status is 200 either way; subCode carries the outcome (1 no account, 17 wrong
     * password, 22 locked, 8 OTP needed, 2 no tenant, 4 bad token).
     */
    private fun raw(success: Boolean, subCode: Int, data: JsonObject?, message: String? = null) =
        Resp(200, if (success) Json.ok(data) else Json.fail(subCode, message, data))

    private fun login(c: Call): Resp {
        val user = c.store.findUser(c.req.obj.str("UserName")) ?: return raw(false, 1, JsonObject(), "Account not found")
        val fails = user.int("_FailCount") ?: 0
        // A user already at the limit is refused before the password is compared, so a correct
        // password does not unlock the account.
        if (user.bool("_Locked") || fails >= MAX_FAIL) return raw(false, 22, JsonObject(), "Account locked")
        if (c.req.obj.str("Password") != user.str("_Password")) {
            user.addProperty("_FailCount", fails + 1)
            if (fails + 1 >= MAX_FAIL) return raw(false, 22, JsonObject(), "Account locked")
            // CountFail is the number of tries left: with 0 earlier failures a wrong password
            // stores 1 and returns 4. At 4 earlier failures the fifth wrong try returns 22
            // instead.
            return raw(false, 17, JsonObject().apply { addProperty("CountFail", MAX_FAIL - fails - 1) }, "Wrong password")
        }
        user.addProperty("_FailCount", 0)
        // The token is issued before the OTP branch so that loginwithotp, resendotp and
        // loginwithotpanotherway can find the user by it.
        val token = c.store.newToken(user)
        val way = user.str("_TwoFactor")
        if (way != null) {
            user.addProperty("_OtpFail", 0)
            // Sub-code 8 is a failed answer that still carries the token, and the flags say which
            // way (Email, Phone or App) the code is expected.
            return raw(false, 8, base(user, token).apply {
                addProperty("UseEmail", way == "Email")
                addProperty("UsePhoneNumber", way == "Phone")
                addProperty("UseAppAuthenticator", way == "App")
            }, "Two-step verification required")
        }
        return signedIn(c, user, token)
    }

    private fun base(user: JsonObject, token: String) = JsonObject().apply {
        add("AccessToken", JsonObject().apply { addProperty("Token", token) })
        addProperty("MISAID", user.str("UserID"))
    }

    /** Password (and OTP) accepted: one tenant opens a session, several are listed for the tenant screen. */
    private fun signedIn(c: Call, user: JsonObject, token: String): Resp {
        val tenants = c.store.userTenants(user)
        if (tenants.isEmpty()) return raw(false, 2, JsonObject(), "No tenant")
        val data = base(user, token)
        // With several tenants no session is opened yet; the app must call loginwithtenant with
        // one TenantID from ListTenant.
        if (tenants.size > 1) {
            data.addProperty("IsMultiTenants", true)
            data.add("ListTenant", JsonArray().apply { tenants.forEach { add(tenantItem(it)) } })
        } else {
            data.addProperty("IsMultiTenants", false)
            data.add("User", userJson(c.store.newSession(user, tenants[0])))
        }
        return raw(true, 0, data)
    }

    private fun loginWithOtp(c: Call): Resp {
        val user = c.store.tokenUser(c.req.obj.str("Token")) ?: return raw(false, 4, JsonObject(), "Token invalid")
        val fails = user.int("_OtpFail") ?: 0
        // The OTP counter is separate from the password counter; reaching 5 refuses further codes
        // until resendotp sets it back to 0.
        if (fails >= MAX_FAIL) return raw(false, 145, JsonObject(), "OTP-Too many failed attempts")
        if (c.req.obj.str("OTP") != user.str("_Otp")) {
            user.addProperty("_OtpFail", fails + 1)
            return if (fails + 1 >= MAX_FAIL) raw(false, 145, JsonObject(), "OTP-Too many failed attempts")
            else raw(false, 111, JsonObject(), "OTP-Invalid verification code")
        }
        user.addProperty("_OtpFail", 0)
        return signedIn(c, user, c.req.obj.str("Token")!!)
    }

    private fun otherWays(c: Call): Resp {
        val token = c.req.obj.str("Token")
        val user = c.store.tokenUser(token) ?: return failResp(4, "Token invalid")
        return okResp(JsonObject().apply {
            addProperty("Email", user.str("Email"))
            addProperty("PhoneNumber", user.str("Mobile"))
            addProperty("HasAuthenticatorApp", user.str("_TwoFactor") == "App")
            add("AccessToken", JsonObject().apply { addProperty("Token", token) })
        })
    }

    private fun resendOtp(c: Call): Resp {
        val user = c.store.tokenUser(c.req.obj.str("Token")) ?: return failResp(4, "Token invalid")
        user.addProperty("_OtpFail", 0)
        user.add("_OtpSentBy", c.req.obj.field("SendType") ?: JsonPrimitive(0))
        return okResp()
    }

    private fun loginWithTenant(c: Call): Resp {
        val b = c.req.obj
        // The token must belong to the same user the app names in MISAID, so one user's token
        // cannot open a session for another user.
        val user = c.store.tokenUser(b.str("Token"))?.takeIf { it.str("UserID") == b.str("MISAID") }
            ?: return raw(false, 4, JsonObject(), "Token invalid")
        val tenant = c.store.userTenants(user).firstOrNull { it.str("TenantID") == b.str("TenantID") }
            ?: return raw(false, 2, JsonObject(), "Tenant not found")
        return raw(true, 0, JsonObject().apply {
            // The IsMultiTenants flag is recomputed here rather than taken from the request.
            addProperty("IsMultiTenants", c.store.userTenants(user).size > 1)
            add("User", userJson(c.store.newSession(user, tenant)))
        })
    }

    /**
     * The body may be a bare JSON string or an object; for an object, the first field is used when
     * its value is a primitive, whatever that field is named.
     */
    private fun bodyText(c: Call): String? = c.req.body.let {
        if (it.isJsonPrimitive) it.asString else (it as? JsonObject)?.entrySet()?.firstOrNull()?.value?.takeIf { v -> v.isJsonPrimitive }?.asString
    }

    private fun forgotPassword(c: Call): Resp {
        val user = c.store.findUser(bodyText(c)) ?: return raw(false, 20, JsonObject(), "Account not found")
        if (user.bool("_Locked") || (user.int("_FailCount") ?: 0) >= MAX_FAIL) return raw(false, 22, JsonObject(), "Account locked")
        // This only marks the user; nothing here changes the password.
        user.addProperty("_ResetRequested", true)
        return raw(true, 0, JsonObject())
    }

    private fun changePassword(c: Call): Resp {
        val pw = bodyText(c).orEmpty()
        if (!passwordRule.matches(pw)) return raw(false, 3, JsonObject(), "Password format invalid")
        c.user.addProperty("_Password", pw)
        // Clearing IsFirstTimeLogin makes the returned userJson report the first-login step as
        // done.
        c.user.addProperty("IsFirstTimeLogin", false)
        return raw(true, 0, JsonObject().apply { add("User", userJson(c.session!!)) })
    }

    private fun deviceToken(c: Call): String? =
        c.req.obj.str("Token") ?: c.req.obj.entrySet().firstOrNull { it.value.isJsonPrimitive }?.value?.asString

    private fun checkUpdate(c: Call): Resp {
        val app = c.store.objects.getAsJsonObject("app") ?: JsonObject()
        // The version is looked for in AppVersion, then Version, then a bare body text, then the
        // request's appVersion, in that order.
        val version = c.req.obj.str("AppVersion") ?: c.req.obj.str("Version") ?: bodyText(c) ?: c.req.appVersion.orEmpty()
        val info = JsonObject().apply { add("NewVersion", app.get("LatestVersion")); add("WhatNews", app.get("WhatNews")) }
        // With no MinVersion in the seed the minimum is "0", and no version compares older than
        // that, so the update-required answer never comes.
        return if (older(version, app.str("MinVersion") ?: "0")) Resp(200, Json.fail(100, "Update required", info, code = 99))
        else okResp(info)
    }

    /**
     * The parts are compared as numbers, with missing or non-numeric parts counted as 0: "1.2"
     * against "1.10" gives 2 - 10 < 0, so it is older. "1.2.0" against "1.2" is equal, so it is
     * not older.
     */
    private fun older(a: String, b: String): Boolean {
        val x = a.split('.').map { it.toIntOrNull() ?: 0 }
        val y = b.split('.').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(x.size, y.size)) {
            val d = x.getOrElse(i) { 0 } - y.getOrElse(i) { 0 }
            if (d != 0) return d < 0
        }
        return false
    }
}
