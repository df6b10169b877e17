package com.cyretro.amis.data.enums

import com.cyretro.amis.R

/**
 * Whether a poll ends at a chosen time or has no limit.
 */
enum class ETimeVoteOption(private val code: Int, private val title: Int) {
    NO_LIMIT(0, R.string.time_vote_option_no_limit),
    OPTION(1, R.string.time_vote_option_option);

    fun getCode(): Int {
        return code
    }

    fun getTitle(): Int {
        return title
    }

    companion object {
        /**
         * A null or unknown code falls back to NO_LIMIT.
         */
        fun enumOf(code: Int?): ETimeVoteOption {
            return values().firstOrNull { it.code == code } ?: NO_LIMIT
        }
    }
}
