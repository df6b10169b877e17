package com.cyretro.amis.data.entities

import com.google.gson.annotations.SerializedName

/**
 * The permissions of the user in the employee profile module.
 */
class EmployeePermission(
    @SerializedName("PermissionDetail") var permissionDetail: DetailPermissionHR? = null
)
