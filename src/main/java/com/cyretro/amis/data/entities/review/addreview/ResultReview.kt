package com.cyretro.amis.data.entities.review.addreview

import com.google.gson.JsonObject
import java.util.ArrayList

/**
 * Every property defaults to null, so Gson leaves absent keys null. Property names match the JSON
 * keys exactly, and Conclusion accepts any JSON type.
 */
data class ResultReview(
    var Conclusion: Any? = null,
    var Conclusion_Text: String? = null,
    var Comment: String? = null,
    var EmployeeCode: String? = null,
    var EmployeeID: Int? = null,
    var ProcessID: Int? = null,
    var EmployeeReviewID: Int? = null,
    var FullName: String? = null,
    var ReviewPeriodResultID: Int? = null,
    var ReviewPeriodProcessName: String? = null,
    var TotalMark: Double? = null,
    var JobPositionName: String? = null,
    var OrganizationUnitName: String? = null,
    var employeeResult: JsonObject? = null,
    var Columns: ArrayList<Column>? = null
)
