/*
 * Fills the shared SearchSectionBinder layout for search hits by title: the heading title_process,
 * and the request's title above its process name. Expand and item taps are routed to callBack.
 */
package com.cyretro.amis.screen.process.needprocess.search.binder

import com.cyretro.amis.R
import com.cyretro.amis.data.entities.process.SearchProcessEntityByTitle

/** "By title" section of the search: the request's title, then its process. */
class ItemTitleSearchBinder(keySearch: String, val callBack: ItemTitleSearchCallBack) :
    SearchSectionBinder<SearchProcessEntityByTitle>(keySearch) {

    interface ItemTitleSearchCallBack {
        fun viewMore(isExpand: Boolean)
        fun viewUserInfo(item: SearchProcessEntityByTitle)
        fun refresh()
    }

    override fun getHeading(holder: ViewHolder) = holder.itemView.context.getString(R.string.title_process)
    override fun getTitle(item: SearchProcessEntityByTitle) = item.processExecutionTitle
    override fun getSubTitle(item: SearchProcessEntityByTitle) = item.processName
    /**
     * isExpand is passed to callBack unchanged.
     */
    override fun onViewMore(isExpand: Boolean) = callBack.viewMore(isExpand)
    /**
     * A tap on a hit goes to viewUserInfo with that hit.
     */
    override fun onClickItem(item: SearchProcessEntityByTitle) = callBack.viewUserInfo(item)
}
