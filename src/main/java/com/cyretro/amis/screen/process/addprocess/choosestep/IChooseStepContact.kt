/*
 * Declares empty presenter and view contracts for the choose-step screen on top of the base
 * interfaces.
 */
package com.cyretro.amis.screen.process.addprocess.choosestep

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView

interface IChooseStepContact {
    interface IChooseStepPresenter : IBasePresenter {

    }

    interface IChooseStepView : IBaseView {

    }
}
