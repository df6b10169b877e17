package com.cyretro.amis.data.entities.roombooking

/**
 * Every property is a nullable var that defaults to null, so an instance can be built without
 * arguments and any field may be absent; Avatar and TransactionName accept values of any type.
 */
data class RoomBookingUser(
    var Applications: String? = null,
    var Avatar: Any? = null,
    var ContactEmail: String? = null,
    var CreatedDate: String? = null,
    var Email: String? = null,
    var EmployeeCode: String? = null,
    var FullName: String? = null,
    var Gender: Int? = null,
    var IsAdmin: Boolean? = null,
    var IsStaff: Boolean? = null,
    var JobPositionID: String? = null,
    var JobPositionName: String? = null,
    var LicenseAgreementApplications: String? = null,
    var MISACode: String? = null,
    var MISAID: String? = null,
    var MISAIDEmail: String? = null,
    var Mobile: String? = null,
    var OfficeEmail: String? = null,
    var OrganizationUnitID: String? = null,
    var OrganizationUnitName: String? = null,
    var TaxCode: String? = null,
    var TenantCode: String? = null,
    var TenantID: String? = null,
    var TenantName: String? = null,
    var TransactionName: Any? = null,
    var UserID: String? = null,
    var UserName: String? = null
)
