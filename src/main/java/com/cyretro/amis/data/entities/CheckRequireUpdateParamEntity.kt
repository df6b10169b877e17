package com.cyretro.amis.data.entities

import com.google.gson.annotations.SerializedName

/**
 * The app version sent to ask whether an update is required.
 */
class CheckRequireUpdateParamEntity(
    @SerializedName("AppVersion") var appVersion: String? = null
)
