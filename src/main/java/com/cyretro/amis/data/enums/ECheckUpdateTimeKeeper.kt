package com.cyretro.amis.data.enums

/**
 * Whether a timekeeper update adds a new punch or edits an existing one.
 */
enum class ECheckUpdateTimeKeeper(val code: Int) {
    ADD_NEW_TIME_KEEPER(1),
    EDIT_TIME_KEEPER(2);

    companion object {
        fun enumOf(code: Int?): ECheckUpdateTimeKeeper {
            return values().firstOrNull { it.code == code } ?: ADD_NEW_TIME_KEEPER
        }
    }
}
