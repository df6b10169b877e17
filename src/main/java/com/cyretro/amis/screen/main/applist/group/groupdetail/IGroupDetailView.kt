package com.cyretro.amis.screen.main.applist.group.groupdetail

import com.cyretro.amis.base.IBaseView

/**
 * The group page as its presenter and callbacks report to it.
 */
interface IGroupDetailView : IBaseView {
    /** The group's overview could not be loaded. */
    fun onFailed()

    /** A load of the group's posts ended (with or without posts). */
    fun hideShimmerListPost()
}
