package com.cyretro.amis.data.response.base

import com.google.gson.annotations.SerializedName

/**
 * Response có dữ liệu Data kiểu T.
 */
open class BaseAppResponse<T> : BaseResponse() {
    @SerializedName("Data")
    var data: T? = null
}
