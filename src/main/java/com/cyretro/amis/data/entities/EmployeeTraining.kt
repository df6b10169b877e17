package com.cyretro.amis.data.entities

/**
 * Dates are kept as plain strings with no format check, and every field may be null.
 */
data class EmployeeTraining(
    var AttendedStatusID: Int? = null,
    var AttendedStatusName: String? = null,
    var CertificateName: String? = null,
    var DetailResult: String? = null,
    var EmployeeID: Int? = null,
    var EndDate: String? = null,
    var FullName: String? = null,
    var ResultID: Int? = null,
    var ResultName: String? = null,
    var StartDate: String? = null,
    var TeacherComment: String? = null,
    var TrainingCode: String? = null,
    var TrainingName: String? = null
)
