/*
 * Declares the contracts for searching saved posts: the view receives a nullable list of
 * ArchivePost results, and the presenter unsaves a post by ID, taking a success callback.
 */
package com.cyretro.amis.screen.main.applist.savedpost.search

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.savedpost.ArchivePost

interface ISearchSavePostActivity {
    interface ISearchSavePostActivityView : IBaseView {
        fun getListSearchSavePostSuccess(listItem: ArrayList<ArchivePost>?)
    }

    interface ISearchSavePostActivityPresenter : IBasePresenter {
        fun unSavePost(itemID: Int,onSuccess: () -> Unit?)
    }
}
