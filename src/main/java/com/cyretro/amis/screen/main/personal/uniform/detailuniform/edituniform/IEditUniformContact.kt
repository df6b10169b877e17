/*
 * Contract pairing the edit screen's view and presenter; neither adds members beyond its base
 * interface.
 */
package com.cyretro.amis.screen.main.personal.uniform.detailuniform.edituniform

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView

interface IEditUniformContact {
    interface IEditUniformView : IBaseView {

    }

    interface IEditUniformPresenter : IBasePresenter {

    }
}
