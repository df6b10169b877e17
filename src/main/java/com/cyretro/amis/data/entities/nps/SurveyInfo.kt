/*
 * Nested survey detail where only message is renamed, so the JSON keys must read URL, IsFinished
 * and IsCanceled exactly.
 */
package com.cyretro.amis.data.entities.nps

import com.google.gson.annotations.SerializedName
data class SurveyInfo(
    @SerializedName("Message") var message: String? = null,
    var URL: String? = null,
    var IsFinished: Boolean? = null,
    var IsCanceled: Boolean? = null
)
