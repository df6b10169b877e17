/*
 * Fills the shared SearchSectionBinder layout for search hits by ID: the heading, the code as
 * title and the request title as subtitle. Expand and item taps go to callBack.
 */
package com.cyretro.amis.screen.process.needprocess.search.binder

import com.cyretro.amis.R
import com.cyretro.amis.data.entities.process.ProcessEntity

/** "By ID" section of the search: the request's code, then its title. */
class ItemIDSearchProcessViewBinder(keySearch: String, val callBack: ItemIDSearchProcessCallBack) :
    SearchSectionBinder<ProcessEntity>(keySearch) {

    interface ItemIDSearchProcessCallBack {
        fun viewMore(isExpand: Boolean)
        fun viewUserInfo(item: ProcessEntity)
        fun refresh()
    }

    override fun getHeading(holder: ViewHolder) = holder.itemView.context.getString(R.string.id_process)
    override fun getTitle(item: ProcessEntity) = item.processExecutionCode
    override fun getSubTitle(item: ProcessEntity) = item.processExecutionTitle
    override fun onViewMore(isExpand: Boolean) = callBack.viewMore(isExpand)
    /**
     * A tap on a hit goes to viewUserInfo with that hit.
     */
    override fun onClickItem(item: ProcessEntity) = callBack.viewUserInfo(item)
}
