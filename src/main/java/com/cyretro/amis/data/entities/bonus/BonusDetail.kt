/*
 * Holds one employee's bonus record as Gson reads it from or writes it to JSON. Each property
 * annotated with SerializedName is bound to that exact JSON key, while the unannotated ones, such
 * as BonusInfo or Email, are matched by Gson's default naming, which uses the field name as
 * written. Every property is nullable and defaults to null, so a key missing from the payload
 * leaves its property null instead of failing.
 */
package com.cyretro.amis.data.entities.bonus

import com.google.gson.annotations.SerializedName
/**
 * Because every constructor parameter has a default, the class gets a no-argument constructor that
 * Gson can call, keeping the null defaults for absent keys. Properties typed Any? receive whatever
 * JSON shape arrives: for example, a JSON number 3 becomes the Double 3.0, and a JSON object
 * becomes a map, so callers must check the type before using such a property.
 */
data class BonusDetail(
    @SerializedName("ActualAmountBonus") var actualAmountBonus: Double? = null,
    @SerializedName("BonusData") var bonusData: String? = null,
    @SerializedName("BonusDate") var bonusDate: String? = null,
    @SerializedName("BonusDetailID") var bonusDetailID: Int? = null,
    @SerializedName("BonusID") var bonusID: Int? = null,
    var BonusInfo: Any? = null,
    var BonusName: Any? = null,
    var BonusPaymentDate: Any? = null,
    @SerializedName("ComfirmPeriod") var comfirmPeriod: String? = null,
    @SerializedName("CreatedBy") var createdBy: Any? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("Description") var description: Any? = null,
    @SerializedName("EditVersion") var editVersion: String? = null,
    var Email: String? = null,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    var EmployeeNatureID: Any? = null,
    var EmployeeNatureName: Any? = null,
    @SerializedName("EmployeeStatusID") var employeeStatusID: Any? = null,
    var EmployeeStatusName: Any? = null,
    @SerializedName("EndDate") var endDate: Any? = null,
    @SerializedName("FullName") var fullName: String? = null,
    var HRM2ID: Any? = null,
    var IsMuntiSalaryHistory: Boolean? = null,
    @SerializedName("JobPositionID") var jobPositionID: Int? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    var MasterHRM2ID: Any? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("OldData") var oldData: Any? = null,
    var OrgIDConvert: Any? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    var PassWarningCode: Any? = null,
    var PeopleNameConfirmPeriod: String? = null,
    var RetiredOrMaternalDate: Any? = null,
    var SendPaycheck: Boolean? = null,
    @SerializedName("StartDate") var startDate: Any? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("Status") var status: Int? = null,
    var StatusName: String? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("TotalDeductionBonus") var totalDeductionBonus: Double? = null,
    @SerializedName("TotalInComeBonus") var totalInComeBonus: Double? = null,
    @SerializedName("UserID") var userID: Any? = null
)
