package com.cyretro.amis.data.response.base

import com.google.gson.annotations.SerializedName

/**
 * Một lỗi kiểm tra dữ liệu máy chủ trả về trong ValidateInfo.
 */
class ValidateInfoReponse {
    @SerializedName("Code")
    var code: String? = null

    @SerializedName("ErrorMessage")
    var errorMessage: String? = null

    @SerializedName("AdditionInfo")
    var additionInfo: Any? = null
}
