/*
 * Maps a change-shift request's status code to a string resource, falling back to waiting for
 * approval.
 */
package com.cyretro.amis.data.enums

import com.cyretro.amis.R

/**
 * Status of a change-shift request, coded as ELeaveApplicationStatus.
 */
enum class EChangeShiftStatus(val code: Int, val title: Int) {
    WAITING_APPROVE(1, R.string.leave_status_waiting_approve),
    APPROVED(2, R.string.leave_status_approved),
    REJECTED(3, R.string.leave_status_rejected);

    companion object {
        /**
         * This is a linear search of values(); for example, enumOf(0) and enumOf(null) both give
         * WAITING_APPROVE, because no constant has code 0 and null never equals an Int.
         */
        fun enumOf(code: Int?): EChangeShiftStatus {
            return values().firstOrNull { it.code == code } ?: WAITING_APPROVE
        }
    }
}
