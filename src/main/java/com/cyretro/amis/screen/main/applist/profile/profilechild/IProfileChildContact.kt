/*
 * Declares the contract between the profile child screen's view and presenter: the presenter
 * fetches group configuration and supplies year choices, and the view receives the single
 * GroupConfig result.
 */
package com.cyretro.amis.screen.main.applist.profile.profilechild

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.profile.DataGroupParam
import com.cyretro.amis.data.entities.profile.GroupConfig

interface IProfileChildContact {
    interface IProfileChildPresenter : IBasePresenter {
        fun getDataGroup(body: DataGroupParam?)
        fun getYearOptions(): ArrayList<ObjectPopup>
    }

    interface IProfileChildView : IBaseView {
        fun onSuccessDataGroup(response: GroupConfig?)
    }
}
