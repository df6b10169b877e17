package com.cyretro.amis.data.entities.nps

/**
 * Message, URL, IsFinished and IsCanceled also appear inside Data, each nullable separately.
 */
data class SurveyData(
    var IsShow: Boolean? = null,
    var Data: SurveyInfo? = null,
    var ID: String? = null,
    var CancelCount: Int? = null,
    var IsCanceled: Boolean? = null,
    var IsFinished: Boolean? = null,
    var Message: String? = null,
    var URL: String? = null
)
