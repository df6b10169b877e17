/*
 * Pairs the tag manager view and presenter interfaces, with getData deferring to the base default.
 */
package com.cyretro.amis.screen.main.tag

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView

class TagManagerContract {
    interface ITagManagerView : IBaseView {
    }

    interface ITagManagerPresenter : IBasePresenter {
        override fun getData() {
            super.getData()
        }
    }

}
