/*
 * Fills the generic search section with process results. The heading is a fixed string resource,
 * and each row's title is the process name with no subtitle. The toggle and row taps are forwarded
 * to the callback.
 */
package com.cyretro.amis.screen.process.needprocess.search.searchby.all

import com.cyretro.amis.R
import com.cyretro.amis.screen.process.needprocess.search.binder.SearchSectionBinder
import com.cyretro.amis.data.entities.process.SearchProcessEntityByProcess

/** "By process" section of the search: the process's name. */
class ItemProcessSearchBinder(keySearch: String, val callBack: ItemProcessSearchCallBack) :
    SearchSectionBinder<SearchProcessEntityByProcess>(keySearch) {

    interface ItemProcessSearchCallBack {
        fun viewMore(isExpand: Boolean)
        fun viewUserInfo(item: SearchProcessEntityByProcess)
        fun refresh()
    }

    override fun getHeading(holder: ViewHolder) = holder.itemView.context.getString(R.string.Process)
    override fun getTitle(item: SearchProcessEntityByProcess) = item.processName
    override fun getSubTitle(item: SearchProcessEntityByProcess): String? = null
    override fun onViewMore(isExpand: Boolean) = callBack.viewMore(isExpand)
    /**
     * A tap on a process row calls the callback's viewUserInfo with the process entity.
     */
    override fun onClickItem(item: SearchProcessEntityByProcess) = callBack.viewUserInfo(item)
}
