/*
 * Holds the signed-in user's account, tenant, role, project and domain data as Gson maps it from
 * the login JSON, with each annotated property bound to the key in its SerializedName and the
 * unannotated ones such as LoginName, RoleCode and isSelected keyed by their own names. Most
 * properties are nullable with null defaults, so JSON that lacks a key leaves that property null,
 * or 0 or false for the few non-null ones. The identity token travels as a raw JSON string in
 * MISAIDToken, and the getter and setter pair convert it to and from a MisaIdToken object on
 * demand.
 */
package com.cyretro.amis.data.entities.login

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.cyretro.amis.common.MISACommon

/**
 * Describe: Class thông tin user đăng nhập
 */

data class User(
    @field:SerializedName("Gender")
    var gender: Int = 0,

    @field:SerializedName("TenantName")
    var tenantName: String? = null,

    @field:SerializedName("Tax")
    var tax: String? = null,

    @field:SerializedName("MISACode")
    val mISACode: String? = null,

    @field:SerializedName("UserOptions")
    var userOptions: UserOptions? = null,

    @field:SerializedName("TenantID")
    var tenantID: String? = null,

    @field:SerializedName("UserName")
    val userName: String? = null,

    @field:SerializedName("Email")
    var email: String? = null,

    @field:SerializedName("ContactEmail")
    var contactEmail: String? = null,
    @SerializedName("OfficeEmail") var officeEmail: String? = null,

    @field:SerializedName("Quotations")
    val quotations: Quotations? = null,

    @field:SerializedName("UserID")
    var userID: String? = null,

    @field:SerializedName("Applications")
    var applications: String? = null,

    @field:SerializedName("FullName")
    var fullName: String? = null,

    @field:SerializedName("TenantCode")
    val tenantCode: String? = null,

    @field:SerializedName("Mobile")
    val mobile: String? = null,

    @field:SerializedName("JobPositionName")
    var jobPositionName: String? = null,

    @field:SerializedName("OrganizationUnitName")
    var organizationUnitName: String? = null,

    @SerializedName("OrganizationUnitID") var organizationUnitID: String? = null,

    @SerializedName("Password") var password: String? = null,

    var LoginName: String? = null,
    var isSelected: Boolean = false,
    var RoleCode: String? = null,
    var AvatarLink: String? = null,
    @SerializedName("IsAdmin") var isAdmin: Boolean? = null,
    var RoleType: Int? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("SessionID") var sessionID: String? = null,
    @field:SerializedName("AvatarColor")
    var avatarColor: String? = null,
    @field:SerializedName("PassWarningCode")
    val passWarningCode: Any? = null,
    @field:SerializedName("ProjectName")
    var projectName: String? = null,
    @field:SerializedName("ProjectUserID")
    var projectUserID: Int? = null,
    @field:SerializedName("ProjectID")
    var projectID: Int? = null,
    @field:SerializedName("OldData")
    var oldData: Any? = null,

    @field:SerializedName("IsInvolved")
    var isInvolved: Boolean? = null,
    @field:SerializedName("RoleID")
    var roleID: String? = null,
    @field:SerializedName("Avatar")
    var avatar: String? = null,
    @field:SerializedName("RoleName")
    var roleName: String? = null,
    @field:SerializedName("EditVersion")
    var editVersion: String? = null,
    @field:SerializedName("OldRoleType")
    var oldRoleType: Int? = null,
    @field:SerializedName("CreatedBy")
    var createdBy: String? = null,
    @field:SerializedName("CreatedDate")
    var createdDate: String? = null,
    @field:SerializedName("ModifiedDate")
    var modifiedDate: String? = null,
    @field:SerializedName("ModifiedBy")
    var modifiedBy: String? = null,
    @field:SerializedName("MISAIDToken")
    var MISAIDToken: String? = null,
    @field:SerializedName("IsFirstTimeLogin")
    var isFirstTimeLogin: Boolean? = null,

    //List domain
    @field:SerializedName("Domains")
    var domains: List<CustomizeAPI>? =null

) {
    // Parses the MISAIDToken JSON; null when parsing fails
    fun getMisaIdToken(): MisaIdToken? {
        // Builds a new Gson for each call and parses the stored string again every time, so edits
        // to the returned object are not written back unless setMisaIdToken is called.
        try {
            // When MISAIDToken is null, Gson returns null here without throwing, so a user without
            // a token gets null from the normal return path.
            return Gson().fromJson(MISAIDToken, MisaIdToken::class.java)
        } catch (e: Exception) {
            // Malformed JSON is handed to handleException and not rethrown, so callers cannot tell
            // a broken token apart from a missing one.
            MISACommon.handleException(e)
        }
        // Reached only after a caught exception.
        return null
    }

    // Stores the token as JSON in MISAIDToken
    fun setMisaIdToken(misaIdToken: MisaIdToken) {
        // Reading the token back goes through a plain Gson, so the round trip holds only while
        // convertObjectToJson writes JSON that Gson maps onto MisaIdToken.
        try {
            // The assignment runs only after serialization succeeds.
            MISAIDToken = MISACommon.convertObjectToJson(misaIdToken)
        } catch (e: Exception) {
            // After a failure, MISAIDToken keeps its previous value and the caller is not told
            // that the new token was not stored.
            MISACommon.handleException(e)
        }
    }
}
