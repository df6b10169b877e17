package com.cyretro.amis.screen.main.applist.newfeed.news

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView

/**
 * The news tab of the feed: the article categories to show.
 */
interface INewsContainerContract {
    interface INewsView : IBaseView {
        /** The categories (empty when the request failed). */
        fun onGetCategorySuccess(listCategory: ArrayList<NewsCategoryObject>?)
    }

    interface INewsPresenter : IBasePresenter {
        fun getListCategory()
    }
}
