/*
 * Declares the create-group presenter's actions: saving a group and loading tenant settings.
 */
package com.cyretro.amis.screen.main.applist.group.creategroup

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.data.entities.newsfeed.searchgroup.Group

interface ICreateGroupPresenter : IBasePresenter {
    fun createGroup(group: Group, groupId: (Int?) -> Unit)
    fun getTenantSetting()
}
