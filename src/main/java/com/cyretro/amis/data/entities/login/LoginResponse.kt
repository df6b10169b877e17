/*
 * Adds the login Data payload to the shared response base and turns the base's subCode into a
 * message the user can read. errorSubCode compares subCode with LoginSubCodeEnum values in a fixed
 * order and loads the matching string resource through the application instance, so that instance
 * must exist before the method is called.
 */
package com.cyretro.amis.data.entities.login

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.data.model.LoginSubCodeEnum
import com.cyretro.amis.data.response.base.BaseResponse

class LoginResponse: BaseResponse(){
    /**
     * Null when the reply has no Data key, so callers must check it before reading the user or
     * token.
     */
    @SerializedName("Data") var data: LoginData? = null
    /**
     * The first branch whose enum value equals subCode wins, so if two entries ever share a value
     * the earlier one is used. A null or unlisted subCode falls through to the generic
     * ApplicationError string. For example, a subCode equal to TooManyFailedAttempts.value skips
     * the nineteen branches above it and returns that entry's content string.
     */
    fun errorSubCode(): String {
        return when {
            this.subCode == LoginSubCodeEnum.ErrorMISAID.value -> AMISApplication.mInstance.getString(LoginSubCodeEnum.ErrorMISAID.content)
            this.subCode == LoginSubCodeEnum.TenantNotFound.value -> AMISApplication.mInstance.getString(LoginSubCodeEnum.TenantNotFound.content)
            this.subCode == LoginSubCodeEnum.TenantNotAllowed.value -> AMISApplication.mInstance.getString(LoginSubCodeEnum.TenantNotAllowed.content)
            this.subCode == LoginSubCodeEnum.TokenInvalid.value -> AMISApplication.mInstance.getString(LoginSubCodeEnum.TokenInvalid.content)
            this.subCode == LoginSubCodeEnum.UserWithNoAllowedApplication.value -> AMISApplication.mInstance.getString(LoginSubCodeEnum.UserWithNoAllowedApplication.content)
            this.subCode == LoginSubCodeEnum.UserNotFound.value -> AMISApplication.mInstance.getString(LoginSubCodeEnum.UserNotFound.content)
            // Codes such as NeedInputCaptcha and MISAID_OTPWasSent also map to a message here. The
            // method treats them like every other listed code, so a caller that needs a captcha or
            // OTP step must check subCode itself.
            this.subCode == LoginSubCodeEnum.NeedInputCaptcha.value -> AMISApplication.mInstance.getString(LoginSubCodeEnum.NeedInputCaptcha.content)
            this.subCode == LoginSubCodeEnum.CaptchaInvalid.value -> AMISApplication.mInstance.getString(LoginSubCodeEnum.CaptchaInvalid.content)
            this.subCode == LoginSubCodeEnum.BlockedBySecurityPolicy.value -> AMISApplication.mInstance.getString(LoginSubCodeEnum.BlockedBySecurityPolicy.content)
            this.subCode == LoginSubCodeEnum.UserIsDeleted.value -> AMISApplication.mInstance.getString(LoginSubCodeEnum.UserIsDeleted.content)
            this.subCode == LoginSubCodeEnum.MemberIsNotUser.value -> AMISApplication.mInstance.getString(LoginSubCodeEnum.MemberIsNotUser.content)
            this.subCode == LoginSubCodeEnum.UserInactive.value -> AMISApplication.mInstance.getString(LoginSubCodeEnum.UserInactive.content)
            this.subCode == LoginSubCodeEnum.MISAID_InvalidClient.value -> AMISApplication.mInstance.getString(LoginSubCodeEnum.MISAID_InvalidClient.content)
            this.subCode == LoginSubCodeEnum.MISAID_WrongUserNamePassword.value -> AMISApplication.mInstance.getString(LoginSubCodeEnum.MISAID_WrongUserNamePassword.content)
            this.subCode == LoginSubCodeEnum.MISAID_AccountIsLocked.value -> AMISApplication.mInstance.getString(LoginSubCodeEnum.MISAID_AccountIsLocked.content)
            this.subCode == LoginSubCodeEnum.MISAID_EmailNotActive.value -> AMISApplication.mInstance.getString(LoginSubCodeEnum.MISAID_EmailNotActive.content)
            this.subCode == LoginSubCodeEnum.MISAID_MobileNotActive.value -> AMISApplication.mInstance.getString(LoginSubCodeEnum.MISAID_MobileNotActive.content)
            this.subCode == LoginSubCodeEnum.MISAID_InvalidScope.value -> AMISApplication.mInstance.getString(LoginSubCodeEnum.MISAID_InvalidScope.content)
            this.subCode == LoginSubCodeEnum.MISAID_OTPWasSent.value -> AMISApplication.mInstance.getString(LoginSubCodeEnum.MISAID_OTPWasSent.content)
            // Any new LoginSubCodeEnum entry needs its own branch here, otherwise it gets the
            // generic message.
            this.subCode == LoginSubCodeEnum.TooManyFailedAttempts.value -> AMISApplication.mInstance.getString(LoginSubCodeEnum.TooManyFailedAttempts.content)
            else -> AMISApplication.mInstance.getString(R.string.ApplicationError)
        }
    }
}
