/*
 * Gson body whose result and appCode serialize as Result and AppCode, while SurveyID keeps its
 * property name as the key.
 */
package com.cyretro.amis.data.entities.nps

import com.google.gson.annotations.SerializedName
data class SubmitSurveyParam(
    val SurveyID: String? = null,
    @SerializedName("Result") val result: String? = null,
    @SerializedName("AppCode") var appCode: String? = null,
)
