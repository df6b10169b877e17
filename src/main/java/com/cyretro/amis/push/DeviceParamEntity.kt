package com.cyretro.amis.push

import com.google.gson.annotations.SerializedName

/**
 * Body of Mobile/register and Mobile/unregister: the device's push (FCM) token.
 */
class DeviceParamEntity(
    @SerializedName("Token")
    var token: String? = null
)
