package com.cyretro.amis.data.entities.contactprofile

import com.google.gson.annotations.SerializedName

class FullContactProfile(
    @SerializedName("EmployeeAccomplishment") var employeeAccomplishment: String? = null,
    @SerializedName("EmployeeCertification") var employeeCertification: String? = null,
    @SerializedName("EmployeeEducation") var employeeEducation: String? = null,
    @SerializedName("EmployeeExperience") var employeeExperience: String? = null,
    @SerializedName("EmployeeGeneral") var employeeGeneral: String? = null,
    @SerializedName("EmployeeIncident") var employeeIncident: String? = null,
    @SerializedName("EmployeePerformanceReview") var employeePerformanceReview: String? = null,
    @SerializedName("EmployeePromotion") var employeePromotion: String? = null,
    @SerializedName("EmployeeRelationship") var employeeRelationship: String? = null,
    @SerializedName("EmployeeSalaryHistory") var employeeSalaryHistory: Boolean? = null,
    @SerializedName("EmployeeTraining") var employeeTraining: String? = null,
    @SerializedName("PlanningPhase") var planningPhase: String? = null
)
