/*
 * Gson model holding a possibly null flag for whether the mobile app is installed.
 */
package com.cyretro.amis.data.entities.login

import com.google.gson.annotations.SerializedName
data class UserOption(
    @SerializedName("IsInstallMobileApp") val isInstallMobileApp:Boolean?
)
