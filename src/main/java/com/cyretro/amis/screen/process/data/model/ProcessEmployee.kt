package com.cyretro.amis.screen.process.data.model

/**
 * Every constructor property, including the transient ProcessStepNameLocal, takes part in equals,
 * hashCode, copy and toString; all default to null, so a partial payload still builds an instance.
 */
data class ProcessEmployee(
    var UserID: String? = null,
    var UserName: String? = null,
    var UserGroupID: String? = null,
    var JobGroupID: String? = null,
    var FullName: String? = null,
    var FirstName: String? = null,
    var LastName: String? = null,
    var Email: String? = null,
    var Mobile: String? = null,
    var OrganizationUnitID: String? = null,
    var OrganizationUnitName: String?=null,
    var ListGroupName: String? = null,
    var GroupName: String? = null,
    var Status: Int? = null,
    var ProcessExecutionID: Int? = null,
    var RoleID: String? = null,
    var RoleName: String? = null,
    var Birthday: String? = null,
    var Address: String? = null,
    var EmployeeCode: String? = null,
    var JobPositionName: String? = null,
    var JobPositionID: String? = null,
    var EmployeeStatus: Int? = null,
    var OfficeEmail: String? = null,
    var ContactEmail: String? = null,
    var MISACode: String? = null,
    var RoleDetails: String? = null,
    var OrganizationPath: String? = null,
    var ReportToName: String? = null,
    var TenantID: String? = null,
    var TenantCode: String? = null,
    var CreatedDate: String? = null,
    var CreatedBy: String? = null,
    var ModifiedDate: String? = null,
    var ModifiedBy: String? = null,
    var ProcessStepID: String? = null,
    var ProcessStepName: String? = null,
    @Transient var ProcessStepNameLocal: String? = null,
    var State: Int? = null,
    var SourceType: Int? = null,
    var InputName: String? = null,
    var IsRemove: Boolean? = null,
    var IsAddBySetting: Boolean? = null,
    var isNew: Boolean? = null,
) {
    // Declared in the body, so these flags are left out of equals, hashCode and copy; copies reset
    // them to false. Transient marking drops them from serialization.
    @Transient
    var isCheckProfile: Boolean = false
    @Transient
    var isSelected: Boolean = false
}
