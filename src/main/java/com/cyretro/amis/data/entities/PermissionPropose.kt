/*
 * Pairs a connect-app code with the RequestPermission object sent for it.
 */
package com.cyretro.amis.data.entities

import com.google.gson.annotations.SerializedName

class PermissionPropose(
    @SerializedName("ConnectAppCode") var connectAppCode: String? = null,
    @SerializedName("Permissions") var permissions: RequestPermission? = null
)
