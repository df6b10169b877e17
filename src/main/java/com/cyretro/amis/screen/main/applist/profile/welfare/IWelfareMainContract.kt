/*
 * Pairs the welfare list screen with its presenter: the view asks for a page by index and gets
 * back that page's PageData items, possibly null.
 */
package com.cyretro.amis.screen.main.applist.profile.welfare

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.screen.main.applist.profile.welfare.param.PageData

interface IWelfareMainContract {

    interface IWelfareMainPresenter : IBasePresenter {
        fun getListWelfare(pageIndex: Int)
    }

    interface IWelfareMainView : IBaseView {
        fun onSuccessWelfare(response: ArrayList<PageData>?)
    }
}
