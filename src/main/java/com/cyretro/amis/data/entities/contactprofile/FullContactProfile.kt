package com.cyretro.amis.data.entities.contactprofile

import com.cyretro.amis.data.entities.EmployeeTraining
import com.cyretro.amis.data.entities.PerformanceReview
import com.cyretro.amis.data.entities.PlanningPhase
import com.google.gson.annotations.SerializedName

/** A colleague's HR profile: the general section and the records of each other section. */
class FullContactProfile(
    @SerializedName("EmployeeAccomplishment") var employeeAccomplishment: ArrayList<EmployeeAccomplishment>? = null,
    @SerializedName("EmployeeCertification") var employeeCertification: ArrayList<EmployeeCertification>? = null,
    @SerializedName("EmployeeEducation") var employeeEducation: ArrayList<EmployeeEducation>? = null,
    @SerializedName("EmployeeExperience") var employeeExperience: ArrayList<EmployeeExperience>? = null,
    @SerializedName("EmployeeGeneral") var employeeGeneral: EmployeeGeneral? = null,
    @SerializedName("EmployeeIncident") var employeeIncident: ArrayList<EmployeeIncident>? = null,
    @SerializedName("EmployeePerformanceReview") var employeePerformanceReview: ArrayList<PerformanceReview>? = null,
    @SerializedName("EmployeePromotion") var employeePromotion: ArrayList<EmployeePromotion>? = null,
    @SerializedName("EmployeeRelationship") var employeeRelationship: ArrayList<EmployeeRelationship>? = null,
    @SerializedName("EmployeeSalaryHistory") var employeeSalaryHistory: ArrayList<EmployeeSalaryHistory>? = null,
    @SerializedName("EmployeeTraining") var employeeTraining: ArrayList<EmployeeTraining>? = null,
    @SerializedName("PlanningPhase") var planningPhase: ArrayList<PlanningPhase>? = null
)
