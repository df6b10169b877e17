package com.cyretro.amis.data.enums

/**
 * Status of a user in a group.
 */
enum class EUserStatus(val state: Int) {
    USER_APPROVAL(0),
    USER_ACTIVE(1),
    ADMIN(2)
}
