/*
 * Pairs the login screen view, which shows outcomes such as tenant choice, lockout or a two-factor
 * handoff, with a presenter whose single entry point starts a login.
 */
package com.cyretro.amis.screen.login

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.login.LoginObject
import com.cyretro.amis.data.entities.login.LoginResponse

interface ILoginContract {

    interface ILoginView: IBaseView {
        fun loginSuccess()
        fun onSelectTernantWorking(responseLogin: LoginResponse)
        /**
         * count is the countFail value passed with the wrong-password account error.
         */
        fun onPasswordIncorrect(count: Int)
        fun onAccountNotExist()
        fun onAccountHasBeenLocked()
        fun navigateToTwoFactorScreen(loginObject: LoginObject)
    }

    interface ILoginPresenter: IBasePresenter {
        fun login(loginObject: LoginObject)
    }
}
