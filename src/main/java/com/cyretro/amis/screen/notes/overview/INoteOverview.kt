/*
 * Declares the notes overview's view and presenter pair. The presenter reports a folder ID and a
 * success flag through a callback.
 */
package com.cyretro.amis.screen.notes.overview

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView

interface INoteOverview {
    interface INoteOverviewView : IBaseView {

    }

    interface INoteOverviewPresenter : IBasePresenter {
        fun getAllFolderLever2(parentID: Int?, consumer: (id: Int?, success: Boolean) -> Unit)
    }
}
