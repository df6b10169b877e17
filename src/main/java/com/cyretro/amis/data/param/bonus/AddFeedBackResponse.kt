package com.cyretro.amis.data.param.bonus

/**
 * Every property is nullable and defaults to null, so the class can be built with no arguments and
 * any absent field stays null. The fields typed Any? accept a value of any type.
 */
data class AddFeedBackResponse(
    var BonusDate: Any? = null,
    var BonusDetailID: Any? = null,
    var BonusFeedbackID: Int? = null,
    var BonusID: Int? = null,
    var BonusName: Any? = null,
    var ComfirmPeriod: Any? = null,
    var ContentFeedback: String? = null,
    var CreatedBy: String? = null,
    var CreatedDate: String? = null,
    var EditVersion: String? = null,
    var EmployeeCode: String? = null,
    var EmployeeID: Int? = null,
    var EmployeeName: Any? = null,
    var FeedBackParentID: Int? = null,
    var FullName: String? = null,
    var IsEmployee: Any? = null,
    var IsFeedback: Boolean? = null,
    var IsParent: Boolean? = null,
    var IsRead: Any? = null,
    var JobPositionID: Int? = null,
    var JobPositionName: String? = null,
    var ModifiedBy: String? = null,
    var ModifiedDate: String? = null,
    var OldData: Any? = null,
    var OrganizationUnitID: Int? = null,
    var OrganizationUnitName: String? = null,
    var PassWarningCode: Any? = null,
    var State: Int? = null,
    var TenantID: String? = null
)
