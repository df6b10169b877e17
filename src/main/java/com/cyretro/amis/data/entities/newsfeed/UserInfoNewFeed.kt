/*
 * Describes a user's profile as the news feed shows it: identity and codes, employee and tenant
 * ids, manager, job position and title, unit, contact details, gender, image path and custom data,
 * each bound by Gson to the JSON key in its SerializedName. All fields are nullable with null
 * defaults, so an instance can be built from any subset of them.
 */
package com.cyretro.amis.data.entities.newsfeed

import com.cyretro.amis.data.entities.timekeepremote.CustomData
import com.google.gson.annotations.SerializedName

/**
 * The ids are typed differently: userID and tenantID are strings, while employeeID,
 * directManageID, jobPositionID, jobTitleID and organizationUnitID are Ints, so a JSON value that
 * is not a number in those five makes parsing fail. totalUniform and totalWelfare are strings.
 * pageData is an untyped list, so Gson fills it with maps, lists, strings, doubles or booleans.
 */
class UserInfoNewFeed(
    // first: callers pass the user id alone by position
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("AuthorName") var authorName: String? = null,
    @SerializedName("MISACode") var mISACode: String? = null,
    @SerializedName("TenantCode") var tenantCode: String? = null,
    @SerializedName("BirthDay") var birthDay: String? = null,
    @SerializedName("CustomData") var customData: CustomData? = null,
    @SerializedName("Email") var email: String? = null,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("EmployeeName") var employeeName: String? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("DirectManageID") var directManageID: Int? = null,
    @SerializedName("DirectManageName") var directManageName: String? = null,
    @SerializedName("JobPositionID") var jobPositionID: Int? = null,
    @SerializedName("JobTitleID") var jobTitleID: Int? = null,
    @SerializedName("JobTitleName") var jobTitleName: String? = null,
    @SerializedName("PrimaryImagePath") var primaryImagePath: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("Gender") var gender: Int? = null,
    @SerializedName("GenderName") var genderName: String? = null,
    @SerializedName("IsEdit") var isEdit: Boolean? = null,
    @SerializedName("IsSaved") var isSaved: Boolean? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("OfficeEmail") var officeEmail: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("PageData") var pageData: ArrayList<Any>? = null,
    @SerializedName("TotalUniform") var totalUniform: String? = null,
    @SerializedName("TotalWelfare") var totalWelfare: String? = null,
    @SerializedName("UserCode") var userCode: String? = null,
    @SerializedName("UserName") var userName: String? = null,
    @SerializedName("Mobile") var mobile: String? = null
)
