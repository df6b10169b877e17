/*
 * Pairs the view and presenter interfaces for the document detail screen; neither adds members to
 * its base.
 */
package com.cyretro.amis.screen.main.applist.newfeed.detaildocuments

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView

interface IViewDetailDocumentsContract {
    interface IViewDetailDocumentsView: IBaseView {
    }

    interface IViewDetailDocumentsPresenter: IBasePresenter
}
