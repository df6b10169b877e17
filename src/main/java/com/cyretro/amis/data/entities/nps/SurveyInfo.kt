package com.cyretro.amis.data.entities.nps

/**
 * Flags are nullable Booleans, so a missing value stays null, not false.
 */
data class SurveyInfo(
    var Message: String? = null,
    var URL: String? = null,
    var IsFinished: Boolean? = null,
    var IsCanceled: Boolean? = null
)
