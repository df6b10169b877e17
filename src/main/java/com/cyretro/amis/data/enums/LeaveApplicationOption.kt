package com.cyretro.amis.data.enums

/**
 * Action chosen on an application waiting for approval.
 */
enum class LeaveApplicationOption {
    APPROVE,
    REJECT
}
