/*
 * Holds one employee's review result as Gson reads it from JSON: who was reviewed, their position
 * and unit, the process and period, the conclusion and comment, and the criteria and target lists
 * with their marks and total.
 */
package com.cyretro.amis.data.entities.review.detailapproval

import com.google.gson.annotations.SerializedName
import com.google.gson.JsonObject

/**
 * Every property is nullable with a default, so a key missing from the JSON stays null.
 * Unannotated names such as TotalMark must match the JSON key exactly. Conclusion as Any? takes
 * whatever JSON type arrives, with numbers read as Double.
 */
data class ResultReviewEntity (
    @SerializedName("Conclusion") var conclusion: Any? = null,
    @SerializedName("Conclusion_Text") var conclusion_Text: String? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("Comment") var comment: String? = null,
    @SerializedName("Criteria") var criteria: ArrayList<JsonObject>? = null,
    var CriteriaReviewMark: Double? = null,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("ProcessID") var processID: Int? = null,
    @SerializedName("EmployeeReviewID") var employeeReviewID: Int? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("Target") var target: ArrayList<JsonObject>? = null,
    var TargetReviewMark: Double? = null,
    @SerializedName("ReviewPeriodProcessName") var reviewPeriodProcessName: String? = null,
    var TotalMark: Double? = null,
)
