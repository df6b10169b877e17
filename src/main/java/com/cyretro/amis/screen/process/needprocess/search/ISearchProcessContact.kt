package com.cyretro.amis.screen.process.needprocess.search

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView

/**
 * The process search screen: its tabs search on their own, so the screen itself only shows the
 * refresh state and failures.
 */
interface ISearchProcessContact {
    interface ISearchProcessView : IBaseView {
        fun showRefresh(isShow: Boolean)
        fun onFail()
    }

    interface ISearchProcessPresenter : IBasePresenter
}
