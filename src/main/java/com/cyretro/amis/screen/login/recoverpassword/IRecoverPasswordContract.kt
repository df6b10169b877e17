/*
 * Pairs the recover-password screen with its presenter. The presenter's confirm takes an employee
 * code, and the view's four callbacks report each outcome.
 */
package com.cyretro.amis.screen.login.recoverpassword

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView

interface IRecoverPasswordContract {
    interface IView : IBaseView {
        fun accountHasBeenLocked()

        fun employeeCodeIncorrect()

        fun unknownError()

        fun recoverPasswordSuccess()
    }

    interface IPresenter : IBasePresenter {
        fun confirm(employeeCode: String)
    }
}
