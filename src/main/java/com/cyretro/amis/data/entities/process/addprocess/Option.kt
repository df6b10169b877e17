package com.cyretro.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName
/**
 * Every property has a default, so a no-argument constructor exists and any field may be left
 * unset. Unset flags read false for IsChecked and true for CheckBox, Editing and Selected.
 * IsUpDateProfile has a transient backing field that serializers honouring that flag skip, yet it
 * still counts in equals, hashCode and copy. All fields are mutable vars, so changing one alters
 * the hash of an instance already stored in a hash set or map.
 */
data class Option(
    var ControlType: Int? = null,
    @SerializedName("FormatColumn") var formatColumn: String? = null,
    var IDControl: Int? = null,
    var IsEmpty: Boolean? = null,
    @SerializedName("IsRequired") var isRequired: Boolean? = null,
    @SerializedName("IsShowValueDefault") var isShowValueDefault: Boolean? = null,
    @SerializedName("DataTypeSetting") var dataTypeSetting: DataTypeSetting? = null,
    @SerializedName("Data") var data: List<DataSelectTable>? = null,
    @SerializedName("ListDataSelectTable") var listDataSelectTable: List<DataSelectTable>? = null,
    @SerializedName("OptionID") var optionID: String? = null,
    @SerializedName("Id") var id: String? = null,
    var OptionInputName: String? = null,
    var ShowPopup: Boolean? = null,
    @SerializedName("SortOrder") var sortOrder: Int? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("TypeColumn") var typeColumn: Int? = null,
    var TypeReturn: Int? = null,

    @SerializedName("IsChecked") var isChecked: Boolean = false,
    @SerializedName("CheckBox") var checkBox: Boolean? = true,
    var Editing: Boolean? = true,
    @SerializedName("FileID") var fileID: String? = null,
    @SerializedName("FileName") var fileName: String? = null,
    @SerializedName("FileType") var fileType: String? = null,
    @SerializedName("Selected") var selected: Boolean? = true,

    @SerializedName("IsRecentData") var isRecentData: Boolean? = null,
    var IsViewQuota: Boolean? = null,
    var SettingColumn: SettingColumn? = null,
    @Transient
    @SerializedName("IsUpDateProfile") var isUpDateProfile: Boolean? = null,
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("UserName") var userName: String? = null,
    @SerializedName("UserGroupID") var userGroupID: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("FirstName") var firstName: String? = null,
    @SerializedName("LastName") var lastName: String? = null,
    var Email: String? = null,
    @SerializedName("Mobile") var mobile: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: String? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("ListGroupName") var listGroupName: String? = null,
    @SerializedName("GroupName") var groupName: String? = null,
    @SerializedName("Status") var status: Int? = null,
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
    @SerializedName("SourceType") var sourceType: Int? = null,
    @SerializedName("InputName") var inputName: String? = null,
    @SerializedName("ValueDefault") var valueDefault: ValueDefault? = null,
    @SerializedName("Width") var width: Int? = null,
    var IsSumColumns: Boolean? = null,
    @SerializedName("Value") var value: Any? = null,
    )
