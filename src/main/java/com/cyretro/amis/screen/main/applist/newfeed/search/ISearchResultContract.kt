package com.cyretro.amis.screen.main.applist.newfeed.search

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.entities.newsfeed.SearchPostGroupParam
import com.cyretro.amis.data.entities.newsfeed.searchgroup.Group

/**
 * The results of a feed search: posts of one type, or groups (all of them, or one page).
 */
interface ISearchResultContract {
    interface ISearchResultView : IBaseView {
        fun onSearchSuccess(listPost: ArrayList<PostEntity>?)
        fun onSearchGroupSuccess(listGroup: ArrayList<Group>?)
        fun onSearchGroupSuccessNoAll(listGroup: ArrayList<Group>?)
    }

    interface ISearchResultPresenter : IBasePresenter {
        fun searchNewsFeed(postType: Int, keySearch: String, pageIndex: Int, paramGroup: SearchPostGroupParam?)
    }
}
