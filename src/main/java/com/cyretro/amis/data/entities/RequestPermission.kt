/*
 * Wraps the Request_Permission JSON array, which stays null when the key is absent.
 */
package com.cyretro.amis.data.entities

import com.google.gson.annotations.SerializedName
data class RequestPermission(
    @SerializedName("Request_Permission") var request_Permission: ArrayList<PermissionDetail<DetailPermissionPropose>>? = null
)
