package com.cyretro.amis.data.enums

/**
 * Status of a user in a group: 1 waiting for approval (the approval list reads it so), 2 a member
 * (what approving and adding without approval set), 3 an admin.
 */
enum class EUserStatus(val state: Int) {
    USER_APPROVAL(1),
    USER_ACTIVE(2),
    ADMIN(3)
}
