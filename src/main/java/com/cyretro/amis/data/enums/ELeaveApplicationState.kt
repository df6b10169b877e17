package com.cyretro.amis.data.enums

import android.content.Context
import com.cyretro.amis.R

/**
 * Filter state of the mission allowance lists, coded as ELeaveApplicationStatus.
 */
enum class ELeaveApplicationState(val code: Int, val title: Int) {
    ALL(-1, R.string.leave_status_all),
    NOT_SEND(0, R.string.leave_status_not_send),
    WAITING_APPROVE(1, R.string.leave_status_waiting_approve),
    APPROVED(2, R.string.leave_status_approved),
    REJECTED(3, R.string.leave_status_rejected);

    companion object {
        /**
         * A null or unknown code falls back to WAITING_APPROVE.
         */
        fun enumOf(code: Int?): ELeaveApplicationState {
            return values().firstOrNull { it.code == code } ?: WAITING_APPROVE
        }

        fun getString(context: Context, code: Int?): String {
            return context.getString(enumOf(code).title)
        }
    }
}
