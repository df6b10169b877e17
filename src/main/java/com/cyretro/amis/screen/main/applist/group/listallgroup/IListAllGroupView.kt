package com.cyretro.amis.screen.main.applist.group.listallgroup

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.newsfeed.searchgroup.Group

/** The all-groups list: its shimmer goes when a page has come. */
interface IListAllGroupView : IBaseView {
    fun hideShimmer()
}

interface IListAllGroupPresenter : IBasePresenter {
    fun getGroupPaging(pageIndex: Int, searchValue: String, groupType: String, consumer: (ArrayList<Group>?) -> Unit)
}
