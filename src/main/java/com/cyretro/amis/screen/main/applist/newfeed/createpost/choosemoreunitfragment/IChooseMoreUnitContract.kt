/*
 * Pairs the view and presenter for the choose-more-unit screen; both methods have empty default
 * bodies, so implementers override only what they use.
 */
package com.cyretro.amis.screen.main.applist.newfeed.createpost.choosemoreunitfragment

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.contact.OrganizationEntity

interface IChooseMoreUnitContract {
    interface IChooseMoreUnitView :IBaseView{
        fun onSuccessAllOU(data: ArrayList<OrganizationEntity>?) {}
    }
    interface IChooseMoreUnitPresenter:IBasePresenter{
        fun getAllOU() {}
    }
}
