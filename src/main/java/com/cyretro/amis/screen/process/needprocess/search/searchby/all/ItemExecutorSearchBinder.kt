/*
 * Fills the generic search section with performer results. The heading is a fixed string resource,
 * and each row's title is the person's full name with no subtitle. The view-more toggle and a row
 * tap go straight to the callback.
 */
package com.cyretro.amis.screen.process.needprocess.search.searchby.all

import com.cyretro.amis.R
import com.cyretro.amis.screen.process.needprocess.search.binder.SearchSectionBinder
import com.cyretro.amis.data.entities.process.SearchProcessEntityByExecutor

/** "By performer" section of the search: the person's name. */
class ItemExecutorSearchBinder(keySearch: String, val callBack: ItemExecutorSearchCallBack) :
    SearchSectionBinder<SearchProcessEntityByExecutor>(keySearch) {

    interface ItemExecutorSearchCallBack {
        fun viewMore(isExpand: Boolean)
        fun viewUserInfo(item: SearchProcessEntityByExecutor)
        fun refresh()
    }

    override fun getHeading(holder: ViewHolder) = holder.itemView.context.getString(R.string.executor_process)
    override fun getTitle(item: SearchProcessEntityByExecutor) = item.fullName
    /**
     * A null subtitle leaves the result's second line with no text.
     */
    override fun getSubTitle(item: SearchProcessEntityByExecutor): String? = null
    override fun onViewMore(isExpand: Boolean) = callBack.viewMore(isExpand)
    override fun onClickItem(item: SearchProcessEntityByExecutor) = callBack.viewUserInfo(item)
}
