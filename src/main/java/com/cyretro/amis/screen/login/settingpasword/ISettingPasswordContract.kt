/*
 * Splits the password-setting screen into a view that gets one of three outcomes and a presenter
 * that takes the chosen password.
 */
package com.cyretro.amis.screen.login.settingpasword

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView

interface ISettingPasswordContract {
    interface IView : IBaseView {
        fun onSettingPasswordSucceed()
        fun passwordIncorrect()
        fun unknownError()
    }

    interface IPresenter : IBasePresenter {
        fun confirm(password: String)
    }
}
