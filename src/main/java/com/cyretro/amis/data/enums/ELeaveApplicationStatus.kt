package com.cyretro.amis.data.enums

import com.cyretro.amis.R

/**
 * Status of an application (leave, overtime, late-in/early-out, timekeeper update):
 * 1 = waiting for approval, 2 = approved, 3 = rejected; ALL is the filter for every status.
 */
enum class ELeaveApplicationStatus(val code: Int, val title: Int) {
    ALL(-1, R.string.leave_status_all),
    NOT_SEND(0, R.string.leave_status_not_send),
    WAITING_APPROVE(1, R.string.leave_status_waiting_approve),
    APPROVED(2, R.string.leave_status_approved),
    REJECTED(3, R.string.leave_status_rejected),
    DRAFT(4, R.string.leave_status_draft),
    CANCEL(5, R.string.leave_status_cancel),
    REVOKED(6, R.string.leave_status_revoked);

    companion object {
        /**
         * A null or unknown code falls back to WAITING_APPROVE.
         */
        fun enumOf(code: Int?): ELeaveApplicationStatus {
            return values().firstOrNull { it.code == code } ?: WAITING_APPROVE
        }
    }
}
