package com.cyretro.amis.data.entities.login

/**
 * IsInstallMobileApp is nullable but has no default, so every constructor call must pass it.
 */
data class UserOption(
    val IsInstallMobileApp:Boolean?
)
