package com.cyretro.amis.screen.main.applist.newfeed.search

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.hashtag.NewfeedHashtag

/**
 * The feed search: the hashtags offered before a search is typed.
 */
interface ISearchContract {
    interface ISearchView : IBaseView

    interface ISearchPresenter : IBasePresenter {
        fun getHashtagPaging(pageIndex: Int, pageSize: Int, consumer: (list: ArrayList<NewfeedHashtag>?) -> Unit)
    }
}
