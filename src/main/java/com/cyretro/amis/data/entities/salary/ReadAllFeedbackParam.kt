package com.cyretro.amis.data.entities.salary

/**
 * Both IDs are nullable and stay null unless given.
 */
data class ReadAllFeedbackParam(
    var SalaryID: Int? = null,
    var EmployeeID: Int? = null
)
