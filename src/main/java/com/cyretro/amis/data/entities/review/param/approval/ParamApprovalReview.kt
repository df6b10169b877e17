package com.cyretro.amis.data.entities.review.param.approval

import com.cyretro.amis.data.entities.review.detailapproval.ResultReviewEntity

/**
 * ReviewPeriodEmployeeIDs is one nullable String, not a collection; every field defaults to null.
 */
data class ParamApprovalReview(
    var ReviewPeriodEmployeeIDs: String? = null,
    var Note: String ? = null,
    var EmployeeID: Int? = null,
    var ApproveID: Int? = null,
    var ApproveName: String? = null,
    var Result: ResultReviewEntity? = null,
)
