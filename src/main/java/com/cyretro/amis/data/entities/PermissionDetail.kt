package com.cyretro.amis.data.entities

import com.google.gson.annotations.SerializedName

/**
 * One entry of a permission list: the permissions of the user in one module, of the type that
 * the module uses.
 */
class PermissionDetail<T>(
    @SerializedName("PermissionDetail") var permissionDetail: T? = null
)
