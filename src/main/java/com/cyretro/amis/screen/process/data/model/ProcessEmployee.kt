/*
 * Holds one employee record as mapped by Gson, with each SerializedName giving the PascalCase JSON
 * key. Properties without the annotation (Email, MISACode, IsAddBySetting, isNew) use their own
 * names as keys. Every constructor property is nullable and defaults to null, so a key absent from
 * the JSON leaves that property null. The two flags in the class body take no part in JSON or in
 * data class equality.
 */
package com.cyretro.amis.screen.process.data.model

import com.google.gson.annotations.SerializedName
/**
 * Only these constructor properties count in equals, hashCode, toString and copy.
 * processStepNameLocal is marked Transient, so Gson skips it by default in both directions despite
 * its SerializedName, and it stays null after parsing.
 */
data class ProcessEmployee(
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("UserName") var userName: String? = null,
    @SerializedName("UserGroupID") var userGroupID: String? = null,
    @SerializedName("JobGroupID") var jobGroupID: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("FirstName") var firstName: String? = null,
    @SerializedName("LastName") var lastName: String? = null,
    var Email: String? = null,
    @SerializedName("Mobile") var mobile: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: String? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String?=null,
    @SerializedName("ListGroupName") var listGroupName: String? = null,
    @SerializedName("GroupName") var groupName: String? = null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("ProcessExecutionID") var processExecutionID: Int? = null,
    @SerializedName("RoleID") var roleID: String? = null,
    @SerializedName("RoleName") var roleName: String? = null,
    @SerializedName("Birthday") var birthday: String? = null,
    @SerializedName("Address") var address: String? = null,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("JobPositionID") var jobPositionID: String? = null,
    @SerializedName("EmployeeStatus") var employeeStatus: Int? = null,
    @SerializedName("OfficeEmail") var officeEmail: String? = null,
    @SerializedName("ContactEmail") var contactEmail: String? = null,
    var MISACode: String? = null,
    @SerializedName("RoleDetails") var roleDetails: String? = null,
    @SerializedName("OrganizationPath") var organizationPath: String? = null,
    @SerializedName("ReportToName") var reportToName: String? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("TenantCode") var tenantCode: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("ProcessStepID") var processStepID: String? = null,
    @SerializedName("ProcessStepName") var processStepName: String? = null,
    @Transient @SerializedName("ProcessStepNameLocal") var processStepNameLocal: String? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("SourceType") var sourceType: Int? = null,
    @SerializedName("InputName") var inputName: String? = null,
    @SerializedName("IsRemove") var isRemove: Boolean? = null,
    var IsAddBySetting: Boolean? = null,
    var isNew: Boolean? = null
) {
    // Declared in the body, so it is not part of equals or copy; a copied instance starts again at
    // false. Transient keeps Gson from reading or writing it.
    @Transient
    var isCheckProfile: Boolean = false
    // Same rules as isCheckProfile: it is ignored by equality and JSON, and copy() resets it to
    // false, so the selection must be set again on the copy.
    @Transient
    var isSelected: Boolean = false
}
