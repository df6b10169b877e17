/*
 * Gson model of a login user: its options and an admin-group flag.
 */
package com.cyretro.amis.data.entities.login

import com.google.gson.annotations.SerializedName
data class UserLogin(
    @SerializedName("UserOption") val userOption: UserOption,
    @SerializedName("IsAdminGroup") val isAdminGroup: Boolean?=null
)
