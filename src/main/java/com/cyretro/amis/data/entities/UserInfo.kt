package com.cyretro.amis.data.entities

/**
 * Each Role in ListRole is one role held by the user. Data class equality compares the list
 * contents.
 */
data class UserInfo(
    var ListRole:ArrayList<Role>
)
