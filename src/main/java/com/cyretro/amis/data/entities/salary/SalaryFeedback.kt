package com.cyretro.amis.data.entities.salary

import com.google.gson.annotations.SerializedName

/**
 * One feedback on a payslip, or a reply to one (feedBackParentID set). state is the EntityState
 * of a save.
 */
class SalaryFeedback(
    @SerializedName("SalaryFeedbackID") var salaryFeedbackID: Int? = null,
    @SerializedName("SalaryID") var salaryID: Int? = null,
    @SerializedName("SalaryDetailID") var salaryDetailID: Int? = null,
    @SerializedName("ContentFeedback") var contentFeedback: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("FeedBackParentID") var feedBackParentID: Int? = null,
    @SerializedName("IsParent") var isParent: Boolean? = null,
    @SerializedName("State") var state: Int? = null
) {
    /** Replies, gathered under their parent when the list is shown; not sent. */
    @Transient
    var listChildFeedBack: ArrayList<SalaryFeedback> = ArrayList()
}
