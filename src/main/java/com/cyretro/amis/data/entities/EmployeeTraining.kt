/*
 * Gson-mapped record of one employee's training attendance, result, certificate and teacher
 * comment, with every field nullable and defaulting to null.
 */
package com.cyretro.amis.data.entities

import com.google.gson.annotations.SerializedName
data class EmployeeTraining(
    var AttendedStatusID: Int? = null,
    @SerializedName("AttendedStatusName") var attendedStatusName: String? = null,
    @SerializedName("CertificateName") var certificateName: String? = null,
    @SerializedName("DetailResult") var detailResult: String? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("EndDate") var endDate: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    var ResultID: Int? = null,
    @SerializedName("ResultName") var resultName: String? = null,
    @SerializedName("StartDate") var startDate: String? = null,
    @SerializedName("TeacherComment") var teacherComment: String? = null,
    @SerializedName("TrainingCode") var trainingCode: String? = null,
    @SerializedName("TrainingName") var trainingName: String? = null
)
