package com.cyretro.amis.data.entities

import com.google.gson.annotations.SerializedName

/**
 * The news feed permissions of the user.
 */
class NewfeedPermission(
    @SerializedName("Newsfeed_Permission") val newsfeed_Permission: ArrayList<PermissionDetail<PermissionDetailNewfeed>>? = null
)
