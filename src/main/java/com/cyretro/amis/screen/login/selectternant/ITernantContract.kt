/*
 * Links the tenant screen to its presenter: the view asks for a login with a chosen tenant, and
 * the presenter answers through loginSuccess.
 */
package com.cyretro.amis.screen.login.selectternant

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.login.ListTenantItem
import com.cyretro.amis.data.entities.login.RequestTenantLogin

interface ITernantContract {
    interface ITernantView : IBaseView {
        fun loginSuccess()
    }

    interface ITernantPresenter : IBasePresenter {
        /**
         * callBackFail defaults to null, so callers may leave it out.
         */
        fun loginWithTenant(
            requestTenantLogin: RequestTenantLogin,
            ternant: ListTenantItem,
            callBackFail: (() -> Unit)? = null
        )
    }
}
