package com.cyretro.amis.data.entities

import com.google.gson.annotations.SerializedName

/**
 * The approver (and the people related) last chosen for one kind of application; kept in the
 * user options so that the next application starts with them.
 */
class ChildApplication(
    @SerializedName("ApprovalToID") var approvalToID: Int? = null,
    @SerializedName("ApprovalName") var approvalName: String? = null,
    @SerializedName("RelateIDs") var relateIDs: String? = null,
    @SerializedName("RelateNames") var relateNames: String? = null,
    @SerializedName("SupportIDs") var supportIDs: String? = null,
    @SerializedName("SupportNames") var supportNames: String? = null,
    @SerializedName("RelationShipIDs") var relationShipIDs: String? = null,
    @SerializedName("RelationShipNames") var relationShipNames: String? = null,
    @SerializedName("SubstituteID") var substituteID: Int? = null,
    @SerializedName("SubstituteName") var substituteName: String? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("EmployeeName") var employeeName: String? = null,
    @SerializedName("LateInEarlyOutEmployeeID") var lateinearlyoutEmployeeID: String? = null,
    @SerializedName("LateInEarlyOutEmployeeName") var lateinearlyoutEmployeeName: String? = null
)
