package com.cyretro.amis.screen.main.applist.newfeed.news.newsbycategory

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.screen.main.applist.newfeed.news.NewsCategoryObject

/**
 * The published articles of one category, a page at a time, optionally narrowed by a text.
 */
interface INewsByCategoryContract {
    interface INewsByCategoryView : IBaseView {
        /** A page of articles (empty when the request failed). */
        fun onGetNewsSuccess(pageData: ArrayList<PostEntity>?)
    }

    interface INewsByCategoryPresenter : IBasePresenter {
        fun getNewsByCategory(obj: NewsCategoryObject, pageIndex: Int, textSearch: String = "")
    }
}
