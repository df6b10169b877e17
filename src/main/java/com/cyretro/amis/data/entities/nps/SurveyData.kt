/*
 * Gson model of a survey's display and progress state; fields without @SerializedName map to JSON
 * keys spelled exactly like the property, and absent keys leave fields null.
 */
package com.cyretro.amis.data.entities.nps

import com.google.gson.annotations.SerializedName
data class SurveyData(
    @SerializedName("IsShow") var isShow: Boolean? = null,
    @SerializedName("Data") var data: SurveyInfo? = null,
    var ID: String? = null,
    var CancelCount: Int? = null,
    var IsCanceled: Boolean? = null,
    var IsFinished: Boolean? = null,
    @SerializedName("Message") var message: String? = null,
    var URL: String? = null
)
