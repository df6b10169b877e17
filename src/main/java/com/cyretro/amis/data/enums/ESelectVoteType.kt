package com.cyretro.amis.data.enums

import com.cyretro.amis.R

/**
 * Whether a poll takes one answer or several.
 */
enum class ESelectVoteType(private val code: Int, private val title: Int) {
    SELECT_ONE(1, R.string.select_vote_type_select_one),
    SELECT_MULTI(2, R.string.select_vote_type_select_multi);

    fun getCode(): Int {
        return code
    }

    fun getTitle(): Int {
        return title
    }

    companion object {
        /**
         * A null or unknown code falls back to SELECT_ONE.
         */
        fun enumOf(code: Int?): ESelectVoteType {
            return values().firstOrNull { it.code == code } ?: SELECT_ONE
        }
    }
}
