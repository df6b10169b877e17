package com.cyretro.amis.data.response.base

import com.google.gson.annotations.SerializedName

/**
 * Phần chung của mọi response từ máy chủ (Success, Code, SubCode, thông báo, ValidateInfo).
 */
open class BaseResponse {
    @SerializedName("Success")
    var success: Boolean = false

    val isSuccess: Boolean
        get() = success

    @SerializedName("Code")
    var code: Int = 0

    @SerializedName("SubCode")
    var subCode: Int = 0

    @SerializedName("SystemMessage")
    var systemMessage: String? = null

    @SerializedName("UserMessage")
    var userMessage: String? = null

    @SerializedName("ServerTime")
    var serverTime: String? = null

    @SerializedName("ValidateInfo")
    var validateInfo: ArrayList<ValidateInfoReponse>? = null
}
