package com.cyretro.amis.data.entities

import com.google.gson.annotations.SerializedName

/**
 * A succession-planning entry on a colleague's HR profile.
 */
class PlanningPhase(
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("EmployeeOrganizationUnitName") var employeeOrganizationUnitName: String? = null,
    @SerializedName("EmployeeJobPositionName") var employeeJobPositionName: String? = null,
    @SerializedName("WorkingDate") var workingDate: String? = null,
    @SerializedName("JobPositionPhaseName") var jobPositionPhaseName: String? = null,
    @SerializedName("PlanningPhaseName") var planningPhaseName: String? = null,
    @SerializedName("PlanOrganizationUnitName") var planOrganizationUnitName: String? = null,
    @SerializedName("PlanningTypeName") var planningTypeName: String? = null,
    @SerializedName("PlanningStatusName") var planningStatusName: String? = null,
    @SerializedName("PlanningStatusID") var planningStatusID: Int? = null,
    @SerializedName("ReasonStopPlanName") var reasonStopPlanName: String? = null,
    @SerializedName("Comment") var comment: String? = null,
    @SerializedName("AttachmentName") var attachmentName: String? = null,
    @SerializedName("DataCustom") var dataCustom: String? = null
)
