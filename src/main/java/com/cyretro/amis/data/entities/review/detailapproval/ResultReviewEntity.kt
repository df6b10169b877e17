package com.cyretro.amis.data.entities.review.detailapproval

import com.google.gson.JsonObject

/**
 * Criteria and Target stay raw JsonObject lists, so their keys go unchecked; every field defaults
 * to null, so absent data reads as null.
 */
data class ResultReviewEntity (
    var Conclusion: Any? = null,
    var Conclusion_Text: String? = null,
    var JobPositionName: String? = null,
    var OrganizationUnitName: String? = null,
    var Comment: String? = null,
    var Criteria: ArrayList<JsonObject>? = null,
    var CriteriaReviewMark: Double? = null,
    var EmployeeCode: String? = null,
    var EmployeeID: Int? = null,
    var ProcessID: Int? = null,
    var EmployeeReviewID: Int? = null,
    var FullName: String? = null,
    var Target: ArrayList<JsonObject>? = null,
    var TargetReviewMark: Double? = null,
    var ReviewPeriodProcessName: String? = null,
    var TotalMark: Double? = null,
)
