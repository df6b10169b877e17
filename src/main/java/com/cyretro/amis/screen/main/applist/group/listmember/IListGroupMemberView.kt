/*
 * The member screen's view contract, exposing the group's overview object, which may be null.
 */
package com.cyretro.amis.screen.main.applist.group.listmember

import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.model.GroupOverview

interface IListGroupMemberView : IBaseView {
    val overViewObject: GroupOverview?
}
