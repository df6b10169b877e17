/*
 * Declares the presenter operations behind the group-member screen: adding, removing and inviting
 * members, deleting the group, paging through members and checking a user's admin standing. Each
 * operation reports back through a callback instead of a return value. Most callbacks take no
 * arguments and only signal completion, while getPagingUserGroup passes a list and an integer and
 * getUserInfo passes a boolean.
 */
package com.cyretro.amis.screen.main.applist.group.listmember

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.data.entities.group.UserGroup

interface IListGroupMemberPresenter : IBasePresenter {
    fun addMemberToGroup(
            isApproval: Boolean?,
            isSelectAll: Boolean?,
            isRemoveAdmin: Boolean?,
            groupID: Int?,
            listUser: ArrayList<UserGroup>?,
            consumer: () -> Unit
    )

    fun deleteMemberGroup(
            isApproval: Boolean?,
            isSelectAll: Boolean?,
            groupID: Int?,
            listMember: ArrayList<UserGroup>?,
            successConsumer: () -> Unit
    )

    fun invitePeopleToGroup(
            groupID: Int?,
            ids: ArrayList<UserGroup>,
            consumer: () -> Unit
    )

    fun deleteGroup(groupId: Int?, successConsumer: () -> Unit)

    fun getPagingUserGroup(
            keySearch: String,
            pageIndex: Int,
            groupId: Int,
            listUserGroup: (ArrayList<UserGroup>?, Int) -> Unit
    )

    fun addMember(
            groupName: String,
            groupId: Int,
            userIds: ArrayList<UserGroup>,
            groupApprovalType: Int?,
            addMemberSuccessConsumer: () -> Unit
    )

    fun getUserInfo(groupId: Int?, userId: String?, isLastAdmin: (Boolean) -> Unit)
}
