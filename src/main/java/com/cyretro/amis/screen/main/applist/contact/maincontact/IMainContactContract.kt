/*
 * Pairs the contact screen's view and presenter interfaces, which add nothing to the base
 * contracts.
 */
package com.cyretro.amis.screen.main.applist.contact.maincontact

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView

interface IMainContactContract {
    interface IMainContactView: IBaseView {

    }
    interface IMainContactPresenter: IBasePresenter {

    }

}
