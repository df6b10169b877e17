/*
 * Wraps the employee permission list that Gson maps from the Permission key.
 */
package com.cyretro.amis.data.entities

import com.google.gson.annotations.SerializedName
data class UserInfoEmployee(
    @SerializedName("Permission") var permission:ArrayList<EmployeePermission>
)
