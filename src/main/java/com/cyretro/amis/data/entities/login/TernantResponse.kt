/*
 * Holds the server's reply to a tenant login as Gson fills it from JSON: status flags, a sub-code,
 * a validation list and the TernantData payload. Two members turn a failed reply into user-facing
 * text. errorMessage reads only the first validation entry, and only when success is false.
 * errorSubCode maps subCode to a localized string resource through LoginSubCodeEnum, whatever
 * success holds. Neither changes any field, so they can be called in any order.
 */
package com.cyretro.amis.data.entities.login

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.model.LoginSubCodeEnum
import com.cyretro.amis.data.response.base.ValidateInfoReponse

class TernantResponse {
    @SerializedName("Code")
    var code: Int = 0

    @SerializedName("Data")
    var ternantData: TernantData? = null

    @SerializedName("ServerTime")
    var serverTime: String? = null

    /**
     * Stays 0 when the JSON has no SubCode, because Gson uses the no-argument constructor and
     * these initializers run; 0 then goes through errorSubCode like any other value.
     */
    @SerializedName("SubCode")
    var subCode: Int = 0

    @SerializedName("Success")
    var success: Boolean = false

    /**
     * Typed Any? so any JSON shape is accepted; Gson yields a String, Double, List or Map here,
     * which readers must cast.
     */
    @SerializedName("SystemMessage")
    var systemMessage: Any? = null

    @SerializedName("UserMessage")
    var userMessage: Any? = null

    @SerializedName("ValidateInfo")
    var validateInfo: ArrayList<ValidateInfoReponse>? = null

    /**
     * An empty string means there is nothing to show. It is returned on success, when validateInfo
     * is null or empty, or when MISACommon.isNullOrEmpty judges the first entry's message empty.
     * Example: success false with entries "Bad tenant" and "Other" gives "Bad tenant"; the second
     * entry is never read.
     */
    val errorMessage: String
        get() {
            if (success) {
                return ""
            }

            if (validateInfo != null) {
                if (validateInfo!!.isNotEmpty()) {
                    val mess = validateInfo!![0].errorMessage
                    if (MISACommon.isNullOrEmpty(mess)) {
                        return ""
                    }
                    // Reached only after isNullOrEmpty rejected mess, which this non-null
                    // assertion relies on.
                    return mess!!
                }
            }

            return ""
        }

    /**
     * Tests subCode against each listed LoginSubCodeEnum value in turn and returns the first
     * match's content string, read through AMISApplication.mInstance; success is not checked. If
     * two entries shared a value, the earlier branch would win. Example: a subCode equal to
     * TokenInvalid.value fails the first three tests and returns TokenInvalid's text.
     */
    fun errorSubCode(): String {
        return if (subCode == LoginSubCodeEnum.ErrorMISAID.value) {
            AMISApplication.mInstance.getString(LoginSubCodeEnum.ErrorMISAID.content)
        } else if (subCode == LoginSubCodeEnum.TenantNotFound.value) {
            AMISApplication.mInstance.getString(LoginSubCodeEnum.TenantNotFound.content)
        } else if (subCode == LoginSubCodeEnum.TenantNotAllowed.value) {
            AMISApplication.mInstance.getString(LoginSubCodeEnum.TenantNotAllowed.content)
        } else if (subCode == LoginSubCodeEnum.TokenInvalid.value) {
            AMISApplication.mInstance.getString(LoginSubCodeEnum.TokenInvalid.content)
        } else if (subCode == LoginSubCodeEnum.UserWithNoAllowedApplication.value) {
            AMISApplication.mInstance.getString(LoginSubCodeEnum.UserWithNoAllowedApplication.content)
        } else if (subCode == LoginSubCodeEnum.UserNotFound.value) {
            AMISApplication.mInstance.getString(LoginSubCodeEnum.UserNotFound.content)
        } else if (subCode == LoginSubCodeEnum.NeedInputCaptcha.value) {
            AMISApplication.mInstance.getString(LoginSubCodeEnum.NeedInputCaptcha.content)
        } else if (subCode == LoginSubCodeEnum.CaptchaInvalid.value) {
            AMISApplication.mInstance.getString(LoginSubCodeEnum.CaptchaInvalid.content)
        } else if (subCode == LoginSubCodeEnum.BlockedBySecurityPolicy.value) {
            AMISApplication.mInstance.getString(LoginSubCodeEnum.BlockedBySecurityPolicy.content)
        } else if (subCode == LoginSubCodeEnum.UserIsDeleted.value) {
            AMISApplication.mInstance.getString(LoginSubCodeEnum.UserIsDeleted.content)
        } else if (subCode == LoginSubCodeEnum.MemberIsNotUser.value) {
            AMISApplication.mInstance.getString(LoginSubCodeEnum.MemberIsNotUser.content)
        } else if (subCode == LoginSubCodeEnum.UserInactive.value) {
            AMISApplication.mInstance.getString(LoginSubCodeEnum.UserInactive.content)
        } else if (subCode == LoginSubCodeEnum.MISAID_InvalidClient.value) {
            AMISApplication.mInstance.getString(LoginSubCodeEnum.MISAID_InvalidClient.content)
        } else if (subCode == LoginSubCodeEnum.MISAID_WrongUserNamePassword.value) {
            AMISApplication.mInstance.getString(LoginSubCodeEnum.MISAID_WrongUserNamePassword.content)
        } else if (subCode == LoginSubCodeEnum.MISAID_AccountIsLocked.value) {
            AMISApplication.mInstance.getString(LoginSubCodeEnum.MISAID_AccountIsLocked.content)
        } else if (subCode == LoginSubCodeEnum.MISAID_EmailNotActive.value) {
            AMISApplication.mInstance.getString(LoginSubCodeEnum.MISAID_EmailNotActive.content)
        } else if (subCode == LoginSubCodeEnum.MISAID_MobileNotActive.value) {
            AMISApplication.mInstance.getString(LoginSubCodeEnum.MISAID_MobileNotActive.content)
        } else if (subCode == LoginSubCodeEnum.MISAID_InvalidScope.value) {
            AMISApplication.mInstance.getString(LoginSubCodeEnum.MISAID_InvalidScope.content)
        } else if (subCode == LoginSubCodeEnum.MISAID_OTPWasSent.value) {
            AMISApplication.mInstance.getString(LoginSubCodeEnum.MISAID_OTPWasSent.content)
        } else if (subCode == LoginSubCodeEnum.TooManyFailedAttempts.value) {
            AMISApplication.mInstance.getString(LoginSubCodeEnum.TooManyFailedAttempts.content)
        } else {
            // Any subCode matching none of the values above ends here with the generic
            // ApplicationError text.
            AMISApplication.mInstance.getString(R.string.ApplicationError)
        }
    }
}
