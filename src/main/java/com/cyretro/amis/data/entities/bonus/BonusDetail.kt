package com.cyretro.amis.data.entities.bonus

/**
 * Every property is nullable and defaults to null, so an instance can be built with no arguments
 * and any field may be absent. Any? fields need a runtime type check before use. Equality and
 * hashCode cover all mutable fields, so changing one alters the hash of stored keys.
 */
data class BonusDetail(
    var ActualAmountBonus: Double? = null,
    var BonusData: String? = null,
    var BonusDate: String? = null,
    var BonusDetailID: Int? = null,
    var BonusID: Int? = null,
    var BonusInfo: Any? = null,
    var BonusName: Any? = null,
    var BonusPaymentDate: Any? = null,
    var ComfirmPeriod: String? = null,
    var CreatedBy: Any? = null,
    var CreatedDate: String? = null,
    var Description: Any? = null,
    var EditVersion: String? = null,
    var Email: String? = null,
    var EmployeeCode: String? = null,
    var EmployeeID: Int? = null,
    var EmployeeNatureID: Any? = null,
    var EmployeeNatureName: Any? = null,
    var EmployeeStatusID: Any? = null,
    var EmployeeStatusName: Any? = null,
    var EndDate: Any? = null,
    var FullName: String? = null,
    var HRM2ID: Any? = null,
    var IsMuntiSalaryHistory: Boolean? = null,
    var JobPositionID: Int? = null,
    var JobPositionName: String? = null,
    var MasterHRM2ID: Any? = null,
    var ModifiedBy: String? = null,
    var ModifiedDate: String? = null,
    var OldData: Any? = null,
    var OrgIDConvert: Any? = null,
    var OrganizationUnitID: Int? = null,
    var OrganizationUnitName: String? = null,
    var PassWarningCode: Any? = null,
    var PeopleNameConfirmPeriod: String? = null,
    var RetiredOrMaternalDate: Any? = null,
    var SendPaycheck: Boolean? = null,
    var StartDate: Any? = null,
    var State: Int? = null,
    var Status: Int? = null,
    var StatusName: String? = null,
    var TenantID: String? = null,
    var TotalDeductionBonus: Double? = null,
    var TotalInComeBonus: Double? = null,
    var UserID: Any? = null
)
