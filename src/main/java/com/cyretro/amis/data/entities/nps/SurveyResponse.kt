/*
 * Adds a nullable Data payload of SurveyData to whatever fields BaseResponse already carries.
 */
package com.cyretro.amis.data.entities.nps

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.data.response.base.BaseResponse

class SurveyResponse : BaseResponse() {
    @SerializedName("Data") var data: SurveyData? = null
}
