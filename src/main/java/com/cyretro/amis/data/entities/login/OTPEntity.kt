package com.cyretro.amis.data.entities.login

import com.google.gson.annotations.SerializedName

/**
 * UseAppAuthenticator defaults to false rather than null, while Remember defaults to null.
 */
data class OTPEntity(
    //Mã otp người dùng nhập
    @SerializedName("OTP")
    var OTP: String? = null,
    //Có đang dùng ứng dụng để xác thực không
    @SerializedName("UseAppAuthenticator")
    var useAppAuthenticator: Boolean? = false,
    @SerializedName("Remember")
    var Remember: Boolean? = null,
    @SerializedName("Token")
    var token: String? = null
)
