/*
 * Callback that reports how a login ended: a text error, a coded account error with a fail count,
 * success with a tenant flag, completion, or two-factor steps.
 */
package com.cyretro.amis.screen.login

import com.cyretro.amis.data.entities.login.LoginObject
import com.cyretro.amis.data.entities.login.LoginResponse

interface ILoginCallback {
    fun loginError(error: String)
    fun loginSuccess(hasTenant: Boolean, responseLogin: LoginResponse)
    fun onFinish()
    fun accountError(error: Int, countFail: Int)
    /**
     * Empty default bodies let implementers skip the two-factor hooks.
     */
    fun onTwoFactorAuth(login: LoginObject){}
    fun onErrorTwoFactorAuth(subCode:String?,errorCode:Int?){}
}
