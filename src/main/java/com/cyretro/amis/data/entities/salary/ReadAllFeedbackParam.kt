/*
 * Gson request body naming one salary and one employee; both IDs default to null.
 */
package com.cyretro.amis.data.entities.salary

import com.google.gson.annotations.SerializedName
data class ReadAllFeedbackParam(
    @SerializedName("SalaryID") var salaryID: Int? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null
)
