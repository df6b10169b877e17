/*
 * Holds an employee's name and integer ID, which Gson reads from the EmployeeName and EmployeeID
 * keys; it implements Serializable for Java serialization.
 */
package com.cyretro.amis.data.entities.process

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TargetScoreReviews(
	@SerializedName("EmployeeName") var employeeName: String? = null,
	@SerializedName("EmployeeID") var employeeID: Int? = null,
) : Serializable
