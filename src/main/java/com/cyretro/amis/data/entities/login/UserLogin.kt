package com.cyretro.amis.data.entities.login

/**
 * The property names are the serialized keys. IsAdminGroup defaults to null when it is not passed.
 */
data class UserLogin(
    val UserOption: UserOption,
    val IsAdminGroup: Boolean?=null
)
