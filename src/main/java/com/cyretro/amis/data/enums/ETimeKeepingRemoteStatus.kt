package com.cyretro.amis.data.enums

/**
 * Status filter of remote punches, coded as ELeaveApplicationStatus.
 */
enum class ETimeKeepingRemoteStatus(val code: Int) {
    ALL(-1),
    WAITING_APPROVE(1),
    APPROVED(2),
    REJECTED(3)
}
