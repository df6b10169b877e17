/*
 * Holds one employee's review result as Gson maps it from the JSON keys named in SerializedName;
 * every property is nullable and defaults to null, so absent keys stay null.
 */
package com.cyretro.amis.data.entities.review.addreview

import com.google.gson.annotations.SerializedName
import com.google.gson.JsonObject
import java.util.ArrayList

/**
 * TotalMark and employeeResult have no SerializedName, so Gson matches them by their own names;
 * Conclusion is typed Any, so it takes whatever JSON type arrives, such as a Double or a map.
 */
data class ResultReview(
    @SerializedName("Conclusion") var conclusion: Any? = null,
    @SerializedName("Conclusion_Text") var conclusion_Text: String? = null,
    @SerializedName("Comment") var comment: String? = null,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("ProcessID") var processID: Int? = null,
    @SerializedName("EmployeeReviewID") var employeeReviewID: Int? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("ReviewPeriodResultID") var reviewPeriodResultID: Int? = null,
    @SerializedName("ReviewPeriodProcessName") var reviewPeriodProcessName: String? = null,
    var TotalMark: Double? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    var employeeResult: JsonObject? = null,
    @SerializedName("Columns") var columns: ArrayList<Column>? = null
)
