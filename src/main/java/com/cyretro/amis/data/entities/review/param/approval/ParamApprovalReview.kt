/*
 * Carries an approval review's note, employee, approver and result, with Gson mapping each field
 * to a capitalized JSON key.
 */
package com.cyretro.amis.data.entities.review.param.approval

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.data.entities.review.detailapproval.ResultReviewEntity

data class ParamApprovalReview(
    @SerializedName("ReviewPeriodEmployeeIDs") var reviewPeriodEmployeeIDs: String? = null,
    @SerializedName("Note") var note: String ? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("ApproveID") var approveID: Int? = null,
    @SerializedName("ApproveName") var approveName: String? = null,
    @SerializedName("Result") var result: ResultReviewEntity? = null,
)
