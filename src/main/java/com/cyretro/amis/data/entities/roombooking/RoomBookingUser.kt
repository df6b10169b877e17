/*
 * Holds one user record read from JSON with Gson. Properties with @SerializedName bind a camelCase
 * Kotlin name to a PascalCase JSON key; the rest, such as Email, Gender or MISAID, bind by their
 * own field name. Every property is nullable and defaults to null, so a key missing from the
 * payload leaves its property null rather than failing.
 */
package com.cyretro.amis.data.entities.roombooking

import com.google.gson.annotations.SerializedName
/**
 * Because every parameter has a default, Kotlin also emits a no-argument constructor that Gson can
 * call before it sets fields. Avatar and TransactionName are typed Any?, so their JSON shape is
 * not fixed and callers must check the runtime type.
 */
data class RoomBookingUser(
    @SerializedName("Applications") var applications: String? = null,
    var Avatar: Any? = null,
    @SerializedName("ContactEmail") var contactEmail: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    var Email: String? = null,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    var Gender: Int? = null,
    @SerializedName("IsAdmin") var isAdmin: Boolean? = null,
    var IsStaff: Boolean? = null,
    @SerializedName("JobPositionID") var jobPositionID: String? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    var LicenseAgreementApplications: String? = null,
    var MISACode: String? = null,
    var MISAID: String? = null,
    var MISAIDEmail: String? = null,
    @SerializedName("Mobile") var mobile: String? = null,
    @SerializedName("OfficeEmail") var officeEmail: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: String? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    var TaxCode: String? = null,
    @SerializedName("TenantCode") var tenantCode: String? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("TenantName") var tenantName: String? = null,
    var TransactionName: Any? = null,
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("UserName") var userName: String? = null
)
