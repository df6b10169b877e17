package com.cyretro.amis.data.entities

import com.google.gson.annotations.SerializedName

class PermissionPropose(
    @SerializedName("Base") var base: String? = null,
    @SerializedName("ConnectAppCode") var connectAppCode: String? = null,
    @SerializedName("Find") var find: String? = null,
    @SerializedName("FirstOrNull") var firstOrNull: String? = null,
    @SerializedName("Permissions") var permissions: String? = null
)
