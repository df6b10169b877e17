/*
 * Declares the calls the member picker makes: colleagues not yet in a group, by page and search;
 * the organizations; and a group's current members. Each call answers through a callback.
 */
package com.cyretro.amis.screen.main.applist.group.selectMember

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.group.UserGroup

interface ISelectMemberPresenter : IBasePresenter {
    fun getMemberNotInGroup(
        organizationUnitId: String?,
        misaCode: String,
        groupId: Int?, pageIndex: Int, keySearch: String,
        consumer: (ArrayList<UserGroup>) -> Unit
    )

    fun getOrganization(response: (ArrayList<OrganizationEntity>?) -> Unit)

    fun getPagingUserGroup(pageIndex: Int, groupId: Int, keySearch: String, listUserGroup: (ArrayList<UserGroup>?) -> Unit)
}
