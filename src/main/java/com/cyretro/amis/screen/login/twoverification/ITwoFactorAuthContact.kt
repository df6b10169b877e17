/*
 * Declares the contract between the two-factor login screen and its presenter. The presenter sends
 * OTP logins, resend requests, the request for other verification ways and tenant logins. The view
 * receives success, failure and two-factor error callbacks.
 */
package com.cyretro.amis.screen.login.twoverification

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.login.ListTenantItem
import com.cyretro.amis.data.entities.login.LoginObject
import com.cyretro.amis.data.entities.login.LoginResponse
import com.cyretro.amis.data.entities.login.LoginWithOTPAnotherWay
import com.cyretro.amis.data.entities.login.OTPEntity
import com.cyretro.amis.data.entities.login.RequestTenantLogin
import com.cyretro.amis.data.entities.login.ResendOTPEntity
import com.cyretro.amis.data.entities.login.TokenEntity

interface ITwoFactorAuthContact {
    interface ITwoFactorAuthView : IBaseView {
        /**
         * Has an empty default body, so a view may ignore this callback without overriding it.
         */
        fun onSuccessLogin(hasTenant: Boolean, login: LoginResponse) {}
        fun onSuccessLoginWithOTPAnotherWay(response: LoginWithOTPAnotherWay?)
        fun loginTernantSuccess()
        fun onFail(error: String?)
        fun onErrorTwoFactorAuth(subCode: String?, errorCode: Int?)
    }

    interface ITwoFactorAuthPresenter : IBasePresenter {
        fun onLoginWithOTP(login: LoginObject, body: OTPEntity)
        fun resendOTP(body: ResendOTPEntity)
        fun loginWithOTPAnotherWay(body: TokenEntity)
        /**
         * callBackFail defaults to null, so callers can leave it out.
         */
        fun loginWithTenant(requestTenantLogin: RequestTenantLogin, ternant: ListTenantItem, callBackFail: (() -> Unit)? = null)
    }
}
