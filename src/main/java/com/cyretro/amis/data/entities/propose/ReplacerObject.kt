/*
 * Holds one person by user id, employee code, full name, email and job position name.
 */
package com.cyretro.amis.data.entities.propose

import com.google.gson.annotations.SerializedName

class ReplacerObject(
    @SerializedName("Email") var email: String? = null,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("UserID") var userID: String? = null
)
