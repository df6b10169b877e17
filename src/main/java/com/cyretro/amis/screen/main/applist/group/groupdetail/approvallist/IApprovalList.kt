/*
 * Sets the contract between the approval list screen and its presenter: the view receives pages of
 * members, and the presenter loads those pages and approves or rejects members.
 */
package com.cyretro.amis.screen.main.applist.group.groupdetail.approvallist

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.group.UserGroup

import java.util.ArrayList

interface IApprovalList {

    interface IApprovalListView : IBaseView {
        /**
         * Receives one page of members, or null when the server response is null.
         */
        fun getListPagingUserGroupSuccess(listeItem: ArrayList<UserGroup>?)
    }

    interface IApprovalListPresenter : IBasePresenter {
        fun getListPagingUserGroup(groupID: Int?, pageIndex: Int)
        fun acceptUserJoinGroup(
            isApproval: Boolean,
            isSelectAll: Boolean,
            isRemoveAdmin: Boolean,
            groupID: Int,
            listUser: ArrayList<UserGroup>,
        )

        fun reject(
            groupName: String,
            groupID: Int,
            list: ArrayList<UserGroup>,
            rejectSuccessConsumer: () -> Unit
        )

        /**
         * The shown implementation changes the elements of list before sending them and calls the
         * consumer only after success.
         */
        fun approve(
            groupName: String,
            groupId: Int,
            list: ArrayList<UserGroup>,
            addMemberSuccessConsumer: () -> Unit
        )
    }
}
