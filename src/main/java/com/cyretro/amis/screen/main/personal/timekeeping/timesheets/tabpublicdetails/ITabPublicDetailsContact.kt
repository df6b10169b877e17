/*
 * Contract pairing the public-details tab's view and presenter, adding nothing beyond their base
 * interfaces.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.timesheets.tabpublicdetails

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView

interface ITabPublicDetailsContact {

    interface ITabPublicDetailsView : IBaseView

    interface ITabPublicDetailsPresenter : IBasePresenter

}
