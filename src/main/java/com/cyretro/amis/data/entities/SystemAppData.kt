package com.cyretro.amis.data.entities

/**
 * UserInfo is non-null with no default, so it must always be supplied.
 */
data class SystemAppData(
    var UserInfo: UserInfo
)
