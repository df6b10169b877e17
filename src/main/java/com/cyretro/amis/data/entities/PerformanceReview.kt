package com.cyretro.amis.data.entities

import com.google.gson.annotations.SerializedName

/**
 * A performance review period on a colleague's HR profile: the rating and who reviewed and approved it.
 */
class PerformanceReview(
    @SerializedName("PeriodText") var periodText: String? = null,
    @SerializedName("ApproveLevel") var approveLevel: Int? = null,
    @SerializedName("ApproveLevelText") var approveLevelText: String? = null,
    @SerializedName("Score") var score: Double? = null,
    @SerializedName("Description") var description: String? = null,
    @SerializedName("Comment") var comment: String? = null,
    @SerializedName("PlanDescription") var planDescription: String? = null,
    @SerializedName("ReviewerNameWithCode") var reviewerNameWithCode: String? = null,
    @SerializedName("OtherReviewerNameWithCode") var otherReviewerNameWithCode: String? = null,
    @SerializedName("ApproverNameWithCode") var approverNameWithCode: String? = null,
    @SerializedName("DepartmentName") var departmentName: String? = null,
    @SerializedName("PositionName") var positionName: String? = null,
    @SerializedName("RoleName") var roleName: String? = null,
    @SerializedName("EmployeeRoleLevel") var employeeRoleLevel: String? = null
)
