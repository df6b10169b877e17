package com.cyretro.amis.screen.main.applist.group.selectMember

import com.cyretro.amis.base.IBaseView

/**
 * The groups screen: the shimmer shown while the group lists load.
 */
interface IGroupView : IBaseView {
    fun showShimmer()
    fun hideShimmer()
}
