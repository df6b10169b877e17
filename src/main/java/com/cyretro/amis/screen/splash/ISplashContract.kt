/*
 * Binds the splash screen's view and presenter to the shared base contracts.
 */
package com.cyretro.amis.screen.splash

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView

interface ISplashContract {
    interface ISplashView : IBaseView

    interface ISplashPresenter : IBasePresenter
}
