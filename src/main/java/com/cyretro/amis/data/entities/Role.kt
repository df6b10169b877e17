/*
 * Wraps PermissionDetail; Gson leaves it null when that key is missing.
 */
package com.cyretro.amis.data.entities

import com.google.gson.annotations.SerializedName
data class Role(
    @SerializedName("PermissionDetail") var permissionDetail: DetailPermission
)
