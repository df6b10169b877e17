/*
 * Contract for the back-step screen: the view must implement onFail, while the presenter adds
 * nothing to IBasePresenter.
 */
package com.cyretro.amis.screen.process.addprocess.backstep

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView

interface IBackStepProcessContact {
    interface IBackStepProcessView: IBaseView{
        fun onFail()
    }

    interface IBackStepProcessPresenter: IBasePresenter{

    }
}
