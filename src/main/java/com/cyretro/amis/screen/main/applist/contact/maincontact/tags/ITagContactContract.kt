package com.cyretro.amis.screen.main.applist.contact.maincontact.tags

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.tag.TagEntity

/**
 * The contact tags page: the presenter loads the user's tags, the view gets them (null on failure).
 */
interface ITagContactContract {
    interface ITagContactContactView : IBaseView {
        fun getTagSuccess(listTag: ArrayList<TagEntity>?)
    }

    interface ITagContactPresenter : IBasePresenter {
        fun getTagList()
    }
}
