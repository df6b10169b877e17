/*
 * Holds the fields of one feedback entry as a Gson-mapped data class. Every property is nullable
 * with a null default, so callers can set only the fields they need, and Gson reads and writes the
 * object using capitalized JSON keys.
 */
package com.cyretro.amis.data.param.bonus

import com.google.gson.annotations.SerializedName
/**
 * Three properties have no annotation, so Gson uses their capitalized Kotlin names directly as
 * keys. The Any? fields are written as whatever value is assigned to them, and Gson by default
 * leaves out null properties when serializing.
 */
data class SendFeedbackParam(
      var Avatar: String? = null,
      @SerializedName("BonusDetailID") var bonusDetailID: Any? = null,
      @SerializedName("BonusID") var bonusID: Int? = null,
      @SerializedName("ContentFeedback") var contentFeedback: String? = null,
      @SerializedName("CreatedDate") var createdDate: String? = null,
      @SerializedName("EmployeeCode") var employeeCode: String? = null,
      @SerializedName("EmployeeID") var employeeID: Int? = null,
      @SerializedName("FeedBackParentID") var feedBackParentID: Any? = null,
      @SerializedName("FullName") var fullName: String? = null,
      var IsEmployee: Boolean? = null,
      @SerializedName("IsParent") var isParent: Boolean? = null,
      @SerializedName("JobPositionID") var jobPositionID: Int? = null,
      @SerializedName("JobPositionName") var jobPositionName: String? = null,
      @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
      @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
      @SerializedName("State") var state: Int? = null,
      @SerializedName("FeedbackType") var feedbackType: Int? = null,
      var UserIDs: Any? = null
)
