/*
 * Holds one bonus feedback record that Gson fills from a JSON object, matching each property to
 * the key given in its SerializedName annotation. Every property is nullable and mutable, so keys
 * that are missing or null in the payload simply leave the property null.
 */
package com.cyretro.amis.data.param.bonus

import com.google.gson.annotations.SerializedName
/**
 * BonusName, IsEmployee and PassWarningCode have no annotation, so Gson matches them by their
 * exact property names. Properties typed Any? take whatever Gson builds from the JSON value, such
 * as a String, a Double or a map. Because every parameter has a default, Kotlin also generates a
 * no-argument constructor.
 */
data class AddFeedBackResponse(
    @SerializedName("BonusDate") var bonusDate: Any? = null,
    @SerializedName("BonusDetailID") var bonusDetailID: Any? = null,
    @SerializedName("BonusFeedbackID") var bonusFeedbackID: Int? = null,
    @SerializedName("BonusID") var bonusID: Int? = null,
    var BonusName: Any? = null,
    @SerializedName("ComfirmPeriod") var comfirmPeriod: Any? = null,
    @SerializedName("ContentFeedback") var contentFeedback: String? = null,
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("EditVersion") var editVersion: String? = null,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("EmployeeName") var employeeName: Any? = null,
    @SerializedName("FeedBackParentID") var feedBackParentID: Int? = null,
    @SerializedName("FullName") var fullName: String? = null,
    var IsEmployee: Any? = null,
    @SerializedName("IsFeedback") var isFeedback: Boolean? = null,
    @SerializedName("IsParent") var isParent: Boolean? = null,
    @SerializedName("IsRead") var isRead: Any? = null,
    @SerializedName("JobPositionID") var jobPositionID: Int? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("OldData") var oldData: Any? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    var PassWarningCode: Any? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("TenantID") var tenantID: String? = null
)
